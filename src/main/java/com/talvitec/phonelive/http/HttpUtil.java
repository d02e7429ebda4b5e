/*
 * Wraps one Volley RequestQueue behind a lazily created singleton and sends string requests whose
 * JSON envelope it unpacks. HttpUtil.init must be called first, since it stores the context the
 * queue is built from and composes the User-Agent. Requests from request(...) attach that
 * User-Agent, plus a Bearer Authorization header when the locally stored user has a token. The
 * envelope's "success" flag then routes the response to the success or error listener, with start
 * and end listeners around the call. ExceptionUtil turns transport failures into messages.
 */
package com.talvitec.phonelive.http;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.talvitec.phonelive.bean.UserBean;
import com.talvitec.phonelive.utils.BLog;
import com.talvitec.phonelive.utils.LocalUserManager;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 网络处理 封装Volley
 */

public class HttpUtil {
    /**
     * Created by getInstance.
     */
    private static HttpUtil mInstance;
    /**
     * Static and created once, so every request shares the same queue.
     */
    private static RequestQueue mRequestQueue;
    /**
     * Set by init; calling getInstance before init makes getRequestQueue dereference null.
     */
    private static Context mCtx;
    private static String sUserAgent;

    public static void init(Context context) {
        mCtx = context;
        String channel = "Czb/";
        String version = "Unknown";
        String build = "Unknown";
        PackageInfo packageInfo = getPackageInfo(context);
        if (packageInfo != null) {
            version = packageInfo.versionName;
            build = String.valueOf(packageInfo.versionCode);
        }
        // With versionName "1.2", versionCode 12 and Android 13, the result is "Czb/1.2 (<package
        // name>; build:12; Android 13)".
        sUserAgent = channel + version + " (";
        sUserAgent += context.getPackageName() + "; ";
        sUserAgent += "build:" + build + "; ";
        sUserAgent += "Android " + Build.VERSION.RELEASE + ")";

    }


    /**
     * synchronized, so concurrent first calls create only one instance.
     */
    public static synchronized HttpUtil getInstance() {
        if (mInstance == null) {
            mInstance = new HttpUtil();
        }
        return mInstance;
    }

    private HttpUtil() {
        mRequestQueue = getRequestQueue();

    }


