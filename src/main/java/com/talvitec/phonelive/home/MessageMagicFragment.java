/*
 * Shows the message list in a pull-to-refresh RecyclerView that loads in pages. The refresh
 * layout's refresh and load-more callbacks both go through request, which fetches either the first
 * page or the saved next-page URL. It parses the JSON, then replaces or appends to mData, the same
 * list the adapter renders. The next-page URL in each response decides whether more can be loaded,
 * and every result handler checks getView before touching widgets. Tapping a message opens its URL
 * in a web page.
 */
package com.talvitec.phonelive.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvitec.phonelive.R;
import com.talvitec.phonelive.adapter.AdapterData;
import com.talvitec.phonelive.adapter.MessageListAdapter;
import com.talvitec.phonelive.base.BaseMagicFragment;
import com.talvitec.phonelive.base.ToolbarHelper;
import com.talvitec.phonelive.bean.MessageBean;
import com.talvitec.phonelive.bean.MessageListResult;
import com.talvitec.phonelive.http.HttpUrlConfig;
import com.talvitec.phonelive.http.HttpUtil;
import com.talvitec.phonelive.utils.NavigationUtil;
import com.talvitec.phonelive.utils.ParseUtil;
import com.libs.dorrono.refresh.LoadMoreRecyclerView;
import com.libs.dorrono.refresh.MagicRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class MessageMagicFragment extends BaseMagicFragment
        implements LoadMoreRecyclerView.OnCheckMoreContentListener,
        MagicRefreshLayout.OnLoadingListener,
        MessageListAdapter.OnMessageItemClickListener {

    private MessageListAdapter mAdapter;
    /**
     * Shared with mAdapter through setData, so every change here must be followed by a notify call
     * or setAdapter.
     */
    private List<AdapterData<?>> mData = new ArrayList<>();
    /**
     * Next page taken from the last response; null or empty means the last page has been reached.
     */
    private String mNextUrl;
    private boolean mIsDataValidSinceLastCalled;

    @BindView(R.id.message_list_refreshLayout)
    MagicRefreshLayout mRefreshLayout;
    @BindView(R.id.message_list_recyclerView)
    LoadMoreRecyclerView mRecyclerView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_message);
        setToolbarStyle(ToolbarHelper.MAIN_MESSAGE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must come before the setup below, since mRefreshLayout and mRecyclerView are null until
        // bound.
        ButterKnife.bind(this, view);
        mAdapter = new MessageListAdapter();
        mAdapter.setData(mData);
        mAdapter.setOnMessageItemClickListener(this);
        mRefreshLayout.setProgressViewEndTarget(false, getResources().getDimensionPixelSize(R.dimen.refresh_progress_top_offset));
        mRefreshLayout.setColorSchemeResources(R.color.refresh_loading_color, R.color.refresh_loading_color, R.color.refresh_loading_color);
        mRefreshLayout.setOnCheckMoreContentListener(this);
        mRefreshLayout.setOnLoadingListener(this);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Starts the first load; the adapter is attached only once a page-one response brings
        // items.
        mRefreshLayout.startRefresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment becomes visible again, page one is fetched again and replaces
        // whatever list is shown.
        if (!hidden) {
            request(false);
        }
    }

    private void request(final boolean isMore) {
        // Load-more reuses the exact URL the server handed back, so paging parameters come from
        // the response rather than being built here.
        String requestUrl = isMore ? mNextUrl : HttpUrlConfig.MESSAGE;
        HttpUtil.getInstance().request(HttpUtil.RequestType.GET, requestUrl, null,
                new HttpUtil.OnSuccessListener() {
                    @Override
                    public void onSuccess(String response) {
                        // The response can arrive after the fragment's view is gone; returning
                        // early avoids touching destroyed widgets.
                        if (getView() == null) {
                            return;
                        }
                        MessageListResult result = ParseUtil.buildGson().fromJson(response, MessageListResult.class);
                        List<MessageBean> list = result.getData();
                        mNextUrl = result.getNext_page_url();
                        if (isMore) {
                            // Appends and announces only the new range: with 20 items shown and 10
                            // received, positions 20 to 29 are inserted.
                            if (list != null && !list.isEmpty()) {
                                int start = mData.size();
                                mData.addAll(wrap(list));
                                mAdapter.notifyItemRangeInserted(start, list.size());
                            }
                        } else {
                            // A refresh clears the old list first and tells the adapter, so stale
                            // rows never sit beside page-one data.
                            boolean isEmpty = mData.isEmpty();
                            if (!isEmpty) {
                                mData.clear();
                                mAdapter.notifyDataSetChanged();
                            }
                            if (list != null && !list.isEmpty()) {
                                mData.addAll(wrap(list));
                                // Setting the adapter again makes the RecyclerView bind from the
                                // refilled list, and an earlier empty text goes.
                                mRecyclerView.setAdapter(mAdapter);
                                getView().findViewById(R.id.empty_layout).setVisibility(View.GONE);
                            } else {
                                // No messages on page one: the list stays empty and the
                                // empty-state view with its text is shown instead.
                                getView().findViewById(R.id.empty_layout).setVisibility(View.VISIBLE);
                                ((TextView) getView().findViewById(R.id.empty_text)).setText("暂无消息");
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
                        // Ends the refresh or load-more spinner, but only while the view still
                        // exists.
                        if (getView() != null) {
                            mRefreshLayout.stopLoading();
                        }
                    }
                }, mOnInvalidTokenListener);
    }

    /**
     * Wraps each bean in an AdapterData tagged 102, one wrapper per bean in the same order. The
     * wrapped count therefore equals list.size(), which is used for the inserted range.
     */
    private List<AdapterData<?>> wrap(List<MessageBean> list) {
        List<AdapterData<?>> wrapperList = new ArrayList<>();
        for (MessageBean b : list) {
            AdapterData<MessageBean> adapterData = new AdapterData<>(MessageListAdapter.MESSAGE_TYPE, b);
            wrapperList.add(adapterData);
        }
        return wrapperList;
    }

    @Override
    public boolean canContentLoadMore() {
        // Load-more is offered only while the last response supplied a next-page URL.
        return !TextUtils.isEmpty(mNextUrl);
    }

    @Override
    public boolean isDataValidSinceLastCalled() {
        // Always true, whatever has been loaded.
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
    public void onMessageItemClick(String url) {
        NavigationUtil.startWeb(getActivity(), url);
    }
}
