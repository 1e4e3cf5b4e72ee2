/*
 * Connects a makeup selection panel to an effects engine. showMakeupPop builds a MakeupTabFragment
 * inside a BottomPop. Each panel event (apply, color, intensity, filter intensity, remove) goes to
 * an abstract method that a subclass implements against the streaming context passed up to
 * MakeupHelper. The fragment and popup are built on the first call and reused after that, and
 * dismissal is reported through OnMakeupListener.
 */
package com.veltatix.makeup.fragment;

import android.content.Context;
import android.os.Bundle;

import com.meicam.sdk.NvsStreamingContext;
import com.veltatix.common.dialog.BottomPop;
import com.veltatix.common.model.SourcePage;
import com.veltatix.makeup.MakeupHelper;
import com.veltatix.makeup.entity.Makeup;
import com.veltatix.makeup.entity.MakeupInfo;
import com.veltatix.third.pop.core.BasePopupView;
import com.veltatix.third.pop.interfaces.SimpleCallback;

public abstract class BaseMakeupHelper extends MakeupHelper {

    private MakeupTabFragment mMakeupTabFragment;
    private BottomPop mBottomPop;
    private OnMakeupListener mOnMakeupListener;
    /**
     * Passed to the fragment as its "sourcePage" argument; only the value set before the first
     * showMakeupPop call reaches it, because the fragment is built once.
     */
    protected SourcePage sourcePage;

    public void setSourcePage(SourcePage sourcePage) {
        this.sourcePage = sourcePage;
    }

    public BaseMakeupHelper(NvsStreamingContext streamingContext, boolean videoLow, boolean use3DFilter) {
        super(streamingContext, videoLow, use3DFilter);
    }

    public void showMakeupPop(Context context) {
        // Built once and kept, so later calls reuse the same fragment and the panel keeps its
        // state between shows.
        if (mMakeupTabFragment == null) {
            mMakeupTabFragment = new MakeupTabFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("sourcePage", sourcePage);
            mMakeupTabFragment.setArguments(bundle);
            mMakeupTabFragment.setMakeupListener(new MakeupTabFragment.MakeUpEventListener() {
                @Override
                public void onApplyMakeup(int type, int position, MakeupInfo makeupInfo) {
                    applyMakeupFx(makeupInfo.getMakeup());
                }

                @Override
                public void onMakeupColorChanged(MakeupInfo makeupInfo, int color) {
                   changeMakeupColor(makeupInfo.getMakeup(), color);
                }

                @Override
                public void onMakeupIntensityChanged(MakeupInfo makeupInfo, float progress) {
                    changeMakeupStrength(makeupInfo.getMakeup(), progress);
                }

                @Override
                public void onMakeupFilterIntensityChanged(MakeupInfo makeupInfo, float progress) {
                    changeMakeupFilterStrength(makeupInfo.getMakeup(), progress);
                }

                @Override
                public void removeMakeup(MakeupInfo makeupInfo) {
                    if (makeupInfo == null) {
                        return;
                    }
                    // A panel removal passes needDelete as false; in CaptureMakeupHelper that
                    // skips closeMakeupFx and only resets this one makeup.
                    resetMakeup(makeupInfo.getMakeup(), false);
                }
            });
        }
        // The popup is also built only once, with the context of the first call; a later call with
        // another context still shows the first popup.
        if (mBottomPop == null ) {
            mBottomPop = BottomPop.create(context, mMakeupTabFragment, new SimpleCallback() {
                @Override
                public void onDismiss(BasePopupView popupView) {
                    // The listener hears of the dismissal before the callback's own dismiss
                    // handling runs.
                    if (mOnMakeupListener != null) {
                        mOnMakeupListener.onDismiss();
                    }
                    super.onDismiss(popupView);
                }
            });
        }
        mBottomPop.show();
    }

    public void setOnMakeupListener(OnMakeupListener onMakeupListener) {
        mOnMakeupListener = onMakeupListener;
    }

    public interface OnMakeupListener {
        void onDismiss();
    }

    /**
     * Called when a panel entry is applied; the subclass decides how the makeup reaches the
     * engine.
     */
    public abstract void applyMakeupFx(Makeup makeup);

    public abstract void resetMakeup(Makeup makeup, boolean needDelete);

    public abstract void changeMakeupStrength(Makeup makeup, float progress);

    public abstract void changeMakeupFilterStrength(Makeup makeup, float progress);

    public abstract void changeMakeupColor(Makeup makeup, int color);

}
