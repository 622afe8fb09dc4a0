package com.brarolia.hyxc.ui.widget;

import android.view.View;

/**
 * A tap on a banner page.
 */
public interface BannerItemClickListener {
    void onItemClick(View v, int position);
}
