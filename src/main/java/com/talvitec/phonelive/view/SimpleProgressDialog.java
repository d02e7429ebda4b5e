/*
 * Centered dialog that uses the ProgressDialogStyle theme and the progress_dialog layout, and does
 * nothing beyond construction.
 */
package com.talvitec.phonelive.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;

import com.talvitec.phonelive.R;

public class SimpleProgressDialog extends Dialog {

    public SimpleProgressDialog(Context context) {
        super(context, R.style.ProgressDialogStyle);
        setContentView(R.layout.progress_dialog);
        getWindow().setGravity(Gravity.CENTER);
    }

}
