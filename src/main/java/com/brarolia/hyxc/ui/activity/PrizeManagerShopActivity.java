package com.brarolia.hyxc.ui.activity;

import android.support.v4.app.Fragment;

import com.brarolia.hyxc.ui.base.TabsActivity;
import com.brarolia.hyxc.ui.fragment.PrizeManagerShopItemFragment;

/**
 * The merchant's prizes to hand over, one page per delivery status (1, 2, 3).
 */
public class PrizeManagerShopActivity extends TabsActivity {

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    /** Its pages search on RxBus 270. */
    @Override
    protected int getSearchCode() {
        return 270;
    }

    @Override
    protected String[] getTabTitles() {
        return new String[]{"待发货", "已发货", "已收货"};
    }

    @Override
    protected Fragment createPage(int index) {
        return page(new PrizeManagerShopItemFragment(), "position", index + 1);
    }
}
