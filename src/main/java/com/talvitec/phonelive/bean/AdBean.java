package com.talvitec.phonelive.bean;

/**
 * Banner, ad slot or category entry; click tells what a tap opens.
 */
public class AdBean {

    private long id;
    private String name;
    private String images;
    private SchemeBean click;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImages() {
        return images;
    }

    public SchemeBean getClick() {
        return click;
    }

    /**
     * type 1: web page (param is the url), 2: video (param is the video id), 3: user page (param
     * is the user id).
     */
    public static class SchemeBean {
        private int type;
        private String param;

        public int getType() {
            return type;
        }

        public String getParam() {
            return param;
        }
    }
}
