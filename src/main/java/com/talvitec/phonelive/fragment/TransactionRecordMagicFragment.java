/*
 * Shows a paged, pull-to-refresh list of records fetched from HttpUrlConfig.USER_PROFIT.
 * onViewCreated binds the views, builds an adapter over mData, registers this fragment as the
 * refresh layout's loading and more-content listener, and then starts a refresh. onRefresh and
 * onLoadMore both go through request. Its success handler replaces or extends mData, tells the
 * adapter, and stores the next page URL that canContentLoadMore checks. Callbacks that arrive
 * after the view is gone do nothing.
 */
package com.talvitec.phonelive.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvitec.phonelive.R;
import com.talvitec.phonelive.adapter.AdapterData;
import com.talvitec.phonelive.adapter.TransitionRecordListAdapter;
import com.talvitec.phonelive.base.BaseMagicFragment;
import com.talvitec.phonelive.base.ToolbarHelper;
import com.talvitec.phonelive.bean.TransitionRecordBean;
import com.talvitec.phonelive.bean.TransitionRecordResult;
import com.talvitec.phonelive.http.HttpUrlConfig;
import com.talvitec.phonelive.http.HttpUtil;
import com.talvitec.phonelive.utils.ParseUtil;
import com.libs.dorrono.refresh.LoadMoreRecyclerView;
import com.libs.dorrono.refresh.MagicRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class TransactionRecordMagicFragment extends BaseMagicFragment
        implements LoadMoreRecyclerView.OnCheckMoreContentListener,
        MagicRefreshLayout.OnLoadingListener {
    /**
     * Rows behind the list, each a bean tagged with TRANSITION_TYPE. Only request's success
     * handler changes it, appending a page or clearing it on a refresh that follows shown rows.
     */
    private List<AdapterData<?>> mData;
    private boolean mIsDataValidSinceLastCalled;

    /**
     * Filled by ButterKnife.bind in onViewCreated and null before that.
     */
    @BindView(R.id.money_list_refreshLayout) MagicRefreshLayout mRefreshLayout;
    @BindView(R.id.money_list_recyclerView) LoadMoreRecyclerView mRecyclerView;
    private TransitionRecordListAdapter mAdapter;

    /**
     * Next page URL taken from the last successful response. Null or empty makes
     * canContentLoadMore return false, which ends paging.
     */
    private String mNextUrl;

    /**
     * The list is made once per fragment instance, so rows outlive a destroyed view, and a
     * recreated view passes this same list to its new adapter.
     */
    public TransactionRecordMagicFragment(){
        this.mData = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.money_fragment);
        setToolbarStyle(ToolbarHelper.MONEY);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
        // Binding must come first, because every line below uses mRefreshLayout or mRecyclerView.
        ButterKnife.bind(this, view);
        // A new adapter per view. It is not attached to the RecyclerView here; request attaches it
        // once a first page holds rows.
        mAdapter = new TransitionRecordListAdapter();
        mAdapter.setData(mData);
        mRefreshLayout.setProgressViewEndTarget(false,
                getResources().getDimensionPixelSize(R.dimen.refresh_progress_top_offset));
        mRefreshLayout.setColorSchemeResources(R.color.refresh_loading_color,
                R.color.refresh_loading_color,
                R.color.refresh_loading_color);
        mRefreshLayout.setOnCheckMoreContentListener(this);
        mRefreshLayout.setOnLoadingListener(this);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Called after both listeners are set, since loading is reported back to this fragment
        // through them.
        mRefreshLayout.startRefresh();
    }

    /**
     * isMore picks the URL: false asks for the first page, true asks for mNextUrl from the
     * previous response. Every successful response overwrites mNextUrl, even an empty page.
     */
    private void request(final boolean isMore) {
        String url = isMore ? mNextUrl : HttpUrlConfig.USER_PROFIT;
        HttpUtil.getInstance().request(HttpUtil.RequestType.GET
                , url
                , null
                , new HttpUtil.OnSuccessListener() {
                    @Override
                    public void onSuccess(String response) {
                        // The response can come after the view is destroyed, and the code below
                        // reaches views through getView and the bound fields, so it stops here.
                        if (getView() == null) {
                            return;
                        }
                        TransitionRecordResult info = ParseUtil.buildGson().fromJson(response, TransitionRecordResult.class);
                        List<TransitionRecordBean> resultData = info.getData();
                        mNextUrl = info.getNext_page_url();
                        // Load more appends and reports only the new range. An empty page leaves
                        // the rows as they are. Example: with 20 rows and a 10-item page,
                        // startIndex is 20 and rows 20 to 29 are reported as inserted.
                        if (isMore) {
                            if (resultData == null || resultData.isEmpty()) {
                                return;
                            }
                            int startIndex = mData.size();
                            mData.addAll(wrap(resultData));
                            mAdapter.notifyItemRangeInserted(startIndex, resultData.size());
                        } else {
                            // An empty list has no stale rows to clear.
                            boolean firstRequest = mData.isEmpty();

                            // On a refresh with rows already shown, the old rows are removed and
                            // the adapter is told before the new page is added.
                            if (!firstRequest) {
                                mData.clear();
                                mAdapter.notifyDataSetChanged();
                            }

                            // An empty first page shows the empty-state layout with its text, and
                            // mData stays empty.
                            if (resultData == null || resultData.isEmpty()) {
                                getView().findViewById(R.id.empty_layout).setVisibility(View.VISIBLE);
                                TextView textView = getView().findViewById(R.id.empty_text);
                                textView.setText("暂无交易记录");
                                return;
                            }

                            // Hides an empty state left over from an earlier empty refresh.
                            getView().findViewById(R.id.empty_layout).setVisibility(View.GONE);
                            mData.addAll(wrap(resultData));

                            if (mRecyclerView.getAdapter() == null) {
                                // The adapter is attached only once data exists, so the first
                                // render already holds the rows; a view created again gets the
                                // new adapter here.
                                mRecyclerView.setAdapter(mAdapter);
                            } else {
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
                , new HttpUtil.OnErrorListener() {
                    @Override
                    public void onError(String code, String msg) {
                        // An error only shows its message; mData and mNextUrl stay as they were.
                        toast(msg);
                    }
                }
                , new HttpUtil.OnStartListener() {
                    @Override
                    public void onLoadingStart() {

                    }
                }
                , new HttpUtil.OnEndListener() {
                    @Override
                    public void onLoadingEnd() {
                        if (getView() == null) {
                            return;
                        }
                        // Ends the loading indicator once the request finishes.
                        mRefreshLayout.stopLoading();
                    }
                }
                , mOnInvalidTokenListener);
    }

    /**
     * Tags each bean with the adapter's TRANSITION_TYPE view type and keeps the input order.
     */
    private List<AdapterData<?>> wrap(List<TransitionRecordBean> resultData) {
        List<AdapterData<?>> listData = new ArrayList<>();
        for (TransitionRecordBean bean : resultData) {
            AdapterData<TransitionRecordBean> data = new AdapterData<>(TransitionRecordListAdapter.TRANSITION_TYPE, bean);
            listData.add(data);
        }
        return listData;
    }

    @Override
    public boolean canContentLoadMore() {
        // More pages are offered while the last response carried a next page URL.
        return !TextUtils.isEmpty(mNextUrl);
    }

    @Override
    public boolean isDataValidSinceLastCalled() {
        // Reports true on every call.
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
}
