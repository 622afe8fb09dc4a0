package com.brarolia.hyxc.presenter;

import com.brarolia.hyxc.ui.base.BaseView;

/**
 * Closes one of the signed-in merchant's prize draws (refused once anyone has joined).
 */
public class ClosePrizePresenter extends BasePresenter {
    public ClosePrizePresenter(String tag, BaseView view) {
        super(tag, view);
    }

    public void closePrize(String prizeId) {
        post("api/prize/close", params("id", prizeId), Object.class);
    }
}
