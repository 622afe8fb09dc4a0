package com.bytedance.msdk.api;

/** Stand-in for the GroMore ad SDK's AdSlot (not served here): an ad request's settings. */
public class AdSlot {

    public static class Builder {
        public Builder setAdCount(int count) {
            return this;
        }
    }
}
