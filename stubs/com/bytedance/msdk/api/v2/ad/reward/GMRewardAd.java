package com.bytedance.msdk.api.v2.ad.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;

/**
 * Stand-in for the GroMore ad SDK's GMRewardAd (the ad service is not here): every load answers
 * onRewardVideoLoadFail on the main thread after loadAd returns, so the ad is never ready.
 */
public class GMRewardAd {
    public GMRewardAd(Activity activity, String adUnitId) {
    }

    public void loadAd(GMAdSlotRewardVideo slot, final GMRewardedAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onRewardVideoLoadFail(new AdError(20005, "no ad"));
            }
        });
    }

    public boolean isReady() {
        return false;
    }

    public void setRewardAdListener(GMRewardedAdListener listener) {
    }

    public void setRewardPlayAgainListener(GMRewardedAdListener listener) {
    }

    public void showRewardAd(Activity activity) {
    }

    public void destroy() {
    }
}
