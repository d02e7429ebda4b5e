/*
 * Shows a pull-to-refresh, two-column grid of home content that is loaded over HTTP and parsed
 * from JSON. A refresh fetches the home list URL and rebuilds mData from header rows (banner, top
 * ad, categories, lower ads, title) followed by video cards. A load-more fetches mNextPageUrl and
 * appends only video cards. The adapter and the span lookup both read the same mData list, so the
 * list must change before the adapter is notified. The banner at position 0 is started and stopped
 * as the fragment pauses, resumes, hides and shows, and as the banner row attaches or detaches.
 */
package com.talvitec.phonelive.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talvitec.phonelive.R;
import com.talvitec.phonelive.activity.SubVideoListActivity;
import com.talvitec.phonelive.adapter.AdapterData;
import com.talvitec.phonelive.adapter.HomeAdapter;
import com.talvitec.phonelive.base.BaseMagicFragment;
import com.talvitec.phonelive.base.ToolbarHelper;
import com.talvitec.phonelive.bean.AdBean;
import com.talvitec.phonelive.bean.BaseList;
import com.talvitec.phonelive.bean.HomeListResult;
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

public class HomeMagicFragment extends BaseMagicFragment implements MagicRefreshLayout.OnLoadingListener,
        LoadMoreRecyclerView.OnCheckMoreContentListener, HomeAdapter.OnHomeAdapterListener, OnVideoItemClickListener {
    /**
     * Layout position searched for the banner holder. A banner row is only ever added first in
     * mData, but when a response has no banner, position 0 holds another row.
     */
    private static final int BANNER_INDEX = 0;
    public static final String TAG = HomeMagicFragment.class.getSimpleName();

    /**
     * Set by onPause so that onResume restarts the banner only after a real pause, not on the
     * first resume, where onBannerAttached starts it instead.
     */
    private boolean mIsActivityPaused;
    private GridLayoutManager mLayoutManager;
    /**
     * Shared by the adapter and mSpanSizeLookup. The adapter receives this same list in onCreate,
     * so it is changed in place and never replaced.
     */
    private List<AdapterData<?>> mData = new ArrayList<>();
    private HomeAdapter mAdapter;
    @BindView(R.id.discovery_refreshLayout) MagicRefreshLayout mRefreshLayout;
    @BindView(R.id.discovery_recyclerView) LoadMoreRecyclerView mRecyclerView;
    @BindView(R.id.error_layout) View mErrorView;
    /**
     * Taken from each response. A null or empty value makes canContentLoadMore return false, which
     * ends load-more.
     */
    private String mNextPageUrl;

    /**
     * Layout manager state captured in onDestroyView and cleared once restored. A non-null value
     * in onViewCreated means data already exists, so no refresh is started.
     */
    private Parcelable mRecyclerViewSaveState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_home);
        setToolbarStyle(ToolbarHelper.MAIN_HOME);

        // Built once per fragment instance so it outlives view recreation. It is attached to the
        // RecyclerView only once data exists.
        mAdapter = new HomeAdapter();
        mAdapter.setData(mData);
        mAdapter.setOnHomeAdapterListener(this);
        mAdapter.setOnVideoItemClickListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        mRefreshLayout.setProgressViewEndTarget(
                false,
                getResources().getDimensionPixelSize(R.dimen.refresh_progress_top_offset)
        );
        mRefreshLayout.setColorSchemeResources(
                R.color.refresh_loading_color,
                R.color.refresh_loading_color,
                R.color.refresh_loading_color
        );
        mRefreshLayout.setOnCheckMoreContentListener(this);
        mRefreshLayout.setOnLoadingListener(this);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(new VideoItemDecoration(getContext()));
        mLayoutManager = new GridLayoutManager(getContext(), 2);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mLayoutManager.setSpanSizeLookup(mSpanSizeLookup);

        if (mRecyclerViewSaveState != null) {
            // the adapter was detached in onDestroyView, attach it again before restoring
            mRecyclerView.setAdapter(mAdapter);
            restoreRecyclerViewState();
        } else {
            // No saved state means either a first creation or a view destroyed before any data
            // arrived, so the data is loaded again.
            mRefreshLayout.startRefresh();
        }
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
        if (mIsActivityPaused) {
            resumeBanner();
            mIsActivityPaused = false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // State is saved before the adapter is detached. saveRecyclerViewState skips this while
        // mData is empty or while earlier state is still unrestored.
        saveRecyclerViewState();
        // The adapter outlives the view, so it is detached here and reattached in onViewCreated.
        mRecyclerView.setAdapter(null);
        mLayoutManager = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            pauseBanner();
        } else {
            resumeBanner();
        }
    }

    private GridLayoutManager.SpanSizeLookup mSpanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            // header rows and the footer take the full width, video items half of it
            int spanSize = 2;

            // Example: banner, category and title rows followed by four videos give spans
            // 2,2,2,1,1,1,1, so the videos fill two rows of two. Position mData.size() is the
            // extra row after all data.
            if (position == mData.size()) {
                return spanSize;
            }

            AdapterData<?> item = mData.get(position);
            int layoutType = item.getType();
            switch (layoutType) {
                case HomeAdapter.BANNER_TYPE:
                case HomeAdapter.AD_MATCH_TYPE:
                case HomeAdapter.CATE_TYPE:
                case HomeAdapter.AD_HALF_TYPE:
                case HomeAdapter.TITLE_TYPE:
                    break;
                default:
                    spanSize = 1;
                    break;
            }

            return spanSize;
        }
    };


    @Override public void onRefresh() {
        refreshPage(true);
    }

    @Override public void onLoadMore() {
        refreshPage(false);
    }

    @Override public boolean canContentLoadMore() {
        return !TextUtils.isEmpty(mNextPageUrl);
    }

    @Override public boolean isDataValidSinceLastCalled() {
        return true;
    }

    @OnClick(R.id.error_layout)
    void onClickErrorView() {
        mErrorView.setVisibility(View.GONE);
        mRefreshLayout.startRefresh();
    }

    /**
     * A refresh requests HttpUrlConfig.HOME_LIST and a load-more requests mNextPageUrl. isRefresh
     * is carried into the callbacks so bindRefreshData knows whether to rebuild or append.
     */
    private void refreshPage(final boolean isRefresh) {
        HttpUtil.getInstance().request(HttpUtil.RequestType.GET,
                isRefresh ? HttpUrlConfig.HOME_LIST : mNextPageUrl,
                null,
                new HttpUtil.OnSuccessListener() {
                    @Override
                    public void onSuccess(String result) {
                        // A response can arrive after the view is destroyed. In that case the
                        // result is dropped and no views are touched.
                        if (getView() == null) {
                            return;
                        }

                        HomeListResult response = ParseUtil.buildGson().fromJson(result, HomeListResult.class);
                        bindRefreshData(isRefresh, response);
                    }
                },
                new HttpUtil.OnErrorListener() {
                    @Override
                    public void onError(String code, String msg) {
                        if (getView() == null) {
                            return;
                        }

                        // Only a failed refresh shows the error view. A failed load-more just
                        // shows the message and keeps the items already listed.
                        if (isRefresh) {
                            mErrorView.setVisibility(View.VISIBLE);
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
                        // Stops the refresh or load-more indicator once the request ends, if the
                        // view still exists.
                        mRefreshLayout.stopLoading();
                    }
                });
    }

    private void bindRefreshData(boolean isRefresh, HomeListResult response) {
        AdapterData<?> item;
        // Empty mData means nothing has been bound yet. In that case the adapter is not yet
        // attached, so below it is set on the RecyclerView instead of being notified.
        boolean firstRequest = mData.isEmpty();
        if (isRefresh) {
            if (!firstRequest) {
                mData.clear();
            }

            List<AdBean> banner = response.getBanner();
            if (banner != null && !banner.isEmpty()) {
                item = new AdapterData<>(HomeAdapter.BANNER_TYPE, banner);
                mData.add(item);
            }

            List<AdBean> adUp = response.getAdUp();
            if (adUp != null && !adUp.isEmpty()) {
                // Only the first top ad is used, shown as a single full-width row.
                item = new AdapterData<>(HomeAdapter.AD_MATCH_TYPE, adUp.get(0));
                mData.add(item);
            }

            List<AdBean> funcList = response.getCategory();
            if (funcList != null && !funcList.isEmpty()) {
                item = new AdapterData<>(HomeAdapter.CATE_TYPE, funcList);
                mData.add(item);
            }

            List<AdBean> adDownList = response.getAdDown();
            if (adDownList != null && !adDownList.isEmpty()) {
                item = new AdapterData<>(HomeAdapter.AD_HALF_TYPE, adDownList);
                mData.add(item);
            }
            // The title row is added on every refresh, even when no other header row is.
            item = new AdapterData<>(HomeAdapter.TITLE_TYPE, "精选视频");
            mData.add(item);
        }

        BaseList<VideoBean> listBean = response.getList();
        // Read on both refresh and load-more, so each response replaces the previous next-page
        // link.
        mNextPageUrl = listBean.getNext_page_url();
        List<VideoBean> cardList = listBean.getData();
        List<AdapterData<?>> tempList = new ArrayList<>();
        if (cardList != null && !cardList.isEmpty()) {
            for (VideoBean card : cardList) {
                item = new AdapterData<>(HomeAdapter.VIDEO_CARD, card);
                tempList.add(item);
            }
        }
        // The size before appending is where the insert starts. For example, with 10 items and 6
        // new cards, notifyItemRangeInserted(10, 6) is sent below.
        int oldPostSize = mData.size();
        if (!tempList.isEmpty()) {
            mData.addAll(tempList);
        }
        if (isRefresh) {
            if (firstRequest) {
                mRecyclerView.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
            }
        } else {
            // On load-more only the new cards are reported. An empty page reports a range of zero
            // items.
            mAdapter.notifyItemRangeInserted(oldPostSize, tempList.size());
        }
    }

    /**
     * Called by the adapter when the banner row attaches. getBanner may still find no banner
     * holder at position 0.
     */
    @Override public void onBannerAttached() {
        HomeBannerViewHolder banner = getBanner();
        if (banner != null) {
            banner.start();
        }
    }

    @Override public void onBannerDetached() {
        HomeBannerViewHolder banner = getBanner();
        if (banner != null) {
            banner.stop();
        }
    }

    private void restoreRecyclerViewState() {
        // mLayoutManager is null between onDestroyView and onViewCreated. While it is null, the
        // saved state is kept for a later attempt.
        GridLayoutManager lm = mLayoutManager;
        if (lm != null) {
            lm.onRestoreInstanceState(mRecyclerViewSaveState);
            mRecyclerViewSaveState = null;
        }
    }

    private void saveRecyclerViewState() {
        if (mRecyclerViewSaveState == null && !mData.isEmpty()) {
            GridLayoutManager lm = mLayoutManager;
            if (lm != null) {
                mRecyclerViewSaveState = lm.onSaveInstanceState();
            }
        }
    }



    private HomeBannerViewHolder getBanner() {
        HomeBannerViewHolder banner = null;
        // Gives null when position 0 is not laid out or holds a non-banner row, as when the
        // response had no banner.
        RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForLayoutPosition(BANNER_INDEX);
        if (holder instanceof HomeBannerViewHolder) {
            banner = (HomeBannerViewHolder) holder;
        }
        return banner;
    }

    private void pauseBanner() {
        HomeBannerViewHolder banner = getBanner();
        // A banner whose view is detached is left alone, since onBannerDetached already handles
        // that case.
        if (banner != null && !banner.isDetached()) {
            banner.stop();
        }
    }

    private void resumeBanner() {
        HomeBannerViewHolder banner = getBanner();
        if (banner != null && !banner.isDetached()) {
            banner.start();
        }
    }


    @Override public void onBannerClick(AdBean ad) {
        clickScheme(ad.getClick());
    }

    @Override public void onMatchAdClick(AdBean ad) {
        clickScheme(ad.getClick());
    }

    @Override public void onCateClick(AdBean ad) {
        Intent intent = new Intent(getActivity(), SubVideoListActivity.class);
        // The category id is passed as a string, together with the category name for the title.
        intent.putExtra("cate_id", ad.getId() +"");
        intent.putExtra("cate_title", ad.getName());
        getActivity().startActivity(intent);
    }

    @Override public void onHalfAdClick(AdBean ad) {
        clickScheme(ad.getClick());
    }

    private void clickScheme(AdBean.SchemeBean scheme) {
        SchemeUtil.start(getActivity(), scheme);
    }

    @Override
    public void onVideoItemClick(VideoBean b, ImageView coverView) {
        // Opens the detail screen with the id as a string, the bean itself and the cover image
        // view, marked with the JX source value.
        NavigationUtil.startVideoDetail(getActivity(), b.getId() + "", b, NavigationUtil.VideoFrom.JX, coverView);
    }

}
