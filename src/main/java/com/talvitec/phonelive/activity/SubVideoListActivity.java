/*
 * Shows a paged two-column grid of videos for one category named in the intent extras, with
 * optional banner and subcategory rows above the cards. refreshPage fetches a page, and
 * bindRefreshData turns the result into AdapterData rows in mData, the list that the adapter and
 * the span lookup share, then notifies the adapter. The refresh layout triggers refresh and
 * load-more, and load-more is offered while the last response gave a next-page URL. Choosing a
 * subcategory sets mSubCateId and reloads from page one. Banner autoplay stops and starts with the
 * activity's pause and resume and with the banner holder's attach and detach.
 */
package com.talvitec.phonelive.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvitec.phonelive.R;
import com.talvitec.phonelive.adapter.AdapterData;
import com.talvitec.phonelive.adapter.SubVideoListAdapter;
import com.talvitec.phonelive.base.BaseMagicActivity;
import com.talvitec.phonelive.base.ToolbarHelper;
import com.talvitec.phonelive.bean.AdBean;
import com.talvitec.phonelive.bean.SubVideoListResult;
import com.talvitec.phonelive.bean.VideoBean;
import com.talvitec.phonelive.http.HttpUrlConfig;
import com.talvitec.phonelive.http.HttpUtil;
import com.talvitec.phonelive.utils.NavigationUtil;
import com.talvitec.phonelive.utils.ParseUtil;
import com.talvitec.phonelive.utils.SchemeUtil;
import com.talvitec.phonelive.view.VideoItemDecoration;
import com.talvitec.phonelive.viewholder.HomeBannerViewHolder;
import com.talvitec.phonelive.viewholder.OnVideoItemClickListener;
import com.libs.dorrono.refresh.LoadMoreRecyclerView;
import com.libs.dorrono.refresh.MagicRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class SubVideoListActivity extends BaseMagicActivity implements MagicRefreshLayout.OnLoadingListener, LoadMoreRecyclerView.OnCheckMoreContentListener, SubVideoListAdapter.OnSubVideoListAdapterListener, OnVideoItemClickListener {
    public static final String CATE_ID = "cate_id";
    public static final String CATE_TITLE = "cate_title";
    /**
     * The only position getBanner checks; a holder there that is not a banner is ignored.
     */
    private final static int BANNER_INDEX = 0;
    @BindView(R.id.sub_video_list_recyclerView)
    LoadMoreRecyclerView mRecyclerView;
    @BindView(R.id.sub_video_list_refreshLayout)
    MagicRefreshLayout mRefreshLayout;
    private List<AdapterData<?>> mData = new ArrayList<>();
    /**
     * Set from each response and cleared on a NO_MORE_VIDEO error; when null or empty,
     * canContentLoadMore reports no more pages.
     */
    private String mNextPageUrl;
    private String mCateId;
    private String mCateTitle;
    private SubVideoListAdapter mAdapter;
    private boolean mIsActivityPaused;
    /**
     * Empty until a subcategory is chosen; it is formatted into the page-one URL and passed on to
     * the video detail screen.
     */
    private String mSubCateId = "";
    private GridLayoutManager mLayoutManager;
    /**
     * Banner, ad, category and title rows take both spans and every other type takes one, so two
     * video cards share a row. A position one past the data, which mData.get would reject, also
     * gets full width: with 5 items, position 5 spans 2.
     */
    private GridLayoutManager.SpanSizeLookup mSpanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            if (position == mData.size()) {
                return 2;
            }
            AdapterData<?> itemData = mData.get(position);
            int spanSize;
            switch (itemData.getType()) {
                case SubVideoListAdapter.BANNER_TYPE:
                case SubVideoListAdapter.AD_MATCH_TYPE:
                case SubVideoListAdapter.CATE_TYPE:
                case SubVideoListAdapter.AD_HALF_TYPE:
                case SubVideoListAdapter.TITLE_TYPE:
                    spanSize = 2;
                    break;
                default:
                    spanSize = 1;
                    break;
            }
            return spanSize;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_video_list);
        setToolbarStyle(ToolbarHelper.SUB_VIDEO_LIST);
        ButterKnife.bind(this);
        mCateId = getIntent().getStringExtra(CATE_ID);
        mCateTitle = getIntent().getStringExtra(CATE_TITLE);
        mToolbarTitle.setText(mCateTitle);
        mAdapter = new SubVideoListAdapter();
        mAdapter.setData(mData);
        mAdapter.setOnHomeAdapterListener(this);
        mAdapter.setOnVideoItemClickListener(this);
        mRefreshLayout.setProgressViewEndTarget(false, getResources().getDimensionPixelSize(R.dimen.refresh_progress_top_offset));
        mRefreshLayout.setColorSchemeResources(
                R.color.refresh_loading_color,
                R.color.refresh_loading_color,
                R.color.refresh_loading_color
        );
        mRefreshLayout.setOnCheckMoreContentListener(this);
        mRefreshLayout.setOnLoadingListener(this);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(new VideoItemDecoration(this));
        mLayoutManager = new GridLayoutManager(this, 2);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mLayoutManager.setSpanSizeLookup(mSpanSizeLookup);
        // This starts the first load; the adapter is attached only when that data arrives (see
        // bindRefreshData).
        mRefreshLayout.startRefresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsActivityPaused = true;
        pauseBanner();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag makes only a resume after a pause restart the banner, so the first onResume
        // after onCreate does nothing.
        if (mIsActivityPaused) {
            resumeBanner();
            mIsActivityPaused = false;
        }
    }

    @Override
    public void onRefresh() {
        refreshPage(true);
    }

    @Override
    public void onLoadMore() {
        refreshPage(false);
    }

    @Override
    public boolean canContentLoadMore() {
        return !TextUtils.isEmpty(mNextPageUrl);
    }

    @Override
    public boolean isDataValidSinceLastCalled() {
        return true;
    }

    /**
     * A refresh uses the URL built from mCateId and mSubCateId, and a load-more uses mNextPageUrl
     * unchanged. The success, error and end callbacks all return early when getView() is null, so
     * they touch no views then.
     */
    private void refreshPage(boolean isRefresh) {
        String url = String.format(HttpUrlConfig.SUB_VIDEO_LIST, mCateId, mSubCateId);
        HttpUtil.
                getInstance()
                .request(
                        HttpUtil.RequestType.GET,
                        isRefresh ? url : mNextPageUrl,
                        null,
                        new HttpUtil.OnSuccessListener() {
                            @Override
                            public void onSuccess(String response) {
                                if (getView() == null) {
                                    return;
                                }
                                SubVideoListResult result = ParseUtil.buildGson().fromJson(response, SubVideoListResult.class);
                                bindRefreshData(isRefresh, result);
                                mRecyclerView.updateView();
                            }
                        },
                        new HttpUtil.OnErrorListener() {
                            @Override
                            public void onError(String code, String msg) {
                                if (getView() == null) {
                                    return;
                                }
                                // This error code clears the next-page URL, so canContentLoadMore
                                // turns false and no further pages are asked for.
                                if ("NO_MORE_VIDEO".equals(code)) {
                                    mNextPageUrl = null;
                                }
                                toast(msg);
                            }
                        },
                        new HttpUtil.OnStartListener() {
                            @Override
                            public void onLoadingStart() {

                            }
                        },
                        new HttpUtil.OnEndListener() {
                            @Override
                            public void onLoadingEnd() {
                                if (getView() == null) {
                                    return;
                                }
                                // Stops the refresh or load-more spinner and closes the progress
                                // dialog that onCateClick shows.
                                mRefreshLayout.stopLoading();
                                mRecyclerView.updateView();
                                dismissProgressDialog();
                            }
                        }
                );
    }

    /**
     * isEmpty is read before any clearing and later chooses between attaching the adapter for the
     * first time and a full notify. A refresh rebuilds mData from scratch, while a load-more
     * appends. lastSize is taken after the banner and category rows, so the inserted range covers
     * only the cards: with 12 rows and 10 new cards, the insert starts at 12 with a count of 10.
     */
    public void bindRefreshData(boolean isRefresh, SubVideoListResult result) {
        final boolean isEmpty = mData.isEmpty();
        if (isRefresh) {
            if (!isEmpty) {
                mData.clear();
            }
        }
        List<AdBean> bannerList = result.getBanner();
        if (bannerList != null && !bannerList.isEmpty()) {
            AdapterData<?> adapterData = new AdapterData<>(SubVideoListAdapter.BANNER_TYPE, bannerList);
            mData.add(adapterData);
        }
        List<AdBean> categoryList = result.getCategory();
        if (categoryList != null && !categoryList.isEmpty()) {
            AdapterData<?> adapterData = new AdapterData<>(SubVideoListAdapter.CATE_TYPE, categoryList);
            mData.add(adapterData);
        }
        int lastSize = mData.size();
        mNextPageUrl = result.getList().getNext_page_url();
        List<VideoBean> cardList = result.getList().getData();
        List<AdapterData<?>> tempList = new ArrayList<>();
        if (cardList != null && !cardList.isEmpty()) {
            for (VideoBean video : cardList) {
                AdapterData<?> adapterData = new AdapterData<>(SubVideoListAdapter.VIDEO_CARD, video);
                tempList.add(adapterData);
            }
        }
        if (!tempList.isEmpty()) {
            mData.addAll(tempList);
        }
        // The empty text is set on every refresh, but the layout shows only when page one brings
        // no cards.
        if (isRefresh) {
            // Page one decides the empty view: shown when it has no cards, hidden when it brings
            // some.
            findViewById(R.id.empty_layout).setVisibility(tempList.isEmpty() ? View.VISIBLE : View.GONE);
            ((TextView) findViewById(R.id.empty_text)).setText("暂无视频");
        }
        // The first fill attaches the adapter, a later refresh redraws everything, and a load-more
        // announces only the appended cards.
        if (isRefresh) {
            if (isEmpty) {
                mRecyclerView.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
            }
        } else {
            mAdapter.notifyItemRangeInserted(lastSize, tempList.size());
        }
    }

    @Override
    public void onBannerAttached() {
        // No holder is laid out at position 0 before the first data arrives, so nothing starts
        // then.
        HomeBannerViewHolder bannerHolder = getBanner();
        if (bannerHolder != null) {
            bannerHolder.start();
        }
    }

    @Override
    public void onBannerDetached() {
        HomeBannerViewHolder bannerHolder = getBanner();
        if (bannerHolder != null) {
            bannerHolder.stop();
        }
    }

    @Override
    public void onBannerClick(AdBean bean) {
        clickScheme(bean.getClick());
    }

    @Override
    public void oSubCateClick(AdBean bean) {

    }

    @Override
    public void onVideoItemClick(VideoBean b, ImageView coverView) {
        // The id is passed as a string together with a fixed "4" argument and the current category
        // and subcategory ids, so the detail screen gets the same category context as this list.
        NavigationUtil.startVideoDetail(
                this,
                "" + b.getId(),
                b,
                "4",
                mCateId,
                mSubCateId,
                coverView
        );
    }

    @Override
    public void onMatchAdClick(AdBean bean) {

    }

    /**
     * The toolbar joins the category title and the subcategory name with a dash: title "A" and
     * name "B" give "A-B". The progress dialog shown here is closed by the end listener of the
     * page-one reload.
     */
    @Override
    public void onCateClick(AdBean bean) {
        mSubCateId = "" + bean.getId();
        mToolbarTitle.setText(String.format("%s-%s", mCateTitle, bean.getName()));
        showProgressDialog();
        refreshPage(true);
    }

    @Override
    public void onHalfAdClick(AdBean bean) {

    }

    private void clickScheme(AdBean.SchemeBean bean) {
        SchemeUtil.start(this, bean);
    }

    /**
     * Returns null when position 0 is not laid out or does not hold a banner, and every caller
     * checks for that.
     */
    private HomeBannerViewHolder getBanner() {
        HomeBannerViewHolder bannerHolder = null;
        RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForLayoutPosition(BANNER_INDEX);
        if (holder instanceof HomeBannerViewHolder) {
            bannerHolder = (HomeBannerViewHolder) holder;
        }
        return bannerHolder;
    }

    /**
     * Only an attached holder is stopped; a detached one was already stopped in onBannerDetached.
     */
    private void pauseBanner() {
        HomeBannerViewHolder bannerHolder = getBanner();
        if (bannerHolder != null) {
            if (!bannerHolder.isDetached()) {
                bannerHolder.stop();
            }
        }
    }

    /**
     * Restarts the banner only while its holder is attached; a detached banner is started again in
     * onBannerAttached.
     */
    private void resumeBanner() {
        HomeBannerViewHolder bannerHolder = getBanner();
        if (bannerHolder != null) {
            if (!bannerHolder.isDetached()) {
                bannerHolder.start();
            }
        }
    }
}
