/*
 * A won prize as the server sends it: the prize itself (id, title, picture), its shipping status
 * and an exchange status, then the winner's and the merchant's names, head images and three
 * contact channels each. Every field is private with a getter only, so JSON reading fills the
 * object, and Serializable lets it be passed between screens whole.
 */
package com.brarolia.hyxc.bean;

import java.io.Serializable;

/**
 * A prize won: the winner (user_*) and the merchant who gives it; status 1 to ship, 2 shipped, 3 received.
 */
public class PrizeManager implements Serializable {
    private String id;
    private String title;
    private String img_url;
    private int status;
    /**
     * A second state kept apart from status; this class checks neither value.
     */
    private int exchange_prize_status;
    private String user_head_img;
    private String user_nickname;
    private String user_wx;
    private String user_tel;
    private String user_qq;
    /**
     * Only the merchant side carries an id; the winner is known here by name, head image and
     * contacts alone.
     */
    private String merchant_id;
    private String merchant_head_img;
    private String merchant_nickname;
    private String merchant_wx;
    private String merchant_tel;
    private String merchant_qq;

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

    public int getExchange_prize_status() {
        return exchange_prize_status;
    }

    public String getUser_head_img() {
        return user_head_img;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public String getUser_wx() {
        return user_wx;
    }

    public String getUser_tel() {
        return user_tel;
    }

    public String getUser_qq() {
        return user_qq;
    }

    public String getMerchant_id() {
        return merchant_id;
    }

    public String getMerchant_head_img() {
        return merchant_head_img;
    }

    public String getMerchant_nickname() {
        return merchant_nickname;
    }

    public String getMerchant_wx() {
        return merchant_wx;
    }

    public String getMerchant_tel() {
        return merchant_tel;
    }

    public String getMerchant_qq() {
        return merchant_qq;
    }
}
