/*
 * Gives dialog fragments an activity-style result. A subclass records resultCode and data with
 * setResult, and dismissal delivers them to the caller's Callback. The caller is either a target
 * fragment, matched by its target request code, or the hosting activity, whose request code is
 * carried in the arguments Bundle.
 */
package com.talvitec.phonelive.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

public abstract class ResultDialogFragment extends BaseDialogFragment {

    private static final String TAG = ResultDialogFragment.class.getSimpleName();

    /**
     * Stays 0, with null data, unless setResult runs before the dialog is dismissed.
     */
    private int resultCode = 0;
    private Intent data;

    public void showForResult(Fragment targetFragment, int requestCode) {
        setTargetFragment(targetFragment, requestCode);
        show(targetFragment.getFragmentManager(), getClass().getName());
    }

    /**
     * Used to callback for outside activity
     */
    public void showForResult(AppCompatActivity context, int requestCode) {
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        // The key joins the activity class name with "requestCode"; for example, a.b.MainActivity
        // with code 5 stores "a.b.MainActivityrequestCode" mapped to 5. Any existing arguments are
        // kept.
        bundle.putInt(context.getClass().getName() + "requestCode", requestCode);
        setArguments(bundle);
        show(context.getSupportFragmentManager(), getClass().getName());
    }

    protected void setResult(int resultCode) {
        setResult(resultCode, null);
    }

    protected void setResult(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }

    private void callback(int resultCode, Intent data) {
        Callback cb = null;
        int requestCode = 0;
        Fragment targetFragment = getTargetFragment();

        // A target fragment that does not implement Callback receives nothing, and the activity is
        // not tried in that case either.
        if (targetFragment != null && targetFragment instanceof ResultDialogFragment.Callback) {
            cb = (Callback) targetFragment;
            requestCode = getTargetRequestCode();

        } else if (targetFragment == null) {
            Activity a = getActivity();
            if (a != null && a instanceof Callback) {
                cb = (Callback) a;
                requestCode = getArguments().getInt(a.getClass().getName() + "requestCode");
            }
        }

        if (cb != null) {
            cb.onDialogResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The stored result is reported on every dismissal, so setResult has to be called before
        // dismiss().
        callback(resultCode, data);
    }

    public interface Callback {
        /**
         * called when a fragment has been dismissed.
         */
        void onDialogResult(int requestCode, int resultCode, Intent data);
    }
}
