/*
 * Groups two AdBean lists, banner and category, with a BaseList of VideoBean, like HomeListResult
 * but without the adUp and adDown lists. It has only plain getters and setters, so unset fields
 * stay null.
 */
package com.talvitec.phonelive.bean;

import java.util.List;

public class SubVideoListResult {
    private List<AdBean> banner;
    private List<AdBean> category;
    private BaseList<VideoBean> list;

    public BaseList<VideoBean> getList() {
        return list;
    }

    public void setList(BaseList<VideoBean> list) {
        this.list = list;
    }

    public List<AdBean> getBanner() {
        return banner;
    }

    public void setBanner(List<AdBean> banner) {
        this.banner = banner;
    }

    public List<AdBean> getCategory() {
        return category;
    }

    public void setCategory(List<AdBean> category) {
        this.category = category;
    }
}
