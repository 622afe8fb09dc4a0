/*
 * Shows one stored on/off preference for ads as a switch image and lets the user flip it. initView
 * finds the title bar and switch, which initListener and initData then rely on. initData loads the
 * flag into adEnabled and picks the image, and each switch tap toggles the field, the image and
 * the stored value together.
 */
package com.brarolia.hyxc.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.brarolia.hyxc.R;
import com.brarolia.hyxc.ui.base.BaseActivity;
import com.brarolia.hyxc.ui.widget.PublicTitle;
import com.brarolia.hyxc.util.ClickUtils;
import com.brarolia.hyxc.util.SpUtils;

/**
 * 广告设置
 */
public class AdSettingActivity extends BaseActivity {

    PublicTitle titleBar;
    ImageView switchImage;

    /**
     * Mirrors the stored flag so taps can toggle without re-reading storage; initData overwrites
     * this default.
     */
    boolean adEnabled = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ad_setting;
    }

    protected int getExtraLayoutId() {
        return 0;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.public_title_fl);
        titleBar.setTitleTv("广告设置");
        switchImage = findViewById(R.id.kg_iv);
    }


    @Override
    public void initListener() {
        ClickUtils.bindClick(titleBar.getLeftIv(), this);
        ClickUtils.bindClick(switchImage, this);
    }

    @Override
    public void initData() {
        // A missing key yields TRUE, so ads count as enabled until first switched off.
        adEnabled = SpUtils.get("KEY_AD_SETTING_OPEN", Boolean.TRUE);
        if (adEnabled) {
            switchImage.setImageResource(R.mipmap.kg_on);
        } else {
            switchImage.setImageResource(R.mipmap.kg_off);
        }
    }

    @Override
    public void onClick(View v, Object data) {
        int vid = v.getId();
        // A tap on the left title icon closes the screen without changing the setting.
        if (vid == R.id.public_title_left) {
            finish();
        } else if (vid == R.id.kg_iv) {
            // Field, image and stored value change in the same branch so they stay in step after
            // every tap.
            if (adEnabled) { //目前开着
                adEnabled = false;
                switchImage.setImageResource(R.mipmap.kg_off);
                SpUtils.put("KEY_AD_SETTING_OPEN", Boolean.FALSE);
            } else {  //目前关着
                adEnabled = true;
                switchImage.setImageResource(R.mipmap.kg_on);
                SpUtils.put("KEY_AD_SETTING_OPEN", Boolean.TRUE);
            }
        }
    }
}
