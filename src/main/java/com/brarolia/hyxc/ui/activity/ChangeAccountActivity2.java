/*
 * Collects a phone number and, once it is non-empty after trimming, opens CodeActivity with it;
 * next_tv clicks arrive through onClick(View, Object).
 */
package com.brarolia.hyxc.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.brarolia.hyxc.R;
import com.brarolia.hyxc.ui.base.TitleActivity;
import com.brarolia.hyxc.util.ClickUtils;
import com.brarolia.hyxc.util.ToastUtils;

/**
 * Phone entry: the number typed here goes to CodeActivity, which signs in with the SMS code.
 */
public class ChangeAccountActivity2 extends TitleActivity {
    EditText phoneEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_account;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Looked up after super.initView, so the layout from getLayoutId has to be in place by
        // then.
        phoneEdit = findViewById(R.id.phone_et);
        ClickUtils.bindClick(findViewById(R.id.next_tv), this);
    }

    @Override
    public void onClick(View v, Object data) {
        if (v.getId() == R.id.next_tv) {
            String phone = phoneEdit.getText().toString().trim();
            // Input of only spaces trims to empty and is refused with a toast; no format or length
            // check is made here.
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.show("请输入手机号");
                return;
            }
            startActivity(new Intent(this, CodeActivity.class).putExtra("phone", phone));
        } else {
            // Any other view id falls through to TitleActivity's handling.
            super.onClick(v, data);
        }
    }
}
