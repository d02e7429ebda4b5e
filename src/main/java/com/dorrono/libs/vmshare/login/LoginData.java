package com.dorrono.libs.vmshare.login;

/**
 * What a login hands back: an access token (and user id for Weibo) or, for WeChat, the code the
 * server trades for a token.
 */
public class LoginData {

    private String access_token;
    private String userId;
    private String code;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
