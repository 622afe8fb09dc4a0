package com.bytedance.msdk.api.v2.slot.paltform;

/** Stand-in for the GroMore ad SDK's Baidu slot options (not served here); unused without ads. */
public class GMAdSlotBaiduOption {

    public static class Builder {
        public GMAdSlotBaiduOption build() {
            return new GMAdSlotBaiduOption();
        }
    }
}
