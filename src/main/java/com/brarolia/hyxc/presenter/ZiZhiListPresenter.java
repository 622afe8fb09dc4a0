/*
 * Sends no parameters and decodes the reply as a list of ZiZhiBean, the bean type that
 * ZiZhiAdapter binds.
 */
package com.brarolia.hyxc.presenter;

import com.brarolia.hyxc.bean.ZiZhiBean;
import com.brarolia.hyxc.ui.base.BaseView;

/**
 * The qualification types a merchant can choose.
 */
public class ZiZhiListPresenter extends BasePresenter {
    public ZiZhiListPresenter(String tag, BaseView view) {
        super(tag, view);
    }

    public void requestList() {
        post("api/zizhi/list", null, listOf(ZiZhiBean.class));
    }
}
