package com.dorrono.libs.vmshare;

/**
 * UNKNOWN is not handled by login, which then does nothing.
 */
public enum PlatformConstant {
    /**
     * 新浪微博
     */
    SINA,
    /**
     * QQ
     */
    QQ,
    /**
     * QQ 空间
     */
    QZONE,

    /**
     * 微信朋友圈
     */
    WEIXIN_CIRCLE,
    /**
     * 微信
     */
    WEIXIN,

    UNKNOWN
}
