package com.talvitec.phonelive.bean;

/**
 * Storage key and upload token for one file upload.
 */
public class UploadTokenBean {

    private String key;
    private String token;

    public String getKey() {
        return key;
    }

    public String getToken() {
        return token;
    }
}
