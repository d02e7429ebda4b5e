/*
 * Shows the user's liked videos in a paged list with pull-to-refresh and load-more, and lets a
 * long press cancel a like. The refresh layout's loading callbacks, onRefresh and onLoadMore, both
 * go through request. A refresh fetches the first page from a fixed URL, and load-more fetches the
 * next page from mNextUrl, which the previous answer set. Each answer's items are wrapped into
 * rows in mData, the same list the adapter was given, so every change to mData is followed by a
 * matching adapter notification. canContentLoadMore reads mNextUrl, so paging stops once an answer
 * carries no next page URL.
 */
package com.talvitec.phonelive.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvitec.phonelive.R;
import com.talvitec.phonelive.adapter.AdapterData;
import com.talvitec.phonelive.adapter.LikeListAdapter;
import com.talvitec.phonelive.base.BaseMagicActivity;
import com.talvitec.phonelive.base.ToolbarHelper;
import com.talvitec.phonelive.bean.LikeBean;
import com.talvitec.phonelive.bean.LikeListResult;
import com.talvitec.phonelive.bean.VideoBean;
import com.talvitec.phonelive.http.HttpUrlConfig;
import com.talvitec.phonelive.http.HttpUtil;
import com.talvitec.phonelive.utils.NavigationUtil;
import com.talvitec.phonelive.utils.ParseUtil;
import com.libs.dorrono.refresh.LoadMoreRecyclerView;
import com.libs.dorrono.refresh.MagicRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the refresh layout's content check and loading listener and as the adapter's item
 * click listener, all registered in onCreate.
 */
public class LikeListMagicActivity extends BaseMagicActivity implements LoadMoreRecyclerView.OnCheckMoreContentListener, MagicRefreshLayout.OnLoadingListener, LikeListAdapter.OnLikeListItemClickListener {


    @BindView(R.id.like_list_refreshLayout)
    MagicRefreshLayout mRefreshLayout;

    @BindView(R.id.like_list_recyclerView)
    LoadMoreRecyclerView mRecyclerView;

