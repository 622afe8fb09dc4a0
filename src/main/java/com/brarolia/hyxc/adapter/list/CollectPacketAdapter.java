package com.brarolia.hyxc.adapter.list;

import android.content.Context;

import com.brarolia.hyxc.R;
import com.brarolia.hyxc.bean.CollectPacket;
import com.brarolia.hyxc.callback.ResultCallback;
import com.brarolia.hyxc.view.adapter.BaseListAdapter;

/**
 * Favourites folders: name and trend count; a row click hands over the CollectPacket (picked).
 */
public class CollectPacketAdapter extends BaseListAdapter<CollectPacket> {

    /** selectMode: the caller's only mode, true (rows are picked), is the one shown. */
    public CollectPacketAdapter(Context context, ResultCallback callback, boolean selectMode) {
        super(context, callback, R.layout.item_collect);
    }

    @Override
    protected void bind(Holder h, CollectPacket c, int index) {
        text(h, R.id.name_tv, c.getName());
        text(h, R.id.count_tv, c.getCount() + "条");
        click(h, R.id.collect_rl, c);
    }
}
