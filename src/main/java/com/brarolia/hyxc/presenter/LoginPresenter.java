package com.brarolia.hyxc.presenter;

import com.brarolia.hyxc.bean.UserInfo;
import com.brarolia.hyxc.ui.base.BaseView;

import java.util.Map;

/**
 * Signs in with phone and SMS code; the result is the user with its token.
 */
public class LoginPresenter extends BasePresenter {
    public LoginPresenter(String tag, BaseView view) {
        super(tag, view);
    }

    public void login(Map<String, String> params) {
        post("api/login", params, UserInfo.class);
    }
}
