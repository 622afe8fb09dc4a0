/*
 * Passes the caller's map on unchanged, so task_id and the paging keys are the caller's to set;
 * each entry decodes as a Prize.
 */
package com.brarolia.hyxc.presenter;

import com.brarolia.hyxc.bean.Prize;
import com.brarolia.hyxc.ui.base.BaseView;

import java.util.Map;

/**
 * The entries of one prize draw (task_id), paged.
 */
public class PrizeListPresenter extends BasePresenter {
    public PrizeListPresenter(String tag, BaseView view) {
        super(tag, view);
    }

    public void request(Map<String, String> params) {
        post("api/prize/join", params, listOf(Prize.class));
    }
}
