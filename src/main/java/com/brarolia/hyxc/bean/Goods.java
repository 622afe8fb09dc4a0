package com.brarolia.hyxc.bean;

/**
 * A goods class (a shop category tab).
 */
public class Goods {
    private String id;
    private String class_name;

    public String getId() {
        return id;
    }

    public String getClass_name() {
        return class_name;
    }
}
