/*
 * Shows a download progress dialog that spans the screen width and cannot be cancelled, with a
 * progress bar, a percentage label and a size label all updated together by setData. The content
 * view must be set before ButterKnife binds the three fields, because binding finds the views in
 * that layout.
 */
package com.talvitec.phonelive.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvitec.phonelive.R;
import com.talvitec.phonelive.utils.BaseUtil;

public class DownloadDialog extends Dialog {

    @BindView(R.id.dialog_download_progressBar)
    ProgressBar mProgressBar;

    @BindView(R.id.dialog_download_percent)
    TextView mPercent;

    @BindView(R.id.dialog_download_cur)
    TextView mCur;

    public DownloadDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.dialog_download);
        ButterKnife.bind(this, this);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = getWindow();
        // Copying the current attributes first keeps the window's other settings, so only the
        // width and height change.
        lp.copyFrom(window.getAttributes());
        lp.width = BaseUtil.getScreenWidth(getContext());
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Example: setData(42, "1.2MB", "3MB") shows "1.2MB/3MB" and "42%" and moves the bar to 42,
     * because "%%" in the format is a literal percent sign.
     */
    public void setData(int progress, String curFileSize, String fileSize) {
        mCur.setText(String.format("%s/%s", curFileSize, fileSize));
        mPercent.setText(String.format("%s%%", progress));
        mProgressBar.setProgress(progress);
    }
}
