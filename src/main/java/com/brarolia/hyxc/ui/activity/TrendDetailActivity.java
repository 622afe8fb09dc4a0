/*
 * Adds a collect button to a titled screen; tapping it opens SelectCollectDialog for the "trendId"
 * extra, while other clicks keep TitleActivity's handling.
 */
package com.brarolia.hyxc.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.brarolia.hyxc.R;
import com.brarolia.hyxc.ui.base.TitleActivity;
import com.brarolia.hyxc.ui.dialog.SelectCollectDialog;
import com.brarolia.hyxc.util.ClickUtils;

/**
 * A trend's page ("trendId"); its button files the trend into one of the user's favourites folders.
 */
public class TrendDetailActivity extends TitleActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_trend_detail;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The superclass sets up the title bar and binds its back icon; without this call the back
        // icon would not close the screen.
        super.initView(savedInstanceState);
        ClickUtils.bindClick(findViewById(R.id.collect_tv), this);
    }

    @Override
    public void onClick(View v, Object data) {
        if (v.getId() == R.id.collect_tv) {
            new SelectCollectDialog(this, getIntent().getStringExtra("trendId")).show();
        } else {
            super.onClick(v, data);
        }
    }
}
