package com.bytedance.msdk.api.v2.slot.paltform;

import android.widget.FrameLayout;

/** Stand-in for the GroMore ad SDK's GDT slot options (not served here); unused without ads. */
public class GMAdSlotGDTOption {

    public static class Builder {
        public Builder setNativeAdLogoParams(FrameLayout.LayoutParams params) {
            return this;
        }

        public GMAdSlotGDTOption build() {
            return new GMAdSlotGDTOption();
        }
    }
}
