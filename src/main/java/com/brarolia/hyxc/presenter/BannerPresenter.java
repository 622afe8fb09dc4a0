package com.brarolia.hyxc.presenter;

import com.brarolia.hyxc.bean.BannerBean;
import com.brarolia.hyxc.ui.base.BaseView;

/**
 * The banners of a class: type "1" on shop pages, "2" on trend pages.
 */
public class BannerPresenter extends BasePresenter {
    public BannerPresenter(String tag, BaseView view) {
        super(tag, view);
    }

    public void getBanner(boolean showLoading, String classId, String type) {
        post("api/banner/list", params("class_id", classId, "type", type), listOf(BannerBean.class), showLoading);
    }
}
