package com.brarolia.hyxc.view.adapter;

import android.app.Activity;

import com.brarolia.hyxc.R;
import com.brarolia.hyxc.bean.UserInfo;
import com.brarolia.hyxc.callback.ResultCallback;

/**
 * Shop grid cells: the merchant's head image and name; a cell click hands over the UserInfo.
 */
public class ShopAdapter extends BaseListAdapter<UserInfo> {

    public ShopAdapter(Activity activity, ResultCallback callback) {
        super(activity, callback, R.layout.item_shop);
    }

    @Override
    protected void bind(Holder h, UserInfo u, int index) {
        avatar(h, R.id.head_iv, u.getMerchant_head_img());
        text(h, R.id.name_tv, u.getMerchant_nickname());
        click(h, R.id.shop_rl, u);
    }
}
