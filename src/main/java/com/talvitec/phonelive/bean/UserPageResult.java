package com.talvitec.phonelive.bean;

/**
 * A user's page: the user and the first page of their videos.
 */
public class UserPageResult {

    private UserBean user;
    private BaseList<VideoBean> list;

    public UserBean getUser() {
        return user;
    }

    public BaseList<VideoBean> getList() {
        return list;
    }
}
