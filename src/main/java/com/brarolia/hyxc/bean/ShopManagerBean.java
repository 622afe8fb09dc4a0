/*
 * Three visit counters read from the server as whole numbers; one the answer leaves out stays 0.
 */
package com.brarolia.hyxc.bean;

/**
 * A shop's visit counts.
 */
public class ShopManagerBean {
    private int today_count;
    private int yesterday_count;
    private int total_count;

    public int getToday_count() {
        return today_count;
    }

    public int getYesterday_count() {
        return yesterday_count;
    }

    public int getTotal_count() {
        return total_count;
    }
}
