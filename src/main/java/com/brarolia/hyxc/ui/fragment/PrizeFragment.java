/*
 * Hosts a three-tab prize screen where each tab is paired with a PrizeItemFragment page in a
 * ViewPager, and five header buttons open separate prize activities. initView finds the views and
 * registers with RxBus. initData adds tabs and pages in the same order, so tab index i matches
 * page index i. initListener wires the clicks and keeps the pager and the tab labels in step. A
 * switch from the tab strip, from a swipe, or from a bus event with code 84 ends in
 * updateTabStyles, which restyles the three labels by hand.
 */
package com.brarolia.hyxc.ui.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.brarolia.hyxc.R;
import com.brarolia.hyxc.util.ClickUtils;
import com.brarolia.hyxc.util.IntentUtils;
import com.brarolia.hyxc.rxbus.EventThread;
import com.brarolia.hyxc.rxbus.RxBus;
import com.brarolia.hyxc.rxbus.RxSubscribe;
import com.brarolia.hyxc.ui.activity.PrizeCaoGaoActivity;
import com.brarolia.hyxc.ui.activity.PrizeJieSaoManagerActivity;
import com.brarolia.hyxc.ui.activity.PrizeManagerShopActivity;
import com.brarolia.hyxc.ui.activity.PrizePeopleManagerActivity;
import com.brarolia.hyxc.ui.activity.PublishPrizeNumActivity;
import com.brarolia.hyxc.ui.adapterpager.ChildTabsAdapter;
import com.brarolia.hyxc.ui.base.BaseFragment;

public class PrizeFragment extends BaseFragment {
    XTabLayout tabLayout;
    TextView releaseButton, draftButton, managerButton, introButton, shopButton;

