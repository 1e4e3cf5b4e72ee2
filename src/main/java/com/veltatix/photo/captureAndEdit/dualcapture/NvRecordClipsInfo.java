/*
 * Keeps an ordered list of recorded clips, which addClip appends to and which shrinks either from
 * the end or all at once. Removal takes clips off the list at once but deletes their files later
 * on ThreadUtils' IO pool, so a file may still exist just after the call returns. getClipsDuration
 * adds up the stored durations of whatever clips remain.
 */
package com.veltatix.photo.captureAndEdit.dualcapture;

import android.util.Log;

import com.blankj.utilcode.util.ThreadUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * The class defines some recorded clips' info.
 */

public class NvRecordClipsInfo implements Serializable {
    private ArrayList<NvRecordClip> mClipList;
    private static final String TAG = "RecordClipInfo";

    public NvRecordClipsInfo() {
        mClipList = new ArrayList<>();
    }

    /**
     * Appends to the end, so the newest clip is the one removeLastClip takes; ArrayList.add always
     * returns true here.
     */
    public boolean addClip(NvRecordClip clip) {
        return mClipList.add(clip);
    }

    /**
     * Returns null on an empty list. Otherwise it returns the removed clip, whose file is deleted
     * in the background unless isFromDraft is true.
     */
    public NvRecordClip removeLastClip(final boolean isFromDraft) {
        int clipCount = mClipList.size();
        if (clipCount <= 0) return null;

        final NvRecordClip clip = mClipList.remove(clipCount - 1);
        // Clips restored from a draft keep their files on disk
        if (!isFromDraft) {
            ThreadUtils.getIoPool().execute(new Runnable() {
                @Override
                public void run() {
                    File file = new File(clip.getFilePath());
                    if (file.exists()) {
                        boolean delete = file.delete();
                        if (!delete) {
                            Log.d(TAG, "fail to delete file");
                        }
                    }
                }
            });
        }
        return clip;
    }

    /**
     * The list is cleared before this method returns; the file deletions run later on the IO
     * pool.
     */
    public void removeAllClip() {
        if (mClipList.isEmpty()) return;
        // The copy gives the background task a snapshot to walk while mClipList is cleared and may
        // take new clips.
        final ArrayList<NvRecordClip> clips = new ArrayList<>(mClipList);
        mClipList.clear();
        ThreadUtils.getIoPool().execute(new Runnable() {
            @Override
            public void run() {
                for (NvRecordClip clip : clips) {
                    String filePath = clip.getFilePath();
                    File file = new File(filePath);
                    if (file.exists()) {
                        boolean delete = file.delete();
                        if (!delete) {
                            Log.d(TAG, "fail to delete file");
                        }
                    }
                }
            }
        });
    }

    /**
     * Sums each clip's stored duration, e.g. clips trimmed 0–3000 and 1000–2500 give 3000 + 1500 =
     * 4500; an empty list gives 0.
     */
    public long getClipsDuration() {
        long  totalDuration = 0;
        for (int i = 0; i < mClipList.size(); i++) {
             totalDuration += mClipList.get(i).getDuration();
        }
        return totalDuration;
    }

    /**
     * Returns the live list, so changes made by the caller alter this object's clips.
     */
    public ArrayList<NvRecordClip> getClipList() {
        return mClipList;
    }
}
