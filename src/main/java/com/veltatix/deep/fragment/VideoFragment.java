/*
 * Hosts the editor's preview window and the overlay views drawn over it: an operation box for
 * effects, a picture-in-picture transform box for clips, a mask zoom view and a color picker.
 * Touch gestures on these overlays are turned into VideoPresenter calls that edit the selected
 * effect or clip. The results are reported to the host through FxEditListener and
 * TouchEventListener. An engine callback observer redraws the visible overlays whenever playback
 * or seeking reaches a new timestamp. initView finds the views and registers the observer,
 * initData reads the arguments and connects the timeline to the live window, and onDestroy
 * unregisters the observer and releases the presenter.
 */
package com.veltatix.deep.fragment;

import android.app.Activity;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.meicam.sdk.NvsLiveWindowExt;
import com.meicam.sdk.NvsTimeline;
import com.veltatix.core.R;
import com.veltatix.deep.IView.VideoFragmentView;
import com.veltatix.deep.presenter.VideoPresenter;
import com.veltatix.deep.view.ColorPicker;
import com.veltatix.deep.view.mask.MaskZoomView;
import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.EngineCallbackManager;
import com.veltatix.engine.bean.FloatPoint;
import com.veltatix.engine.bean.MeicamFxParam;
import com.veltatix.engine.bean.MeicamKeyFrame;
import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.engine.bean.NvsObject;
import com.veltatix.engine.observer.EngineCallbackObserver;
import com.veltatix.libbase.base.BaseMvpFragment;
import com.veltatix.libbase.interfaces.IBaseInfo;
import com.veltatix.libbase.manager.AppManager;
import com.veltatix.libbase.view.OperationBox;
import com.veltatix.libbase.view.PipTransformView;
import com.veltatix.libbase.view.bean.OperationBoxInfo;
import com.veltatix.libbase.view.bean.PipTransformInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * Description:VideoClip seek和播放界面
 */

public class VideoFragment extends BaseMvpFragment<VideoPresenter> implements VideoFragmentView {

    private FrameLayout mFlRootContainer;
    private NvsLiveWindowExt mLiveWindow;
    private OperationBox mOperationBox;
    private PipTransformView mPipTransformView;
    private MaskZoomView mMaskZoomView;
    /**
     * Set by box clicks, corner taps, drags, scales and rotations during one gesture. Passed to
     * onTouchBoxUp and then reset, so the host learns whether that gesture edited anything.
     */
    private boolean needSaveOperation = false;
    private FrameLayout mFlPlayerContainer;

    /**
     * Marks int parameters that carry an edit mode; it has no members, and source retention means
     * it leaves no trace at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FxEditMode {

    }

    /**
     * Used as is when the fragment has no arguments, as with create(). Otherwise initData
     * overwrites it from the bundle.
     */
    private int mEditMode = 1;
    private LifeCycleListener mLifeCycle;
    private TouchEventListener mTouchEventListener;
    private ColorPicker mColorPickerView;
    private ColorPickerChangedListener mColorPickerChangedListener;

    private static final String INTENT_KEY_MODE = "edit_mode";
    private static final String INTENT_HDR_DISPLAY_MODE = "hdr_display_mode";
    /**
     * A negative value means the live window's HDR display mode is left untouched.
     */
    private int mHdrDisplayMode = -1;

    public static VideoFragment create() {
        return new VideoFragment();
    }

    /**
     * Passes -1 as the HDR display mode, so initData skips setHDRDisplayMode.
     */
    public static VideoFragment create(int editMode) {
        return create(editMode, -1);
    }

    public static VideoFragment create(int editMode, int hdrDisplayMode) {
        VideoFragment videoFragment = new VideoFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(INTENT_KEY_MODE, editMode);
        bundle.putInt(INTENT_HDR_DISPLAY_MODE, hdrDisplayMode);
        videoFragment.setArguments(bundle);
        return videoFragment;
    }

