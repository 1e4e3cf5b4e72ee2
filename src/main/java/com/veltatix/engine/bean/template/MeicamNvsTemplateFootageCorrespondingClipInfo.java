package com.veltatix.engine.bean.template;

import com.meicam.sdk.NvsAssetPackageManager;

/**
 * A clip of a template footage, with its position in the flat list of the timeline's clips:
 * the track it is listed under and its index there.
 */
public class MeicamNvsTemplateFootageCorrespondingClipInfo extends NvsAssetPackageManager.NvsTemplateFootageCorrespondingClipInfo {
    private int mClipIndexInTimelineList;
    private int mClipTrackIndexInTimelineList;

    public MeicamNvsTemplateFootageCorrespondingClipInfo(int clipTrackIndexInTimelineList, int clipIndexInTimelineList) {
        mClipTrackIndexInTimelineList = clipTrackIndexInTimelineList;
        mClipIndexInTimelineList = clipIndexInTimelineList;
    }

    public int getClipIndexInTimelineList() {
        return mClipIndexInTimelineList;
    }

    public int getClipTrackIndexInTimelineList() {
        return mClipTrackIndexInTimelineList;
    }
}
