package com.bytedance.msdk.api.v2.ad.nativeAd;

import android.app.Activity;
import android.view.View;

import com.bytedance.msdk.api.v2.GMDislikeCallback;

/** Stand-in for the GroMore ad SDK's GMNativeAd (not served here): one loaded native ad. */
public interface GMNativeAd {
    View getExpressView();

    void render();

    void setDislikeCallback(Activity activity, GMDislikeCallback callback);
}
