package com.veltatix.deep.activity;

import android.content.Intent;

import com.blankj.utilcode.util.ToastUtils;
import com.veltatix.common.utils.PagerConstants;
import com.veltatix.core.R;
import com.veltatix.deep.bean.MeidaClip;
import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.engine.bean.MeicamVideoTrack;
import com.veltatix.engine.command.VideoClipCommand;
import com.veltatix.engine.command.VideoTrackCommand;
import com.veltatix.engine.observer.ConvertFileObserver;
import com.veltatix.engine.util.ConvertFileManager;
import com.veltatix.engine.util.IConvertManager;
import com.veltatix.libbase.bean.MediaData;
import com.veltatix.track.bean.ITrackClip;

import java.util.List;

/**
 * 描 述：The clip items of the pro editor's menu: split, copy, delete, replace, reverse and freeze
 * frame of the selected video clip, moving it between the main track and picture in picture, and
 * adding clips to the main track (its add button) or as picture in picture, picked in
 * MaterialSelectActivity. A replacement is picked in MaterialSelectFillActivity, which hands a
 * video on to ClipReplaceActivity for the part to use.
 */
class ClipMenuHandler extends DeepEditMenuHandler {
    /**
     * The action ClipReplaceActivity answers, handed on by MaterialSelectFillActivity.
     */
    static final String CLIP_REPLACE_ACTION = "com.veltatix.deep.action.CLIP_REPLACE";
    private MeicamVideoClip mReplacedClip;
    private MeicamVideoClip mReversedClip;
    private final ConvertFileObserver mReverseObserver = new ConvertFileObserver() {
        @Override
        public void onConvertFinish(IConvertManager.ConvertParam convertParam, boolean isConvertSuccess) {
            onReverseConverted(convertParam, isConvertSuccess);
        }

        @Override
        public void onConvertCancel() {
            mReversedClip = null;
            ConvertFileManager.getInstance().unregisterConvertFileObserver(this);
        }
    };

    ClipMenuHandler(DeepEditActivity screen) {
        super(screen, R.string.nav_item_clip_split, R.string.nav_item_clip_copy, R.string.nav_item_clip_delete,
                R.string.nav_item_clip_replace, R.string.nav_item_clip_reverse, R.string.nav_item_clip_freeze,
                R.string.nav_item_clip_to_pip, R.string.nav_item_clip_to_main, R.string.nav_item_pip_add);
    }

