package com.veltatix.engine.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;

/**
 * A horizontally scrolling strip of thumbnails over a sequence of media pieces. It holds the
 * descriptions set on it; drawing the frames is the engine's work.
 */
public class MultiThumbnailSequenceView extends HorizontalScrollView {
    private ArrayList<ThumbnailSequenceDesc> mDescArray = new ArrayList<>();

    public MultiThumbnailSequenceView(Context context) {
        super(context);
    }

    public MultiThumbnailSequenceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setThumbnailSequenceDescArray(ArrayList<ThumbnailSequenceDesc> descArray) {
        mDescArray = descArray == null ? new ArrayList<>() : descArray;
    }

    public ArrayList<ThumbnailSequenceDesc> getThumbnailSequenceDescArray() {
        return mDescArray;
    }

    /**
     * One piece of the strip: which part (trimIn to trimOut) of which file fills which time range
     * (inPoint to outPoint), whether it is a still image and whether only key frames are decoded.
     */
    public static class ThumbnailSequenceDesc {
        public String mediaFilePath;
        public long trimIn;
        public long trimOut;
        public long inPoint;
        public long outPoint;
        public boolean stillImageHint;
        public boolean onlyDecodeKeyFrame;
    }
}
