package com.brarolia.hyxc.view.adapter;

import android.app.Activity;

import com.brarolia.hyxc.R;
import com.brarolia.hyxc.bean.RankBean;
import com.brarolia.hyxc.callback.ResultCallback;

/**
 * Ranking rows of a prize draw: place, head image, name and entry count. Rows take no clicks.
 */
public class RankPrizeAdapter extends BaseListAdapter<RankBean.DataBean> {

    public RankPrizeAdapter(Activity activity, ResultCallback callback) {
        super(activity, callback, R.layout.item_rank);
    }

    @Override
    protected void bind(Holder h, RankBean.DataBean d, int index) {
        text(h, R.id.rank_tv, String.valueOf(index + 1));
        avatar(h, R.id.head_iv, d.getHead_img());
        text(h, R.id.name_tv, d.getNickname());
        text(h, R.id.num_tv, "+" + d.getCount() + "张");
    }
}
