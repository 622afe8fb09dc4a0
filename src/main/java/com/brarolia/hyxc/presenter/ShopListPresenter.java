/*
 * Passes the caller's map, class and page keys included, unchanged to the DK list endpoint and
 * decodes each returned account as UserInfo.
 */
package com.brarolia.hyxc.presenter;

import com.brarolia.hyxc.bean.UserInfo;
import com.brarolia.hyxc.ui.base.BaseView;

import java.util.Map;

/**
 * The DK accounts of a class, paged.
 */
public class ShopListPresenter extends BasePresenter {
    public ShopListPresenter(String tag, BaseView view) {
        super(tag, view);
    }

    public void getShopList(Map<String, String> params) {
        post("api/dk/list", params, listOf(UserInfo.class));
    }
}
