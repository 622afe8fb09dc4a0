package com.bytedance.msdk.api.v2.slot;

import java.util.Map;

/** Stand-in for the GroMore ad SDK's GMAdSlotRewardVideo (not served here): a rewarded ad request. */
public class GMAdSlotRewardVideo {
    public final Map<String, String> customData;

    GMAdSlotRewardVideo(Map<String, String> customData) {
        this.customData = customData;
    }

    public static class Builder {
        private Map<String, String> customData;

        /** Data handed back with the reward (here the scene and the prize). */
        public Builder setCustomData(Map<String, String> data) {
            customData = data;
            return this;
        }

        public GMAdSlotRewardVideo build() {
            return new GMAdSlotRewardVideo(customData);
        }
    }
}
