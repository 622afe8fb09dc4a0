package com.qq.e.comm.util;

/** Stand-in for the GDT ad SDK's AdError (not served here): why a load gave no ad. */
public class AdError {
    public final int code;
    public final String msg;

    public AdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
