package com.meicam.sdk;

/**
 * Stand-in for the native video SDK (not the real renderer): a clip of a media file on a track,
 * with its trim points in the file and its in and out points on the timeline. Its length on the
 * timeline is its trimmed length divided by its speed.
 */
public class NvsClip extends NvsObject {
    NvsTrack mTrack;
    String mFilePath;
    /** Length of the source; images can be stretched without end. */
    long mFileDuration;
    long mTrimIn;
    long mTrimOut;
    long mInPoint;
    double mSpeed = 1;
    float mLeftGain = 1f;
    float mRightGain = 1f;

    NvsClip(String filePath, long fileDuration, long trimIn, long trimOut) {
        mFilePath = filePath;
        mFileDuration = fileDuration;
        mTrimIn = Math.max(0, trimIn);
        mTrimOut = Math.max(mTrimIn + 1, Math.min(trimOut, fileDuration));
    }

    NvsClip copy(long trimIn, long trimOut) {
        NvsClip clip = mTrack.newClip(mFilePath, mFileDuration, trimIn, trimOut);
        clip.mTrack = mTrack;
        clip.mSpeed = mSpeed;
        clip.mLeftGain = mLeftGain;
        clip.mRightGain = mRightGain;
        return clip;
    }

    long length() {
        return Math.round((mTrimOut - mTrimIn) / mSpeed);
    }

    public String getFilePath() {
        return mFilePath;
    }

    /**
     * Makes the clip show another file, keeping its trims within the new file; false when the file
     * cannot be read.
     */
    public boolean changeFilePath(String filePath) {
        NvsAVFileInfo info = NvsAVFileInfo.read(filePath);
        if (info == null) {
            return false;
        }
        mFilePath = filePath;
        mFileDuration = info.getAVFileType() == NvsAVFileInfo.AV_FILE_TYPE_IMAGE ? Long.MAX_VALUE : info.getDuration();
        mTrimOut = Math.min(mTrimOut, mFileDuration);
        mTrimIn = Math.min(mTrimIn, mTrimOut - 1);
        if (mTrack != null) {
            mTrack.layout();
        }
        return true;
    }

    public int getIndex() {
        return mTrack == null ? -1 : mTrack.mClips.indexOf(this);
    }

    public long getTrimIn() {
        return mTrimIn;
    }

    public long getTrimOut() {
        return mTrimOut;
    }

    public long getInPoint() {
        return mInPoint;
    }

    public long getOutPoint() {
        return mInPoint + length();
    }

    /**
     * Moves the trim in point within the source, keeping at least one microsecond of clip, and
     * returns the point kept. The clips after it move with its new length.
     */
    public long changeTrimInPoint(long newTrimInPoint, boolean affectSibling) {
        mTrimIn = Math.max(0, Math.min(newTrimInPoint, mTrimOut - 1));
        if (mTrack != null) {
            mTrack.layout();
        }
        return mTrimIn;
    }

    public long changeTrimOutPoint(long newTrimOutPoint, boolean affectSibling) {
        mTrimOut = Math.min(mFileDuration, Math.max(newTrimOutPoint, mTrimIn + 1));
        if (mTrack != null) {
            mTrack.layout();
        }
        return mTrimOut;
    }

    /**
     * Moves the clip to a new in point on a track that keeps its clips where they are put; the
     * main video track places its clips itself, so there nothing moves. Returns the in point.
     */
    public long changeInPoint(long newInPoint) {
        if (mTrack != null && !mTrack.isPacked()) {
            mInPoint = Math.max(0, newInPoint);
            mTrack.layout();
        }
        return mInPoint;
    }

    public double getSpeed() {
        return mSpeed;
    }

    public void changeSpeed(double speed) {
        changeSpeed(speed, false);
    }

    public void changeSpeed(double speed, boolean keepAudioPitch) {
        if (speed <= 0) {
            return;
        }
        mSpeed = speed;
        if (mTrack != null) {
            mTrack.layout();
        }
    }

    public void setVolumeGain(float leftVolumeGain, float rightVolumeGain) {
        mLeftGain = leftVolumeGain;
        mRightGain = rightVolumeGain;
    }

    public NvsVolume getVolumeGain() {
        NvsVolume volume = new NvsVolume();
        volume.leftVolume = mLeftGain;
        volume.rightVolume = mRightGain;
        return volume;
    }
}