    private RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // getApplicationContext() is key, it keeps you from leaking the
            // Activity or BroadcastReceiver if someone passes one in.
            mRequestQueue = Volley.newRequestQueue(mCtx.getApplicationContext());
        }
        return mRequestQueue;
    }

    /**
     * Passes no invalid-code listener, so UNAUTHORIZED responses reach only errorListener.
     */
    public Request request(int type, String url, final Map<String, String> params, final OnSuccessListener successListener, final OnErrorListener errorListener, final OnStartListener startListener, final OnEndListener endListener) {
        return request(type, url, params, successListener, errorListener, startListener, endListener, null);
    }

    /**
     * Results arrive on Volley's delivery thread. The end listener runs once, before success or
     * error handling.
     */
    public Request request(int type, String url, final Map<String, String> params, final OnSuccessListener successListener, final OnErrorListener errorListener, final OnStartListener startListener, final OnEndListener endListener, OnInvalidResponseCodeListener invalidCodeListener) {
        StringRequest request = new StringRequest(type, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                BLog.d("sss",response);
                if (endListener != null) {
                    endListener.onLoadingEnd();
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getBoolean throws when "success" is missing or not a boolean, which, like a
                    // body that is not JSON, lands in the catch as APP_PARSE_ERROR.
                    boolean success = jsonObject.getBoolean("success");
                    // An empty string when the envelope has no "code".
                    String code=jsonObject.optString("code");
                    if (success) {
                        // A nested object or array arrives as its JSON text, and a missing "data"
                        // as an empty string.
                        String data = jsonObject.optString("data");
                        if (successListener != null) {
                            successListener.onSuccess(data);
                        }
                    } else {
                        // getString throws when "message" is missing, so such a failure envelope
                        // is reported as APP_PARSE_ERROR instead of its own code.
                        String message = jsonObject.getString("message");
                        if (errorListener != null) {
                            errorListener.onError(code, message);
                        }
                        // errorListener has already run; this is an extra call made only for the
                        // UNAUTHORIZED code.
                        if ("UNAUTHORIZED".equals(code)&&invalidCodeListener!=null){
                            invalidCodeListener.onInvalidCodeError(code,message);
                        }
                    }
                } catch (Exception e) {
                    // An exception thrown from inside a listener call is also caught here, so
                    // errorListener can be told of a parse error after onSuccess has run.
                    e.printStackTrace();
                    if (errorListener != null) {
                        errorListener.onError("APP_PARSE_ERROR", "服务器数据解析异常");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (endListener!=null){
                    endListener.onLoadingEnd();
                }
                // A body with a "message" field passes that text through, while errorListener
                // always gets the code APP_HTTP_FAILED on this path.
                String msg = ExceptionUtil.getErrorMsg(volleyError);
                if (!TextUtils.isEmpty(msg)) {
                    BLog.e("http---error", msg);
                }
                if (errorListener != null) {
                    errorListener.onError("APP_HTTP_FAILED", msg);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley encodes these as the form body for methods that carry one; null params
                // send an empty form.
                return params == null ? new HashMap<String, String>() : params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("User-Agent", sUserAgent);
                // Volley calls getHeaders when it dispatches the request, so the token used is the
                // one stored at send time, not at creation.
                UserBean user = LocalUserManager.get().getUser();
                if (user!=null){
                    String token=user.getToken();
                    if (token!=null){
                        BLog.d("sss_token","token is not null");
                        headers.put("Authorization", "Bearer " + token);
                    }else {
                        BLog.d("sss_token","token is null");
                    }
                }

                return headers;
            }
        };
        // Volley delivers results through a main-thread handler, so when this runs on the main
        // thread, onLoadingStart still comes before onLoadingEnd.
        mRequestQueue.add(request);
        if (startListener != null) {
            startListener.onLoadingStart();
        }
        return request;
    }


    //简单请求，ispost为true时用POST，否则用GET，返回原始响应
    public Request performSimpleRequest(boolean ispost, String url, final OnSuccessListener successListener) {
        // Sends no custom headers or params and skips envelope parsing, passing the raw body
        // straight to successListener.
        StringRequest request = new StringRequest(ispost ? Request.Method.POST : Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                BLog.d("http", s);
                if (successListener != null) {
                    successListener.onSuccess(s);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
        mRequestQueue.add(request);
        return request;
    }

    /**
     * Decodes the bytes with the charset from the Content-Type header, defaulting to UTF-8; a null
     * response throws NullPointerException.
     */
    public static String parseContent(NetworkResponse response) throws UnsupportedEncodingException {
        String charset = HttpHeaderParser.parseCharset(response.headers, "UTF-8");
        return new String(response.data, charset);
    }

    public interface OnSuccessListener {
        void onSuccess(String rawDataString);
    }

    public interface OnErrorListener {
        void onError(String code, String msg);
    }

    public interface OnStartListener {
        void onLoadingStart();
    }

    public interface OnEndListener {
        void onLoadingEnd();
    }

    public interface OnInvalidResponseCodeListener {
        void onInvalidCodeError(String code, String msg);
    }

    /**
     * Returns null when the lookup fails, which init turns into the "Unknown" version and build.
     */
    public static PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;
        try {
            PackageManager manager = context.getPackageManager();
            pi = manager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pi;
    }

    /**
     * These values match Volley's Request.Method codes, including PATCH as 7, so they can be
     * passed as request's type argument.
     */
    public interface RequestType {
        int GET = 0;
        int POST = 1;
        int PUT = 2;
        int DELETE = 3;
        int PATCH = 7;
    }
}
