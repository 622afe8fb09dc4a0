package com.brarolia.hyxc.presenter;

import com.brarolia.hyxc.bean.ShopManagerBean;
import com.brarolia.hyxc.ui.base.BaseView;

/**
 * The signed-in shop's visit counts: today, yesterday and in all.
 */
public class ShopManagementPresenter extends BasePresenter {
    public ShopManagementPresenter(String tag, BaseView view) {
        super(tag, view);
    }

    public void request() {
        post("api/shop/count", null, ShopManagerBean.class);
    }
}
