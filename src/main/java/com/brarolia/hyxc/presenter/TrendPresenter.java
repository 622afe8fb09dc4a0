package com.brarolia.hyxc.presenter;

import com.brarolia.hyxc.bean.Trend;
import com.brarolia.hyxc.ui.base.BaseView;

import java.util.Map;

/**
 * Trends of the users the signed-in user follows, paged.
 */
public class TrendPresenter extends BasePresenter {
    public TrendPresenter(String tag, BaseView view) {
        super(tag, view);
    }

    public void requestTrends(Map<String, String> params) {
        post("api/trend/attention", params, listOf(Trend.class));
    }
}
