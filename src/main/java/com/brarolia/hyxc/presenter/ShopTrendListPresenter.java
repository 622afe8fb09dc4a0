package com.brarolia.hyxc.presenter;

import com.brarolia.hyxc.bean.Trend;
import com.brarolia.hyxc.ui.base.BaseView;

import java.util.Map;

/**
 * Trends of a class, paged; "content" searches by text, or by picture when it is a Base64 image.
 */
public class ShopTrendListPresenter extends BasePresenter {
    public ShopTrendListPresenter(String tag, BaseView view) {
        super(tag, view);
    }

    public void request(Map<String, String> params) {
        post("api/trend/list", params, listOf(Trend.class));
    }
}
