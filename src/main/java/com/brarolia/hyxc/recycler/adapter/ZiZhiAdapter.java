/*
 * Fills one item_zizhi row per ZiZhiBean; the same rl view carries both the title text and the
 * click.
 */
package com.brarolia.hyxc.recycler.adapter;

import android.content.Context;

import com.brarolia.hyxc.R;
import com.brarolia.hyxc.bean.ZiZhiBean;
import com.brarolia.hyxc.callback.ResultCallback;
import com.brarolia.hyxc.view.adapter.BaseListAdapter;

/**
 * Qualification types: the title; a row click hands over the ZiZhiBean.
 */
public class ZiZhiAdapter extends BaseListAdapter<ZiZhiBean> {

    public ZiZhiAdapter(Context context, ResultCallback callback) {
        super(context, callback, R.layout.item_zizhi);
    }

    @Override
    protected void bind(Holder h, ZiZhiBean z, int index) {
        text(h, R.id.rl, z.getTitle());
        // The whole bean, not just its title, is passed on, so the receiver gets every field of
        // the chosen type.
        click(h, R.id.rl, z);
    }
}
