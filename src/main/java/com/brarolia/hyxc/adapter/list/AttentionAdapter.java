package com.brarolia.hyxc.adapter.list;

import android.app.Activity;

import com.brarolia.hyxc.R;
import com.brarolia.hyxc.bean.UserInfo;
import com.brarolia.hyxc.callback.ResultCallback;
import com.brarolia.hyxc.view.adapter.BaseListAdapter;

/**
 * Followed users: head image and name; a row click hands over the UserInfo. Ids are stable per user.
 */
public class AttentionAdapter extends BaseListAdapter<UserInfo> {

    public AttentionAdapter(Activity activity, ResultCallback callback) {
        super(activity, callback, R.layout.item_user);
    }

    @Override
    public long getItemId(int position) {
        UserInfo u = item(position);
        return u == null ? Long.MIN_VALUE : String.valueOf(u.getUserId()).hashCode();
    }

    @Override
    protected void bind(Holder h, UserInfo u, int index) {
        avatar(h, R.id.head_iv, u.getHeadImg());
        text(h, R.id.name_tv, u.getNickName());
        click(h, R.id.attention_rl, u);
    }
}
