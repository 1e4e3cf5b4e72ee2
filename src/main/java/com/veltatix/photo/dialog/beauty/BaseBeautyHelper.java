/*
 * Connects a beauty tab fragment, shown in a bottom popup, to effect methods that subclasses
 * implement. showBeautyPop builds the fragment and the popup once and reuses them on later calls.
 * It routes each edit callback to an abstract apply or enable method, then records the edited
 * effect in two caches that share one key. Subclasses read those caches through the protected
 * getters, and outside listeners hear about popup dismissal and resource requests.
 */
package com.veltatix.photo.dialog.beauty;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.meicam.sdk.NvsStreamingContext;
import com.veltatix.common.dialog.BottomPop;
import com.veltatix.common.model.SourcePage;
import com.veltatix.modulearscene.BeautyHelper;
import com.veltatix.modulearscene.inter.IFxInfo;
import com.veltatix.third.pop.core.BasePopupView;
import com.veltatix.third.pop.interfaces.SimpleCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseBeautyHelper extends BeautyHelper {
    private OnBeautyListener mOnBeautyListener;
    /**
     * Keyed by the effect's type joined with its markers; the strength map below uses the same
     * keys, so entries are added to and removed from both maps together.
     */
    private Map<String, IFxInfo> mEditFxInfoCache = new HashMap<>();
    private Map<String, Double> mEditFxStrengthCache = new HashMap<>();
    private BeautyTabFragment mBeautyTabFragment;
    private BottomPop mBottomPop;
    protected SourcePage sourcePage;

    public BaseBeautyHelper(NvsStreamingContext streamingContext, boolean supportFace240, boolean dependOnLivingEngine) {
        super(streamingContext, supportFace240, dependOnLivingEngine);
    }

    /**
     * The sourcePage and context are read only the first time the fragment or popup is built, so
     * later calls with another context, or calls after setSourcePage, reuse the earlier objects.
     */
    public void showBeautyPop(Context context) {
        if (mBeautyTabFragment == null) {
            mBeautyTabFragment = new BeautyTabFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("sourcePage", sourcePage);
            mBeautyTabFragment.setArguments(bundle);
            mBeautyTabFragment.setBeautyEditListener(new BeautyTabFragment.OnBeautyEditListener() {
                @Override
                public void onBeautySwitch(int beautyType, IFxInfo info, boolean isOn) {
                    // Switches for type 68 are dropped here and never reach enableBeautyFx.
                    if (beautyType == 68) {
                        return;
                    }
                    enableBeautyFx(beautyType, isOn);
                }

                @Override
                public void onBeautyApply(int beautyType, IFxInfo info) {
                    // The effect is applied through the subclass before it is cached; a second
                    // edit with the same key replaces the earlier entry and its strength.
                    applyBeautyFx(info, beautyType);
                    addCache(info);
                }

                @Override
                public void onBeautySharpen(IFxInfo info) {
                    applyBeautySharpen(info);
                    addCache(info);
                }

                @Override
                public void onBeautyDefinition(IFxInfo info) {
                    applyBeautyDefinition(info);
                    addCache(info);
                }

                @Override
                public void removeAllSkinColour(List<IFxInfo> colourPackages) {
                    if (colourPackages == null || colourPackages.isEmpty()) {
                        return;
                    }
                    // Each package is removed from the capture and from both caches; a null or
                    // empty list leaves everything unchanged.
                    for (IFxInfo iFxInfo : colourPackages) {
                        removeCapturePackageFx(iFxInfo.getPackageId());
                        removeCache(iFxInfo);
                    }
                }

                @Override
                public void onBeautyResourceRequest() {
                    if (mOnBeautyListener != null) {
                        mOnBeautyListener.onBeautyResourceRequest();
                    }
                }

                @Override
                public void resetAllSkinning() {
                }
            });
        }
        if (mBottomPop == null) {
            mBottomPop = BottomPop.create(context, mBeautyTabFragment, new SimpleCallback() {

                @Override
                public void onDismiss(BasePopupView popupView) {
                    if (mOnBeautyListener != null) {
                        mOnBeautyListener.onDismiss();
                    }
                    // The listener is told of the dismissal before the base callback runs.
                    super.onDismiss(popupView);
                }
            });
        }
        mBottomPop.show();
    }

    /**
     * Does nothing until showBeautyPop has created the fragment.
     */
    public void checkDownloadingState() {
        if (mBeautyTabFragment != null) {
            mBeautyTabFragment.checkDownloadingState();
        }
    }

    private void addCache(IFxInfo info) {
        // The key is built by string concatenation; info must not be null, because its getters are
        // called before any check.
        String key = info.getType() + info.getMarkers();
        if (TextUtils.isEmpty(key)) {
            return;
        }
        mEditFxInfoCache.put(key, info);
        mEditFxStrengthCache.put(key, info.getStrength());
    }

    public void removeCache(IFxInfo info) {
        String key = info.getType() + info.getMarkers();
        if (TextUtils.isEmpty(key)) {
            return;
        }
        mEditFxInfoCache.remove(key);
        mEditFxStrengthCache.remove(key);
    }

    /**
     * Returns the live map, not a copy, so changes made through it alter the helper's cache.
     */
    protected Map<String, Double> getEditFxStrengthCache() {
        return mEditFxStrengthCache;
    }

    protected Map<String, IFxInfo> getEditFxInfoCache() {
        return mEditFxInfoCache;
    }

    public void setOnBeautyListener(OnBeautyListener onBeautyListener) {
        mOnBeautyListener = onBeautyListener;
    }

    public void setSourcePage(SourcePage sourcePage) {
        this.sourcePage = sourcePage;
    }

    public abstract void reset();

    public abstract void restore();

    public abstract void enableBeautyFx(int beautyType, boolean enable);

    public abstract boolean isEnableBeautyFx(int beautyType);

    public abstract void applyBeautyFx(IFxInfo info, int beautyType);

    public abstract void applyBeautySharpen(IFxInfo info);

    public abstract void applyBeautyDefinition(IFxInfo info);

    /**
     * Implemented by callers to react when the popup closes and when the fragment asks for beauty
     * resources.
     */
    public interface OnBeautyListener {
        void onDismiss();

        void onBeautyResourceRequest();
    }
}
