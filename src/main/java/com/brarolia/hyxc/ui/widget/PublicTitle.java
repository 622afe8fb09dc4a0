/*
 * Inflates the public_title layout into itself and keeps its three child views. Callers set the
 * title and icons through the setters, or fetch the left icon and right text to attach click
 * handlers. setRightIconText also makes the right view visible and puts its icon to the left of
 * the text.
 */
package com.brarolia.hyxc.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarolia.hyxc.R;

/**
 * A screen's title bar: a left (back) icon, the title, and a right text or icon.
 */
public class PublicTitle extends FrameLayout {
    private final ImageView leftIv;
    private final TextView titleTv;
    private final TextView rightTv;

    public PublicTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true puts the layout's views under this FrameLayout, so the findViewById
        // calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.public_title, this, true);
        leftIv = findViewById(R.id.public_title_left);
        titleTv = findViewById(R.id.public_title_tv);
        rightTv = findViewById(R.id.public_title_right);
    }

    public void setTitleTv(String title) {
        titleTv.setText(title);
    }

    public ImageView getLeftIv() {
        return leftIv;
    }

    public TextView getRightTv() {
        return rightTv;
    }

    /**
     * Lays the bar out again under the status bar, as setFitsSystemWindows asks.
     */
    public void setup() {
        ViewCompat.requestApplyInsets(this);
    }

    public void setLeftIcon(int iconRes, int visibility) {
        leftIv.setImageResource(iconRes);
        leftIv.setVisibility(visibility);
    }

    public void setRightIconText(int iconRes, String text) {
        // An iconRes of 0 shows the text with no icon.
        rightTv.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        rightTv.setText(text);
        rightTv.setVisibility(VISIBLE);
    }
}
