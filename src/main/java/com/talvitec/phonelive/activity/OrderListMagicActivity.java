/*
 * Shows the user's orders in a paged pull-to-refresh list and lets the user download an order's
 * video, cancel, delete or pay an order. Refresh and load-more both go through request, which
 * fetches either the first page or the stored next-page URL, wraps each order as an adapter item,
 * and then replaces or extends mData, the list the adapter shows. Cancel and delete ask for
 * confirmation, send one request and then update only the affected row. Pay gets signed parameters
 * from the server, hands them to the WeChat SDK and remembers the tapped position in mClickPayPos.
 * A local "wxPayFinish" broadcast later marks that remembered row paid.
 */
package com.talvitec.phonelive.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvitec.phonelive.R;
import com.talvitec.phonelive.adapter.AdapterData;
import com.talvitec.phonelive.adapter.OrderListAdapter;
import com.talvitec.phonelive.base.BaseMagicActivity;
import com.talvitec.phonelive.base.ToolbarHelper;
import com.talvitec.phonelive.bean.OrderListBean;
import com.talvitec.phonelive.bean.OrderListResult;
import com.talvitec.phonelive.bean.OrderPayBean;
import com.talvitec.phonelive.download.SimpleOkHttpDownloadUtil;
import com.talvitec.phonelive.http.HttpUrlConfig;
import com.talvitec.phonelive.http.HttpUtil;
import com.talvitec.phonelive.utils.BLog;
import com.talvitec.phonelive.utils.FileUtil;
import com.talvitec.phonelive.utils.LocalDataUtil;
import com.talvitec.phonelive.utils.ParseUtil;
import com.talvitec.phonelive.utils.ResUtil;
import com.talvitec.phonelive.view.DownloadDialog;
import com.libs.dorrono.refresh.LoadMoreRecyclerView;
import com.libs.dorrono.refresh.MagicRefreshLayout;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The refresh layout asks canContentLoadMore and calls onRefresh and onLoadMore; the adapter calls
 * back into the order handlers below with the tapped row's position and ids.
 */
public class OrderListMagicActivity extends BaseMagicActivity implements LoadMoreRecyclerView.OnCheckMoreContentListener, MagicRefreshLayout.OnLoadingListener, OrderListAdapter.OnOrderItemClickListener {

    private boolean mIsDataValidSinceLastCalled;
    @BindView(R.id.order_list_refreshLayout)
    MagicRefreshLayout mRefreshLayout;
    @BindView(R.id.order_list_recyclerView)
    LoadMoreRecyclerView mRecyclerView;
    /**
     * This is the same list instance handed to the adapter in onCreate and it is never reassigned,
     * so every change to it has to be followed by a notify call on mAdapter.
     */
    List<AdapterData<?>> mData = new ArrayList<>();
    OrderListAdapter mAdapter;
    /**
     * Next-page URL from the latest response; when it is null or empty, canContentLoadMore reports
     * that there are no more pages.
     */
    private String mNextUrl;
    /**
     * One progress dialog shared by all downloads; null while none is shown, created by the first
     * download and cleared after completion or failure.
     */
    DownloadDialog mDownloadDialog;
    private PayFinishReceiver mPayFinishReceiver;
    /**
     * Position of the last row whose pay button was tapped, read by PayFinishReceiver when the
     * payment result arrives; -1 until the first tap.
     */
    private int mClickPayPos = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        ButterKnife.bind(this);
        setToolbarStyle(ToolbarHelper.ORDER_LIST);
        mAdapter = new OrderListAdapter();
        mAdapter.setOnOrderItemClickListener(this);
        // The adapter gets its data here but is attached to mRecyclerView only once a refresh
        // returns orders.
        mAdapter.setData(mData);
        mRefreshLayout.setProgressViewEndTarget(false, getResources().getDimensionPixelSize(R.dimen.refresh_progress_top_offset));
        mRefreshLayout.setColorSchemeResources(R.color.refresh_loading_color, R.color.refresh_loading_color, R.color.refresh_loading_color);
        mRefreshLayout.setOnCheckMoreContentListener(this);
        mRefreshLayout.setOnLoadingListener(this);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Begins the first refresh at creation, before the list has any adapter.
        mRefreshLayout.startRefresh();

