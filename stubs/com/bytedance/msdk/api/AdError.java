package com.bytedance.msdk.api;

/** Stand-in for the GroMore ad SDK's AdError (not served here): why a load or show failed. */
public class AdError {
    public final int code;
    public final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
