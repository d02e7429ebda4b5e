/*
 * Uploads a file in two steps. getToken asks the server for an upload key and token through
 * HttpUtil, and the caller then passes them to start, which uploads through the app's shared Qiniu
 * UploadManager. getToken wraps each of its four callback listeners in a null check before calling
 * it. start calls its listeners directly, so each listener whose callback fires must be non-null.
 */
package com.talvitec.phonelive.utils;

import android.util.Log;

import com.talvitec.phonelive.MainApp;
import com.talvitec.phonelive.bean.UploadTokenBean;
import com.talvitec.phonelive.http.HttpUrlConfig;
import com.talvitec.phonelive.http.HttpUtil;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import org.json.JSONObject;

public class UploadFileUtil {

    public static void getToken(final OnFetchTokenListener successListener, final HttpUtil.OnErrorListener errorListener, final HttpUtil.OnStartListener startListener, final HttpUtil.OnEndListener endListener, final HttpUtil.OnInvalidResponseCodeListener invalidResponseCodeListener) {
        HttpUtil.getInstance()
                .request(HttpUtil.RequestType.GET,
                        HttpUrlConfig.UPLOAD_TOKEN,
                        null,
                        new HttpUtil.OnSuccessListener() {
                            @Override
                            public void onSuccess(String jsonData) {
                                // tokenBean is used without a null check, so the response body
                                // must be a JSON object that Gson can map to UploadTokenBean.
                                UploadTokenBean tokenBean = ParseUtil.buildGson().fromJson(jsonData, UploadTokenBean.class);
                                final String token = tokenBean.getToken();
                                if (successListener != null) {
                                    // Key comes before token, the same order that start(file, key,
                                    // token) takes them.
                                    successListener.fetchToken(tokenBean.getKey(), token);
                                }
                            }
                        },
                        new HttpUtil.OnErrorListener() {
                            @Override
                            public void onError(String code, String msg) {
                                if (errorListener != null) {
                                    errorListener.onError(code, msg);
                                }
                            }
                        },
                        new HttpUtil.OnStartListener() {
                            @Override
                            public void onLoadingStart() {
                                if (startListener != null) {
                                    startListener.onLoadingStart();
                                }
                            }
                        },
                        new HttpUtil.OnEndListener() {
                            @Override
                            public void onLoadingEnd() {
                                if (endListener != null) {
                                    endListener.onLoadingEnd();
                                }
                            }
                        }, invalidResponseCodeListener);
    }

    public static void start(String file, String key, String token, final OnUploadSuccessListener successListener, final OnUploadFailedListener failedListener, final OnUploadProgressListener progressListener, final OnUploadCanceledListener canceledListener) {
        // Uses the single UploadManager held by the app object, not a new one per upload.
        UploadManager uploadManager = MainApp.get().sUploadManager;
        //上传到七牛
        uploadManager.put(file, key, token, new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        // Success is decided only by info.isOK(). failedListener gets no detail,
                        // and the response is only logged after the callback runs.
                        if (info.isOK()) {
                            successListener.onSuccess();
                        } else {
                            failedListener.onFailed();
                        }
                        Log.d("sss", key + ",\r\n " + info + ",\r\n " + res);
                    }
                }, new UploadOptions(null, null, false,
                        new UpProgressHandler() {
                            @Override
                            public void progress(String key, double percent) {
                                progressListener.onProgress(percent);
                            }
                        }, new UpCancellationSignal() {
                    @Override
                    public boolean isCancelled() {
                        // The uploader polls this during the upload, so canceledListener decides
                        // whether the upload continues.
                        return canceledListener.isCanceled();
                    }
                }
                )
        );
    }


    public interface OnFetchTokenListener {
        void fetchToken(String key, String token);
    }

    public interface OnUploadSuccessListener {
        void onSuccess();
    }

    public interface OnUploadFailedListener {
        void onFailed();
    }

    public interface OnUploadProgressListener {
        void onProgress(double progress);
    }

    public interface OnUploadCanceledListener {
        boolean isCanceled();
    }
}
