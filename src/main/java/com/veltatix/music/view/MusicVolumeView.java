/*
 * Builds a panel with two volume bars, one for the clip's original audio and one for added music
 * or a recording, and fills them from a MusicModel. Construction inflates the layout first. Then
 * initView binds views and may theme them, initData sets values and enables each bar by what the
 * model holds, and initListener wires the callbacks. While the user drags, a bar's number label
 * follows the thumb. Only when the finger lifts is the final 0–100 value reported, through a
 * separate listener call for original and for added volume.
 */
package com.veltatix.music.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.SizeUtils;
import com.veltatix.common.model.MusicModel;
import com.veltatix.config.theme.theme_element.NvLabelTheme;
import com.veltatix.config.theme.theme_element.NvSliderTheme;
import com.veltatix.config.theme.theme_element.NvViewTheme;
import com.veltatix.core.R;
import com.veltatix.module.NvModuleManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置音量
 */
public class MusicVolumeView  extends ConstraintLayout implements View.OnClickListener {
    private MusicVolumeSeekBar mSeekBarOriginal;
    private MusicVolumeSeekBar mSeekBarAdded;
    private TextView mTextViewOriginal;
    private TextView mTextViewAdded;
    private View mBackView;
    private MusicModel mMusicModel;
    private OnEventChangeListener mEventListener;
    private boolean mNeedBack = false;
    /**
     * The layout-inflation constructors start from an empty MusicModel and leave the back view
     * hidden.
     */
    public MusicVolumeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mMusicModel = new MusicModel();
        init(context);
    }


    public MusicVolumeView(Context context, MusicModel musicModel, boolean needBack) {
        super(context);
        mMusicModel = musicModel;
        // mNeedBack is assigned before init because initView reads it to show or hide the back
        // view.
        mNeedBack = needBack;
        init(context);
    }

    public MusicVolumeView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    /**
     * initView must run first because initData and initListener use the fields it fills.
     */
    private void init(Context context){
        View view = LayoutInflater.from(context).inflate(R.layout.view_music_volume,this);
        initView(view);
        initData();
        initListener(view);
    }

    private void initView(View view){
        mSeekBarOriginal = view.findViewById(R.id.seek_bar_original);
        mSeekBarAdded = view.findViewById(R.id.seek_bar_added);
        mTextViewOriginal = view.findViewById(R.id.tv_original_progress);
        mTextViewAdded = view.findViewById(R.id.tv_added_progress);
        TextView tvAddedSound = view.findViewById(R.id.tv_added_sound);
        mBackView = view.findViewById(R.id.iv_back);
        mBackView.setVisibility(mNeedBack ? VISIBLE : GONE);
        // The second title reads as a recording volume in record mode and as added sound
        // otherwise; updateData does not revisit this choice.
        if(mMusicModel.isRecordMode()){
            tvAddedSound.setText(R.string.music_volume_record);
        }else{
            tvAddedSound.setText(R.string.music_volume_added_sound);
        }
        config(view);
    }

    private void config(View view) {
        // Theming is skipped entirely unless the module manager allows configuration, so the
        // layout defaults stay.
        if (!NvModuleManager.get().canConfig()) {
            return;
        }
        final TextView topSliderTitleLabel = view.findViewById(R.id.tv_original_sound);
        final TextView bottomSliderTitleLabel = view.findViewById(R.id.tv_added_sound);
        final TextView topSliderSecondaryLabel = view.findViewById(R.id.tv_original_all_progress);
        final TextView bottomSliderSecondaryLabel = view.findViewById(R.id.tv_added_all_progress);

        int radius = SizeUtils.dp2px(10);
        // Sets the panel background with two corner radii of 10 dp and two of 0.
        NvModuleManager.get().setPanelBackgroundColor(view.findViewById(R.id.clip_main), radius, radius, 0, 0);

        int color = NvModuleManager.get().getPrimaryColor();
        // A primary color of 0 counts as unset, so the bars keep their default progress color.
        if (color != 0) {
            mSeekBarOriginal.setProgressColor(color);
            mSeekBarAdded.setProgressColor(color);
        }
        NvModuleManager.get().setGlobalTextColor(
                mTextViewAdded,
                mTextViewOriginal,
                topSliderTitleLabel,
                bottomSliderTitleLabel
        );
        NvModuleManager.get().setGlobalSecondaryTextColor(
                topSliderSecondaryLabel,
                bottomSliderSecondaryLabel
        );
        // Each key names a themable element and pairs its target with the theme class that styles
        // it; the sliders use holders instead of views so theme colors reach the custom bars and
        // their labels.
        Map<String, Pair<Object, Class>> recordViewMap = new HashMap<>(6);
        recordViewMap.put("edit_music_volume_panel_view", new Pair<>(this, NvViewTheme.class));
        View lineView = view.findViewById(R.id.volume_line);
        recordViewMap.put("edit_music_volume_panel_line_view", new Pair<>(lineView, NvViewTheme.class));
        recordViewMap.put("edit_volume_panel_top_slider_title_label", new Pair<>(topSliderTitleLabel, NvLabelTheme.class));
        recordViewMap.put("edit_volume_panel_bottom_slider_title_label", new Pair<>(bottomSliderTitleLabel, NvLabelTheme.class));

        recordViewMap.put("edit_volume_panel_top_slider", new Pair<>(new NvSliderTheme.ConfigViewHolder() {

            // The minimum track is the filled part, so it maps to the progress paint, while the
            // max track maps to the background bar.
            @Override
            public void setMinimumTrackColor(int color) {
                mSeekBarOriginal.setProgressColor(color);
            }

            @Override
            public void setMaxTrackColor(int color) {
                mSeekBarOriginal.setBackgroundBarColor(color);
            }

            @Override
            public void setValueTextColor(int color) {
                mTextViewOriginal.setTextColor(color);
            }

            @Override
            public void setSecondaryValueTextColor(int color) {
                topSliderSecondaryLabel.setTextColor(color);
            }
        }, NvSliderTheme.class));
        recordViewMap.put("edit_volume_panel_bottom_slider", new Pair<>(new NvSliderTheme.ConfigViewHolder() {

            @Override
            public void setMinimumTrackColor(int color) {
                mSeekBarAdded.setProgressColor(color);
            }

            @Override
            public void setMaxTrackColor(int color) {
                mSeekBarAdded.setBackgroundBarColor(color);
            }

            @Override
            public void setValueTextColor(int color) {
                mTextViewAdded.setTextColor(color);
            }

            @Override
            public void setSecondaryValueTextColor(int color) {
                bottomSliderSecondaryLabel.setTextColor(color);
            }
        }, NvSliderTheme.class));
        // Applies the collected targets under the edit configuration type.
        NvModuleManager.get().applyConfigTheme("config_type_edit", recordViewMap);
    }

    private void initListener(View view){
        view.findViewById(R.id.iv_back).setOnClickListener(this);
        mSeekBarOriginal.setOnSeekBarChangeListener(new MusicVolumeSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(MusicVolumeSeekBar seekBar, int progress) {
                // Only the label changes while dragging; the volume itself is reported on release.
                mTextViewOriginal.setText(progress + "");
            }

            @Override
            public void onStartTrackingTouch(MusicVolumeSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(MusicVolumeSeekBar seekBar) {
                // Sends the bar's final progress once the finger lifts; nothing is sent if no
                // listener is set.
                if(mEventListener != null){
                    mEventListener.onOriginalVolumeChanged(seekBar.getProgress());
                }
            }
        });

        mSeekBarAdded.setOnSeekBarChangeListener(new MusicVolumeSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(MusicVolumeSeekBar seekBar, int progress) {
                mTextViewAdded.setText(progress + "");
            }

            @Override
            public void onStartTrackingTouch(MusicVolumeSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(MusicVolumeSeekBar seekBar) {
                if(mEventListener != null){
                    mEventListener.onMusicVolumeChanged(seekBar.getProgress());
                }
            }
        });
    }

    private void initData(){
        // Without original audio the bar is zeroed and locked, and its number label is left as it
        // was.
        if(!mMusicModel.isOriginalAudio()){
            mSeekBarOriginal.setProgress(0);
            mSeekBarOriginal.setTouchAble(false);
        }else{
            mSeekBarOriginal.setTouchAble(true);
            // The stored volume is truncated to an int before it reaches the bar and label.
            setOriginalSoundProgress((int) mMusicModel.getOrigVolume());
        }
        String musicId = mMusicModel.getSelectedMusicId();
        // Outside record mode the added bar is usable only when a music id is selected;
        // TextUtils.isEmpty treats null and empty alike.
        if(!mMusicModel.isRecordMode()){
            if(TextUtils.isEmpty(musicId)){
                mSeekBarAdded.setTouchAble(false);
            }else{
                mSeekBarAdded.setTouchAble(true);
            }
        }else{
            // In record mode the added bar is usable only when a recording exists.
            if(!mMusicModel.hasRecord()){
                mSeekBarAdded.setTouchAble(false);
            }else {
                mSeekBarAdded.setTouchAble(true);
            }
        }
        // The added bar and its label always show a value, the record volume in record mode or the
        // music volume otherwise, even when the bar is locked.
        setMusicProgress((int) (mMusicModel.isRecordMode() ? mMusicModel.getRecordVolume() : mMusicModel.getMusicVolume()));
    }

    public void setEventListener(OnEventChangeListener eventListener) {
        mEventListener = eventListener;
    }

    private void setOriginalSoundProgress(int originalSoundProgress){
        mSeekBarOriginal.setProgress(originalSoundProgress);
        mTextViewOriginal.setText(originalSoundProgress + "");
    }

    private void setOriginalTouchAble(boolean touchAble){
        mSeekBarOriginal.setTouchAble(touchAble);
    }

    public void setMusicProgress(int musicProgress){
        mSeekBarAdded.setProgress(musicProgress);
        mTextViewAdded.setText(musicProgress + "");
    }

    @Override
    public void onClick(View v) {
        // Only a click on the back view, with a listener set, produces onCancel.
        if(v.getId() == R.id.iv_back && mEventListener != null){
            mEventListener.onCancel();
        }
    }

    /**
     * Only values and touch states are refreshed; the back view's visibility and the added-sound
     * title stay as set at construction.
     */
    public void updateData(MusicModel musicModel){
        mMusicModel = musicModel;
        initData();
    }

    /**
     * Volumes are 0–100 progress values taken from the bars when a drag ends.
     */
    public interface OnEventChangeListener{
        void onMusicVolumeChanged(int progress);
        void onOriginalVolumeChanged(int progress);
        void onCancel();
    }
}
