package com.brarolia.hyxc.view.adapter;

import android.app.Activity;

import com.brarolia.hyxc.R;
import com.brarolia.hyxc.bean.Prize;
import com.brarolia.hyxc.callback.ResultCallback;

/**
 * Entries of one prize draw: the entrant's head image and name. Rows take no clicks.
 */
public class PrizeAdapter extends BaseListAdapter<Prize> {

    /** mode: the caller's only mode, 2 (entries of one draw), is the one shown. */
    public PrizeAdapter(Activity activity, ResultCallback callback, int mode) {
        super(activity, callback, R.layout.item_user);
    }

    @Override
    protected void bind(Holder h, Prize p, int index) {
        avatar(h, R.id.head_iv, p.getHead_img());
        text(h, R.id.name_tv, p.getNickname());
    }
}
