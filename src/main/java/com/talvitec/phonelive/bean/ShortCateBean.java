package com.talvitec.phonelive.bean;

/**
 * A video category as the category list returns it.
 */
public class ShortCateBean {

    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
