/*
 * Sends the same settings request as ShopSettingPresenter.request, with no parameters, and expects
 * one ShopSettingBean; there is no save call here.
 */
package com.brarolia.hyxc.presenter;

import com.brarolia.hyxc.bean.ShopSettingBean;
import com.brarolia.hyxc.ui.base.BaseView;

/**
 * Reads the signed-in DK account's shop settings.
 */
public class ShopSettingShowPresenter extends BasePresenter {
    public ShopSettingShowPresenter(String tag, BaseView view) {
        super(tag, view);
    }

    public void requestData() {
        post("api/shop/setting", null, ShopSettingBean.class);
    }
}
