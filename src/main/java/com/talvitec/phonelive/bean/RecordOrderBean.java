package com.talvitec.phonelive.bean;

/**
 * The order an income record belongs to, with the video sold.
 */
public class RecordOrderBean {

    private VideoBean video;

    public VideoBean getVideo() {
        return video;
    }
}
