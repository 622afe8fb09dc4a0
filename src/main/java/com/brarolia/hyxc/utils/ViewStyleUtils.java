/*
 * Builds a new GradientDrawable on each call and makes it the view's background. Sizes go from dp
 * to pixels through ScreenUtils.dp2px, and colour resources become colours through ContextCompat.
 * The one-radius overload passes that radius to the four-corner overload. Both that overload and
 * the gradient method end in the stroke helper, which adds an outline only when both a width and a
 * colour are given and then sets the background.
 */
package com.brarolia.hyxc.utils;

import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.brarolia.hyxc.util.ScreenUtils;

/**
 * Gives a view a drawn background: a fill colour, rounded corners and an optional stroke.
 * Sizes are in dp and colours are colour resources; a stroke colour of 0 means no stroke.
 */
public class ViewStyleUtils {
    public static void setRoundBackground(View view, float strokeWidth, int strokeColorRes, float radius, int colorRes) {
        // The one radius goes to all four corners, so radius 8 gives every corner dp2px(8).
        setRoundBackground(view, strokeWidth, strokeColorRes, radius, radius, radius, radius, colorRes);
    }

    public static void setRoundBackground(View view, float strokeWidth, int strokeColorRes, float topLeft,
                                          float topRight, float bottomRight, float bottomLeft, int colorRes) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(ContextCompat.getColor(view.getContext(), colorRes));
        // dp2px rounds to whole pixels before the value is widened to float. For example, 4.2 dp
        // at density 1.5 gives 6.3 + 0.5, which truncates to 6 px.
        float tl = ScreenUtils.dp2px(topLeft), tr = ScreenUtils.dp2px(topRight);
        float br = ScreenUtils.dp2px(bottomRight), bl = ScreenUtils.dp2px(bottomLeft);
        // setCornerRadii takes an x and a y radius for each corner, clockwise from the top left,
        // so each value is written twice to make circular corners.
        drawable.setCornerRadii(new float[]{tl, tl, tr, tr, br, br, bl, bl});
        stroke(view, drawable, strokeWidth, strokeColorRes);
    }

    /**
     * A three-colour gradient along the orientation; gradientType is a GradientDrawable type
     * (0 linear).
     */
    public static void setGradientBackground(View view, float strokeWidth, int strokeColorRes, float radius,
                                             int gradientType, int startColorRes, int centerColorRes,
                                             int endColorRes, GradientDrawable.Orientation orientation) {
        GradientDrawable drawable = new GradientDrawable(orientation, new int[]{
                ContextCompat.getColor(view.getContext(), startColorRes),
                ContextCompat.getColor(view.getContext(), centerColorRes),
                ContextCompat.getColor(view.getContext(), endColorRes)});
        // The two-argument constructor makes a linear gradient; this call can change it, and the
        // orientation only applies to the linear type.
        drawable.setGradientType(gradientType);
        drawable.setCornerRadius(ScreenUtils.dp2px(radius));
        stroke(view, drawable, strokeWidth, strokeColorRes);
    }

    private static void stroke(View view, GradientDrawable drawable, float width, int colorRes) {
        // A width of zero or less, or a colour resource id of 0, leaves the drawable without a
        // stroke.
        if (width > 0 && colorRes != 0) {
            // Math.max keeps a thin stroke visible: 0.2 dp at density 1 rounds to 0 px and is
            // raised to 1 px.
            drawable.setStroke(Math.max(1, ScreenUtils.dp2px(width)), ContextCompat.getColor(view.getContext(), colorRes));
        }
        view.setBackground(drawable);
    }
}
