package com.brarolia.hyxc.ui.adapterpager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a screen's ViewPager, one fragment class and arguments per tab. It sets itself as
 * the pager's adapter; each added tab appears at once. A page's title is its "catename" argument.
 */
public class TabsAdapter extends FragmentPagerAdapter {
    private final ViewPager pager;
    private final List<Class<? extends Fragment>> classes = new ArrayList<>();
    private final List<Bundle> args = new ArrayList<>();

    public TabsAdapter(FragmentActivity activity, ViewPager pager) {
        this(activity.getSupportFragmentManager(), pager);
    }

    TabsAdapter(FragmentManager manager, ViewPager pager) {
        super(manager);
        this.pager = pager;
        pager.setAdapter(this);
    }

    public void addTab(Class<? extends Fragment> cls, Bundle arguments) {
        classes.add(cls);
        args.add(arguments);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return Fragment.instantiate(pager.getContext(), classes.get(position).getName(), args.get(position));
    }

    @Override
    public int getCount() {
        return classes.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return args.get(position) == null ? null : args.get(position).getString("catename");
    }
}
