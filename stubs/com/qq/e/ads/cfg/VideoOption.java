package com.qq.e.ads.cfg;

/** Stand-in for the GDT ad SDK's VideoOption (not served here): video settings, unused without ads. */
public class VideoOption {

    public static class Builder {
        public Builder setAutoPlayPolicy(int policy) {
            return this;
        }

        public VideoOption build() {
            return new VideoOption();
        }
    }
}
