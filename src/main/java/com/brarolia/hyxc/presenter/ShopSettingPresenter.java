package com.brarolia.hyxc.presenter;

import com.brarolia.hyxc.bean.ShopSettingBean;
import com.brarolia.hyxc.ui.base.BaseView;

import java.util.Map;

/**
 * Reads and saves the signed-in shop's settings (after-sales text, market name).
 */
public class ShopSettingPresenter extends BasePresenter {
    public ShopSettingPresenter(String tag, BaseView view) {
        super(tag, view);
    }

    public void request() {
        post("api/shop/setting", null, ShopSettingBean.class);
    }

    /** Saves the given "content" and/or "market_name"; the result is the saved settings. */
    public void save(Map<String, String> params) {
        post("api/shop/setting/save", params, ShopSettingBean.class);
    }
}
