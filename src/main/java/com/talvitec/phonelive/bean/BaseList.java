package com.talvitec.phonelive.bean;

import java.util.List;

/**
 * One page of a paged list; next_page_url is the absolute url of the next page, null on the last.
 */
public class BaseList<T> {

    private List<T> data;
    private String next_page_url;

    public List<T> getData() {
        return data;
    }

    public String getNext_page_url() {
        return next_page_url;
    }
}
