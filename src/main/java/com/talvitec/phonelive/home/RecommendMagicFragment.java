/*
 * Shows recommended videos in a two-column pull-to-refresh grid that loads in pages. The refresh
 * layout's refresh and load-more callbacks both go through request, which fetches page one or the
 * server-supplied next-page URL. It parses the JSON into videos, then replaces or extends mData,
 * the list the adapter renders. A span lookup makes the slot after the last video span the full
 * row. The next-page URL from each response decides whether load-more stays enabled, and tapping a
 * card opens the video detail screen with the tapped cover image.
 */
package com.talvitec.phonelive.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvitec.phonelive.R;
import com.talvitec.phonelive.adapter.AdapterData;
import com.talvitec.phonelive.adapter.VideoCard2ListAdapter;
import com.talvitec.phonelive.base.BaseMagicFragment;
import com.talvitec.phonelive.base.ToolbarHelper;
import com.talvitec.phonelive.bean.VideoBean;
import com.talvitec.phonelive.bean.VideoListResult;
import com.talvitec.phonelive.http.HttpUrlConfig;
import com.talvitec.phonelive.http.HttpUtil;
import com.talvitec.phonelive.utils.NavigationUtil;
import com.talvitec.phonelive.utils.ParseUtil;
import com.talvitec.phonelive.view.VideoItemDecoration;
import com.talvitec.phonelive.viewholder.OnVideoItemClickListener;
import com.libs.dorrono.refresh.LoadMoreRecyclerView;
import com.libs.dorrono.refresh.MagicRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class RecommendMagicFragment extends BaseMagicFragment
        implements LoadMoreRecyclerView.OnCheckMoreContentListener,
        MagicRefreshLayout.OnLoadingListener, OnVideoItemClickListener {

    private VideoCard2ListAdapter mAdapter;
    /**
     * The same list object the adapter holds after setData, so each change is paired with a notify
     * or setAdapter call.
     */
    private List<AdapterData<?>> mData = new ArrayList<>();
    /**
     * Null or empty once a response carries no further page.
     */
    private String mNextUrl;
    private boolean mIsDataValidSinceLastCalled;

    @BindView(R.id.order_list_refreshLayout)
    MagicRefreshLayout mRefreshLayout;
    @BindView(R.id.order_list_recyclerView)
    LoadMoreRecyclerView mRecyclerView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_recommend);
        setToolbarStyle(ToolbarHelper.MAIN_RECOMMEND);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        mAdapter = new VideoCard2ListAdapter();
        mAdapter.setOnVideoItemClickListener(this);
        mAdapter.setData(mData);
        mRefreshLayout.setProgressViewEndTarget(false, getResources().getDimensionPixelSize(R.dimen.refresh_progress_top_offset));
        mRefreshLayout.setColorSchemeResources(R.color.refresh_loading_color, R.color.refresh_loading_color, R.color.refresh_loading_color);
        mRefreshLayout.setOnCheckMoreContentListener(this);
        mRefreshLayout.setOnLoadingListener(this);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(new VideoItemDecoration(getContext()));
        // Two columns per row; each video takes one span, and the lookup below decides the
        // exception.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        mRecyclerView.setLayoutManager(layoutManager);
        // mSpanSizeLookup is set by a field initializer, so it already exists when onViewCreated
        // runs.
        layoutManager.setSpanSizeLookup(mSpanSizeLookup);
        mRefreshLayout.startRefresh();
    }

    // The item after the last video (the load-more footer) spans both columns
    private GridLayoutManager.SpanSizeLookup mSpanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            // With 10 videos at positions 0 to 9, position 10 returns 2 and fills the row; every
            // other position takes one column.
            if (position == mData.size()) {
                return 2;
            }
            return 1;
        }
    };

    private void request(final boolean isMore) {
        // Page one is the list URL with a type query appended, giving RECOMMEND_VIDEO_LIST
        // followed by ?type=2. Later pages use the URL from the previous response as is.
        String requestUrl = isMore ? mNextUrl : String.format("%s?type=%s", HttpUrlConfig.RECOMMEND_VIDEO_LIST, 2);
        HttpUtil.getInstance().request(HttpUtil.RequestType.GET, requestUrl, null,
                new HttpUtil.OnSuccessListener() {
                    @Override
                    public void onSuccess(String response) {
                        // Drops responses that land after the view is destroyed.
                        if (getView() == null) {
                            return;
                        }
                        VideoListResult result = ParseUtil.buildGson().fromJson(response, VideoListResult.class);
                        List<VideoBean> list = result.getData();
                        mNextUrl = result.getNext_page_url();
                        if (isMore) {
                            if (list != null && !list.isEmpty()) {
                                // Only the new items are announced: 20 shown plus 10 received
                                // inserts positions 20 to 29.
                                int start = mData.size();
                                mData.addAll(wrap(list));
                                mAdapter.notifyItemRangeInserted(start, list.size());
                            }
                        } else {
                            // Remembers whether the list was empty before clearing, which decides
                            // below between attaching the adapter and notifying it.
                            boolean isEmpty = mData.isEmpty();
                            if (!isEmpty) {
                                mData.clear();
                                mAdapter.notifyDataSetChanged();
                            }
                            if (list != null && !list.isEmpty()) {
                                mData.addAll(wrap(list));
                                // The adapter is attached when the list was empty before this
                                // response; otherwise the adapter already in place is only
                                // notified of the replaced data.
                                if (isEmpty) {
                                    mRecyclerView.setAdapter(mAdapter);
                                } else {
                                    mAdapter.notifyDataSetChanged();
                                }
                                // An earlier empty text goes.
                                getView().findViewById(R.id.empty_layout).setVisibility(View.GONE);
                            } else {
                                // Empty page one: the empty-state view and its text are shown
                                // instead of the grid.
                                getView().findViewById(R.id.empty_layout).setVisibility(View.VISIBLE);
                                ((TextView) getView().findViewById(R.id.empty_text)).setText("暂无推荐视频");
                            }
                        }
                    }
                }, new HttpUtil.OnErrorListener() {
                    @Override
                    public void onError(String code, String msg) {
                        toast(msg);
                    }
                }, new HttpUtil.OnStartListener() {
                    @Override
                    public void onLoadingStart() {

                    }
                }, new HttpUtil.OnEndListener() {
                    @Override
                    public void onLoadingEnd() {
                        // Stops the refresh or load-more spinner if the view still exists.
                        if (getView() != null) {
                            mRefreshLayout.stopLoading();
                        }
                    }
                });
    }

    /**
     * One AdapterData tagged 102 per video, in order, so the wrapped count matches the list.size()
     * used for the inserted range.
     */
    private List<AdapterData<?>> wrap(List<VideoBean> list) {
        List<AdapterData<?>> wrapperList = new ArrayList<>();
        for (VideoBean b : list) {
            AdapterData<VideoBean> adapterData = new AdapterData<>(VideoCard2ListAdapter.VIDEO_CARD, b);
            wrapperList.add(adapterData);
        }
        return wrapperList;
    }

    @Override
    public boolean canContentLoadMore() {
        // Load-more stays available only while a next-page URL is held.
        return !TextUtils.isEmpty(mNextUrl);
    }

    @Override
    public boolean isDataValidSinceLastCalled() {
        return true;
    }

    @Override
    public void onRefresh() {
        request(false);
    }

    @Override
    public void onLoadMore() {
        request(true);
    }

    @Override
    public void onVideoItemClick(VideoBean b, ImageView coverView) {
        // The id is turned into a string by concatenation and passed along with the bean, the
        // source VideoFrom.TJ and the cover view for the detail screen.
        NavigationUtil.startVideoDetail(getActivity(), "" + b.getId(), b, NavigationUtil.VideoFrom.TJ, coverView);
    }

}
