/*
 * Turns a Volley failure into a user-facing message string. Timeout, server or parse, and network
 * errors each get a fixed text. Any other VolleyError has its response body decoded through
 * HttpUtil.parseContent, and the JSON "message" field is used when present. Every other path falls
 * back to the generic server-error text, so the result is never null.
 */
package com.talvitec.phonelive.http;

import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import org.json.JSONObject;

public class ExceptionUtil {

    public static final int NETWORK_ERROR = 1;
    public static final int SERVER_ERROR = 2;
    public static final int TIMEOUT_ERROR = 3;

    public static String getErrorMsg(Throwable error) {
        String result="";
        // These are subclasses of VolleyError, so they must be tested before the generic
        // VolleyError branch below, or they would fall into the body-parsing path.
        if (error instanceof TimeoutError) {
            result = "网络超时";
        } else if (error instanceof ServerError || error instanceof ParseError) {
            result = "服务器错误";
        } else if (error instanceof NetworkError) {
            result = "网络错误，请检查网络设置";
        } else if (error instanceof VolleyError) {
            // 尝试从响应体中读取服务器返回的 message
            VolleyError volleyError = (VolleyError) error;
            NetworkResponse response = volleyError.networkResponse;
            // A null networkResponse makes parseContent throw, and so does a body that is not a
            // JSON object; both end in the catch with the generic text.
            try {
                String backData = HttpUtil.parseContent(response);
                JSONObject obj = new JSONObject(backData);
                // A body without "message" gives null here, and so the fallback.
                String message = obj.optString("message", null);
                if (message != null) {
                    result = message;
                } else {
                    result = "服务器错误";
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = "服务器错误";
            }
        } else {
            // Throwables that are not Volley errors also get the generic server-error text.
            result = "服务器错误";
        }
        return result;
    }
}
