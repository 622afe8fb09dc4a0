package com.brarolia.hyxc.bean;

/**
 * A banner picture and the user it leads to.
 */
public class BannerBean {
    private String img_url;
    private String user_id;

    public String getImg_url() {
        return img_url;
    }

    public String getUser_id() {
        return user_id;
    }
}
