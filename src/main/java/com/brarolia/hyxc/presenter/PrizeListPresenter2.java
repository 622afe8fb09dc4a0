package com.brarolia.hyxc.presenter;

import com.brarolia.hyxc.bean.Prize;
import com.brarolia.hyxc.ui.base.BaseView;

import java.util.Map;

/**
 * The signed-in merchant's own prize draws of one status, paged.
 */
public class PrizeListPresenter2 extends BasePresenter {
    public PrizeListPresenter2(String tag, BaseView view) {
        super(tag, view);
    }

    public void requestList(Map<String, String> params) {
        post("api/prize/list", params, listOf(Prize.class));
    }
}