    /**
     * Titles for tabs 0 to 2, filled in initData; each title is also handed to its page as the
     * catename argument.
     */
    String[] tabTitles = new String[3];
    /**
     * Label views inside each tab's custom layout. updateTabStyles writes to all three, so they
     * must be set by initData before any restyle.
     */
    TextView tab0Text, tab1Text, tab2Text;
    ViewPager viewPager;
    ChildTabsAdapter tabAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_prize;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy; while registered, events with code 84
        // reach selectTab.
        RxBus.getDefault().register(this);
        tabLayout = view.findViewById(R.id.activity_type_layout);
        viewPager = view.findViewById(R.id.vp);
        releaseButton = view.findViewById(R.id.release_prize);
        draftButton = view.findViewById(R.id.prize_caogao);
        managerButton = view.findViewById(R.id.fqr_manager);
        introButton = view.findViewById(R.id.prize_jieshao);
        shopButton = view.findViewById(R.id.prize_manager);
    }

    @Override
    public void initData() {
        tabTitles[0] = "待开奖";
        tabTitles[1] = "已开奖";
        tabTitles[2] = "已关闭";

        // Pages are added to this adapter in the same order tabs are added to tabLayout, and the
        // listeners rely on tab position being equal to page index.
        tabAdapter = new ChildTabsAdapter(this, viewPager);

        XTabLayout.Tab tab0 = tabLayout.newTab();
        View tabView0 = LayoutInflater.from(getActivity()).inflate(R.layout.item_tab_main, null);
        tab0Text = tabView0.findViewById(R.id.title_tv);
        tab0.setCustomView(tabView0);
        tab0Text.setText(tabTitles[0]);
        tabLayout.addTab(tab0);
        Bundle bundle0 = new Bundle();
        bundle0.putString("catename", tabTitles[0]);
        // The value under position is the status code the page sends with its list request, not
        // the tab index: tab 0 sends 1, tab 1 sends 2 and tab 2 sends 0, matching the 1/2/0
        // mapping noted in PrizeItemFragment.
        bundle0.putInt("position", 1);
        tabAdapter.addFragment(PrizeItemFragment.class, bundle0);


        XTabLayout.Tab tab1 = tabLayout.newTab();
        View tabView1 = LayoutInflater.from(getActivity()).inflate(R.layout.item_tab_main, null);
        tab1Text = tabView1.findViewById(R.id.title_tv);
        tab1.setCustomView(tabView1);
        tab1Text.setText(tabTitles[1]);
        tabLayout.addTab(tab1);
        Bundle bundle1 = new Bundle();
        bundle1.putString("catename", tabTitles[1]);
        bundle1.putInt("position", 2);
        tabAdapter.addFragment(PrizeItemFragment.class, bundle1);

        XTabLayout.Tab tab2 = tabLayout.newTab();
        View tabView2 = LayoutInflater.from(getActivity()).inflate(R.layout.item_tab_main, null);
        tab2Text = tabView2.findViewById(R.id.title_tv);
        tab2.setCustomView(tabView2);
        tab2Text.setText(tabTitles[2]);
        tabLayout.addTab(tab2);
        Bundle bundle2 = new Bundle();
        bundle2.putString("catename", tabTitles[2]);
        bundle2.putInt("position", 0);
        tabAdapter.addFragment(PrizeItemFragment.class, bundle2);
        // Styling is applied directly because the tab and page listeners are only attached later,
        // in initListener.
        updateTabStyles(0);
        viewPager.setCurrentItem(0);
        // A limit of 3 with three pages keeps every page alive once it is created, so switching
        // tabs keeps each list's loaded rows instead of rebuilding the page.
        viewPager.setOffscreenPageLimit(3);
    }

    @Override
    public void initListener() {
        ClickUtils.bindClick(releaseButton, this);
        ClickUtils.bindClick(draftButton, this);
        ClickUtils.bindClick(managerButton, this);
        ClickUtils.bindClick(introButton, this);
        ClickUtils.bindClick(shopButton, this);

        // Keeps the label styles in step with swipes; this listener does not select a tab in
        // tabLayout, it only restyles the labels.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                viewPager.setCurrentItem(position);
                updateTabStyles(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tabLayout.addOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                // Each known position moves the pager and restyles the labels; a position outside
                // 0 to 2 does nothing.
                if (tab.getPosition() == 0) {
                    viewPager.setCurrentItem(0);
                    updateTabStyles(0);
                } else if (tab.getPosition() == 1) {
                    updateTabStyles(1);
                    viewPager.setCurrentItem(1);
                } else if (tab.getPosition() == 2) {
                    updateTabStyles(2);
                    viewPager.setCurrentItem(2);
                }

            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }
        });
    }

    /**
     * Marks one label as selected, using color_f44c4c, bold text and the bottom drawable
     * prize_title_bg, and resets the other two to color_222222 with prize_title_bg_trans. Size
     * stays 14 in both states, so only colour, weight and bottom drawable change. Example:
     * position 1 styles tab1Text as selected and resets tab0Text and tab2Text. Any value other
     * than 0, 1 or 2 leaves every label untouched.
     */
    private void updateTabStyles(int position) {
        if (position == 0) {
            tab0Text.setTextColor(getResources().getColor(R.color.color_f44c4c));
            tab0Text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_title_bg);
            tab0Text.getPaint().setFakeBoldText(true);
            tab0Text.setTextSize(14);
            tab1Text.setTextColor(getResources().getColor(R.color.color_222222));
            tab1Text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_title_bg_trans);
            tab1Text.getPaint().setFakeBoldText(false);
            tab1Text.setTextSize(14);
            tab2Text.setTextColor(getResources().getColor(R.color.color_222222));
            tab2Text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_title_bg_trans);
            tab2Text.getPaint().setFakeBoldText(false);
            tab2Text.setTextSize(14);
        } else if (position == 1) {
            tab0Text.setTextColor(getResources().getColor(R.color.color_222222));
            tab0Text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_title_bg_trans);
            tab0Text.getPaint().setFakeBoldText(false);
            tab0Text.setTextSize(14);
            tab1Text.setTextColor(getResources().getColor(R.color.color_f44c4c));
            tab1Text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_title_bg);
            tab1Text.getPaint().setFakeBoldText(true);
            tab1Text.setTextSize(14);
            tab2Text.setTextColor(getResources().getColor(R.color.color_222222));
            tab2Text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_title_bg_trans);
            tab2Text.getPaint().setFakeBoldText(false);
            tab2Text.setTextSize(14);
        } else if (position == 2) {
            tab0Text.setTextColor(getResources().getColor(R.color.color_222222));
            tab0Text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_title_bg_trans);
            tab0Text.getPaint().setFakeBoldText(false);
            tab0Text.setTextSize(14);
            tab1Text.setTextColor(getResources().getColor(R.color.color_222222));
            tab1Text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_title_bg_trans);
            tab1Text.getPaint().setFakeBoldText(false);
            tab1Text.setTextSize(14);
            tab2Text.setTextColor(getResources().getColor(R.color.color_f44c4c));
            tab2Text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_title_bg);
            tab2Text.getPaint().setFakeBoldText(true);
            tab2Text.setTextSize(14);
        }
    }

    @Override
    public void onClick(View view, Object data) {
        // Each header button id opens its own activity; any other id does nothing.
        int id = view.getId();
        if (id == R.id.release_prize) {
            IntentUtils.startActivity(getActivity(), PublishPrizeNumActivity.class, false);
        } else if (id == R.id.prize_caogao) {
            IntentUtils.startActivity(getActivity(), PrizeCaoGaoActivity.class, false);

        } else if (id == R.id.fqr_manager) {
            IntentUtils.startActivity(getActivity(), PrizePeopleManagerActivity.class, false);
        } else if (id == R.id.prize_jieshao) {
            IntentUtils.startActivity(getActivity(), PrizeJieSaoManagerActivity.class, false);
        } else if (id == R.id.prize_manager) {
            IntentUtils.startActivity(getActivity(), PrizeManagerShopActivity.class, false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register call in initView, so the bus stops delivering code 84 to this
        // fragment once it is destroyed.
        RxBus.getDefault().unregister(this);
    }

    /**
     * Lets other code switch tabs over the bus with code 84, delivered on the main thread because
     * it touches views. It expects 0 to 2: other values leave the styles unchanged, while
     * ViewPager clamps the page into its range.
     */
    @RxSubscribe(code = 84, observeOnThread = EventThread.MAIN)
    public void selectTab(int index) {
        updateTabStyles(index);
        viewPager.setCurrentItem(index);
    }

    /**
     * These loading and result callbacks stay empty because this host makes no presenter requests
     * of its own.
     */
    @Override
    public void hideLoading(String tag) {

    }

    @Override
    public void showLoading(String tag) {

    }

    @Override
    public void onError(String tag, String code, String error) {

    }

    @Override
    public void onSuccess(String tag, Object object) {

    }
}
