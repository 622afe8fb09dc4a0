package com.brarolia.hyxc.ui.activity;

import android.support.v4.app.Fragment;

import com.brarolia.hyxc.ui.base.TabsActivity;
import com.brarolia.hyxc.ui.fragment.PrizeManagerUserItemFragment;

/**
 * The prizes the user won, one page per delivery status (1, 2, 3).
 */
public class PrizeManagerUserActivity extends TabsActivity {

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
        return new String[]{"待发货", "待收货", "已收货"};
    }

    @Override
    protected Fragment createPage(int index) {
        return page(new PrizeManagerUserItemFragment(), "position", index + 1);
    }
}
