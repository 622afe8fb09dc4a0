package com.brarolia.hyxc.bean;

import java.io.Serializable;

/**
 * A user as the server returns it: the signed-in account, a followed user or a shop.
 */
public class UserInfo implements Serializable {
    private String userId;
    private String token;
    private String mobile;
    private String nickName;
    private String headImg;
    private int is_member;

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public int getIs_member() {
        return is_member;
    }
}
