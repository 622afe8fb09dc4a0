/*
 * Gives a member four pages behind one tab row: shop, stall, prize and own-page fragments.
 */
package com.brarolia.hyxc.ui.activity;

import android.support.v4.app.Fragment;

import com.brarolia.hyxc.ui.base.TabsActivity;
import com.brarolia.hyxc.ui.fragment.DKManagerFragment;
import com.brarolia.hyxc.ui.fragment.MineFragment;
import com.brarolia.hyxc.ui.fragment.PrizeFragment;
import com.brarolia.hyxc.ui.fragment.ShopManagerFragment;

/**
 * The member's management tabs: shop, stall, prizes and the merchant's own page.
 */
public class ShopManagerContainerActivity extends TabsActivity {

    @Override
    protected String[] getTabTitles() {
        return new String[]{"店铺", "档口", "抽奖", "我的"};
    }

    @Override
    protected Fragment createPage(int index) {
        // TabsActivity calls this once per title in order, so case i must match title i.
        switch (index) {
            case 0:
                return new ShopManagerFragment();
            case 1:
                return new DKManagerFragment();
            case 2:
                return new PrizeFragment();
            default:
                // Index 3, and any index beyond the four titles, gets MineFragment.
                return new MineFragment();
        }
    }
}
