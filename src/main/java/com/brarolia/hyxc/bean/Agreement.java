package com.brarolia.hyxc.bean;

/**
 * A notice shown in the notice bar.
 */
public class Agreement {
    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
