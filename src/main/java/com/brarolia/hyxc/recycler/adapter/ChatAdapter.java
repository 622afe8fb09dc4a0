/*
 * Binds one ChatBean per item_chat row, showing one of the two head views and aligning the text by
 * sender.
 */
package com.brarolia.hyxc.recycler.adapter;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.brarolia.hyxc.R;
import com.brarolia.hyxc.bean.ChatBean;
import com.brarolia.hyxc.callback.ResultCallback;
import com.brarolia.hyxc.view.adapter.BaseListAdapter;

/**
 * Chat messages: own messages (type 2) on the right, the peer's on the left with a clickable head.
 */
public class ChatAdapter extends BaseListAdapter<ChatBean> {

    public ChatAdapter(Context context, ResultCallback callback) {
        super(context, callback, R.layout.item_chat);
    }

    @Override
    protected void bind(Holder h, ChatBean c, int index) {
        // Any type other than 2, unknown values included, is drawn as the peer's message.
        boolean mine = c.getType() == 2;
        show(h, R.id.head_left, !mine);
        show(h, R.id.head_right, mine);
        avatar(h, mine ? R.id.head_right : R.id.head_left, c.getHeadImg());
        text(h, R.id.content_tv, c.getContent());
        ((TextView) h.get(R.id.content_tv)).setGravity(mine ? Gravity.END : Gravity.START);
        // Only the left head gets a click, handing over the ChatBean; for own messages that view
        // is hidden, so there is nothing to tap.
        click(h, R.id.head_left, c);
    }
}
