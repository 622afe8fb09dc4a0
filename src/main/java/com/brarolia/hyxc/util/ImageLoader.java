package com.brarolia.hyxc.util;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.brarolia.hyxc.app.AMTApplication;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

/**
 * Loads images from URLs with Glide: plain, circular (avatars), rounded, as a view's
 * background, or downloaded to a file. A placeholder of 0 means none.
 */
public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void loadImage(ImageView view, String url, int placeholderRes) {
        load(view, url, new RequestOptions().placeholder(placeholderRes));
    }

    public void loadAvatar(ImageView view, String url, int placeholderRes) {
        load(view, url, new RequestOptions().placeholder(placeholderRes).circleCrop());
    }

    public void loadRoundedImage(ImageView view, String url, int placeholderRes, int radiusDp) {
        load(view, url, new RequestOptions().placeholder(placeholderRes)
                .transforms(new CenterCrop(), new RoundedCorners(ScreenUtils.dp2px(radiusDp))));
    }

    private void load(ImageView view, String url, RequestOptions options) {
        Glide.with(view.getContext()).load(url).apply(options).into(view);
    }

    /**
     * Shows the colour at once, then the image from the URL (if any) once it has loaded.
     */
    public void loadBackground(final View view, String url, int fallbackColorRes) {
        view.setBackgroundResource(fallbackColorRes);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Glide.with(view.getContext()).load(url).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                view.setBackground(resource);
            }
        });
    }

    /**
     * Downloads the URL into Glide's cache and returns the file; blocks, so call it off the
     * main thread. Null on failure.
     */
    public File downloadFile(String url) {
        try {
            return Glide.with(AMTApplication.getContext()).downloadOnly().load(url).submit().get();
        } catch (Exception e) {
            return null;
        }
    }
}
