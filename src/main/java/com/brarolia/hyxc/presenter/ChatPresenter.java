package com.brarolia.hyxc.presenter;

import com.brarolia.hyxc.ui.base.BaseView;

/**
 * Presenter of the chat screen; the chat history lives in ChatDao, so it sends no request.
 */
public class ChatPresenter extends BasePresenter {
    public ChatPresenter(String tag, BaseView view) {
        super(tag, view);
    }
}
