/*
 * Holds the merchant's authentication states and reminder flags as read from the server answer.
 * There are no setters, so only a JSON reader such as ApiClient's Gson fills the fields; keys must
 * match the field names, and any key the answer leaves out stays 0, or null for brand_auth_id.
 */
package com.brarolia.hyxc.bean;

/**
 * The signed-in merchant's authentication states and reminders.
 */
public class MessageBean {
    private int subject_auth;
    private int remind_data_edit;
    private int remind_guarantee;
    private int remind_service;
    private int remind_subject_auth;
    private int remind_qualification_auth;
    private int qualification_auth;
    private int type;
    private String brand_auth_id;

    public int getSubject_auth() {
        return subject_auth;
    }

    public int getRemind_data_edit() {
        return remind_data_edit;
    }

    public int getRemind_guarantee() {
        return remind_guarantee;
    }

    public int getRemind_service() {
        return remind_service;
    }

    public int getRemind_subject_auth() {
        return remind_subject_auth;
    }

    public int getRemind_qualification_auth() {
        return remind_qualification_auth;
    }

    public int getQualification_auth() {
        return qualification_auth;
    }

    public int getType() {
        return type;
    }

    public String getBrand_auth_id() {
        return brand_auth_id;
    }
}
