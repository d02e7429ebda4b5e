/*
 * Test screen whose button uploads a fixed file, test.mp4 in the app's external Download folder,
 * with a fixed key and token. The same file is sent twice: once through UploadFileUtil and once
 * directly through the application's Qiniu upload manager. Both uploads write progress into the
 * same TextView and read the same flag to decide whether to cancel.
 */
package com.talvitec.phonelive.upload;

import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talvitec.phonelive.MainApp;
import com.talvitec.phonelive.R;
import com.talvitec.phonelive.utils.UploadFileUtil;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;

public class TestUploadActivity extends AppCompatActivity {

    @BindView(R.id.upload_text)
    TextView mProgress;

    /**
     * Read by both uploads' cancellation callbacks, and true asks them to stop.
     */
    private boolean mIsUploadCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_upload);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.upload_btn)
    void upload() {
        File file = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        String name = "test.mp4";
        // Resolves to <app external files>/Download/test.mp4, a file that must already exist there
        // for the upload to have data.
        String path = file.getAbsolutePath() + "/" + name;

        String key = "5e93bf09ba715";
        String urlToken = "YOUR_UPLOAD_TOKEN";
        UploadFileUtil.start(path, key, urlToken, new UploadFileUtil.OnUploadSuccessListener() {
            @Override
            public void onSuccess() {

            }
        }, new UploadFileUtil.OnUploadFailedListener() {
            @Override
            public void onFailed() {

            }
        }, new UploadFileUtil.OnUploadProgressListener() {
            @Override
            public void onProgress(double percent) {
                mProgress.setText(percent + "%");
            }
        }, new UploadFileUtil.OnUploadCanceledListener() {
            @Override
            public boolean isCanceled() {
                return mIsUploadCancel;
            }
        });
        // Second upload of the same path, key and token, made straight through the upload manager;
        // the completion handler logs the outcome, the key, the response info and the body, while
        // the UploadOptions carry no extra params or MIME type, skip the CRC check, and reuse the
        // same progress text and cancel flag.
        MainApp.get().sUploadManager.put(path, key, urlToken, (uploadedKey, info, res) -> {
            if (info.isOK()) {
                Log.d("sss", "Upload Success");
            } else {
                Log.d("sss", "Upload Fail");
            }
            Log.d("sss", uploadedKey + ",\r\n " + info + ",\r\n " + res);
        }, new UploadOptions(null, null, false,
                (progressKey, percent) -> mProgress.setText(percent + "%"), () -> mIsUploadCancel));
    }

}
