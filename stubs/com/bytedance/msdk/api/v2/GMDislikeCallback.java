package com.bytedance.msdk.api.v2;

/** Stand-in for the GroMore ad SDK's GMDislikeCallback (not served here). */
public interface GMDislikeCallback {
    void onSelected(int position, String value);

    void onCancel();

    void onRefuse();

    void onShow();
}
