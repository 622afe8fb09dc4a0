package com.brarolia.hyxc.ui.base;

import android.os.Bundle;
import android.view.View;

import com.brarolia.hyxc.R;
import com.brarolia.hyxc.ui.widget.PublicTitle;
import com.brarolia.hyxc.util.ClickUtils;

/**
 * A screen that shows its title bar with the label the manifest gives it; the back icon closes it.
 */
public class TitleActivity extends BaseActivity {
    protected PublicTitle titleBar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_title;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.public_title_fl);
        titleBar.setTitleTv(getTitle().toString());
        ClickUtils.bindClick(titleBar.getLeftIv(), this);
    }

    @Override
    public void onClick(View v, Object data) {
        if (v.getId() == R.id.public_title_left) {
            finish();
        }
    }
}
