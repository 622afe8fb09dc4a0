/*
 * Sends no parameters, so there is no paging here; the reply is decoded as a list of Agreement
 * beans, one per notice.
 */
package com.brarolia.hyxc.presenter;

import com.brarolia.hyxc.bean.Agreement;
import com.brarolia.hyxc.ui.base.BaseView;

/**
 * The notices of the notice bar.
 */
public class NoticeListPresenter extends BasePresenter {
    public NoticeListPresenter(String tag, BaseView view) {
        super(tag, view);
    }

    public void getNoticeList() {
        post("api/notice/list", null, listOf(Agreement.class));
    }
}
