/*
 * Stacks a ViewPager and a row of dots in one FrameLayout. start() builds an adapter over the
 * current image list, makes one dot per image and arms the timer. The pager's page-change listener
 * repaints the dots whenever a page is selected, whether by a swipe or by the timer. The auto-play
 * runnable moves one page and posts itself again. play() removes any pending run before posting,
 * so only one chain is queued; attaching re-arms it and detaching stops it.
 */
package com.brarolia.hyxc.ui.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brarolia.hyxc.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * An image carousel: one page per image URL, dots at the bottom, and optional auto-play that
 * moves to the next page every delay and wraps round. Setters take effect at {@link #start()}.
 * Indicator gravity 5 puts the dots left, 7 right, anything else centred; style 0 hides them.
 */
public class Banner extends FrameLayout {
    private final ViewPager pager;
    private final LinearLayout indicator;
    /**
     * setImages copies the caller's list, so later changes to that list don't reach the pager; a
     * new list shows only after start() builds a new adapter.
     */
    private List<String> images = new ArrayList<>();
    private ViewPagerLoad imageLoader = new ViewPagerLoad();
    private BannerItemClickListener listener;
    private boolean autoPlay = true;
    private int delayTime = 3000;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // The modulo wraps the last page back to the first: with 3 images the order runs 0, 1,
            // 2, 0.
            pager.setCurrentItem((pager.getCurrentItem() + 1) % images.size());
            // Posting itself again from run keeps the loop going until removeCallbacks cancels it.
            postDelayed(this, delayTime);
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager);
        indicator = new LinearLayout(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // The 12 dp side margins keep left- or right-aligned dots off the edges, and the 8 dp
        // bottom margin lifts them off the bottom edge.
        params.setMargins(ScreenUtils.dp2px(12), 0, ScreenUtils.dp2px(12), ScreenUtils.dp2px(8));
        addView(indicator, params);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markDot(position);
            }
        });
    }

    public void setImageLoader(ViewPagerLoad imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setImages(List<String> images) {
        this.images = new ArrayList<>(images);
    }

    public void setOnBannerListener(BannerItemClickListener listener) {
        this.listener = listener;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public void setIndicatorGravity(int gravity) {
        // Only 5 and 7 are special: 7 gives BOTTOM|RIGHT, while 3 or 6 fall through to
        // BOTTOM|CENTER_HORIZONTAL.
        int horizontal = gravity == 5 ? Gravity.LEFT : gravity == 7 ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL;
        ((LayoutParams) indicator.getLayoutParams()).gravity = Gravity.BOTTOM | horizontal;
        indicator.requestLayout();
    }

    public void setBannerStyle(int style) {
        indicator.setVisibility(style == 0 ? GONE : VISIBLE);
    }

    /**
     * Shows the images from the first page and starts auto-play.
     */
    public void start() {
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView page = new ImageView(container.getContext());
                page.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Each page is a new ImageView filled through the pluggable loader, which is
                // ViewPagerLoad unless setImageLoader replaced it.
                imageLoader.displayImage(page, images.get(position));
                page.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // position is the page's index in images, captured when the page was
                            // created.
                            listener.onItemClick(v, position);
                        }
                    }
                });
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        indicator.removeAllViews();
        // Each dot is 6 dp square with margins of half that on each side, so it takes about 12 dp
        // of the row.
        int size = ScreenUtils.dp2px(6);
        for (int i = 0; i < images.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            indicator.addView(dot, params);
        }
        // The dots were just recreated without backgrounds, so the first page's dot is painted as
        // selected here.
        markDot(0);
        play();
    }

    private void play() {
        removeCallbacks(next);
        // With zero or one image no timer is posted, so next does not run while there is nothing
        // to rotate.
        if (autoPlay && images.size() > 1) {
            postDelayed(next, delayTime);
        }
    }

    private void markDot(int position) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            // The selected dot is opaque white and the others are half-transparent white.
            dot.setColor(i == position ? 0xFFFFFFFF : 0x80FFFFFF);
            indicator.getChildAt(i).setBackground(dot);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-arms auto-play when the banner is attached again after a detach; play() clears any
        // leftover run first.
        play();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending run so the loop does not keep posting while the banner is off the
        // window.
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
