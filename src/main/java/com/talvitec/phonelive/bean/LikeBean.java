package com.talvitec.phonelive.bean;

/**
 * One favourite of the current user: the collected video.
 */
public class LikeBean {

    private VideoBean video;

    public VideoBean getVideo() {
        return video;
    }
}