    /**
     * Next page URL from the latest successful answer. Each answer replaces it, refreshes
     * included, so a refresh restarts paging from whatever the first page returns.
     */
    private String mNextUrl;
    /**
     * Shared with the adapter through setData, so rows are added and removed here and then
     * announced to the adapter. Each row is a VIDEO_TYPE entry holding a VideoBean.
     */
    List<AdapterData<?>> mData = new ArrayList<>();
    private boolean mIsDataValidSinceLastCalled;
    LikeListAdapter mAdapter;

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_like_list);
        ButterKnife.bind(this);
        setToolbarStyle(ToolbarHelper.LIKE_LIST);
        mAdapter = new LikeListAdapter();
        mAdapter.setOnLikeListItemClickListener(this);
        mAdapter.setData(mData);
        mRefreshLayout.setProgressViewEndTarget(false, getResources().getDimensionPixelSize(R.dimen.refresh_progress_top_offset));
        mRefreshLayout.setColorSchemeResources(R.color.refresh_loading_color, R.color.refresh_loading_color, R.color.refresh_loading_color);
        mRefreshLayout.setOnCheckMoreContentListener(this);
        mRefreshLayout.setOnLoadingListener(this);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(this));
        // Starts the first load as soon as the views and listeners are set up.
        mRefreshLayout.startRefresh();
    }

    //请求
    private void request(final boolean isMore) {

        String url;

        // Load-more reuses the URL the last answer gave; canContentLoadMore reports false while
        // that URL is empty.
        if (isMore) {
            url = mNextUrl;
        } else {
            url = HttpUrlConfig.LIKE_LIST;
        }
        HttpUtil.getInstance().request(HttpUtil.RequestType.GET, url, null, new HttpUtil.OnSuccessListener() {
            @Override
            public void onSuccess(String response) {
                // The answer can arrive after the screen is closing; the views are then left
                // alone.
                if (isFinishing()) {
                    return;
                }
                LikeListResult result = ParseUtil.buildGson().fromJson(response, LikeListResult.class);
                List<LikeBean> list = result.getData();
                // Set before either branch, so both refresh and load-more move paging forward; a
                // null or empty value ends load-more.
                mNextUrl = result.getNext_page_url();
                if (isMore) {
                    if (list != null && list.size() > 0) {
                        // Insert position is the old size: with 20 rows shown and 10 arriving,
                        // rows 20 to 29 are reported as inserted.
                        int start = mData.size();
                        mData.addAll(wrap(list));
                        mAdapter.notifyItemRangeInserted(start, list.size());
                    }
                } else {
                    // True when no rows are shown, either on the first load or after an earlier
                    // refresh came back empty.
                    boolean firstInit = mData.isEmpty();
                    if (!firstInit) {
                        // Old rows are dropped before the empty check, so an empty answer leaves
                        // an empty list under the empty layout.
                        mData.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    if (list == null || list.isEmpty()) {
                        findViewById(R.id.empty_layout).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.empty_text)).setText("暂无收藏");
                    } else {

                        // Likes hide the empty layout an earlier empty refresh showed.
                        findViewById(R.id.empty_layout).setVisibility(View.GONE);
                        mData.addAll(wrap(list));
                        // The adapter is attached when no rows were shown before; otherwise the
                        // already attached adapter is told everything changed.
                        if (firstInit) {
                            mRecyclerView.setAdapter(mAdapter);
                        } else {
                            mAdapter.notifyDataSetChanged();
                        }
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
                if (isFinishing()) {
                    return;
                }
                // Ends the refresh layout's loading indicator for both refresh and load-more.
                mRefreshLayout.stopLoading();
            }
        }, mOnInvalidTokenListener);

    }

    /**
     * Keeps the order of the liked items and turns each one into a video row holding only its
     * VideoBean, in a new list.
     */
    private List<AdapterData<?>> wrap(List<LikeBean> list) {
        List<AdapterData<?>> newList = new ArrayList<>();
        for (LikeBean bean : list) {
            AdapterData<?> data = new AdapterData<>(LikeListAdapter.VIDEO_TYPE, bean.getVideo());
            newList.add(data);
        }
        return newList;
    }

    @Override
    public boolean canContentLoadMore() {
        // A null or empty next URL marks the last page.
        return !TextUtils.isEmpty(mNextUrl);
    }

    @Override
    public boolean isDataValidSinceLastCalled() {
        // Reports the data as valid on every call.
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
    public void onLikeItemClick(String videoUrl, VideoBean video, ImageView cover) {
        // Hands the tapped cover view to the detail screen along with the video and its URL.
        NavigationUtil.startVideoDetail(this, videoUrl, video, null, cover);
    }

    @Override
    public void onLikeItemLongClick(int position, String videoUrl) {
        // The confirmation dialog sends a POST to the video's like URL. The
        // row is removed only after the server answers with success.
        // The pressed row's item: rows may move or go before the answer comes.
        final AdapterData<?> item = mData.get(position);
        new AlertDialog.Builder(this)
                .setMessage("确定要取消收藏吗？")
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    // The video URL is put into the VIDEO_LIKE pattern with String.format and
                    // posted without a body.
                    HttpUtil.getInstance().request(HttpUtil.RequestType.POST, String.format(HttpUrlConfig.VIDEO_LIKE, videoUrl), null, new HttpUtil.OnSuccessListener() {
                        @Override
                        public void onSuccess(String response) {
                            // Removed where the row now is; a refresh may have dropped it
                            // already.
                            int at = mData.indexOf(item);
                            if (at >= 0) {
                                mData.remove(at);
                                mAdapter.notifyItemRemoved(at);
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
                            // A progress dialog covers the request from start to end.
                            showProgressDialog();
                        }
                    }, new HttpUtil.OnEndListener() {
                        @Override
                        public void onLoadingEnd() {
                            // Skipped while the screen is closing.
                            if (isFinishing()) {
                                return;
                            }
                            dismissProgressDialog();
                        }
                    }, mOnInvalidTokenListener);
                })
                .setNegativeButton(R.string.cancel, null).show();
    }
}
