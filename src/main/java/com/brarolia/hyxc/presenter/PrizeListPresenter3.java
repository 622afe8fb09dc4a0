package com.brarolia.hyxc.presenter;

import com.brarolia.hyxc.bean.PrizeManager;
import com.brarolia.hyxc.ui.base.BaseView;

import java.util.Map;

/**
 * Prizes won: type "1" those the signed-in user won, "2" those the user's draws gave; by status and keyword, paged.
 */
public class PrizeListPresenter3 extends BasePresenter {
    public PrizeListPresenter3(String tag, BaseView view) {
        super(tag, view);
    }

    public void request(Map<String, String> params) {
        post("api/prize/manager", params, listOf(PrizeManager.class));
    }
}
