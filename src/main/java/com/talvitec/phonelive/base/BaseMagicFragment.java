/*
 * Gives each fragment a remembered toolbar style that is pushed to the host BaseMagicActivity
 * whenever the fragment becomes visible, on resume or when unhidden. This lets fragments that
 * share one activity toolbar each restore their own look. It also offers toasts that check for a
 * context and a lazily created progress dialog.
 */
package com.talvitec.phonelive.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvitec.phonelive.http.HttpUrlConfig;
import com.talvitec.phonelive.http.HttpUtil;
import com.talvitec.phonelive.view.SimpleProgressDialog;

import java.util.Objects;

import me.galterix.sbeauty.container.BaseFragment;

public class BaseMagicFragment extends BaseFragment {

    protected HttpUtil.OnInvalidResponseCodeListener mOnInvalidTokenListener = (code, msg) -> {
        HttpUtil.getInstance().request(HttpUtil.RequestType.PUT, HttpUrlConfig.UPDATE_TOKEN,
                null, null, null, null, null);
    };

    /**
     * Starts at 0, which matches no ToolbarHelper case, so a fragment that never calls
     * setToolbarStyle makes the activity hide its toolbar on resume.
     */
    private int mToolbarStyleMode;
    private SimpleProgressDialog mProgressDialog;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        setToolbarStyleInternal(mToolbarStyleMode);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            setToolbarStyleInternal(mToolbarStyleMode);
        }
    }

    protected void toast(String msg) {
        Context context = getContext();
        // getContext() is null once the fragment is detached, and then the toast is dropped.
        if (context != null) {
            Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    protected void toast(int resId) {
        Context context = getContext();
        if (context != null) {
            Toast.makeText(context.getApplicationContext(), resId,
                    Toast.LENGTH_SHORT).show();
        }
    }

    protected void setToolbarStyle(int style) {
        mToolbarStyleMode = style;
        // Before the view exists the style is only stored, and onResume applies it later.
        if (getView() != null) {
            setToolbarStyleInternal(mToolbarStyleMode);
        }
    }

    private void setToolbarStyleInternal(int style) {
        // Skips detached or hidden fragments and hosts that are not a BaseMagicActivity, so only
        // the visible fragment sets the shared toolbar.
        if (isAdded() && !isHidden() && getActivity() instanceof BaseMagicActivity) {
            BaseMagicActivity activity = (BaseMagicActivity) getActivity();
            activity.setToolbarStyle(style);
        }
    }

    protected SimpleProgressDialog showProgressDialog() {
        if (mProgressDialog == null) {
            // Throws NullPointerException if called while the fragment is not attached to a
            // context.
            mProgressDialog = new SimpleProgressDialog(Objects.requireNonNull(getContext()));
        }
        mProgressDialog.show();

        return mProgressDialog;
    }

    protected void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
