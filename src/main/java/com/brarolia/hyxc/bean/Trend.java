/*
 * A post as the server sends it, read by field name into private fields that have getters only.
 * Serializable lets a Trend be handed between screens whole, and the author's wx, tel and qq
 * travel with it.
 */
package com.brarolia.hyxc.bean;

import java.io.Serializable;

/**
 * A trend (post) as the server returns it, with its author's contact fields.
 */
public class Trend implements Serializable {
    private String id;
    private String user_id;
    private String nickname;
    private String head_img;
    private String wx;
    private String tel;
    private String qq;
    private String dynamic_img;
    private String dynamic_title;
    /**
     * Kept as the server's text; nothing here parses or orders by it.
     */
    private String create_time;

    public String getId() {
        return id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHead_img() {
        return head_img;
    }

    public String getWx() {
        return wx;
    }

    public String getTel() {
        return tel;
    }

    public String getQq() {
        return qq;
    }

    public String getDynamic_img() {
        return dynamic_img;
    }

    public String getDynamic_title() {
        return dynamic_title;
    }

    public String getCreate_time() {
        return create_time;
    }
}
