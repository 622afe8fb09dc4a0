/*
 * Sends the request with no parameters and asks for one MessageBean in reply rather than a list.
 */
package com.brarolia.hyxc.presenter;

import com.brarolia.hyxc.bean.MessageBean;
import com.brarolia.hyxc.ui.base.BaseView;

/**
 * The signed-in merchant's authentication states and reminders.
 */
public class MessagePresenter extends BasePresenter {
    public MessagePresenter(String tag, BaseView view) {
        super(tag, view);
    }

    public void request() {
        post("api/shop/message", null, MessageBean.class);
    }
}
