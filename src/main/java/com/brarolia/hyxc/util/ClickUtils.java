package com.brarolia.hyxc.util;

import android.view.View;

import com.brarolia.hyxc.callback.ResultCallback;

/**
 * Routes a view's clicks to a {@link ResultCallback}, with no data object.
 */
public class ClickUtils {
    public static void bindClick(final View view, final ResultCallback callback) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onClick(v, null);
            }
        });
    }
}
