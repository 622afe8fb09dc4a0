/*
 * initView builds the title bar, an optional search field, and one tab view plus one fragment per
 * title. The pages and tabs lists are parallel by index. Tab clicks carry their index as the view
 * tag, and select shows that page, hides the others and marks the matching tab. Pages are tagged
 * "page"+i, so after the activity is recreated the restored fragments are reused instead of being
 * added again.
 */
package com.brarolia.hyxc.ui.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarolia.hyxc.R;
import com.brarolia.hyxc.rxbus.RxBus;
import com.brarolia.hyxc.ui.widget.PublicTitle;
import com.brarolia.hyxc.util.ClickUtils;
import com.brarolia.hyxc.util.KeyboardUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen whose pages are fragments switched by a row of tabs. Every page stays alive; the
 * others are hidden, so lazy pages see their visibility change.
 */
public abstract class TabsActivity extends BaseActivity {
    /**
     * Same order and size as getTabTitles; select walks both lists with one index.
     */
    private final List<Fragment> pages = new ArrayList<>();
    private final List<TextView> tabs = new ArrayList<>();

    protected abstract String[] getTabTitles();

    protected abstract Fragment createPage(int index);

    /**
     * Called with the index of each tab shown, the first one included.
     */
    protected void onTabSelected(int index) {
    }

    /**
     * Screens whose pages draw no title of their own show the manifest label above them.
     */
    protected boolean hasTitleBar() {
        return false;
    }

    /**
     * Screens whose pages take a keyword on an RxBus code return it: a search field then shows
     * above the pages and posts its trimmed text on that code on the search action.
     */
    protected int getSearchCode() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tabs;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        PublicTitle titleBar = findViewById(R.id.public_title_fl);
        // The back icon is only bound when the title bar is shown, so onClick sees
        // public_title_left only in that case.
        if (hasTitleBar()) {
            titleBar.setTitleTv(getTitle().toString());
            ClickUtils.bindClick(titleBar.getLeftIv(), this);
        } else {
            titleBar.setVisibility(View.GONE);
        }
        // 0 means the screen has no search code, so the field stays out of view.
        if (getSearchCode() != 0) {
            initSearch((EditText) findViewById(R.id.tabs_search_et));
        }
        LinearLayout tabBar = findViewById(R.id.tabs_bar);
        String[] titles = getTabTitles();
        // A single title hides the tab bar, as in a screen with one page.
        tabBar.setVisibility(titles.length > 1 ? View.VISIBLE : View.GONE);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < titles.length; i++) {
            // After recreation the fragment manager restores pages under these tags; adding a new
            // page without this lookup would stack a second copy over the restored one.
            Fragment page = manager.findFragmentByTag("page" + i);
            if (page == null) {
                page = createPage(i);
                transaction.add(R.id.tabs_content, page, "page" + i);
            }
            pages.add(page);
            // tabBar is passed for layout params only, with attachToRoot false, because the tab is
            // added explicitly below.
            TextView tab = (TextView) getLayoutInflater().inflate(R.layout.item_tab_bottom, tabBar, false);
            tab.setText(titles[i]);
            tab.setTag(i);
            ClickUtils.bindClick(tab, this);
            tabBar.addView(tab);
            tabs.add(tab);
        }
        // commitNow makes the pages exist before select runs its own show/hide transaction.
        transaction.commitNow();
        // Always opens on the first tab, also after recreation.
        select(0);
    }

    @Override
    public void onClick(View v, Object data) {
        if (v.getId() == R.id.public_title_left) {
            finish();
        } else if (v.getTag() instanceof Integer) {
            select((Integer) v.getTag());
        }
    }

    private void initSearch(final EditText searchEdit) {
        searchEdit.setVisibility(View.VISIBLE);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Other editor actions return false, so the default handling runs.
                if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                    return false;
                }
                KeyboardUtil.hideKeyboard(searchEdit);
                // The trimmed text is posted even when it is empty.
                RxBus.getDefault().post(getSearchCode(), searchEdit.getText().toString().trim());
                return true;
            }
        });
    }

    public void select(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < pages.size(); i++) {
            if (i == index) {
                transaction.show(pages.get(i));
            } else {
                transaction.hide(pages.get(i));
            }
            tabs.get(i).setSelected(i == index);
        }
        // commitNow applies the show and hide (and so each page's onHiddenChanged) before
        // onTabSelected is called.
        transaction.commitNow();
        onTabSelected(index);
    }

    /**
     * value must be an Integer or a String; anything else fails the String cast. The pages above
     * pass index + 1, so their "position" runs 1, 2, 3.
     */
    protected static Fragment page(Fragment fragment, String key, Object value) {
        Bundle args = new Bundle();
        if (value instanceof Integer) {
            args.putInt(key, (Integer) value);
        } else {
            args.putString(key, (String) value);
        }
        fragment.setArguments(args);
        return fragment;
    }
}
