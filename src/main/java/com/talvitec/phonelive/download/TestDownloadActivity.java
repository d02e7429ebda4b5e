/*
 * A test screen that downloads a fixed video file into the app's external downloads directory when
 * the add_download view is clicked. It shows progress as current size over total size in a
 * TextView. ButterKnife.bind must run after setContentView so that mProgress and the click handler
 * can be found.
 */
package com.talvitec.phonelive.download;

import android.os.Bundle;
import android.os.Environment;
import android.text.format.Formatter;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talvitec.phonelive.R;

import java.io.File;

public class TestDownloadActivity extends AppCompatActivity {

    @BindView(R.id.download_text)
    TextView mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_download);

        ButterKnife.bind(this);
    }

    @OnClick(R.id.add_download)
    void download(){
        // 地址
        String url = "https://qiniu-xpc4.xpccdn.com/5b08586a82499.mp4";

        // 路径
        File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);

        String fileName = "test.mp4";


        // The callbacks come from SimpleOkHttpDownloadUtil. Success shows a toast, and a failure
        // is only printed as a stack trace.
        SimpleOkHttpDownloadUtil.get().download(url, dir.getAbsolutePath(), fileName, new SimpleOkHttpDownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(File file) {
                Toast.makeText(TestDownloadActivity.this, "aaa", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDownloading(int progress, long length) {
                Log.d("sss", "progress: " + progress);
                // The text update is posted to the UI thread, so mProgress is touched only there.
                runOnUiThread(() -> {

                    // Turns the percentage back into bytes; for example, progress 25 with a length
                    // of 4,000,000 gives 1,000,000. Because length is a long, the product is
                    // computed in long arithmetic.
                    long curLenght = progress * length / 100;
                    String curFileSize = Formatter.formatFileSize(TestDownloadActivity.this, curLenght);
                    String fileSize = Formatter.formatFileSize(TestDownloadActivity.this, length);
                    mProgress.setText(String.format("%s/%s", curFileSize, fileSize));
                });
            }

            @Override
            public void onDownloadFailed(Exception e) {
                e.printStackTrace();
            }
        });
    }
}
