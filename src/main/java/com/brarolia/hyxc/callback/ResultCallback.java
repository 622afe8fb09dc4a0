package com.brarolia.hyxc.callback;

import android.view.View;

/**
 * Click callback shared by screens, dialogs and adapters: the clicked view and the object it
 * stands for (a bean, a position, or null).
 */
public interface ResultCallback {
    void onClick(View v, Object data);
}
