package com.meicam.sdk;

/**
 * Stand-in for the native video SDK (not the real renderer): describes a decoded video frame
 * handed to the AI parser.
 */
public class NvsVideoFrameInfo {
}
