/*
 * Sends profile edits to the server as a single PUT to APP_EDIT_USER. Each single-field helper
 * calls editUser with only its own field set and every other field null. editUser adds only the
 * fields that are not null, so unchanged fields are left out of the request. The four listeners
 * pass unchanged to HttpUtil, which reports the start, success or error, and end of the call.
 */
package com.talvitec.phonelive.utils;

import android.text.TextUtils;

import com.talvitec.phonelive.http.HttpUrlConfig;
import com.talvitec.phonelive.http.HttpUtil;

import java.util.HashMap;

public class EditUserUtil {
    public static void editNickname(String nickname, HttpUtil.OnSuccessListener onSuccessListener, HttpUtil.OnErrorListener onErrorListener, HttpUtil.OnStartListener onStartListener, HttpUtil.OnEndListener onEndListener) {
        editUser(nickname, null, null, null, null, null, onSuccessListener, onErrorListener, onStartListener, onEndListener);
    }

    public static void editHeadimgurl(String headimgurl, HttpUtil.OnSuccessListener onSuccessListener, HttpUtil.OnErrorListener onErrorListener, HttpUtil.OnStartListener onStartListener, HttpUtil.OnEndListener onEndListener) {
        editUser(null, headimgurl, null, null, null, null, onSuccessListener, onErrorListener, onStartListener, onEndListener);
    }

    /**
     * The int is turned into text for the request, so sex 1 is sent as "1".
     */
    public static void editSex(int sex, HttpUtil.OnSuccessListener onSuccessListener, HttpUtil.OnErrorListener onErrorListener, HttpUtil.OnStartListener onStartListener, HttpUtil.OnEndListener onEndListener) {
        editUser(null, null, sex + "", null, null, null, onSuccessListener, onErrorListener, onStartListener, onEndListener);
    }

    public static void editIntro(String intro, HttpUtil.OnSuccessListener onSuccessListener, HttpUtil.OnErrorListener onErrorListener, HttpUtil.OnStartListener onStartListener, HttpUtil.OnEndListener onEndListener) {
        editUser(null, null, null, null, intro, null, onSuccessListener, onErrorListener, onStartListener, onEndListener);
    }

    public static void editBg(String bg, HttpUtil.OnSuccessListener onSuccessListener, HttpUtil.OnErrorListener onErrorListener, HttpUtil.OnStartListener onStartListener, HttpUtil.OnEndListener onEndListener) {
        editUser(null, null, null, null, null, bg, onSuccessListener, onErrorListener, onStartListener, onEndListener);
    }

    /**
     * phone sits between sex and intro in the argument order, and none of the helpers above sets
     * it, so only direct callers of this method can change it.
     */
    public static void editUser(String nickname, String headimgurl, String sex, String phone, String intro, String bg, HttpUtil.OnSuccessListener onSuccessListener, HttpUtil.OnErrorListener onErrorListener, HttpUtil.OnStartListener onStartListener, HttpUtil.OnEndListener onEndListener) {
        HashMap<String, String> params = new HashMap<>();
        if (nickname != null) {
            params.put("nickname", nickname);
        }
        if (headimgurl != null) {
            params.put("headimgurl", headimgurl);
        }
        if (sex != null) {
            params.put("sex", sex);
        }
        if (intro != null) {
            params.put("intro", intro);
        }
        if (bg != null) {
            // The bg argument is sent under the key "background".
            params.put("background", bg);
        }

        // phone is the only field that also skips empty text: nickname "" is still sent as an
        // empty value, while phone "" is left out.
        if (!TextUtils.isEmpty(phone)) {
            params.put("phone", phone);
        }
        // With every field null the map is empty, and an empty PUT is still sent.
        HttpUtil.getInstance().request(HttpUtil.RequestType.PUT, HttpUrlConfig.APP_EDIT_USER, params, onSuccessListener, onErrorListener, onStartListener, onEndListener);
    }

}
