/*
 * Rounded dialog that offers a WEIXIN login. A click shows a progress dialog, asks ShareManager
 * for an authorization code, posts that code to the app login endpoint and stores the parsed user.
 * The completion steps check getView() so they never touch a fragment whose view is already gone.
 * The dialog cannot be cancelled, so it closes through the close button or after the request
 * finishes.
 */
package com.talvitec.phonelive.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import butterknife.OnClick;

import com.talvitec.phonelive.MainApp;
import com.talvitec.phonelive.R;
import com.talvitec.phonelive.bean.UserBean;
import com.talvitec.phonelive.http.HttpUrlConfig;
import com.talvitec.phonelive.http.HttpUtil;
import com.talvitec.phonelive.utils.BLog;
import com.talvitec.phonelive.utils.BaseUtil;
import com.talvitec.phonelive.utils.LocalUserManager;
import com.talvitec.phonelive.utils.ParseUtil;
import com.dorrono.libs.vmshare.PlatformConstant;
import com.dorrono.libs.vmshare.ShareManager;
import com.dorrono.libs.vmshare.login.LoginCallback;

import java.util.HashMap;

public class LoginDialogFragment extends RoundDialogFragment {

    @Override
    public void onStart() {
        super.onStart();
        // This runs after RoundDialogFragment.onStart, so the width (screen width minus a margin
        // on each side) and a height of one third of MainApp.sScreenHeight replace the
        // wrap-content height set there.
        setDialogAttr(BaseUtil.getScreenWidth(getContext()) - getResources().getDimensionPixelOffset(R.dimen.dialog_fragment_margin) * 2,
                MainApp.sScreenHeight / 3);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.dialog_login, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Turns off cancelling from outside the dialog, which leaves the close button as the way
        // out.
        setCancelable(false);
    }

    @OnClick(R.id.login_weixin)
    void loginWX() {
        showProgressDialog().setCanceledOnTouchOutside(false);
        ShareManager.newLoginInstance()
                .login(getActivity(), PlatformConstant.WEIXIN, (platformConstant, resultCode, errorMsg, body) -> {
            if (getView() == null) {
                return;
            }
            // Only a successful login leads to the code being sent on to the server.
            if (resultCode == LoginCallback.STATUS_SUCCESS) {
                String code = body.getCode();
                HashMap<String, String> params = new HashMap<>();
                params.put("code", code);
                HttpUtil.getInstance().request(HttpUtil.RequestType.POST, HttpUrlConfig.APP_LOGIN,
                        params, response -> {
                            toast("登录成功");
                            BLog.d("sss", response);
                            // The response is parsed with the shared Gson setup, and updateUser is
                            // passed true along with the new user.
                            UserBean userBean = ParseUtil.buildGson().fromJson(response, UserBean.class);
                            LocalUserManager.get().updateUser(userBean, true);
                            MainApp.bindPushAlias(userBean);
                        }, new HttpUtil.OnErrorListener() {
                            @Override
                            public void onError(String code, String msg) {
                                toast(msg);
                            }
                        }, null, () -> {
                            // The same view check as above runs before both dialogs are dismissed.
                            if (getView() == null) {
                                return;
                            }
                            dismissProgressDialog();
                            dismiss();
                        });
            } else {
                dismissProgressDialog();
                // WeChat may answer a failure with no message of its own.
                toast(TextUtils.isEmpty(errorMsg) ? "登录失败" : errorMsg);
            }
        });
    }

    @OnClick(R.id.login_close)
    void close() {
        dismiss();
    }
}
