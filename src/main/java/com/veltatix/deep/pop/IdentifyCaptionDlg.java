/*
 * Dialog that lets the user pick which audio tracks to turn into captions (video sound, recording,
 * or both) and whether to clear existing captions, then starts speech dictation. show stores the
 * speech listener and an audio flag. Each time the dialog appears, onStart resets the choice to
 * all tracks and recolors the record option. The start button asks the listener for voice
 * parameters for the chosen type, hands them to the shared VoiceDictationHelperWrapper and closes
 * the dialog. dismiss clears the listener, so clicks after closing do nothing until show is called
 * again.
 */
package com.veltatix.deep.pop;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.veltatix.autocaption.VoiceDictationHelperWrapper;
import com.veltatix.autocaption.model.VoiceParam;
import com.veltatix.core.R;

import java.util.List;

public class IdentifyCaptionDlg extends Dialog implements View.OnClickListener {
    private static final int TYPE_VIDEO = 0; //识别视频原声音轨生成字幕
    private static final int TYPE_RECORD = 1;//识别录音音轨生成字幕
    private static final int TYPE_ALL = 2;   //识别全部音轨生成字幕
    private VoiceDictationHelperWrapper.SpeechWrapListener mSpeechListener;
    private ImageButton mBtnAll;
    private ImageButton mBtnOnlyRecord;
    private ImageButton mBtnOnlyVideo;
    private TextView mTvAll;
    private TextView mTvOnlyRecord;
    private TextView mTvOnlyVideo;
    /**
     * Holds one of the TYPE_ constants; onStart overwrites it with TYPE_ALL before the user can
     * change it.
     */
    private int mType;
    /**
     * false greys out and disables the record-only option; it keeps its last value if the
     * one-argument show is used.
     */
    private boolean mHasAudio = true;
    private RadioButton mRbtClearCaption;
    private Button mBtStartIdentify;

    public IdentifyCaptionDlg(Context context) {
        super(context, R.style.dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_identify_caption);
        setCanceledOnTouchOutside(false);
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        selectType(TYPE_ALL);
        updateItemEnableState();
    }

    private void initView() {
        ImageView ivClose = findViewById(R.id.iv_close);
        mRbtClearCaption = findViewById(R.id.rb_clear_caption);
        mBtStartIdentify = findViewById(R.id.bt_start_identify);
        mBtnOnlyVideo = findViewById(R.id.btn_only_video);
        mBtnOnlyRecord = findViewById(R.id.btn_only_record);
        mBtnAll = findViewById(R.id.btn_all);
        mTvOnlyVideo = findViewById(R.id.tv_only_video);
        mTvOnlyRecord = findViewById(R.id.tv_only_record);
        mTvAll = findViewById(R.id.tv_all);
        mBtnOnlyVideo.setOnClickListener(this);
        mBtnOnlyRecord.setOnClickListener(this);
        mBtnAll.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        mBtStartIdentify.setOnClickListener(this);
        mRbtClearCaption.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Toggles on finger down and consumes every event, so tapping the radio button
                    // again unchecks it, which a plain RadioButton click would not do.
                    mRbtClearCaption.setChecked(!mRbtClearCaption.isChecked());
                }
                return true;
            }
        });
        updateItemEnableState();
    }

    private void updateItemEnableState() {
        // Only the record-only label changes color; its button stays clickable, but onClick
        // ignores it while mHasAudio is false.
        int titleColor = mHasAudio ? getContext().getResources().getColor(R.color.color_ff101010)
                : getContext().getResources().getColor(R.color.color_ffc1c1c1);
        mTvOnlyRecord.setTextColor(titleColor);
    }

    /**
     * The check state is not part of the data sent to dictation, so callers read it here.
     */
    public boolean clearCaption() {
        return mRbtClearCaption.isChecked();
    }

    public void show(VoiceDictationHelperWrapper.SpeechWrapListener speechListener) {
        mSpeechListener = speechListener;
        show();
    }

    public void show(boolean hasAudio, VoiceDictationHelperWrapper.SpeechWrapListener speechListener) {
        mHasAudio = hasAudio;
        show(speechListener);
    }

    @Override
    public void dismiss() {
        // Restores the start button's label and drops the listener before closing.
        mBtStartIdentify.setText(R.string.start_identify);
        mSpeechListener = null;
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_start_identify) {
            if (mSpeechListener != null) {
                // If a dictation is already in progress, the tap does nothing and the dialog stays
                // open.
                if (VoiceDictationHelperWrapper.get().isListening()) {
                    return;
                }
                // mType picks the tracks; for example, TYPE_RECORD (1) asks for recording audio
                // only.
                List<List<VoiceParam>> data = mSpeechListener.onPrepare(mType);
                VoiceDictationHelperWrapper.get().startDictation(data, mSpeechListener);
                dismiss();
            }
        } else if (id == R.id.iv_close) {
            // With no listener stored, the close icon does nothing.
            if (mSpeechListener != null) {
                dismiss();
            }
        } else if (id == R.id.btn_only_video) {
            selectType(TYPE_VIDEO);
        } else if (id == R.id.btn_only_record) {
            if (mHasAudio) {
                selectType(TYPE_RECORD);
            }
        } else if (id == R.id.btn_all) {
            selectType(TYPE_ALL);
        }
    }

    private void selectType(int type) {
        // Exactly one of the three buttons gets its selected icon.
        mType = type;
        selectOnlyVideo(type == TYPE_VIDEO);
        selectOnlyRecord(type == TYPE_RECORD);
        selectAll(type == TYPE_ALL);
    }

    private void selectOnlyVideo(boolean selected) {
        if (selected) {
            mBtnOnlyVideo.setImageResource(R.mipmap.icon_only_video_selected);
        } else {
            mBtnOnlyVideo.setImageResource(R.mipmap.icon_only_video_unselected);
        }
    }

    private void selectOnlyRecord(boolean selected) {
        if (selected) {
            mBtnOnlyRecord.setImageResource(R.mipmap.icon_only_record_selected);
        } else {
            mBtnOnlyRecord.setImageResource(R.mipmap.icon_only_record_unselected);
        }
    }

    private void selectAll(boolean selected) {
        if (selected) {
            mBtnAll.setImageResource(R.mipmap.icon_all_selected);
        } else {
            mBtnAll.setImageResource(R.mipmap.icon_all_unselected);
        }
    }
}
