package com.talvitec.phonelive.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base dialog fragment: binds the subclass's ButterKnife fields and clicks to its view, sizes the
 * dialog window, and offers toasts and a progress dialog like BaseMagicActivity.
 */
public class BaseDialogFragment extends DialogFragment {

    private Unbinder mUnbinder;
    private SimpleProgressDialog mProgressDialog;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mUnbinder = ButterKnife.bind(this, view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dismissProgressDialog();
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
    }

    /**
     * Sets the dialog window's size in pixels (or a LayoutParams constant); call from onStart,
     * once the window exists.
     */
    protected void setDialogAttr(int width, int height) {
        Dialog dialog = getDialog();
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = width;
        lp.height = height;
        window.setAttributes(lp);
    }

    /**
     * Gives the content view the rounded background and makes the window behind it transparent,
     * so the corners show.
     */
    protected void setRoundStyle(View view, int backgroundRes) {
        view.setBackgroundResource(backgroundRes);
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    protected void setCanceledOnTouchOutside(boolean cancel) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(cancel);
        }
    }

    protected SimpleProgressDialog showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new SimpleProgressDialog(requireContext());
        }
        mProgressDialog.show();
        return mProgressDialog;
    }

    protected void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    protected void toast(String msg) {
        Context context = getContext();
        if (context != null) {
            Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }
}
