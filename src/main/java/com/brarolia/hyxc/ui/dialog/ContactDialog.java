/*
 * Builds a contact card dialog from the strings the caller passes. The constructor inflates the
 * layout, rounds the root's corners, loads the head image as a circle and sets the name, then
 * fills each contact row through one helper. Each row either hides itself or shows its label and
 * value and copies the value when tapped.
 */
package com.brarolia.hyxc.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarolia.hyxc.R;
import com.brarolia.hyxc.util.ClipUtils;
import com.brarolia.hyxc.util.ImageLoader;
import com.brarolia.hyxc.util.ToastUtils;
import com.brarolia.hyxc.utils.ViewStyleUtils;

/**
 * A person's contact card: head image, name, and WeChat / phone / QQ rows that copy their
 * value when tapped; empty rows are hidden. The user id is the person's, as callers pass it.
 */
public class ContactDialog extends Dialog {
    public ContactDialog(Context context, String userId, String headImg, String nickname, String wx, String tel,
                         String qq) {
        // The dialogTancStyle theme goes to the super constructor so it is in place before
        // setContentView inflates the layout.
        super(context, R.style.dialogTancStyle);
        setContentView(R.layout.dialog_contact);
        ViewStyleUtils.setRoundBackground(findViewById(R.id.dialog_root), 0, 0, 10, R.color.color_ffffff);
        // Placeholder 0 means no placeholder, so the view stays blank until the avatar loads.
        ImageLoader.getInstance().loadAvatar((ImageView) findViewById(R.id.head_iv), headImg, 0);
        ((TextView) findViewById(R.id.name_tv)).setText(nickname);
        row(R.id.wx_tv, "微信", wx);
        row(R.id.tel_tv, "电话", tel);
        row(R.id.qq_tv, "QQ", qq);
    }

    private void row(int id, final String label, final String value) {
        TextView row = findViewById(id);
        // TextUtils.isEmpty treats null and "" alike, so a missing field hides its row rather than
        // showing text such as "微信：null".
        if (TextUtils.isEmpty(value)) {
            row.setVisibility(View.GONE);
            return;
        }
        row.setText(label + "：" + value + "  复制");
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener captures the bare value, so a WeChat id of "abc123" is copied as
                // "abc123", not as the displayed "微信：abc123  复制".
                ClipUtils.copy(getContext(), value);
                ToastUtils.show(label + "已复制");
            }
        });
    }
}