    @Override
    boolean onMenuItemClick(int titleId) {
        if (titleId == R.string.nav_item_pip_add) {
            openMaterialSelect(DeepEditActivity.REQUEST_ADD_PIP);
            return false;
        }
        MeicamVideoClip clip = requireVideoClip();
        if (clip == null) {
            return false;
        }
        getEngine().stop();
        switch (titleId) {
            case R.string.nav_item_clip_split:
                split(clip);
                break;
            case R.string.nav_item_clip_copy:
                getPresenter().copyVideoClip(clip, clip.getTrackIndex() > 0);
                getPresenter().checkTrackDuration();
                mScreen.onTimelineEdited();
                break;
            case R.string.nav_item_clip_delete:
                if (getPresenter().deleteVideoClip(clip)) {
                    getPresenter().checkTrackDuration();
                    mScreen.onTimelineEdited();
                }
                break;
            case R.string.nav_item_clip_replace:
                openReplace(clip);
                break;
            case R.string.nav_item_clip_reverse:
                reverse(clip);
                break;
            case R.string.nav_item_clip_freeze:
                getPresenter().freezeFrameClip(clip, clip.getTrackIndex(), clip.getTrackIndex() > 0);
                getPresenter().checkTrackDuration();
                mScreen.recordEdit();
                break;
            case R.string.nav_item_clip_to_pip:
                if (clip.getTrackIndex() != 0) {
                    ToastUtils.showShort(R.string.deep_select_main_clip_first);
                } else {
                    getPresenter().changeClipToSubTrack(clip);
                    getPresenter().checkTrackDuration();
                    mScreen.recordEdit();
                }
                break;
            case R.string.nav_item_clip_to_main:
                if (clip.getTrackIndex() == 0) {
                    ToastUtils.showShort(R.string.deep_select_pip_first);
                } else {
                    getPresenter().changeClipToMainTrack(clip);
                    getPresenter().checkTrackDuration();
                    mScreen.recordEdit();
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Cuts the clip at the play head, which must lie inside it.
     */
    private void split(MeicamVideoClip clip) {
        long position = getEngine().getCurrentTimelinePosition();
        MeicamVideoTrack track = getTimeline().getVideoTrack(clip.getTrackIndex());
        if (track == null || VideoTrackCommand.split(track, clip.getIndex(), position) == null) {
            ToastUtils.showShort(R.string.deep_split_not_here);
            return;
        }
        mScreen.onTimelineEdited();
    }

    /**
     * Picks media for the main track (several, inserted at the play head) or for picture in
     * picture (one, put at the play head).
     */
    void openMaterialSelect(int requestCode) {
        getEngine().stop();
        Intent intent = new Intent(mScreen, MaterialSelectActivity.class);
        if (requestCode == DeepEditActivity.REQUEST_ADD_CLIP) {
            intent.putExtra(PagerConstants.FROM_PAGE, PagerConstants.FROM_DRAFT_EDIT);
            intent.putExtra(PagerConstants.SELECTED_TYPE, PagerConstants.TYPE_ADD_SOME);
        } else {
            intent.putExtra(PagerConstants.SELECTED_TYPE, PagerConstants.TYPE_ONE_FINISH);
        }
        mScreen.startActivityForResult(intent, requestCode);
    }

    void addClips(List<MediaData> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        getPresenter().addVideoClip(getPresenter().getInsertVideoClipIndex(), list);
        mScreen.recordEdit();
    }

    void addPip(MediaData mediaData) {
        if (getPresenter().addPipVideoClip(mediaData) != null) {
            getPresenter().checkTrackDuration();
            mScreen.onTimelineEdited();
        }
    }

    /**
     * Picks the media to put in place of the clip, for as long as the clip lasts.
     */
    private void openReplace(MeicamVideoClip clip) {
        mReplacedClip = clip;
        MeidaClip slot = new MeidaClip().setFilePath(clip.getFilePath()).setDuration(clip.getTrimOut() - clip.getTrimIn());
        Intent intent = new Intent(mScreen, MaterialSelectFillActivity.class);
        intent.putExtra(PagerConstants.SELECTED_TYPE, MaterialSelectFillActivity.TYPE_ONE_FINISH);
        intent.putExtra(PagerConstants.BUNDLE_CLIP, slot);
        intent.putExtra(PagerConstants.NEXT_PAGE_ACTION, CLIP_REPLACE_ACTION);
        mScreen.startActivityForResult(intent, DeepEditActivity.REQUEST_REPLACE);
    }

    /**
     * The media picked for the replaced clip; trimIn is where the part chosen of a video starts.
     */
    void replace(MeidaClip picked, long trimIn) {
        if (mReplacedClip == null || picked == null) {
            return;
        }
        getPresenter().replaceClip(mScreen, mReplacedClip, picked.getFilePath(), trimIn);
        mReplacedClip = null;
    }

    /**
     * Plays the clip backwards from a reversed copy of its file, made first when there is none;
     * a reversed clip plays forwards again.
     */
    private void reverse(MeicamVideoClip clip) {
        if (!MeicamVideoClip.VIDEO_TYPE_VIDEO.equals(clip.getVideoType())) {
            return;
        }
        if (clip.getVideoReverse()) {
            clip.setPlayReverse(false);
            getPresenter().checkUpdateSmartKeyer(clip);
            mScreen.onTimelineEdited();
            return;
        }
        mReversedClip = clip;
        ConvertFileManager.getInstance().registerConvertFileObserver(mReverseObserver);
        getPresenter().startReverseClip(clip, ConvertFileManager.getInstance());
    }

    private void onReverseConverted(IConvertManager.ConvertParam convertParam, boolean success) {
        ConvertFileManager.getInstance().unregisterConvertFileObserver(mReverseObserver);
        MeicamVideoClip clip = mReversedClip;
        mReversedClip = null;
        IConvertManager.ConvertParam.Param param = clip == null || convertParam == null ? null
                : convertParam.getParamMap().get(clip.getFilePath());
        if (!success || param == null) {
            ToastUtils.showShort(R.string.deep_reverse_failed);
            return;
        }
        VideoClipCommand.setParam(clip, VideoClipCommand.PARAM_REVERSE_FILE_PATH, param.getDstFile());
        clip.setPlayReverse(true);
        getPresenter().checkUpdateSmartKeyer(clip);
        mScreen.onTimelineEdited();
    }

    /**
     * A trim of a main track clip ended: the engine clip takes the trim the thumbnail shows.
     */
    void trimMainTrackClip(ITrackClip trackClip, boolean isLeftTrim) {
        MeicamVideoClip clip = getEngine().getVideoClip(0, trackClip.getIndexInTrack());
        if (clip == null) {
            return;
        }
        if (isLeftTrim) {
            VideoClipCommand.setTrimIn(clip, trackClip.getTrimIn(), true);
        } else {
            VideoClipCommand.setTrimOut(clip, trackClip.getTrimOut(), true);
        }
        getPresenter().checkTrackDuration();
        getPresenter().updateTransitionByVideoClipDuration(clip.getIndex());
        mScreen.onTimelineEdited();
    }
}
