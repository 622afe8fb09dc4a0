package com.bytedance.msdk.api.v2.ad.nativeAd;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;

/**
 * Stand-in for the GroMore ad SDK's GMUnifiedNativeAd (the ad service is not here): every load
 * answers onAdLoadedFail on the main thread after loadAd returns.
 */
public class GMUnifiedNativeAd {
    public GMUnifiedNativeAd(Context context, String adUnitId) {
    }

    public void loadAd(GMAdSlotNative slot, final GMNativeAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAdLoadedFail(new AdError(20005, "no ad"));
            }
        });
    }
}
