package com.brarolia.hyxc.ui.dialog;

import android.content.Context;

/**
 * {@link ContactDialog} for a person known by contact details only.
 */
public class ContactDialog2 extends ContactDialog {
    public ContactDialog2(Context context, String headImg, String nickname, String wx, String tel, String qq) {
        super(context, null, headImg, nickname, wx, tel, qq);
    }
}
