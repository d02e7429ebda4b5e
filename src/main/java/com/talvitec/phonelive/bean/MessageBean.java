package com.talvitec.phonelive.bean;

/**
 * One system message; message is html text whose links the list makes clickable.
 */
public class MessageBean {

    private String title;
    private String message;
    private String created_at;

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getCreated_at() {
        return created_at;
    }
}
