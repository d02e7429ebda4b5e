/*
 * Bundles four AdBean lists (banner, adUp, adDown, category) and one BaseList of VideoBean into a
 * single object. Getters and setters pass references through unchanged with no checks, so any
 * field that is never set stays null and callers must test for it before iterating.
 */
package com.talvitec.phonelive.bean;

import java.util.List;

public class HomeListResult {
    private List<AdBean> banner;
    private List<AdBean> adUp;
    private List<AdBean> adDown;
    private List<AdBean> category;
    private BaseList<VideoBean> list;

    public List<AdBean> getBanner() {
        return banner;
    }

    public void setBanner(List<AdBean> banner) {
        this.banner = banner;
    }

    public List<AdBean> getAdUp() {
        return adUp;
    }

    public void setAdUp(List<AdBean> adUp) {
        this.adUp = adUp;
    }

    public List<AdBean> getAdDown() {
        return adDown;
    }

    public void setAdDown(List<AdBean> adDown) {
        this.adDown = adDown;
    }

    public List<AdBean> getCategory() {
        return category;
    }

    public void setCategory(List<AdBean> category) {
        this.category = category;
    }

    public BaseList<VideoBean> getList() {
        return list;
    }

    public void setList(BaseList<VideoBean> list) {
        this.list = list;
    }
}
