/*
 * Lets the user request a withdrawal. The amount field accepts decimal numbers filtered by
 * BaseUtil.getMoneyFormat. Submit converts the amount to cents and posts it to the withdraw
 * endpoint, closing the screen on success and showing the server's message on failure.
 */
package com.talvitec.phonelive.activity;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talvitec.phonelive.R;
import com.talvitec.phonelive.base.BaseMagicActivity;
import com.talvitec.phonelive.base.ToolbarHelper;
import com.talvitec.phonelive.http.HttpUrlConfig;
import com.talvitec.phonelive.http.HttpUtil;
import com.talvitec.phonelive.utils.BaseUtil;

import java.util.HashMap;
import java.util.Map;

public class WithdrawMagicActivity extends BaseMagicActivity {

    @BindView(R.id.withdraw_monkey)
    EditText mMonkeyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        ButterKnife.bind(this);
        setToolbarStyle(ToolbarHelper.WITHDRAW);
        // A number input with the decimal flag shows a numeric keyboard that allows a decimal
        // point.
        mMonkeyView.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
        mMonkeyView.setFilters(BaseUtil.getMoneyFormat());
    }

    @OnClick(R.id.withdraw_submit)
    void onSubmitClick() {
        // Only an empty field is rejected here; the text is not trimmed before parsing.
        String s = mMonkeyView.getText().toString();
        if (TextUtils.isEmpty(s)) {
            toast("请输入提现金额");
            return;
        }
        Map<String, String> param = new HashMap<>();
        // Sent as whole cents, rounded: 1.15 goes as "115". parseDouble throws on text that is not
        // a number, such as ".".
        param.put("money", "" + Math.round(Double.parseDouble(s) * 100));
        HttpUtil.getInstance().request(HttpUtil.RequestType.POST, HttpUrlConfig.WITHDRAW, param, new HttpUtil.OnSuccessListener() {
            @Override
            public void onSuccess(String response) {
                toast("申请成功");
                finish();
            }
        }, new HttpUtil.OnErrorListener() {
            @Override
            public void onError(String errorCode, String errorMessage) {
                toast(errorMessage);
            }
        }, new HttpUtil.OnStartListener() {
            @Override
            public void onLoadingStart() {
                showProgressDialog();
            }
        }, new HttpUtil.OnEndListener() {
            // Once the activity is finishing, the dialog is left alone.
            @Override
            public void onLoadingEnd() {
                if (isFinishing())
                    return;
                dismissProgressDialog();
            }
        }, mOnInvalidTokenListener);
    }
}
