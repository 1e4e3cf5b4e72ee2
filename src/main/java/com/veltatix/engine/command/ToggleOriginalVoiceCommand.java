/*
 * Undoable step that switches a video track's original sound on or off. The step holds only a tag
 * and finds the track again through VideoTrackCommand.getItByTag, so it can be serialized together
 * with its nested parameter objects. The constructor sets only the undo state, and setRedoParam
 * must be called before doIt, which reads redoParam. doIt and undo both go through
 * VideoTrackCommand.toggleOriginalVoice: doIt never records a new step, and undo passes along its
 * stored flags.
 */
package com.veltatix.engine.command;

import com.veltatix.engine.bean.MeicamVideoTrack;

import java.io.Serializable;

/**
 * @des 切换原声属性
 */
public class ToggleOriginalVoiceCommand implements Command, Serializable {

    /**
     * Tag in the form VideoTrackCommand.getItByTag parses; it is the only link to the track.
     */
    private String tag;
    /**
     * Position set and read through the Command interface; this class only stores it.
     */
    private int index;
    private RedoParam redoParam;
    private UndoParam undoParam;

    public ToggleOriginalVoiceCommand(String tag, UndoParam undoParam) {
        this.tag = tag;
        this.undoParam = undoParam;

    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return this.tag;
    }

    @Override
    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public int getIndex() {
        return this.index;
    }

    public void setRedoParam(RedoParam param) {
        this.redoParam = param;
    }

    public RedoParam getRedoParam() {
        return this.redoParam;
    }

    public void setUndoParam(UndoParam param) {
        this.undoParam = param;
    }

    public UndoParam getUndoParam() {
        return this.undoParam;
    }

    @Override
    public void doIt() {
        MeicamVideoTrack meicamVideoTrack = VideoTrackCommand.getItByTag(tag);
        // When the tag resolves to no track, the step does nothing.
        if (meicamVideoTrack == null) {
            return;
        }
        // Passing false keeps a redo from recording itself as a new step.
        VideoTrackCommand.toggleOriginalVoice(meicamVideoTrack, redoParam.open, redoParam.changeClipVolume, false);
    }

    @Override
    public void undo() {
        MeicamVideoTrack meicamVideoTrack = VideoTrackCommand.getItByTag(tag);
        if (meicamVideoTrack == null) {
            return;
        }
        // Undo forwards the saved needSaveOperate array, so whether it records a step depends on
        // what the creator stored.
        VideoTrackCommand.toggleOriginalVoice(meicamVideoTrack, undoParam.open, undoParam.changeClipVolume, undoParam.needSaveOperate);
    }

    /**
     * State restored by undo: the open flag and the changeClipVolume flag passed back to
     * toggleOriginalVoice.
     */
    public static class UndoParam implements Serializable {
        private boolean open;
        private boolean changeClipVolume;
        //首个参数：是否需要保存操作
        private boolean[] needSaveOperate;

        /**
         * The varargs array is kept as given, so it is empty when the caller passes no flag.
         */
        public UndoParam(boolean open, boolean changeClipVolume, boolean... needSaveOperate) {
            this.open = open;
            this.changeClipVolume = changeClipVolume;
            this.needSaveOperate = needSaveOperate;
        }

        public void setParam(boolean open, boolean changeClipVolume, boolean... needSaveOperate) {
            this.open = open;
            this.changeClipVolume = changeClipVolume;
            this.needSaveOperate = needSaveOperate;
        }

        public void setOpen(boolean open) {
            this.open = open;
        }

        public boolean getOpen() {
            return this.open;
        }

        public void setChangeClipVolume(boolean changeClipVolume) {
            this.changeClipVolume = changeClipVolume;
        }

        public boolean getChangeClipVolume() {
            return this.changeClipVolume;
        }


        public void setNeedSaveOperate(boolean[] needSaveOperate) {
            this.needSaveOperate = needSaveOperate;
        }

        public boolean[] getNeedSaveOperate() {
            return this.needSaveOperate;
        }
    }

    /**
     * State applied by doIt; it needs no save flag because doIt always passes false.
     */
    public static class RedoParam implements Serializable {
        private boolean open;
        private boolean changeClipVolume;

        public RedoParam(boolean open, boolean changeClipVolume) {
            this.open = open;
            this.changeClipVolume = changeClipVolume;
        }

        public void setParam(boolean open, boolean changeClipVolume) {
            this.open = open;
            this.changeClipVolume = changeClipVolume;
        }

        public void setOpen(boolean open) {
            this.open = open;
        }

        public boolean getOpen() {
            return this.open;
        }

        public void setChangeClipVolume(boolean changeClipVolume) {
            this.changeClipVolume = changeClipVolume;
        }

        public boolean getChangeClipVolume() {
            return this.changeClipVolume;
        }
    }
}
