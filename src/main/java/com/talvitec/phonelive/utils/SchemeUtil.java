/*
 * Acts on an ad's scheme by its type. Type 1 opens param as a web URL, type 2 opens video detail
 * with param as the id, and type 3 opens the user page with param as the user id. Any other type
 * is ignored.
 */
package com.talvitec.phonelive.utils;

import android.app.Activity;

import com.talvitec.phonelive.bean.AdBean;

public class SchemeUtil {

    public static void start(Activity from, AdBean.SchemeBean schemeBean) {
        int type = schemeBean.getType();
        String param = schemeBean.getParam();
        switch (type) {
            case 1:
                //web
                NavigationUtil.startWeb(from, param);
                break;
            case 2:
                //视频
                NavigationUtil.startVideoDetail(from, "" + param, null, null, null);
                break;
            case 3:
                //用户
                NavigationUtil.startUserPage(from, param, null);
                break;
            default:
                break;
        }
    }
}
