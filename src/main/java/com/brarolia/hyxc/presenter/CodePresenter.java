package com.brarolia.hyxc.presenter;

import com.brarolia.hyxc.ui.base.BaseView;

/**
 * Asks the server to send an SMS code to a phone: type "3" for login, "4" for WeChat bind.
 */
public class CodePresenter extends BasePresenter {
    public CodePresenter(String tag, BaseView view) {
        super(tag, view);
    }

    public void getCode(String phone, String type) {
        post("api/sms/code", params("phone", phone, "type", type), Object.class);
    }
}
