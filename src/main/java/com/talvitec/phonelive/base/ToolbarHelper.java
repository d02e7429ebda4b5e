/*
 * Style codes for BaseMagicActivity.setToolbarStyle, whose switch matches on these values, so they
 * must stay distinct. The value 0 is not among them and is the fragment's unset default.
 */
package com.talvitec.phonelive.base;

public class ToolbarHelper {

    public final static int MAIN_HOME = 1;
    public final static int MAIN_RECOMMEND = 2;
    public final static int MAIN_MESSAGE = 3;
    public final static int MAIN_ME = 4;

    public final static int SETTING = 5;
    public final static int MODIFY_NICKNAME = 6;
    public final static int MODIFY_PHONE = 7;
    public final static int VERIFIED = 8;
    public final static int ORDER_CONFIRM = 9;
    public final static int UPLOAD_FORM = 10;
    public final static int ORDER_LIST = 11;
    public final static int VIDEO_DETAIL = 12;
    public final static int LIKE_LIST = 13;
    public final static int MONEY = 14;
    public final static int USER_INFO = 15;
    public final static int WITHDRAW = 16;
    public final static int LOCAL_VIDEO_LIST = 17;
    public final static int SUB_VIDEO_LIST = 18;
    public final static int MODIFY_INTRO = 19;
    /**
     * WEBVIEW keeps the toolbar as the previous style left it, while PRIVATE_WEBVIEW hides the
     * left icon and sets its own title.
     */
    public final static int WEBVIEW = 20;
    public final static int PRIVATE_WEBVIEW = 21;
}
