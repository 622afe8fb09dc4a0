/*
 * One shape for every user the server returns, whether the signed-in account, a followed user, a
 * shop or a DK account; each screen reads only the fields its answer fills. It is Serializable, is
 * stored as Gson JSON by UserInfoDao, and AMTApplication copies is_vip into KEY_IS_VIP whenever
 * the current user is set.
 */
package com.brarolia.hyxc.bean;

import java.io.Serializable;

/**
 * A user as the server returns it: the signed-in account, a followed user, a shop (merchant_*)
 * or a DK account (dk_*).
 */
public class UserInfo implements Serializable {
    /**
     * The key UserInfoDao stores by, and the value AttentionAdapter hashes for its row ids.
     */
    private String userId;
    /**
     * ApiClient sends its token header from the stored KEY_TOKEN, not from this field.
     */
    private String token;
    private String mobile;
    private String nickName;
    private String headImg;
    private int is_member;
    private int is_vip;
    /**
     * The merchant_* and dk_* groups each repeat name, head image, picture, end time and guarantee
     * status beside the plain fields.
     */
    private String merchant_nickname;
    private String merchant_head_img;
    private String end_time;
    private String img_url;
    private String guarantee_status;
    private String dk_nickname;
    private String dk_head_img;
    private String dk_img_url;
    private String dk_end_time;
    private String dk_guarantee_status;

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getMobile() {
        return mobile;
    }

    /**
     * The only setter, so mobile is the one field a screen can change in place before storing the
     * user again.
     */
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

    public int getIs_vip() {
        return is_vip;
    }

    public String getMerchant_nickname() {
        return merchant_nickname;
    }

    public String getMerchant_head_img() {
        return merchant_head_img;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getGuarantee_status() {
        return guarantee_status;
    }

    public String getDk_nickname() {
        return dk_nickname;
    }

    public String getDk_head_img() {
        return dk_head_img;
    }

    public String getDk_img_url() {
        return dk_img_url;
    }

    public String getDk_end_time() {
        return dk_end_time;
    }

    public String getDk_guarantee_status() {
        return dk_guarantee_status;
    }
}
