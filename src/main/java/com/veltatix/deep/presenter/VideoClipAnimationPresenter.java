/*
 * Previews the in, out and loop animations of one video clip by playing the matching span of the
 * timeline through EditorEngine. setVideoClip must be called before play, because play reads the
 * clip's points and the animation data without null checks. getMaxProgress gives the clip's length
 * in the same time units, or 0 when no clip is set.
 */
package com.veltatix.deep.presenter;

import android.text.TextUtils;

import com.veltatix.deep.IView.StickerAnimationView;
import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.bean.AnimationData;
import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.libbase.base.Presenter;

public class VideoClipAnimationPresenter extends Presenter<StickerAnimationView> {
    private MeicamVideoClip mVideoClip;

    public void setVideoClip(MeicamVideoClip videoClip) {
        mVideoClip = videoClip;
    }
    public MeicamVideoClip getVideoClip(){
        return mVideoClip;
    }
    public AnimationData getVideoClipAnimation() {
        return EditorEngine.getInstance().getVideoClipAnimation(mVideoClip);
    }

    public int getMaxProgress() {
        if (mVideoClip == null) {
            return 0;
        }
        return (int) (mVideoClip.getOutPoint() - mVideoClip.getInPoint());
    }

    public void play(int type) {
        AnimationData animation = getVideoClipAnimation();
        // 27: in animation, 28: out animation, 29: loop animation
        if (type == 27) {
            // The first animation slot holds either an in or a loop animation, told apart by
            // getIsAnimationIn. An in animation plays from the clip's in point for its own length:
            // an in point of 2,000,000 and an animation from 0 to 500,000 plays 2,000,000 to
            // 2,500,000.
            boolean playIn = !TextUtils.isEmpty(animation.getPackageID()) && animation.getIsAnimationIn();
            if (playIn) {
                long trimIn = mVideoClip.getInPoint();
                EditorEngine.getInstance().playVideoRollBack(trimIn, trimIn + (animation.getOutPoint() - animation.getInPoint()));
            }
        } else if (type == 28) {
            // The out animation uses the second slot and plays the span of its length that ends
            // exactly at the clip's out point.
            long outAnimationTotalDuration = animation.getOutPoint2() - animation.getInPoint2();
            if (!TextUtils.isEmpty(animation.getPackageID2())) {
                long trimOut = mVideoClip.getOutPoint() ;
                EditorEngine.getInstance().playVideoRollBack(trimOut - outAnimationTotalDuration,trimOut);
            }
        } else if (type == 29) {
            // A loop animation fills the same first slot with the in flag false, and is replayed
            // in a loop over the same span an in animation would use.
            boolean playLoop = !TextUtils.isEmpty(animation.getPackageID()) && !animation.getIsAnimationIn();
            if (playLoop) {
                long trimIn = mVideoClip.getInPoint() ;
                EditorEngine.getInstance().playVideoLoop(trimIn, trimIn + (animation.getOutPoint() - animation.getInPoint()));
            }
        }

    }


}
