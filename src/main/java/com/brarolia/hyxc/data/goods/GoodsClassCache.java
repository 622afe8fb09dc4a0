/*
 * Holds one shared list that setGoodsList empties and refills, with null leaving it empty.
 * getGoodsList returns that same list, not a copy, so holders see later refills.
 */
package com.brarolia.hyxc.data.goods;

import com.brarolia.hyxc.bean.Goods;

import java.util.ArrayList;
import java.util.List;

/**
 * The goods classes in memory, filled by GoodClassPresenter; empty until then.
 */
public class GoodsClassCache {
    private static final GoodsClassCache INSTANCE = new GoodsClassCache();
    private final List<Goods> goodsList = new ArrayList<>();

    public static GoodsClassCache getInstance() {
        return INSTANCE;
    }

    public List<Goods> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<Goods> list) {
        goodsList.clear();
        if (list != null) {
            goodsList.addAll(list);
        }
    }
}
