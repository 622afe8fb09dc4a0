/*
 * Two separate requests for the favourites-folders screen: loadList passes the caller's map on
 * unchanged, while create builds its own one-entry map from the folder name.
 */
package com.brarolia.hyxc.presenter;

import com.brarolia.hyxc.bean.CollectPacket;
import com.brarolia.hyxc.ui.base.BaseView;

import java.util.Map;

/**
 * The signed-in user's favourites folders, paged, and a new one created.
 */
public class CollectListPresenter extends BasePresenter {
    public CollectListPresenter(String tag, BaseView view) {
        super(tag, view);
    }

    /**
     * The caller supplies every key, paging included; nothing is added here.
     */
    public void loadList(Map<String, String> params) {
        post("api/collect/list", params, listOf(CollectPacket.class));
    }

    public void create(String name) {
        post("api/collect/add", params("name", name), CollectPacket.class);
    }
}
