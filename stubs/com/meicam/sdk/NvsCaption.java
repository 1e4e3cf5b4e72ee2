package com.meicam.sdk;

/**
 * Stand-in for the native video SDK (not the real renderer): the base of captions, a text with its
 * style package.
 */
public class NvsCaption extends NvsFx {
    NvsCaption(String captionStylePackageId) {
        super(captionStylePackageId);
    }
}
