/*
 * Shows a single-choice list of a ViewPager's page titles and reports the pick over RxBus. show()
 * climbs from the activity's tab_select view through its parents until one contains a vp pager,
 * then reads every title from that pager's adapter. It checks the index given at construction; a
 * tap dismisses the dialog and posts the code with the tapped index.
 */
package com.brarolia.hyxc.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.brarolia.hyxc.R;
import com.brarolia.hyxc.rxbus.RxBus;

/**
 * Picks a category of the shop page: lists the titles of the pager beside its tab_select
 * button, the current one checked, and posts RxBus {@code code} with the chosen index.
 */
public class TabSelectDialog {
    private final Activity activity;
    private final int code;
    private final int current;

    public TabSelectDialog(Activity activity, int code, int current) {
        this.activity = activity;
        this.code = code;
        this.current = current;
    }

    public void show() {
        View view = activity.findViewById(R.id.tab_select);
        ViewPager pager = null;
        // Each pass moves one level up and searches that parent's whole subtree, so the nearest
        // ancestor that holds a vp wins.
        while (pager == null) {
            view = (View) view.getParent();
            pager = view.findViewById(R.id.vp);
        }
        PagerAdapter adapter = pager.getAdapter();
        CharSequence[] titles = new CharSequence[adapter.getCount()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = adapter.getPageTitle(i);
        }
        new AlertDialog.Builder(activity).setTitle("选择分类")
                .setSingleChoiceItems(titles, current, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        RxBus.getDefault().post(code, which);
                    }
                }).show();
    }
}
