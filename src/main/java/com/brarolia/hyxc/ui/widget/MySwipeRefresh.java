/*
 * A SwipeRefreshLayout with no added behaviour; both constructors pass straight to the parent, so
 * it can be made in code or from XML.
 */
package com.brarolia.hyxc.ui.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * The app's pull-to-refresh layout.
 */
public class MySwipeRefresh extends SwipeRefreshLayout {
    public MySwipeRefresh(Context context) {
        super(context);
    }

    public MySwipeRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
