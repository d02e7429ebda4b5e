/*
 * Gson fills these fields by JSON key and leaves a field null when its key is absent; there are no
 * setters, so a parsed object is read only.
 */
package com.talvitec.phonelive.bean;

import com.google.gson.annotations.SerializedName;

/**
 * WeChat pay parameters returned by the order submit call, copied one to one into a PayReq.
 */
public class OrderPayBean {

    private String appid;
    private String partnerid;
    private String prepayid;
    /**
     * The JSON key is "package", a Java keyword, so the field is named packageId and mapped back
     * to that key by this annotation.
     */
    @SerializedName("package")
    private String packageId;
    private String noncestr;
    private String timestamp;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getPackageId() {
        return packageId;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
