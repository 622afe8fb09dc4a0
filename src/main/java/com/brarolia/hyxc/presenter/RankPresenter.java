package com.brarolia.hyxc.presenter;

import com.brarolia.hyxc.bean.RankBean;
import com.brarolia.hyxc.ui.base.BaseView;

import java.util.Map;

/**
 * The ranking of one prize draw (task_id), paged, with the signed-in user's own row.
 */
public class RankPresenter extends BasePresenter {
    public RankPresenter(String tag, BaseView view) {
        super(tag, view);
    }

    public void request(Map<String, String> params) {
        post("api/prize/rank", params, RankBean.class);
    }
}