        mPayFinishReceiver = new PayFinishReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("wxPayFinish");
        // Registered with LocalBroadcastManager, so only broadcasts sent inside this app's process
        // reach it; onDestroy unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(mPayFinishReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mPayFinishReceiver);
        super.onDestroy();
    }

    /**
     * isMore picks the stored next-page URL for load-more, or the first-page URL for a refresh;
     * the same callbacks handle both cases.
     */
    private void request(boolean isMore) {
        String url = isMore ? mNextUrl : HttpUrlConfig.ORDER_LIST;
        HttpUtil.getInstance().request(HttpUtil.RequestType.GET, url, null, new HttpUtil.OnSuccessListener() {
            @Override
            public void onSuccess(String response) {
                OrderListResult result = ParseUtil.buildGson().fromJson(response, OrderListResult.class);
                List<OrderListBean> list = result.getData();
                // Overwritten on every response, refresh included, so a refresh restarts paging
                // from whatever next page the first page reports.
                mNextUrl = result.getNext_page_url();
                if (isMore) {
                    if (list != null && !list.isEmpty()) {
                        // Example: with 10 rows shown and 10 more returned, start is 10 and rows
                        // 10 to 19 are announced as inserted.
                        int start = mData.size();
                        mData.addAll(wrap(list));
                        mAdapter.notifyItemRangeInserted(start, list.size());
                    }
                } else {
                    // mData is empty both before the first load and after a refresh that found no
                    // orders; in both cases the adapter is attached with setAdapter instead of
                    // being notified.
                    boolean firstLoad = mData.isEmpty();
                    if (!firstLoad) {
                        // Clearing first means a refresh that returns no orders leaves an empty
                        // list behind the empty layout, not stale rows.
                        mData.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    if (list != null && !list.isEmpty()) {
                        // Orders hide the empty layout an earlier empty refresh showed.
                        findViewById(R.id.empty_layout).setVisibility(View.GONE);
                        mData.addAll(wrap(list));
                        if (firstLoad) {
                            mRecyclerView.setAdapter(mAdapter);
                        } else {
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        findViewById(R.id.empty_layout).setVisibility(View.VISIBLE);
                        TextView tv = findViewById(R.id.empty_text);
                        tv.setText("暂无订单");
                    }
                }
            }
        }, new HttpUtil.OnErrorListener() {
            @Override
            public void onError(String code, String msg) {
                // On error the list keeps its current rows and only the message is shown.
                toast(msg);
            }
        }, new HttpUtil.OnStartListener() {
            @Override
            public void onLoadingStart() {

            }
        }, new HttpUtil.OnEndListener() {
            @Override
            public void onLoadingEnd() {
                // Skipped once the activity is finishing, so the refresh layout is not touched on
                // a closing screen.
                if (!isFinishing()) {
                    mRefreshLayout.stopLoading();
                }
            }
        });
    }

    /**
     * Makes one ORDER_TYPE item per order, in the same order; an empty input gives an empty list.
     */
    private List<AdapterData<?>> wrap(List<OrderListBean> list) {
        List<AdapterData<?>> wrapperList = new ArrayList<>();
        for (OrderListBean bean : list) {
            AdapterData<?> orderListAdapterData = new AdapterData<>(OrderListAdapter.ORDER_TYPE, bean);
            wrapperList.add(orderListAdapterData);
        }
        return wrapperList;
    }

    @Override
    public boolean canContentLoadMore() {
        // Load-more is offered only while the server's last reply gave a non-empty next-page URL.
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
    public void onOrderItemClick() {

    }

    @Override
    public void onVideoDownload(final int pos, final String id, String videoUrl) {
        if (mDownloadDialog == null) {
            mDownloadDialog = createDownloadDialog();
            mDownloadDialog.show();
        }
        File dir = FileUtil.getMediaDownloadDir(this);
        String fileName = "czb" + id + ".mp4";
        SimpleOkHttpDownloadUtil.get().download(videoUrl, dir.getAbsolutePath(), fileName, new SimpleOkHttpDownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(File file) {
                // Returns early without touching any views if the activity is already finishing.
                if (isFinishing()) {
                    return;
                }
                final String absPath = file.getAbsolutePath();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The id is recorded first so that the redraw of row pos, the position
                        // captured at tap time, can show it as downloaded.
                        LocalDataUtil.updateDownload(id);
                        mAdapter.notifyItemChanged(pos);
                        // Asks the media scanner to index the new file so that gallery apps can
                        // find it.
                        MediaScannerConnection.scanFile(OrderListMagicActivity.this, new String[]{absPath}, null, new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                BLog.d("sss", "onScanCompleted");
                            }
                        });
                    }
                });
            }

            @Override
            public void onDownloading(int progress, final long total) {
                Log.d("sss", "progress: " + progress);
                runOnUiThread(() -> {
                    // Example: progress 50 and total 10,000,000 bytes give cur 5,000,000; the
                    // product is computed in long before the cast to int.
                    int cur = (int) (progress * total / 100);
                    String curProgress = Formatter.formatFileSize(OrderListMagicActivity.this, cur);
                    String finalTotal = Formatter.formatFileSize(OrderListMagicActivity.this, total);
                    // Another download's end or failure may have closed the shared dialog.
                    if (mDownloadDialog != null) {
                        mDownloadDialog.setData(progress, curProgress, finalTotal);
                    }
                    // At 100 the toast shows and the dialog closes 500 ms later, which leaves the
                    // final progress visible for a moment.
                    if (progress == 100) {
                        Toast.makeText(OrderListMagicActivity.this, "下载完成，已更新至图库", Toast.LENGTH_SHORT).show();
                        // Created inside runOnUiThread, so this Handler posts to the main thread.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // A failure or another download may already have closed and
                                // cleared the dialog.
                                if (isFinishing() || mDownloadDialog == null) {
                                    return;
                                }
                                mDownloadDialog.dismiss();
                                mDownloadDialog = null;
                            }
                        }, 500);
                    }
                });
            }

            @Override
            public void onDownloadFailed(Exception e) {
                e.printStackTrace();
                // On failure the dialog is dismissed and the field cleared, so the next download
                // creates a fresh dialog.
                if (mDownloadDialog != null) {
                    mDownloadDialog.dismiss();
                    mDownloadDialog = null;
                }
            }
        });
    }

    @Override
    public void onOrderCancel(final int pos, String id) {
        // The tapped row's item: rows may move or go before the answer comes.
        final AdapterData<?> item = mData.get(pos);
        // The request is sent only when OK is pressed; cancelling the dialog does nothing.
        new AlertDialog.Builder(this).setMessage("确定要取消订单吗？")
                .setPositiveButton(R.string.ok, (dialog, which) -> HttpUtil.getInstance().request(HttpUtil.RequestType.GET,
                        String.format(HttpUrlConfig.ORDER_CANCEL, id), null,
                        new HttpUtil.OnSuccessListener() {
                            @Override
                            public void onSuccess(String response) {
                                toast("取消成功");
                                // The cast holds because wrap is the only source of items in
                                // mData, and each item it makes holds an OrderListBean.
                                AdapterData<OrderListBean> adapterData = (AdapterData<OrderListBean>) item;
                                OrderListBean bean = adapterData.getData();
                                // 3: order cancelled
                                bean.setPay_status(3);
                                // Only the local status changes; the row, where it now is, is
                                // redrawn in place instead of reloading the list.
                                int at = mData.indexOf(item);
                                if (at >= 0) {
                                    mAdapter.notifyItemChanged(at);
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
                                // The progress dialog covers the request from start to end,
                                // whether it succeeds or fails.
                                showProgressDialog();
                            }
                        }, new HttpUtil.OnEndListener() {
                            @Override
                            public void onLoadingEnd() {
                                if (isFinishing()) {
                                    return;
                                }
                                dismissProgressDialog();
                            }
                        }, mOnInvalidTokenListener))
                .setNegativeButton(R.string.cancel, null).show();
    }


    @Override
    public void onOrderPay(int pos, String id, String orderId) {
        // Stored before the request so that PayFinishReceiver can find this row; a later pay tap
        // overwrites it.
        mClickPayPos = pos;
        HttpUtil.getInstance().request(HttpUtil.RequestType.GET,
                String.format(HttpUrlConfig.ORDER_SUBMIT, id, orderId, "", ""), null,
                new HttpUtil.OnSuccessListener() {
                    @Override
                    public void onSuccess(String response) {
                        OrderPayBean bean = ParseUtil.buildGson().fromJson(response, OrderPayBean.class);
                        BLog.d("ss", "11");
                        // The API object is created without an app id and is then registered with
                        // the app id from resources; the PayReq fields are copied one-to-one from
                        // the server's reply, and the payment result comes back later as the
                        // "wxPayFinish" broadcast.
                        IWXAPI msgApi = WXAPIFactory.createWXAPI(OrderListMagicActivity.this, null);
                        String appid = ResUtil.getStringByName("wechat_appid");
                        msgApi.registerApp(appid);
                        PayReq request = new PayReq();
                        request.appId = bean.getAppid();
                        request.partnerId = bean.getPartnerid();
                        request.prepayId = bean.getPrepayid();
                        request.packageValue = bean.getPackageId();
                        request.nonceStr = bean.getNoncestr();
                        request.timeStamp = bean.getTimestamp();
                        request.sign = bean.getSign();
                        msgApi.sendReq(request);
                    }

                }, new HttpUtil.OnErrorListener() {
                    @Override
                    public void onError(String code, String msg) {
                        toast(msg);
                    }
                }, new HttpUtil.OnStartListener() {
                    @Override
                    public void onLoadingStart() {
                        showProgressDialog();
                    }
                }, new HttpUtil.OnEndListener() {
                    @Override
                    public void onLoadingEnd() {
                        if (isFinishing()) {
                            return;
                        }
                        dismissProgressDialog();
                    }
                }, mOnInvalidTokenListener);
    }

    @Override
    public void onOrderDelete(final int pos, String id) {
        // The tapped row's item: rows may move or go before the answer comes.
        final AdapterData<?> item = mData.get(pos);
        new AlertDialog.Builder(this).setMessage("确定要删除订单吗？")
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    // This request is a DELETE, while the other order requests are GETs.
                    HttpUtil.getInstance().request(HttpUtil.RequestType.DELETE, String.format(HttpUrlConfig.ORDER_DELETE,
                            id), null,
                            new HttpUtil.OnSuccessListener() {
                                @Override
                                public void onSuccess(String response) {
                                    toast("删除成功");
                                    // Removed where the row now is; a refresh may have dropped it
                                    // already.
                                    int at = mData.indexOf(item);
                                    if (at >= 0) {
                                        // The removal and notifyItemRemoved use the same index,
                                        // which keeps the adapter's positions in step with mData.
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
                                    showProgressDialog();
                                }
                            }, new HttpUtil.OnEndListener() {
                                @Override
                                public void onLoadingEnd() {
                                    if (isFinishing()) {
                                        return;
                                    }
                                    dismissProgressDialog();
                                }
                            }, mOnInvalidTokenListener);
                })
                .setNegativeButton(R.string.cancel, null).show();
    }

    private DownloadDialog createDownloadDialog() {
        return new DownloadDialog(this);
    }

    /**
     * Static and holding only a WeakReference, so the registered receiver does not keep the
     * activity strongly reachable.
     */
    private static class PayFinishReceiver extends BroadcastReceiver {
        private WeakReference<OrderListMagicActivity> mActivityRef;

        PayFinishReceiver(OrderListMagicActivity magicActivity) {
            mActivityRef = new WeakReference<>(magicActivity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("wxPayFinish".equals(action)) {
                OrderListMagicActivity magicActivity = mActivityRef.get();
                // A collected or finishing activity means no row is updated.
                if (magicActivity == null || magicActivity.isFinishing()) {
                    return;
                }
                // A missing "success" extra counts as a failed payment, and the list is left
                // unchanged.
                boolean success = intent.getBooleanExtra("success", false);
                if (success) {
                    // The row is found by the remembered tap position, not by item identity as in
                    // cancel and delete.
                    AdapterData<OrderListBean> adapterData = (AdapterData<OrderListBean>) magicActivity.mData.get(magicActivity.mClickPayPos);
                    OrderListBean dataBean = adapterData.getData();
                    // 2: order paid
                    dataBean.setPay_status(2);
                    magicActivity.mAdapter.notifyItemChanged(magicActivity.mClickPayPos);
                }
            }
        }
    }
}
