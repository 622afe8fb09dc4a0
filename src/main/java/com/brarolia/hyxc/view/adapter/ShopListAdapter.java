package com.brarolia.hyxc.view.adapter;

import android.app.Activity;

import com.brarolia.hyxc.R;
import com.brarolia.hyxc.bean.UserInfo;
import com.brarolia.hyxc.callback.ResultCallback;

/**
 * DK account grid cells: the account's head image and name; a cell click hands over the UserInfo.
 */
public class ShopListAdapter extends BaseListAdapter<UserInfo> {

    public ShopListAdapter(Activity activity, ResultCallback callback) {
        super(activity, callback, R.layout.item_shop);
    }

    @Override
    protected void bind(Holder h, UserInfo u, int index) {
        avatar(h, R.id.head_iv, u.getDk_head_img());
        text(h, R.id.name_tv, u.getDk_nickname());
        click(h, R.id.shop_rl, u);
    }
}
