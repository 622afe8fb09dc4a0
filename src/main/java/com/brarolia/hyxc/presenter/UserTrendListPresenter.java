package com.brarolia.hyxc.presenter;

import com.brarolia.hyxc.bean.Trend;
import com.brarolia.hyxc.ui.base.BaseView;

import java.util.Map;

/**
 * One user's trends (user_id), paged; "content" searches by text or picture.
 */
public class UserTrendListPresenter extends BasePresenter {
    public UserTrendListPresenter(String tag, BaseView view) {
        super(tag, view);
    }

    public void request(Map<String, String> params) {
        post("api/trend/user", params, listOf(Trend.class));
    }
}
