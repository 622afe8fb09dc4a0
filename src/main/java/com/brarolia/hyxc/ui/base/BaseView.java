package com.brarolia.hyxc.ui.base;

/**
 * Request callback that every presenter reports to, on the main thread: showLoading, then
 * onSuccess or onError, then hideLoading. A view overrides only the callbacks it uses.
 */
public interface BaseView {
    default void showLoading(String tag) {
    }

    default void hideLoading(String tag) {
    }

    default void onError(String tag, String code, String msg) {
    }

    default void onSuccess(String tag, Object data) {
    }
}
