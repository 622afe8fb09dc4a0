package com.brarolia.hyxc.presenter;

import com.brarolia.hyxc.ui.base.BaseView;

/**
 * Confirms that the signed-in user received a shipped prize.
 */
public class ReceivingPresenter extends BasePresenter {
    public ReceivingPresenter(String tag, BaseView view) {
        super(tag, view);
    }

    public void request(String prizeId) {
        post("api/prize/receive", params("id", prizeId), Object.class);
    }
}
