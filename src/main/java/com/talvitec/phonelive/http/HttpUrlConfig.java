/*
 * Builds each API endpoint URL from a base address read from the app's string resources and stores
 * it in a static field. init must run before any field is read; until then each field is null, and
 * a later call rebuilds all of them. Values containing %s are format templates rather than
 * finished URLs, with their placeholders filled in order. For example, String.format(DETAIL, 42)
 * gives BASE + "/api/video/detail/42".
 */
package com.talvitec.phonelive.http;

import android.content.Context;

public class HttpUrlConfig {

    public static String VIDEO_DELETE;

    public static String ORDER_SUBMIT;

    public static String ORDER_CONFIRM;

    public static String LIKE_LIST;

    public static String DETAIL;

    public static String VIDEO_SHARE;

    public static String VIDEO_LIKE;

    public static String USER_ME;

    public static String UPLOAD_TOKEN;

    public static String UPLOAD_VIDEO;

    public static String CATEGORY_LIST;

    public static String ORDER_LIST;

    public static String APP_LOGIN;

    public static String APP_EDIT_USER;

    public static String USER_VERIFY;

    public static String HOME_LIST;

    public static String GET_SMS;

    public static String RECOMMEND_VIDEO_LIST;

    public static String MESSAGE;

    public static String SHOP_LIST;

    public static String WITHDRAW;

    public static String UPDATE_TOKEN;

    public static String ORDER_CANCEL;

    public static String ORDER_DELETE;

    public static String USER_DETAIL;

    public static String USER_PROFIT;

    public static String USER_WITHDRAW_LIST;

    public static String USER_LOGOUT;

    public static String MSG_UNREAD;

    public static String VIDEO_INTRO;

    public static String SUB_VIDEO_LIST;

    public static String VIDEO_PRE;

    public static String VIDEO_NEXT;

    /**
     * Every path below begins with "/", so the resource value is expected to have no trailing
     * slash, or the URLs get a doubled one.
     */
    private static String BASE;

    public static void init(Context context) {
        // If no "http_base_url" string resource exists, getIdentifier returns 0 and getString
        // throws Resources.NotFoundException, so init fails before any URL is assigned.
        BASE= getString("http_base_url",context);
        HOME_LIST = BASE + "/api/banner";
        APP_LOGIN = BASE + "/api/socials/authorizations";//登录
        // APP_EDIT_USER and USER_DETAIL end up as the same URL, and so do UPLOAD_VIDEO and
        // RECOMMEND_VIDEO_LIST.
        APP_EDIT_USER = BASE + "/api/user/info";//编辑用户信息
        USER_VERIFY = BASE + "/api/userAuth";//实名认证
        GET_SMS = BASE + "/api/sms";//获取验证码
        DETAIL = BASE + "/api/video/detail/%s";//视频详情
        ORDER_CONFIRM = BASE + "/api/order/confirm?video_id=%s";//生成订单
        // Four placeholders, filled in this order: video id, order id, phone, code.
        ORDER_SUBMIT = BASE + "/api/order/orderSubmit?video_id=%s&order_id=%s&phone=%s&code=%s";//提交购买订单
        ORDER_LIST = BASE + "/api/order";//已购列表
        CATEGORY_LIST = BASE + "/api/category";//视频分类列表
        UPLOAD_VIDEO = BASE + "/api/video";//上传视频
        UPLOAD_TOKEN = BASE + "/api/video/getToken";//获取上传token
        USER_ME = BASE + "/api/user";//获取user info
        VIDEO_LIKE=BASE + "/api/video/%s/collect";//视频喜欢
        VIDEO_SHARE =BASE + "/api/share?video_id=%s";//获取分享url
        LIKE_LIST=BASE + "/api/collect";//喜欢列表
        RECOMMEND_VIDEO_LIST=BASE + "/api/video";//推荐视频
        MESSAGE =BASE + "/api/message";//消息列表
        SHOP_LIST=BASE + "/api/user/%s";//店铺详情
        WITHDRAW =BASE + "/api/withdraw";//用户提现
        UPDATE_TOKEN =BASE + "/api/authorizations/current";//刷新token
        ORDER_CANCEL =BASE + "/api/order/cancel/%s";//取消订单
        ORDER_DELETE =BASE + "/api/order/delete/%s";//删除订单
        USER_DETAIL =BASE + "/api/user/info";//当前用户详情
        USER_PROFIT=BASE + "/api/profit";//获取用户已售和可提现
        USER_WITHDRAW_LIST=BASE + "/api/withdraw/list";//提现列表
        USER_LOGOUT = BASE + "/api/authorizations/destroy";//登出
        MSG_UNREAD = BASE + "/api/unRead";//未读信息
        VIDEO_INTRO= BASE + "/api/videoInfo?video_id=%s";//视频介绍
        VIDEO_DELETE= BASE + "/api/video/delete/%s";//删除视频
        // Two placeholders in order: id, then category_id.
        SUB_VIDEO_LIST=BASE + "/api/category/info?id=%s&category_id=%s";//子分类视频列表
        // Placeholder order is id, from, category_pid, category_id, the same for VIDEO_NEXT.
        VIDEO_PRE= BASE + "/api/video/getPrev?id=%s&from=%s&category_pid=%s&category_id=%s";//前一个视频
        VIDEO_NEXT= BASE + "/api/video/getNext?id=%s&from=%s&category_pid=%s&category_id=%s";//后一个视频
    }

    /**
     * Resolves the resource by name through getIdentifier in the app's own package, so no
     * generated R field is referenced.
     */
    private static String getString(String name,Context context) {
        return context.getResources().getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }
}
