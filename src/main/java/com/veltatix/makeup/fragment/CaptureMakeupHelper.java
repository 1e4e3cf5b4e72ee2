/*
 * Applies panel makeup changes to the capture preview by forwarding each one to the matching
 * capture method inherited from MakeupHelper, and lets a listener hook in just before an apply and
 * just after a reset.
 */
package com.veltatix.makeup.fragment;

import com.meicam.sdk.NvsStreamingContext;
import com.veltatix.makeup.entity.Makeup;

public class CaptureMakeupHelper extends BaseMakeupHelper {

    private OnEventListener mOnEventListener;

    public void setOnEventListener(OnEventListener onEventListener) {
        mOnEventListener = onEventListener;
    }

    public CaptureMakeupHelper(NvsStreamingContext streamingContext, boolean videoLow, boolean use3DFilter) {
        super(streamingContext, videoLow, use3DFilter);
    }

    @Override
    public void applyMakeupFx(Makeup makeup) {
        if (mOnEventListener != null){
            mOnEventListener.beforeApplyMakeup(makeup);
        }
        applyCaptureMakeupFx(makeup);
    }

    @Override
    public void resetMakeup(Makeup makeup, boolean needDelete) {
        // Only a reset that asks for deletion also closes the makeup effect, and it does so before
        // the single makeup is reset; the panel's remove passes false.
        if (needDelete){
            closeMakeupFx();
        }
        resetCaptureMakeupFx(makeup);
        // Runs after the capture reset, so the listener sees the updated state.
        if (mOnEventListener != null) {
            mOnEventListener.onPostResetMakeup(makeup);
        }
    }

    @Override
    public void changeMakeupStrength(Makeup makeup, float progress) {
        setCaptureMakeupIntensity(makeup, progress);
    }

    @Override
    public void changeMakeupFilterStrength(Makeup makeup, float progress) {
        setCaptureMakeupFilterIntensity(makeup, progress);
    }

    @Override
    public void changeMakeupColor(Makeup makeup, int color) {
        setCaptureMakeupColor(makeup, color);
    }

    public interface OnEventListener {

        void beforeApplyMakeup(Makeup makeup);

        void onPostResetMakeup(Makeup makeup);
    }
}
