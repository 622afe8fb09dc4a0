/*
 * Posts the caller's paging params to api/attention/list with the loading indicator shown, and
 * hands the view a List<UserInfo>.
 */
package com.brarolia.hyxc.presenter;

import com.brarolia.hyxc.bean.UserInfo;
import com.brarolia.hyxc.ui.base.BaseView;

import java.util.Map;

/**
 * The users the signed-in user follows, paged.
 */
public class AttentionListPresenter extends BasePresenter {
    public AttentionListPresenter(String tag, BaseView view) {
        super(tag, view);
    }

    public void getAttentionList(Map<String, String> params) {
        post("api/attention/list", params, listOf(UserInfo.class));
    }
}
