package com.brarolia.hyxc.bean;

import java.util.List;

/**
 * The ranking of one prize draw: entries per user, best first, and the signed-in user's own row.
 */
public class RankBean {
    private DataBean my_data;
    private List<DataBean> data;

    public DataBean getMy_data() {
        return my_data;
    }

    public List<DataBean> getData() {
        return data;
    }

    /** One user's row: how many entries (codes) they hold. */
    public static class DataBean {
        private String head_img;
        private String nickname;
        private int count;

        public String getHead_img() {
            return head_img;
        }

        public String getNickname() {
            return nickname;
        }

        public int getCount() {
            return count;
        }
    }
}
