package com.brarolia.hyxc.util;

import com.brarolia.hyxc.R;
import com.brarolia.hyxc.app.AMTApplication;

/**
 * The store channel this build is published on ("huawei", "oppo", "vivo", ...), from the
 * {@code channel} string resource.
 */
public class ChannelUtils {
    public static String getChannel() {
        return AMTApplication.getContext().getString(R.string.channel);
    }
}
