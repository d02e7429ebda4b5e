package com.talvitec.phonelive.download;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a url into a file with OkHttp. Listener calls arrive on OkHttp's worker thread:
 * progress (a percentage, ending with exactly 100) then success, or failure.
 */
public class SimpleOkHttpDownloadUtil {

    private static SimpleOkHttpDownloadUtil sInstance;

    private final OkHttpClient mClient = new OkHttpClient();

    public static synchronized SimpleOkHttpDownloadUtil get() {
        if (sInstance == null) {
            sInstance = new SimpleOkHttpDownloadUtil();
        }
        return sInstance;
    }

    private SimpleOkHttpDownloadUtil() {
    }

    /**
     * Writes to destDir/fileName, replacing a file of that name; a failed download leaves no file.
     * A url it can't start (null, or not http) is reported as a failure on the caller's thread.
     */
    public void download(String url, String destDir, String fileName, OnDownloadListener listener) {
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (RuntimeException e) {
            listener.onDownloadFailed(e);
            return;
        }
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                listener.onDownloadFailed(e);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                File dir = new File(destDir);
                File file = new File(dir, fileName);
                long size = 0;
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("HTTP " + response.code());
                    }
                    if (!dir.exists() && !dir.mkdirs()) {
                        throw new IOException("cannot create " + dir);
                    }
                    long total = body.contentLength();
                    long sum = 0;
                    int lastProgress = -1;
                    byte[] buf = new byte[8192];
                    try (InputStream is = body.byteStream(); OutputStream os = new FileOutputStream(file)) {
                        int len;
                        while ((len = is.read(buf)) != -1) {
                            os.write(buf, 0, len);
                            sum += len;
                            if (total > 0) {
                                int progress = (int) (sum * 100 / total);
                                // 100 is reported once, after the whole body is written.
                                if (progress != lastProgress && progress < 100) {
                                    lastProgress = progress;
                                    listener.onDownloading(progress, total);
                                }
                            }
                        }
                    }
                    size = total > 0 ? total : sum;
                } catch (Exception e) {
                    file.delete();
                    listener.onDownloadFailed(e);
                    return;
                }
                listener.onDownloading(100, size);
                listener.onDownloadSuccess(file);
            }
        });
    }

    public interface OnDownloadListener {
        void onDownloadSuccess(File file);

        /**
         * @param progress percentage downloaded, 0 to 100
         * @param total    file size in bytes
         */
        void onDownloading(int progress, long total);

        void onDownloadFailed(Exception e);
    }
}
