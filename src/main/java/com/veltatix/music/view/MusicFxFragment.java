/*
 * A fragment that hosts MusicFxView. create() stores a volume flag and a selected effect id in the
 * fragment arguments. initView reads both back, preselects that effect in the view, and relays the
 * view's record, volume and effect-selection events to an optional listener.
 */
package com.veltatix.music.view;

import android.os.Bundle;
import android.view.View;

import com.veltatix.common.model.AudioFxInfo;
import com.veltatix.core.R;
import com.veltatix.libbase.base.BaseFragment;

public class MusicFxFragment extends BaseFragment {
    private static final String INTENT_KEY_NEED_CHANGE_VOLUME = "intent_key_need_change_volume";
    private static final String INTENT_KEY_PIC_FX = "intent_key_pic_fx";
    private MusicFxView mMusicFxView;
    private OnEventChangeListener mEventListener;
    private boolean mMeedChangeVolume;
    private String mPicFx;

    /**
     * Values go through the arguments Bundle rather than fields so that initView can read them
     * back when the view is built.
     */
    public static MusicFxFragment create(boolean needChangeVolume, String picFx) {
        MusicFxFragment musicFxFragment = new MusicFxFragment();
        Bundle args = new Bundle();
        args.putBoolean(INTENT_KEY_NEED_CHANGE_VOLUME, needChangeVolume);
        args.putString(INTENT_KEY_PIC_FX, picFx);
        musicFxFragment.setArguments(args);
        return musicFxFragment;
    }


    @Override
    protected int bindLayout() {
        return R.layout.view_dialog_music_fx;
    }

    @Override
    protected void initView(View view) {
        // With no arguments, mPicFx stays null; updateState treats null like empty and selects the
        // first cell.
        Bundle argument = getArguments();
        if (argument != null) {
            mMeedChangeVolume = argument.getBoolean(INTENT_KEY_NEED_CHANGE_VOLUME);
            mPicFx = argument.getString(INTENT_KEY_PIC_FX);
        }
        mMusicFxView = view.findViewById(R.id.music_fx);
        mMusicFxView.updateState(mPicFx);
        // mEventListener is read at event time, so setEventListener works whether it is called
        // before or after the view is created.
        mMusicFxView.setEventListener(new MusicFxView.OnEventChangeListener() {
            @Override
            public void onRecord() {
                if (mEventListener != null) {
                    mEventListener.onRecord();
                }
            }

            @Override
            public void onChangeVolume() {
                if (mEventListener != null) {
                    mEventListener.onChangeVolume();
                }
            }

            @Override
            public void onAudioFxSelected(AudioFxInfo audioFxInfo) {
                if (mEventListener != null) {
                    mEventListener.onAudioFxSelected(audioFxInfo);
                }
            }
        });

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onLazyLoad() {

    }

    public void setEventListener(OnEventChangeListener listener) {
        this.mEventListener = listener;
    }

    /**
     * An abstract class with empty default methods, so a caller overrides only the callbacks it
     * needs.
     */
    public static abstract class OnEventChangeListener {
        public void onRecord() {

        }

        public void onChangeVolume() {

        }

        public void onAudioFxSelected(AudioFxInfo audioFxInfo) {

        }

        public void onDismiss() {

        }
    }
}
