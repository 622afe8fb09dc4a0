/*
 * Hosts two tabs, for merchants and posts, each backed by a child fragment in a ViewPager, and
 * restyles the custom tab titles so the selected one is dark, bold and 18sp. initView finds the
 * tab strip and pager, and initData builds both tabs with their custom title views and registers
 * AttentionFragment and AttentionTrendFragment with the adapter. initListener keeps the pager and
 * the tab strip in step in both directions. The title TextViews are created in initData, so
 * updateTabStyle works only after that has run. The fragment registers with RxBus during setup and
 * unregisters in onDestroy.
 */
package com.brarolia.hyxc.ui.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.brarolia.hyxc.R;
import com.brarolia.hyxc.rxbus.RxBus;
import com.brarolia.hyxc.ui.adapterpager.ChildTabsAdapter;
import com.brarolia.hyxc.ui.base.BaseFragment;

public class AttentionContainerFragment extends BaseFragment {
    XTabLayout tabLayout;
    ViewPager viewPager;
    ChildTabsAdapter tabAdapter;
    TextView firstTitleTv;
    TextView secondTitleTv;
    /**
     * Tab labels; each one is also put in its child's bundle under "catename".
     */
    String titles[] = new String[2];

    /**
     * 更新几个Tab文字大小，粗细
     */
    private void updateTabStyle(int id) {
        if (id == 0) {//商家
            firstTitleTv.setTextColor(getResources().getColor(R.color.color_1d1d1d));
            firstTitleTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.title_bg);
            firstTitleTv.getPaint().setFakeBoldText(true);
            firstTitleTv.setTextSize(18);

            secondTitleTv.setTextColor(getResources().getColor(R.color.color_878787));
            secondTitleTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.title_bg_trans);
            secondTitleTv.getPaint().setFakeBoldText(false);
            secondTitleTv.setTextSize(15);

        } else if (id == 1) {//动态
            firstTitleTv.setTextColor(getResources().getColor(R.color.color_878787));
            firstTitleTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.title_bg_trans);
            firstTitleTv.getPaint().setFakeBoldText(false);
            firstTitleTv.setTextSize(15);

            secondTitleTv.setTextColor(getResources().getColor(R.color.color_1d1d1d));
            secondTitleTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.title_bg);
            secondTitleTv.getPaint().setFakeBoldText(true);
            secondTitleTv.setTextSize(18);

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_attention_container;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        RxBus.getDefault().register(this);
        tabLayout = rootView.findViewById(R.id.activity_type_layout);
        viewPager = rootView.findViewById(R.id.vp);
    }

    @Override
    public void onClick(View v, Object bean) {

    }

    @Override
    public void hideLoading(String tag) {

    }

    @Override
    public void showLoading(String tag) {

    }

    @Override
    public void onError(String tag, String msg_code, String msg_data) {

    }

    @Override
    public void onSuccess(String tag, Object bean) {

    }

    @Override
    protected void initData() {
        RxBus.getDefault().register(this);
        titles[0] = "商户";
        titles[1] = "动态";
        // Tabs and adapter pages are added in the same order, so tab position i matches pager page
        // i; both listeners in initListener depend on this.
        tabAdapter = new ChildTabsAdapter(this, viewPager);
        XTabLayout.Tab tab1 = tabLayout.newTab();
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_tab_main, null);
        firstTitleTv = headerView.findViewById(R.id.title_tv);
        tab1.setCustomView(headerView);
        firstTitleTv.setText(titles[0]);
        tabLayout.addTab(tab1);
        Bundle bundle1 = new Bundle();
        // The bundle goes to the adapter together with the fragment class, carrying the label and
        // the page index for that child.
        bundle1.putString("catename", titles[0]);
        bundle1.putInt("position", 0);
        tabAdapter.addFragment(AttentionFragment.class, bundle1);

        XTabLayout.Tab tab = tabLayout.newTab();
        View headerView2 = LayoutInflater.from(getActivity()).inflate(R.layout.item_tab_main, null);
        secondTitleTv = headerView2.findViewById(R.id.title_tv);
        tab.setCustomView(headerView2);
        secondTitleTv.setText(titles[1]);
        tabLayout.addTab(tab);
        Bundle bundle2 = new Bundle();
        bundle2.putString("catename", titles[1]);
        bundle2.putInt("position", 1);
        tabAdapter.addFragment(AttentionTrendFragment.class, bundle2);


        // Styles the first tab as selected to match page 0, since no selection callback has fired
        // yet.
        updateTabStyle(0);
        viewPager.setCurrentItem(0);
        // With only two pages, a limit of 2 keeps both child fragments alive while switching, so
        // neither is rebuilt.
        viewPager.setOffscreenPageLimit(2);
    }


    @Override
    protected void initListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swiping reaches this path. Setting the item to the page already selected leaves
                // the page as it is, and the titles are restyled to match it.
                viewPager.setCurrentItem(position);
                updateTabStyle(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        tabLayout.addOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                // Tapping a tab moves the pager; when the page changes, onPageSelected then runs
                // updateTabStyle again with the same position.
                if (tab.getPosition() == 0) {
                    viewPager.setCurrentItem(0);
                    updateTabStyle(0);
                } else if (tab.getPosition() == 1) {
                    updateTabStyle(1);
                    viewPager.setCurrentItem(1);
                }

            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {
                // Tapping the selected tab again brings the pager back to that tab's page if the
                // two have drifted apart.
                viewPager.setCurrentItem(tab.getPosition());
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }
}
