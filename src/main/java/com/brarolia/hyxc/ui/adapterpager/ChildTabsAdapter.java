package com.brarolia.hyxc.ui.adapterpager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

/**
 * {@link TabsAdapter} for a pager inside a fragment: its pages are child fragments.
 */
public class ChildTabsAdapter extends TabsAdapter {
    public ChildTabsAdapter(Fragment fragment, ViewPager pager) {
        super(fragment.getChildFragmentManager(), pager);
    }

    public void addFragment(Class<? extends Fragment> cls, Bundle arguments) {
        addTab(cls, arguments);
    }
}
