package org.devio.takephoto.compress;

/** Stand-in for takephoto's CompressConfig (not served here): the limits a compressed image keeps. */
public class CompressConfig {
    int maxSize = 100 * 1024;
    int maxPixel = 1200;
    boolean reserveRaw = true;

    public static class Builder {
        private final CompressConfig config = new CompressConfig();

        /** Largest file size in bytes. */
        public Builder setMaxSize(int maxSize) {
            config.maxSize = maxSize;
            return this;
        }

        /** Largest length of the longer side in pixels. */
        public Builder setMaxPixel(int maxPixel) {
            config.maxPixel = maxPixel;
            return this;
        }

        /** Whether the original file is kept beside the compressed copy. */
        public Builder enableReserveRaw(boolean reserveRaw) {
            config.reserveRaw = reserveRaw;
            return this;
        }

        public CompressConfig create() {
            return config;
        }
    }
}
