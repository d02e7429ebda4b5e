/*
 * On start it loads the order through ORDER_CONFIRM and fills title, cover, price and order
 * number; mOrder stays null until then, which keeps submit inert. The phone field feeds both the
 * SMS request and the submit, while the code field is needed only for submit. Each request passes
 * callbacks that show the progress dialog and dismiss it unless the screen is finishing, and hands
 * token expiry to mOnInvalidTokenListener. The WeChat result comes back through the local receiver
 * registered in onCreate and removed in onDestroy.
 */
package com.talvitec.phonelive.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talvitec.phonelive.R;
import com.talvitec.phonelive.base.BaseMagicActivity;
import com.talvitec.phonelive.base.ToolbarHelper;
import com.talvitec.phonelive.bean.OrderListBean;
import com.talvitec.phonelive.bean.OrderPayBean;
import com.talvitec.phonelive.bean.VideoBean;
import com.talvitec.phonelive.http.HttpUrlConfig;
import com.talvitec.phonelive.http.HttpUtil;
import com.talvitec.phonelive.utils.ImageLoadUtil;
import com.talvitec.phonelive.utils.ParseUtil;
import com.talvitec.phonelive.utils.ResUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Order confirmation for one video (extra "key_video_id"): creates the order and shows it, then
 * takes a phone number and SMS code and submits the order, which returns the WeChat pay data that
 * is handed to WeChat. The pay result arrives as the "wxPayFinish" broadcast: paid closes the
 * screen, anything else says that payment did not complete.
 */
public class OrderMagicActivity extends BaseMagicActivity {

    /**
     * Holds the video id, which is formatted into both the confirm and the submit urls.
     */
    public static final String KEY_VIDEO_ID = "key_video_id";

    @BindView(R.id.order_title)
    TextView mTitleView;
    @BindView(R.id.order_money)
    TextView mMoneyView;
    @BindView(R.id.order_sn)
    TextView mOrderSnView;
    @BindView(R.id.order_cover)
    ImageView mCoverView;
    @BindView(R.id.order_phone)
    EditText mPhoneView;
    @BindView(R.id.order_code)
    EditText mCodeView;

    private String mVideoId;
    /**
     * The order made by ORDER_CONFIRM; null until it arrives, and submit waits for it.
     */
    private OrderListBean mOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        ButterKnife.bind(this);
        setToolbarStyle(ToolbarHelper.ORDER_CONFIRM);
        mVideoId = getIntent().getStringExtra(KEY_VIDEO_ID);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the screen.
        LocalBroadcastManager.getInstance(this).registerReceiver(mPayFinishReceiver, new IntentFilter("wxPayFinish"));
        confirmOrder();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mPayFinishReceiver);
        super.onDestroy();
    }

    private final BroadcastReceiver mPayFinishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "success" extra reads as false, so only an explicit true closes the
            // screen.
            if (intent.getBooleanExtra("success", false)) {
                toast("支付成功");
                finish();
            } else {
                toast("支付未完成");
            }
        }
    };

    /**
     * Creates (or gets back) the open order for the video; without one there is nothing to buy, so
     * an error closes the screen after its message.
     */
    private void confirmOrder() {
        HttpUtil.getInstance().request(HttpUtil.RequestType.GET, String.format(HttpUrlConfig.ORDER_CONFIRM, mVideoId), null, response -> {
            // The response can arrive after the user has left; binding is then skipped.
            if (isFinishing()) {
                return;
            }
            // Kept for onSubmit, which needs its id and refuses to run while it is null.
            mOrder = ParseUtil.buildGson().fromJson(response, OrderListBean.class);
            bindOrder(mOrder);
        }, new HttpUtil.OnErrorListener() {
            @Override
            public void onError(String code, String msg) {
                toast(msg);
                finish();
            }
        }, () -> showProgressDialog(), () -> {
            if (isFinishing())
                return;
            dismissProgressDialog();
        }, mOnInvalidTokenListener);
    }

    private void bindOrder(OrderListBean order) {
        // The video may be absent; title and cover then keep their layout values while money and
        // order number are still filled.
        VideoBean video = order.getVideo();
        if (video != null) {
            mTitleView.setText(video.getTitle());
            ImageLoadUtil.loadCover(this, video.getImages(), mCoverView);
        }
        // Money is in cents: 1250 shows as "12.5 工时币", as in the order list.
        mMoneyView.setText(String.format("%s 工时币", order.getMoney() / 100.0));
        mOrderSnView.setText(String.format("订单号: %s", order.getOrder_sn()));
    }

    @OnClick(R.id.order_get_code)
    void getSms() {
        String phone = mPhoneView.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            toast("请输入手机号");
            return;
        }
        // The trimmed phone goes into the url as a plain query parameter after GET_SMS.
        HttpUtil.getInstance().request(HttpUtil.RequestType.GET, String.format(HttpUrlConfig.GET_SMS + "?phone=%s", phone), null, response -> {
            toast("发送成功");
        }, new HttpUtil.OnErrorListener() {
            @Override
            public void onError(String errorCode, String errorMessage) {
                toast(errorMessage);
            }
        }, () -> showProgressDialog(), () -> {
            if (isFinishing())
                return;
            dismissProgressDialog();
        }, mOnInvalidTokenListener);
    }

    @OnClick(R.id.order_submit)
    void onSubmit() {
        // Taps before the confirm response has arrived do nothing.
        if (mOrder == null) {
            return;
        }
        String phone = mPhoneView.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            toast("请输入手机号");
            return;
        }
        String code = mCodeView.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            toast("请输入验证码");
            return;
        }
        // The order is named by video id and order id, and the typed phone and code travel in the
        // same url.
        HttpUtil.getInstance().request(HttpUtil.RequestType.GET,
                String.format(HttpUrlConfig.ORDER_SUBMIT, mVideoId, mOrder.getId(), phone, code), null,
                response -> {
                    // The pay fields are copied one for one into a PayReq; the outcome does not
                    // come back here but as the wxPayFinish broadcast.
                    OrderPayBean bean = ParseUtil.buildGson().fromJson(response, OrderPayBean.class);
                    IWXAPI msgApi = WXAPIFactory.createWXAPI(OrderMagicActivity.this, null);
                    // Registered with the app id from resources; the PayReq carries the server's.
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
                    // sendReq only hands the request to WeChat; whether the payment succeeded
                    // reaches mPayFinishReceiver.
                    msgApi.sendReq(request);
                }, new HttpUtil.OnErrorListener() {
                    @Override
                    public void onError(String code, String msg) {
                        toast(msg);
                    }
                }, () -> showProgressDialog(), () -> {
                    // The dialog is dismissed only while the activity is still live, so a
                    // finishing screen is left alone.
                    if (isFinishing())
                        return;
                    dismissProgressDialog();
                }, mOnInvalidTokenListener);
    }
}
