package com.meicam.sdk;

/**
 * Stand-in for the native video SDK (not the real renderer): the audio sample rate and channel
 * count of a timeline.
 */
public class NvsAudioResolution {
    public int sampleRate;
    public int channelCount;
}
