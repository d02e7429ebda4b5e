/*
 * Lives only as long as onCreate. It builds a WeChat API object from the app id in resources and
 * lets it parse the launching intent, which reports back through onReq or onResp. Then it
 * finishes. Listeners of "wxPayFinish" get no other data than the success flag.
 */
package com.talvitec.phonelive.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talvitec.phonelive.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat starts this activity with the result of a payment; it sends the local broadcast
 * "wxPayFinish" with boolean "success" (WeChat's errCode 0) and closes at once.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The third argument is the SDK's signature-check flag, here false.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wechat_appid), false);
        api.handleIntent(getIntent(), this);
        // Finishing at once means this screen never stays visible; the result is passed on only by
        // the broadcast.
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Other response types, such as a share result, send nothing.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Intent intent = new Intent("wxPayFinish");
            // Any non-zero errCode, a user cancel included, is sent as false.
            intent.putExtra("success", baseResp.errCode == BaseResp.ErrCode.ERR_OK);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }
}