    @Override
    protected VideoPresenter createPresenter() {
        // The presenter is created only once, against the engine's timeline and streaming context
        // as they are at this moment. notifyTimelineChanged later swaps the timeline in.
        if (mPresenter == null) {
            mPresenter = new VideoPresenter(EditorEngine.getInstance().getCurrentTimeline(),
                    EditorEngine.getInstance().getStreamingContext());
        }
        // The lifecycle listener is notified on every call, but a listener set after this call
        // never hears of it.
        if (mLifeCycle != null) {
            mLifeCycle.onPresenterCreate();
        }
        return mPresenter;
    }

    @Override
    protected int bindLayout() {
        return R.layout.fragment_video;
    }

    @Override
    protected void onLazyLoad() {

    }

    @Override
    protected void initView(View view) {
        mLiveWindow = (NvsLiveWindowExt) view.findViewById(R.id.liveWindow);
        mLiveWindow.setFillMode(1);
        mLiveWindow.setBackgroundColor(0.133f, 0.133f, 0.133f);
        mFlPlayerContainer = view.findViewById(R.id.fl_player_container);
        mOperationBox = (OperationBox) view.findViewById(R.id.draw_rect);
        mPipTransformView = (PipTransformView) view.findViewById(R.id.pip_transform_view);
        mFlRootContainer = (FrameLayout) view.findViewById(R.id.fl_root);
        mMaskZoomView = (MaskZoomView) view.findViewById(R.id.mask_zoom_view);
        mColorPickerView = (ColorPicker) view.findViewById(R.id.color_picker);
        // Runs after all views are bound, because setLiveWindowSize needs mLiveWindow and the root
        // container.
        setLiveWindowRatio();
        // Registers the engine observer here; onDestroy unregisters it.
        initListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EngineCallbackManager.get().unregisterCallbackObserver(mEngineCallBackObserver);
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }

    public void showColorPicker() {
        if (mColorPickerView.getVisibility() != View.VISIBLE) {
            mColorPickerView.setVisibility(View.VISIBLE);
            if (!mColorPickerView.hasBitmap()) {
                mColorPickerView.setBitmap(mPresenter.getBitmapWithoutMasterKeyer());
                mColorPickerView.setEffectRectF(mPresenter.getVideoRect(mLiveWindow));
                mColorPickerView.setColor(mPresenter.getColor());
            }
        }
    }

    public void hideColorPicker() {
        mColorPickerView.setVisibility(View.INVISIBLE);
    }

    public void releaseColorPicker() {
        hideColorPicker();
        mColorPickerView.release();
    }

    public void resetColorPicker() {
        mColorPickerView.reset();
    }

    public void setLiveWindowRatio() {
        // Both sizes are zero only before the first layout pass. Posting defers the sizing until
        // the container has been measured; otherwise the size is applied at once.
        if (mFlRootContainer.getWidth() == 0 && mFlRootContainer.getHeight() == 0) {
            mFlRootContainer.post(new Runnable() {
                @Override
                public void run() {
                    setLiveWindowSize();
                }
            });
        } else {
            setLiveWindowSize();
        }
    }

    private void setLiveWindowSize() {
        EditorEngine.getInstance().setLiveWindrowSize(mLiveWindow);
    }

