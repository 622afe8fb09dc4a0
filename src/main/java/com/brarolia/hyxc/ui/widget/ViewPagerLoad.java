package com.brarolia.hyxc.ui.widget;

import android.widget.ImageView;

import com.brarolia.hyxc.util.ImageLoader;

/**
 * Loads a banner page's image from its URL.
 */
public class ViewPagerLoad {
    public void displayImage(ImageView imageView, String url) {
        ImageLoader.getInstance().loadImage(imageView, url, 0);
    }
}
