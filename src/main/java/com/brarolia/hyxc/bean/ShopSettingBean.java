package com.brarolia.hyxc.bean;

/**
 * A shop's settings: after-sales text and market name.
 */
public class ShopSettingBean {
    private String content;
    private String market_name;

    public String getContent() {
        return content;
    }

    public String getMarket_name() {
        return market_name;
    }
}
