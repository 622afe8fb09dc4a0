package com.brarolia.hyxc.bean;

/**
 * One chat message kept in the local store: sender's head image, text, the peer's user id,
 * the time in milliseconds as text, and the message type.
 */
public class ChatBean {
    private String headImg;
    private String content;
    private String userId;
    private String time;
    private int type;

    public ChatBean(String headImg, String content, String userId, String time, int type) {
        this.headImg = headImg;
        this.content = content;
        this.userId = userId;
        this.time = time;
        this.type = type;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getContent() {
        return content;
    }

    public String getUserId() {
        return userId;
    }

    public String getTime() {
        return time;
    }

    public int getType() {
        return type;
    }
}