    private void initListener() {
        EngineCallbackManager.get().registerCallbackObserver(mEngineCallBackObserver);
        mLiveWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTouchEventListener != null) {
                    // Forwards the presenter's current edit mode, so the host knows which kind of
                    // object the click concerns.
                    mTouchEventListener.onLiveWindowClick(mPresenter.getEditMode());
                }
            }
        });
        //Transform 2D
        mPipTransformView.setOnPipTouchListener(new PipTransformView.OnPipTouchEventListener() {
            // Tells a pure tap apart from a gesture that scaled, rotated or moved the clip. It is
            // cleared on every touch up.
            private boolean mTransformFxChanged;

            @Override
            public void onTouchDown(PointF newPointF) {
                //播放视频操作时，需停止播放
                if (mPresenter.isPlaying()) {
                    // Playback is stopped first so that the edit lands on a fixed frame.
                    mPresenter.stopVideo();
                }
                //非关键帧模式下，拖动交互动画之前添加临时关键帧
                mPresenter.tryToAddTempKeyFrame(true);
            }

            @Override
            public void onScaleAndRotate(float scaleFactor, float angle) {
                // A factor of 1 together with a zero angle (0f and -0f compare equal) is a no-op
                // gesture. It is skipped so that it does not count as a change.
                if (scaleFactor == 1 && angle == -0f) {
                    return;
                }
                mPresenter.changeTransformFxScaleAndRotate(mLiveWindow, scaleFactor, angle);
                mTransformFxChanged = true;
            }

            @Override
            public void onDrag(PointF lastPointF, PointF newPointF) {
                // PointF.equals(x, y) compares coordinates, so a move event with no displacement
                // is ignored.
                if (lastPointF.equals(newPointF.x, newPointF.y)) {
                    return;
                }
                mPresenter.changeTransformFxPosition(mLiveWindow, lastPointF, newPointF);
                mTransformFxChanged = true;
            }

            @Override
            public void onTouchUp(PointF newPointF) {
                //需要在mAssetEditListener接口中回调大小、旋转、平移等改变信息
                if (mAssetEditListener != null) {
                    // After a real transform the host gets onFxEditEnd; after a tap it gets
                    // onCheckSelected with pip = true, so it can decide what was tapped.
                    if (mTransformFxChanged) {
                        mAssetEditListener.onFxEditEnd(mPresenter.getEditMode());
                    } else {
                        mAssetEditListener.onCheckSelected(newPointF, true);
                    }
                }
                mTransformFxChanged = false;
                //非关键帧模式下，松手操作之后移除临时关键帧
                mPresenter.removeTempKeyFrame(true);
            }
        });
        mOperationBox.setOperationListener(new OperationBox.OperationListener() {
            // Reset on touch down and touch up. It is set only by onTranslate and
            // onRotationAndScale, which decides between onFxEditEnd and onCheckSelected at touch
            // up.
            private boolean boxChanged;

            @Override
            public boolean onTouchDown(PointF newPointF) {
                boxChanged = false;
                if (mTouchEventListener != null) {
                    mTouchEventListener.onTouchBoxDown(newPointF, mPresenter.getEditMode());
                }
                //播放视频操作时，需停止播放
                if (mPresenter.isPlaying()) {
                    mPresenter.stopVideo();
                }
                //非关键帧模式下，拖动交互动画之前添加临时关键帧
                mPresenter.tryToAddTempKeyFrame(false);
                // The base listener's return value is passed through unchanged.
                return super.onTouchDown(newPointF);
            }

            @Override
            public boolean onTouchUp(PointF newPointF) {
                //如果是水印就添加水印
                if (mPresenter.getEditMode() == 2) {
                    mPresenter.addWatermark(mLiveWindow);
                }
                //需要在mAssetEditListener接口中回调大小、旋转、平移等改变信息
                if (mAssetEditListener != null) {
                    if (!boxChanged) {
                        mAssetEditListener.onCheckSelected(newPointF, false);
                    } else {
                        mAssetEditListener.onFxEditEnd(mPresenter.getEditMode());
                    }
                }
                // The temp key frame from touch down is removed before the host is told, so
                // onTouchBoxUp sees the state without it.
                mPresenter.removeTempKeyFrame(true);
                if (mTouchEventListener != null) {
                    // needSaveOperation is read here and cleared just below, so each gesture
                    // reports only its own edits.
                    mTouchEventListener.onTouchBoxUp(newPointF, mPresenter.getEditMode(), needSaveOperation);
                }
                boxChanged = false;
                needSaveOperation = false;
                return super.onTouchUp(newPointF);
            }

            @Override
            public boolean interceptClick(PointF newPointF) {
                return super.interceptClick(newPointF);
            }

            @Override
            public void onClickOther(boolean isClickBox, PointF newPointF) {
                if (mTouchEventListener != null) {
                    //当View可见的时候才需要设置click事件如果View不可见，无论事件在哪都是点击在空白处
                    if (mOperationBox.isVisible()) {
                        if (isClickBox) {
                            needSaveOperation = true;
                            // onClickBox is always sent first. A second click within 500 ms then
                            // also triggers onDoubleClickBox for the same index.
                            mTouchEventListener.onClickBox(mOperationBox.getInsideIndex(newPointF), mPresenter.getEditMode());
                            if (isFastDoubleClick()) {
                                mTouchEventListener.onDoubleClickBox(mOperationBox.getInsideIndex(newPointF), mPresenter.getEditMode());
                            }
                        } else {
                            mTouchEventListener.onClickBoxOutside(mPresenter.getEditMode());
                        }
                    }
                }
            }

            @Override
            public void onClickCorner(int type, PointF newPointF) {
                //当View可见的时候才需要设置click事件如果View不可见，无论事件在哪都是点击在空白处
                if (mAssetEditListener != null && mOperationBox.isVisible()) {
                    needSaveOperation = true;
                    if (type == 1) {
                        if (mAssetEditListener != null) {
                            // The host hears of the delete before the presenter removes the
                            // effect.
                            mAssetEditListener.onDelete(mPresenter.getEditMode());
                        }
                        mPresenter.dealFxDelete();
                    } else if (type == 2) {
                        if (mPresenter.getEditMode() == 0) {
                            mPresenter.setTextAlignment(mLiveWindow);
                        } else if (mPresenter.getEditMode() == 1) {
                            mPresenter.horizontalFlipSticker();
                        }
                        if (mAssetEditListener != null) {
                            // The host gets onChanged with type 2 in every edit mode, even those
                            // where the presenter does nothing.
                            mAssetEditListener.onChanged(type, mPresenter.getEditMode());
                        }
                    } else if (type == 3) {
                        if (mPresenter.getEditMode() == 1) {
                            mPresenter.changeStickerVolume();
                        }
                        if (mAssetEditListener != null) {
                            mAssetEditListener.onChanged(type, mPresenter.getEditMode());
                        }
                    }
                }
            }

            @Override
            public void onTranslate(PointF lastPointF, PointF newPointF, PointF curPointF) {
                if (lastPointF.equals(newPointF.x, newPointF.y)) {
                    return;
                }
                needSaveOperation = true;
                boxChanged = true;
                // The box's current corner points are passed so that the presenter can move the
                // effect relative to the drawn frame.
                mPresenter.dealFxDrag(lastPointF, newPointF, mOperationBox.getBoxInfo().getCornerPointList(), mLiveWindow, curPointF);
                if (mAssetEditListener != null) {
                    mAssetEditListener.onTranslate(mPresenter.getEditMode());
                }
            }

            @Override
            public boolean onScale(float scaleFactor, float angle, PointF scalePointF) {
                needSaveOperation = true;
                // Only in edit mode 3 does the presenter scale the effect itself, and only then
                // does this return true. In other modes the host is told and false is returned.
                if (mPresenter.getEditMode() == 3) {
                    mPresenter.dealFxScale(scaleFactor, angle, scalePointF, mOperationBox.getBoxInfo().getCornerPointList(), mLiveWindow);
                    return true;
                } else if (mAssetEditListener != null) {
                    mAssetEditListener.onScale(mPresenter.getEditMode());
                }
                return false;
            }

            @Override
            public void onRotationAndScale(float scaleFactor, float angle, PointF centerPointF) {
                // Same no-op filter as the picture-in-picture rotation: factor 1 with a zero angle
                // does nothing and marks no change.
                if (scaleFactor == 1 && angle == -0f) {
                    return;
                }
                needSaveOperation = true;
                boxChanged = true;
                mPresenter.dealFxScaleAndRotate(scaleFactor, centerPointF, angle, mOperationBox.getBoxInfo().getCornerPointList(), mLiveWindow);
                if (mAssetEditListener != null) {
                    mAssetEditListener.onRotationAndScale(mPresenter.getEditMode());
                }
            }
        });

        mMaskZoomView.setMaskOperateListener(new MaskZoomView.MaskOperateListener() {
            @Override
            public void onOperate(MeicamVideoClip videoClip) {
                // Each mask change updates the clip's mask in the presenter. onOperateStart has
                // already added a temp mask key frame for it.
                mPresenter.refreshMask(videoClip);
            }

            @Override
            public void onOperateStart(MeicamVideoClip videoClip) {
                mPresenter.tryToAddTempMaskKeyFrame(videoClip);
            }

            @Override
            public void onOperateEnd() {
                // Closes the mask gesture the same way as other edits, with onFxEditEnd for the
                // current mode.
                if (mAssetEditListener != null) { //回调停止更新片段的参数
                    mAssetEditListener.onFxEditEnd(mPresenter.getEditMode());
                }
            }
        });
        // Only relays the picked color; the fragment keeps no color state.
        mColorPickerView.setOnColorChangedListener(new ColorPicker.OnColorChangedListener() {
            @Override
            public void onColorChanged(int part, int r, int g, int b, FloatPoint pointF) {
                if (mColorPickerChangedListener != null) {
                    mColorPickerChangedListener.onColorChanged(part, r, g, b, pointF);
                }
            }
        });
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getInt returns 0 for a missing key, so these keys are read only when
            // arguments exist. create() leaves both defaults in place.
            mEditMode = bundle.getInt(INTENT_KEY_MODE);
            mHdrDisplayMode = bundle.getInt(INTENT_HDR_DISPLAY_MODE);
        }
        // The edit mode has to reach the presenter before the timeline is connected.
        mPresenter.setEditMode(mEditMode);
        // Only a non-negative mode is applied. Both create(editMode) and the default field value
        // give -1.
        if (mHdrDisplayMode >= 0) {
            mLiveWindow.setHDRDisplayMode(mHdrDisplayMode);
        }
        connectTimelineWithLiveWindow();
    }


    //需要提供一个回调方法告诉Activity一些状态

    private FxEditListener mAssetEditListener;

    public void setFxEditListener(FxEditListener fxEditListener) {
        mAssetEditListener = fxEditListener;
    }

    public void setTouchEventListener(TouchEventListener listener) {
        mTouchEventListener = listener;
    }

    public void setColorPickerChangedListener(ColorPickerChangedListener colorPickerChangedListener) {
        mColorPickerChangedListener = colorPickerChangedListener;
    }

    public void setLifeCycleListener(LifeCycleListener listener) {
        mLifeCycle = listener;
    }

    public void connectTimelineWithLiveWindow() {
        mPresenter.connectTimeline(mLiveWindow);
    }

    public void playVideo(long startTime, long endTime) {
        mPresenter.playVideo(startTime, endTime);
    }

    public void playVideo(long startTime, long endTime, int videoPlayMode) {
        mPresenter.playVideo(startTime, endTime, videoPlayMode);
    }

    public void seekTimeline(long timestamp, int seekShowMode) {
        mPresenter.seekTimeline(timestamp, seekShowMode);
    }

    public void stopEngine() {
        mPresenter.stopVideo();
    }

    public void updateTransformFx(MeicamVideoClip videoClip) {
        // Opens edit mode 6 with the clip but moves no overlay; the two-argument form below also
        // shows the player.
        mPresenter.openFxEditMode(6, videoClip);
    }

    /**
     * 更新2D变换特效
     *
     * @param videoClip VideoClip
     * @param isShow    true时，显示播放器，否则隐藏
     */
    public void updateTransformFx(MeicamVideoClip videoClip, boolean isShow) {
        if (isShow) {
            mFlPlayerContainer.setVisibility(View.VISIBLE);
            mOperationBox.setVisibility(View.GONE);
            // Showing the transform hides the effect operation box, so only the clip transform
            // overlay is active.
            mPresenter.openFxEditModeWithShow(6, videoClip, mLiveWindow);
        } else {
            mFlPlayerContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 设置VideoClip编辑View的显示与隐藏
     *
     * @param visibility
     */
    public void setTransformViewVisible(int visibility) {
        mFlPlayerContainer.setVisibility(visibility);
    }

    /**
     * @return true代表可见
     */
    public boolean transforViewVisible() {
        // Reports the player container's visibility, which is what updateTransformFx and
        // setTransformViewVisible toggle.
        return mFlPlayerContainer.getVisibility() == View.VISIBLE;
    }

    public void openFxEditMode(@FxEditMode int editMode, NvsObject<?> nvsFxBean) {
        openFxEditMode(editMode, nvsFxBean, false);
    }


    /**
     * With isShow, the box view is made visible, the presenter lays it out, and then the presenter
     * decides whether its frame is drawn. Without isShow, only the presenter's mode changes and
     * the overlays stay as they are.
     */
    public void openFxEditMode(@FxEditMode int editMode, NvsObject<?> nvsFxBean, boolean isShow) {
        if (isShow) {
            mOperationBox.setVisibility(View.VISIBLE);
            if (mPresenter != null) {
                mPresenter.openFxEditModeWithShow(editMode, nvsFxBean, mLiveWindow);
            }
            checkOperationBoxVisible();
        } else if (mPresenter != null) {
            mPresenter.openFxEditMode(editMode, nvsFxBean);
        }
    }

    public void openMaskZoomEditMode(MeicamVideoClip videoClip, boolean isShow) {
        // Runs the three-argument form with editing enabled, then applies the same choice again
        // with the mask model loaded as editable.
        openMaskZoomEditMode(videoClip, isShow, true);
        if (videoClip == null || !isShow || videoClip.maskModel.maskType == 0) {
            openFxEditMode(6, null, isShow);
            if (videoClip != null) {
                mFlPlayerContainer.setVisibility(View.VISIBLE);
            }
            if (mMaskZoomView != null) {
                mMaskZoomView.setVisibility(View.GONE);
            }
        } else {
            mOperationBox.setVisibility(View.GONE);
            mFlPlayerContainer.setVisibility(View.GONE);
            mMaskZoomView.setVisibility(View.VISIBLE);
            openFxEditMode(7, videoClip, true);
            mMaskZoomView.loadMaskModel(videoClip, mLiveWindow, EditorEngine.getInstance().getVideoResolution(), EditorEngine.getInstance().getNvsTransform(videoClip), true);
        }
    }

    public void openMaskZoomEditMode(MeicamVideoClip videoClip, boolean isShow, boolean isEnableEdit) {
        // Transform mode 6 is used when there is no clip, nothing is to be shown, or maskType is
        // 0. Otherwise mask mode 7 is used, with the operation box and player container hidden so
        // that only the mask view takes touches.
        if (videoClip == null || !isShow || videoClip.maskModel.maskType == 0) {
            openFxEditMode(6, null, isShow);
            if (videoClip != null) {
                mFlPlayerContainer.setVisibility(View.VISIBLE);
            }
            if (mMaskZoomView != null) {
                mMaskZoomView.setVisibility(View.GONE);
            }
        } else {
            mOperationBox.setVisibility(View.GONE);
            mFlPlayerContainer.setVisibility(View.GONE);
            mMaskZoomView.setVisibility(View.VISIBLE);
            openFxEditMode(7, videoClip, true);
            // The mask view is given the engine's video resolution and the clip's transform to
            // place the mask over the live window.
            mMaskZoomView.loadMaskModel(videoClip, mLiveWindow, EditorEngine.getInstance().getVideoResolution(), EditorEngine.getInstance().getNvsTransform(videoClip), isEnableEdit);
        }
    }

    public void resetFxEditMode() {
        // An edit mode of -1 clears the presenter's selection. The box view stays visible, but
        // with no frame drawn.
        mPresenter.openFxEditMode(-1, null);
        mOperationBox.setVisibility(View.VISIBLE);
        mOperationBox.changeBoxVisibility(false);
    }

    /**
     * 复位VideoClip编辑状态
     */
    public void resetVideoClipEditMode() {
        mFlPlayerContainer.setVisibility(View.VISIBLE);
        // Goes through updateTransformFx, so this is openFxEditMode(6, null) on the presenter.
        updateTransformFx(null);
        mPipTransformView.changeBoxVisibility(false);
    }

    public void closeFxEditMode() {
        mPresenter.closeFxEditMode();
        mOperationBox.setVisibility(View.GONE);
    }

    public void changeStickerVolume() {
        if (mPresenter != null) {
            mPresenter.changeStickerVolume();
        }
    }

    public void updateEditFx(IBaseInfo baseInfo) {
        mPresenter.updateEditFx(baseInfo, mLiveWindow);
    }

    public MeicamKeyFrame getTempKeyFrame() {
        return mPresenter.getTempKeyFrame();
    }

    public void notRemoveTempKeyFrame() {
        // Passes false where every touch-up path passes true.
        mPresenter.removeTempKeyFrame(false);
    }

    public void updateOperationBoxWhenHadKeyFrame(long seekTime) {
        // Redraws only while the operation box is visible; otherwise the timestamp is ignored.
        if (mOperationBox.isVisible()) {
            mPresenter.updateOperationBoxWhenHadKeyFrame(mLiveWindow, seekTime, false);
        }
    }

    public void updateOperationVideoBounding(long seekPos) {
        // The clip bounding box is recomputed only while the transform view is visible.
        if (mPipTransformView.isVisible()) {
            mPresenter.refreshVideoBounding(mLiveWindow, seekPos);
        }
    }

    public void updateMaskBounding(long seekPos) {
        if (mMaskZoomView.getVisibility() == View.VISIBLE) {
            NvsObject<?> obj = mPresenter.getEditFx();
            // The mask is reloaded only when the edited object is a video clip. It passes false
            // where openMaskZoomEditMode passes isEnableEdit.
            if (obj instanceof MeicamVideoClip) {
                mMaskZoomView.loadMaskModel((MeicamVideoClip) obj, mLiveWindow, EditorEngine.getInstance().getVideoResolution(), EditorEngine.getInstance().getNvsTransform((MeicamVideoClip) obj), false);
            }
        }
    }

    public void updateEditFxProperty(MeicamFxParam<?> fxParam) {
        mPresenter.updateEditFxProperty(fxParam);
    }

    public NvsObject<?> getEditFx() {
        return mPresenter.getEditFx();
    }

    public int getEditMode() {
        return mPresenter.getEditMode();
    }

    public boolean insideOperationBox(List<PointF> pointFS, int x, int y) {
        // The presenter first maps the given points through the live window, and the hit test then
        // runs on the mapped points.
        List<PointF> cur = mPresenter.transformCoordinates(pointFS, mLiveWindow);
        return mOperationBox.insideOperationBox(cur, x, y);
    }

    public boolean insideVideoClipOperationBox(int x, int y) {
        return mPipTransformView.insideOperationBox(x, y);
    }

    public void restoreWaterList() {
        mPresenter.restoreWaterList(mLiveWindow);
    }

    public void changeRatioAddWaterToTimeline(int oldWidth, int oldHeight) {
        // The live window size is read as floats and truncated to int before it is handed on with
        // the old width and height.
        PointF pointF = EditorEngine.getInstance().getLiveWindrowSize(mLiveWindow);
        mPresenter.changeRatioAddWaterToTimeline(mLiveWindow, oldWidth, oldHeight, (int) pointF.x, (int) pointF.y);
    }

    public void hideOperationBox() {
        mOperationBox.changeBoxVisibility(false);
    }

    public void hideVideoClipOperationBox() {
        mPipTransformView.changeBoxVisibility(false);
    }

    public void checkVideoClipOperationBoxVisible() {
        mPipTransformView.changeBoxVisibility(mPresenter.checkVideoClipOperationBoxVisible());
    }

    public void checkOperationBoxVisible() {
        // The box view's visibility is left alone; only whether its frame is drawn follows the
        // presenter's check.
        mOperationBox.changeBoxVisibility(mPresenter.checkOperationBoxVisible());
    }

    public boolean operationBoxIsVisible() {
        return mOperationBox.isVisible();
    }

    public NvsLiveWindowExt getLiveWindow() {
        return mLiveWindow;
    }

    public int getHeight() {
        // Returns 0 until the root container has been laid out.
        return mFlRootContainer.getHeight();
    }

    @Override
    public void onOperationBoxUpdate(OperationBoxInfo boxInfo) {
        mOperationBox.update(boxInfo);
    }

    @Override
    public void onOperationBoxUpdate(boolean b) {
        // true hides the box frame; false asks the box to redraw with its current info.
        if (b) {
            mOperationBox.changeBoxVisibility(false);
        } else {
            mOperationBox.notifyBoxChanged();
        }
    }

    @Override
    public void onPipOperationBoxUpdate(PipTransformInfo boxInfo) {
        mPipTransformView.update(boxInfo);
    }

    /**
     * An abstract class with empty defaults, so the host overrides only the callbacks it needs.
     */
    public abstract static class FxEditListener {
        /**
         * 点击素材但未改变素材时的回调
         */
        public void onCheckSelected(PointF pointF, boolean pip) {

        }

        /**
         * 当素材变换大小、位置、旋转角度结束之后的回调
         */
        public void onFxEditEnd(int fxEditMode) {

        }

        /**
         * 点击事件
         *
         * @param type 2：翻转或文字对齐  3：静音
         */
        public void onChanged(int type, int currentEditMode) {
        }

        public void onTranslate(int currentEditMode) {
        }

        public void onScale(int currentEditMode) {
        }

        public void onRotationAndScale(int currentEditMode) {
        }

        public void onDelete(int currentEditMode) {
        }
    }

    private long lastClickTime;

    /**
     * Returns true when less than 500 ms has passed since the last recorded click. A detected
     * double click does not update lastClickTime. Example: clicks at 1000 and 1300 give 300 (true)
     * and keep 1000; a click at 1600 then gives 600 (false) and records 1600.
     */
    private boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // The 0 < timeD bound rejects a clock that did not move or went backwards.
        if (0 < timeD && timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public abstract static class TouchEventListener {
        public void onTouchBoxDown(PointF newPointF, int editMode) {
        }

        public void onTouchBoxUp(PointF newPointF, int editMode, boolean needSaveOperation) {
        }

        public void onClickBox(int index, int editMode) {

        }

        public void onDoubleClickBox(int index, int editMode) {

        }

        public void onClickBoxOutside(int editMode) {

        }

        public void onLiveWindowClick(int editMode) {

        }
    }

    public interface LifeCycleListener {
        /**
         * Presenter 创建之后调用
         */
        void onPresenterCreate();


    }

    public interface ColorPickerChangedListener {
        void onColorChanged(int part, int r, int g, int b, FloatPoint floatPoint);
    }

    private final EngineCallbackObserver mEngineCallBackObserver = new EngineCallbackObserver() {
        // Shared by playback and seek callbacks, so a timestamp already handled by one is skipped
        // by the other. It starts at -1, so the first callback runs unless it reports -1.
        private long lastTimestamp = -1;

        @Override
        public boolean isActive() {
            // Callbacks count only while the foreground activity is this fragment's own host and
            // is not finishing.
            Activity activity = AppManager.getInstance().currentActivity();
            return activity != null && !activity.isFinishing()
                    && activity.equals(getActivity());
        }

        @Override
        public void onPlaybackTimelinePosition(NvsTimeline timeline, long timestamp) {
            if (lastTimestamp != timestamp) {
                lastTimestamp = timestamp;
                // All three overlays are refreshed; each method checks its own view's visibility
                // before doing any work.
                updateOperationBoxWhenHadKeyFrame(timestamp);
                updateOperationVideoBounding(timestamp);
                updateMaskBounding(timestamp);
            }
        }

        @Override
        public void onSeekingTimelinePosition(NvsTimeline timeline, long timestamp) {
            // Same handling as playback, so overlays follow the frame during seeking too.
            if (lastTimestamp != timestamp) {
                lastTimestamp = timestamp;
                updateOperationBoxWhenHadKeyFrame(timestamp);
                updateOperationVideoBounding(timestamp);
                updateMaskBounding(timestamp);
            }
        }

    };

    /**
     * 时间线变化通知播放器更新时间线
     */
    public void notifyTimelineChanged() {
        // Order matters: the presenter takes the new timeline, it is then bound to the live
        // window, and only then is it seeked to the current position so that the window shows a
        // frame.
        mPresenter.setTimeline(EditorEngine.getInstance().getCurrentTimeline());
        connectTimelineWithLiveWindow();
        seekTimeline(EditorEngine.getInstance().getCurrentTimelinePosition(), 0);
    }
}
