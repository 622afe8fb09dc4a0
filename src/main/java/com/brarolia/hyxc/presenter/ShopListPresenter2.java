/*
 * Same shape as the DK list request but against the shop list endpoint; the caller's map goes
 * unchanged and each shop decodes as UserInfo.
 */
package com.brarolia.hyxc.presenter;

import com.brarolia.hyxc.bean.UserInfo;
import com.brarolia.hyxc.ui.base.BaseView;

import java.util.Map;

/**
 * The shops of a class, paged.
 */
public class ShopListPresenter2 extends BasePresenter {
    public ShopListPresenter2(String tag, BaseView view) {
        super(tag, view);
    }

    public void getShopList(Map<String, String> params) {
        post("api/shop/list", params, listOf(UserInfo.class));
    }
}
