package com.veltatix.config;

import java.io.Serializable;

/**
 * A capture duration range read from the capture config, in the config's units (milliseconds for
 * the story range, seconds for the tab ranges). A max of 0 or less means the range is unset.
 */
public class NvTimePair implements Serializable {
    private long minDuration;
    private long maxDuration;

    public long getMinDuration() {
        return minDuration;
    }

    public long getMaxDuration() {
        return maxDuration;
    }
}
