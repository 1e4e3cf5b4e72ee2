package com.meicam.sdk;

import java.util.List;

/**
 * Stand-in for the native video SDK (not the real renderer): what a capture scene puts behind the
 * camera picture.
 */
public class NvsCaptureSceneInfo {
    public List<ClipData> backgroundClipArray;

    /**
     * One background clip of a capture scene.
     */
    public static class ClipData {
        public String mediaPath;
        public String imageFillMode;
        public float scan;
    }
}
