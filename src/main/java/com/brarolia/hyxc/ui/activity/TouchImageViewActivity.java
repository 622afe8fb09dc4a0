/*
 * Splits the "images" extra into URLs and builds one ImageView page per URL. Each view's
 * transition name is its URL, so a shared-element transition can match it, and the pager opens at
 * "position". Every call to finish, including the default back press, posts the index of the page
 * then showing on RxBus 5 before the screen closes.
 */
package com.brarolia.hyxc.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brarolia.hyxc.R;
import com.brarolia.hyxc.rxbus.RxBus;
import com.brarolia.hyxc.ui.base.BaseActivity;
import com.brarolia.hyxc.util.ImageLoader;

/**
 * Shows the "images" ('|'-joined URLs) from "position" on, one page each. Leaving posts RxBus 5
 * with an Intent whose "index" is the page shown, for the shared-element return.
 */
public class TouchImageViewActivity extends BaseActivity {
    private ViewPager pager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_touch_image;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // split takes a regex in which a bare '|' is alternation, so it is escaped to split on the
        // literal character; "a|b" gives two pages.
        final String[] urls = getIntent().getStringExtra("images").split("\\|");
        pager = findViewById(R.id.image_vp);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The page object is the ImageView itself, as returned by instantiateItem.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                ViewCompat.setTransitionName(imageView, urls[position]);
                ImageLoader.getInstance().loadImage(imageView, urls[position], 0);
                // The view must be added to the container here, because the pager only gets the
                // object back and destroyItem removes that same view.
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }

    @Override
    public void finish() {
        // Posted before super.finish so the receiver gets the index while this screen is still
        // finishing.
        RxBus.getDefault().post(5, new Intent().putExtra("index", pager.getCurrentItem()));
        super.finish();
    }
}
