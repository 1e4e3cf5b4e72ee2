package com.veltatix.autocaption.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The sentences recognised in one audio piece. Caption times are in milliseconds from the start
 * of the piece; inPoint is where the piece starts on the timeline, in microseconds.
 */
public class RecognizeFinalResult implements Serializable {
    private long mInPoint;
    private final List<Caption> mCaptions = new ArrayList<>();

    public long getInPoint() {
        return mInPoint;
    }

    public void setInPoint(long inPoint) {
        mInPoint = inPoint;
    }

    public List<Caption> getCaptions() {
        return mCaptions;
    }

    public void addCaption(Caption caption) {
        mCaptions.add(caption);
    }

    /**
     * One sentence with its start and end in milliseconds.
     */
    public static class Caption implements Serializable {
        private final String mText;
        private final int mStartPoint;
        private final int mEndPoint;

        public Caption(String text, int startPoint, int endPoint) {
            mText = text;
            mStartPoint = startPoint;
            mEndPoint = endPoint;
        }

        public String getText() {
            return mText;
        }

        public int getStartPoint() {
            return mStartPoint;
        }

        public int getEndPoint() {
            return mEndPoint;
        }
    }
}
