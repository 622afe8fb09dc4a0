package com.brarolia.hyxc.ad;

import android.app.Activity;

import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;

import java.util.HashMap;
import java.util.Map;

/** Loads and holds one GroMore rewarded video; each load replaces the ad held before. */
public class RewardAdManager {
    private final Activity activity;
    private final GMRewardedAdLoadCallback callback;
    private GMRewardAd rewardAd;

    public RewardAdManager(Activity activity, GMRewardedAdLoadCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /** Requests an ad of the unit given; the scene and prize travel with the reward. */
    public void loadAd(String adUnitId, int scene, String prizeId) {
        destroy();
        Map<String, String> data = new HashMap<>();
        data.put("scene", String.valueOf(scene));
        data.put("prizeId", prizeId);
        rewardAd = new GMRewardAd(activity, adUnitId);
        rewardAd.loadAd(new GMAdSlotRewardVideo.Builder().setCustomData(data).build(), callback);
    }

    public GMRewardAd getRewardAd() {
        return rewardAd;
    }

    public void destroy() {
        if (rewardAd != null) {
            rewardAd.destroy();
            rewardAd = null;
        }
    }
}
