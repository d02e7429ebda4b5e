// Stand-in for the Alibaba feedback SDK (the SDK and its feedback service can't be had here): it
// keeps the settings the app makes, and opening the feedback screen reports through the app's
// error callback that the service is unavailable.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;
import android.content.Context;

import org.json.JSONObject;

public class FeedbackAPI {

    /**
     * Error code given when the feedback screen can't be opened.
     */
    public static final int ERROR_UNAVAILABLE = -1;

    private static Application sApplication;
    private static ErrorCallback sErrorCallback;
    private static LeaveCallback sLeaveCallback;
    private static JSONObject sAppExtInfo;
    private static String sDefaultUserContactInfo;
    private static boolean sTranslucent;
    private static int sHistoryTextSize;
    private static int sTitleBarHeight;

    public static void init(Application application) {
        sApplication = application;
    }

    public static void addErrorCallback(ErrorCallback callback) {
        sErrorCallback = callback;
    }

    public static void addLeaveCallback(LeaveCallback callback) {
        sLeaveCallback = callback;
    }

    public static void setAppExtInfo(JSONObject extInfo) {
        sAppExtInfo = extInfo;
    }

    public static void setDefaultUserContactInfo(String contactInfo) {
        sDefaultUserContactInfo = contactInfo;
    }

    public static void setTranslucent(boolean translucent) {
        sTranslucent = translucent;
    }

    public static void setHistoryTextSize(int size) {
        sHistoryTextSize = size;
    }

    public static void setTitleBarHeight(int height) {
        sTitleBarHeight = height;
    }

    /**
     * There is no feedback service to open, so the error callback hears so instead.
     */
    public static void openFeedbackActivity() {
        if (sErrorCallback != null && sApplication != null) {
            sErrorCallback.onError(sApplication, "反馈服务不可用", ERROR_UNAVAILABLE);
        }
    }

    public interface ErrorCallback {
        void onError(Context context, String errorMessage, int errorCode);
    }

    public interface LeaveCallback {
        Object onLeave();
    }
}
