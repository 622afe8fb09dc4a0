/*
 * Shows ShopManagerFragment as the only page; with a single title the tab bar is hidden, and no
 * title bar or search field appears.
 */
package com.brarolia.hyxc.ui.activity;

import android.support.v4.app.Fragment;

import com.brarolia.hyxc.ui.base.TabsActivity;
import com.brarolia.hyxc.ui.fragment.ShopManagerFragment;

/**
 * Shop management on its own screen.
 */
public class ShopManagerActivity extends TabsActivity {

    @Override
    protected String[] getTabTitles() {
        return new String[]{"店铺"};
    }

    @Override
    protected Fragment createPage(int index) {
        return new ShopManagerFragment();
    }
}
