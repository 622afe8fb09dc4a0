package com.brarolia.hyxc.bean;

import java.io.Serializable;

/**
 * A prize draw of a merchant, or one entry of a draw (then nickname and head_img are the entrant's).
 */
public class Prize implements Serializable {
    private String id;
    private String title;
    private String img_url;
    private int status;
    private int join_count;
    private String end_time;
    private String nickname;
    private String head_img;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImg_url() {
        return img_url;
    }

    public int getStatus() {
        return status;
    }

    public int getJoin_count() {
        return join_count;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHead_img() {
        return head_img;
    }
}
