package com.androidkun.xtablayout;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for com.androidkun:XTabLayout (not served here): a tab strip of custom-view tabs that
 * hands the work to design's TabLayout, held inside. As there, the first tab added is selected.
 */
public class XTabLayout extends FrameLayout {
    private final TabLayout tabs;

    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Design's app:tab* attributes reach the inner strip; the view's own ones stay on this frame.
        tabs = new TabLayout(context, attrs);
        tabs.setId(NO_ID);
        tabs.setBackground(null);
        tabs.setPadding(0, 0, 0, 0);
        tabs.setVisibility(VISIBLE);
        addView(tabs, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public Tab newTab() {
        return new Tab(tabs.newTab());
    }

    public void addTab(Tab tab) {
        tabs.addTab(tab.tab);
    }

    public void addOnTabSelectedListener(final OnTabSelectedListener listener) {
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                listener.onTabSelected((Tab) tab.getTag());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                listener.onTabUnselected((Tab) tab.getTag());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                listener.onTabReselected((Tab) tab.getTag());
            }
        });
    }

    /** Moves the indicator (and scroll) to position + offset without changing the selected tab. */
    public void setScrollPosition(int position, float positionOffset, boolean updateSelectedText) {
        tabs.setScrollPosition(position, positionOffset, updateSelectedText);
    }

    public static class Tab {
        final TabLayout.Tab tab;

        Tab(TabLayout.Tab tab) {
            this.tab = tab;
            tab.setTag(this);
        }

        public Tab setCustomView(View view) {
            tab.setCustomView(view);
            return this;
        }

        public int getPosition() {
            return tab.getPosition();
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }
}
