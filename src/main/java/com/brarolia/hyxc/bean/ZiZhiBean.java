package com.brarolia.hyxc.bean;

/**
 * A qualification type a merchant can choose.
 */
public class ZiZhiBean {
    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
