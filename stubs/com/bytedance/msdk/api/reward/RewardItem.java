package com.bytedance.msdk.api.reward;

import java.util.Map;

/** Stand-in for the GroMore ad SDK's RewardItem (not served here): a reward granted by an ad. */
public interface RewardItem {
    Map<String, Object> getCustomData();
}
