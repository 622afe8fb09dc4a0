package com.brarolia.hyxc.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.brarolia.hyxc.app.AMTApplication;
import com.brarolia.hyxc.presenter.IndexImagePresenter;
import com.brarolia.hyxc.rxbus.RxBus;
import com.brarolia.hyxc.ui.base.BaseView;
import com.brarolia.hyxc.ui.base.TabsActivity;
import com.brarolia.hyxc.ui.fragment.AttentionContainerFragment;
import com.brarolia.hyxc.ui.fragment.DKItemFragment;
import com.brarolia.hyxc.ui.fragment.MineFragment2;
import com.brarolia.hyxc.ui.fragment.ShopFragment;
import com.brarolia.hyxc.ui.fragment.ShopTrendFragment;
import com.brarolia.hyxc.util.IntentUtils;

/**
 * The launcher: the bottom tabs home, stalls, trends, follows and mine. With nobody signed in it
 * opens phone entry instead. Signed in, it fetches the server's app settings (IndexImagePresenter)
 * before any page reads them. Each tab change posts RxBus 180 with the tab's index.
 */
public class MainActivity extends TabsActivity implements BaseView {

    @Override
    public void initView(Bundle savedInstanceState) {
        if (AMTApplication.getUserInfo() == null) {
            IntentUtils.startActivity(this, ChangeAccountActivity2.class, true);
            return;
        }
        super.initView(savedInstanceState);
        new IndexImagePresenter("IndexImagePresenter", this).request();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The pages are registered now: code 1 asks the home page for the goods classes.
        RxBus.getDefault().post(1, "");
    }

    @Override
    protected String[] getTabTitles() {
        return new String[]{"首页", "档口", "动态", "关注", "我的"};
    }

    @Override
    protected Fragment createPage(int index) {
        switch (index) {
            case 0:
                return new ShopFragment();
            case 1:
                return page(new DKItemFragment(), "goodId", "");
            case 2:
                return page(new ShopTrendFragment(), "goodId", "");
            case 3:
                return new AttentionContainerFragment();
            default:
                return new MineFragment2();
        }
    }

    @Override
    protected void onTabSelected(int index) {
        RxBus.getDefault().post(180, index);
    }
}
