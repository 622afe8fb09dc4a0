/*
 * Fetches the goods classes with no parameters and, through its keep override, puts the returned
 * list into the shared GoodsClassCache before raising the success flag in SpUtils.
 */
package com.brarolia.hyxc.presenter;

import com.brarolia.hyxc.bean.Goods;
import com.brarolia.hyxc.data.goods.GoodsClassCache;
import com.brarolia.hyxc.ui.base.BaseView;
import com.brarolia.hyxc.util.SpUtils;

import java.util.List;

/**
 * The goods classes: kept in GoodsClassCache, with KEY_GET_GOOD_SUCCESS set once they arrived.
 */
public class GoodClassPresenter extends BasePresenter {
    public GoodClassPresenter(String tag, BaseView view) {
        super(tag, view);
    }

    public void request() {
        post("api/class/list", null, listOf(Goods.class));
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void keep(Object data) {
        // The cast matches listOf(Goods.class) in request; the list is stored before the flag is
        // written, so the flag is only set once the cache holds the list.
        GoodsClassCache.getInstance().setGoodsList((List<Goods>) data);
        SpUtils.put("KEY_GET_GOOD_SUCCESS", true);
    }
}
