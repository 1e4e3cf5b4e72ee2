/*
 * Builds the capture screen's vertical button bar. It inflates eleven buttons, tags each with its
 * capture menu item, optionally restyles them from the module manager's theme, and routes taps to
 * one OnSidebarListener. Visibility has two layers: initConfig stores a per-button keyed tag, and
 * the later visibility setters only act on buttons whose tag is still 0. The flash and
 * original-sound buttons swap icons through setFlashSwitch and setOriginalSwitch, and config may
 * replace the resource ids they use. The segment button runs a three-state resource state held in
 * mState; onClick and checkSegmentImageState move that state and updateSegmentImageIcon displays
 * it.
 */
package com.veltatix.photo.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.veltatix.config.NvCaptureConfig;
import com.veltatix.config.theme.theme_element.NvButtonTheme;
import com.veltatix.core.R;
import com.veltatix.engine.util.PathUtils;
import com.veltatix.module.NvModuleManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SidebarView extends RelativeLayout implements View.OnClickListener {
    /**
     * Mode values for setVideoImageMode. Only MODE_BAR_VIDEO is compared there, so any other value
     * is treated as image mode.
     */
    public static final int MODE_BAR_IMAGE = 1;
    public static final int MODE_BAR_VIDEO = 2;

    /**
     * Segment resource states held in mState. A tap moves NO to DOWNLOADING. A network-backed
     * check that finds no file moves DOWNLOADING back to NO. Any state becomes EXIST once the file
     * is found, and nothing in this class moves the state out of EXIST.
     */
    private static final int NO_SEGMENT_RESOURCE = 0;
    private static final int DOWNLOADING_SEGMENT_RESOURCE = 1;
    private static final int EXIST_SEGMENT_RESOURCE = 2;

    private LinearLayout mBarSwitch;
    private LinearLayout mBarSpeed;
    private LinearLayout mBarTimer;
    private LinearLayout mBarBeauty;
    private LinearLayout mBarMarkup;
    private LinearLayout mBarProp;
    private LinearLayout mBarFlash;
    private LinearLayout mBarFilter;
    private LinearLayout mBarOriginal;
    private LinearLayout mBarPip;
    private LinearLayout mBarSegment;

    private TextView mBarSwitchText;
    private TextView mBarSpeedText;
    private TextView mBarTimerText;
    private TextView mBarBeautyText;
    private TextView mBarMarkupText;
    private TextView mBarPropText;
    private TextView mBarFlashText;
    private TextView mBarFilterText;
    private TextView mBarOriginalText;
    private TextView mBarPipText;
    private TextView mBarSegmentText;
    private AppCompatImageView mBarFlashImg;
    private AppCompatImageView mBarOriginalImg;
    private ImageView mBarSegmentIcon;
    private ImageView mBarDownloadingSegmentIcon;

    /**
     * Flash icon resource ids, defaulting to bundled mipmaps. setFlashSwitch reads these fields,
     * so themed ids assigned by config take effect on every later switch.
     */
    private int icon_flash_off = R.mipmap.icon_flash_off;
    private int icon_flash_on = R.mipmap.icon_flash_on;

    /**
     * Original-sound icon ids. In config, the theme's image name replaces the close icon and its
     * selected image name replaces the open icon.
     */
    private int icon_original_sound_open = R.mipmap.icon_original_sound_open;
    private int icon_original_sound_close = R.mipmap.icon_original_sound_close;

    private Context mContext;
    private OnSidebarListener mOnSidebarListener;

    /**
     * Every non-null button passed to setViewTag, in registration order. initConfig walks this
     * list to apply the menu configuration.
     */
    private final List<View> mBarViews = new ArrayList<>();
    /**
     * Original-sound toggle state, starting on. Only taps in onClick flip it, and each flip is
     * reported to the listener.
     */
    private boolean isOriginalOn = true;
    /**
     * Starts at NO and is corrected by the checkSegmentImageState(false) call at the end of
     * initView.
     */
    private int mState = NO_SEGMENT_RESOURCE;

    public SidebarView(Context context) {
        super(context);
        initView(context);
    }

    public SidebarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SidebarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        // Inflating with this view as root attaches the layout's children directly, so the lookups
        // below search this view's own tree.
        View view = LayoutInflater.from(context).inflate(R.layout.view_sidebar, this);
        mBarSwitch = view.findViewById(R.id.bar_switch);
        mBarSwitchText = view.findViewById(R.id.bar_switch_text);
        // Each button's plain tag is its menu item, which initConfig matches against the
        // configured list.
        setViewTag(mBarSwitch, NvCaptureConfig.NvCaptureMenuItem.device);

        mBarSpeed = view.findViewById(R.id.bar_speed);
        mBarSpeedText = view.findViewById(R.id.bar_speed_text);
        setViewTag(mBarSpeed, NvCaptureConfig.NvCaptureMenuItem.speed);

        mBarTimer = view.findViewById(R.id.bar_timer);
        mBarTimerText = view.findViewById(R.id.bar_timer_text);
        setViewTag(mBarTimer, NvCaptureConfig.NvCaptureMenuItem.timer);

        mBarBeauty = view.findViewById(R.id.bar_beauty);
        mBarBeautyText = view.findViewById(R.id.bar_beauty_text);
        setViewTag(mBarBeauty, NvCaptureConfig.NvCaptureMenuItem.beauty);

        mBarMarkup = view.findViewById(R.id.bar_makeup);
        mBarMarkupText = view.findViewById(R.id.bar_makeup_text);
        setViewTag(mBarMarkup, NvCaptureConfig.NvCaptureMenuItem.makeup);

        mBarProp = view.findViewById(R.id.bar_prop);
        mBarPropText = view.findViewById(R.id.bar_prop_text);
        setViewTag(mBarProp, NvCaptureConfig.NvCaptureMenuItem.prop);

        mBarFlash = view.findViewById(R.id.bar_flash);
        mBarFlashText = view.findViewById(R.id.bar_flash_text);
        mBarFlashImg = view.findViewById(R.id.bar_flash_img);
        setViewTag(mBarFlash, NvCaptureConfig.NvCaptureMenuItem.flashlight);

        mBarFilter = view.findViewById(R.id.bar_filter);
        mBarFilterText = view.findViewById(R.id.bar_filter_text);
        setViewTag(mBarFilter, NvCaptureConfig.NvCaptureMenuItem.filter);

        mBarOriginal = view.findViewById(R.id.bar_original);
        mBarOriginalText = view.findViewById(R.id.bar_original_text);
        mBarOriginalImg = view.findViewById(R.id.bar_original_img);
        setViewTag(mBarOriginal, NvCaptureConfig.NvCaptureMenuItem.original);

        mBarPip = view.findViewById(R.id.bar_pip);
        mBarPipText = view.findViewById(R.id.bar_pip_text);
        setViewTag(mBarPip, NvCaptureConfig.NvCaptureMenuItem.dualtype);

        mBarSegment = view.findViewById(R.id.ll_segment);
        mBarSegmentText = view.findViewById(R.id.ll_segment_text);
        mBarSegmentIcon = view.findViewById(R.id.iv_add_segment);
        mBarDownloadingSegmentIcon = view.findViewById(R.id.iv_downloading_segment);
        setViewTag(mBarSegment, NvCaptureConfig.NvCaptureMenuItem.segment);

        // Theming runs first. The segment check with false then only promotes the state to EXIST
        // if the resource file is already present; otherwise the state stays NO and the download
        // badge is shown.
        config();
        checkSegmentImageState(false);
    }

    private void config() {
        // Without configuration support, the buttons keep the layout's colors and the default icon
        // ids.
        if (!NvModuleManager.get().canConfig()) {
            return;
        }
        NvModuleManager.get().setGlobalTextColor(mBarSwitchText, mBarSpeedText, mBarTimerText, mBarBeautyText,
                mBarMarkupText, mBarPropText, mBarFlashText, mBarFilterText, mBarOriginalText, mBarPipText,
                mBarSegmentText);
        // Maps each theme key to a button and its theme class. The flash and original-sound
        // buttons are left out because their icons are handled separately below.
        Map mapping =
                new HashMap<>();
        mapping.put("capture_left_menu_dev_bt", new Pair<>(mBarSwitch, NvButtonTheme.class));
        mapping.put("capture_left_menu_speed_bt", new Pair<>(mBarSpeed, NvButtonTheme.class));
        mapping.put("capture_left_menu_timer_bt", new Pair<>(mBarTimer, NvButtonTheme.class));
        mapping.put("capture_left_menu_beauty_bt", new Pair<>(mBarBeauty, NvButtonTheme.class));
        mapping.put("capture_left_menu_makeup_bt", new Pair<>(mBarMarkup, NvButtonTheme.class));
        mapping.put("capture_left_menu_props_bt", new Pair<>(mBarProp, NvButtonTheme.class));
        mapping.put("capture_left_menu_filter_bt", new Pair<>(mBarFilter, NvButtonTheme.class));
        mapping.put("capture_left_menu_dualtype_bt", new Pair<>(mBarPip, NvButtonTheme.class));
        mapping.put("capture_left_menu_matting_bt", new Pair<>(mBarSegment, NvButtonTheme.class));
        NvModuleManager.get().applyConfigTheme("config_type_capture", mapping);

        // A flash theme, if found, may replace either icon id; an empty name keeps the default.
        Object theme = NvModuleManager.get().findTheme("config_type_capture", "capture_left_menu_flash_bt",
                NvButtonTheme.class);
        if (theme instanceof NvButtonTheme) {
            if (!TextUtils.isEmpty(((NvButtonTheme) theme).getImageName())) {
                icon_flash_off = NvButtonTheme.getIdByName(((NvButtonTheme) theme).getImageName(), "mipmap");
            }
            if (!TextUtils.isEmpty(((NvButtonTheme) theme).getSelectedImageName())) {
                icon_flash_on = NvButtonTheme.getIdByName(((NvButtonTheme) theme).getSelectedImageName(), "mipmap");
            }
            // Passing true shows whichever id is now in icon_flash_off, so the image is refreshed
            // with the themed resource.
            setFlashSwitch(true);
            if (((NvButtonTheme) theme).getTitle() != null) {
                ((NvButtonTheme) theme).getTitle().configView(mBarFlashText);
            }
        }

        theme = NvModuleManager.get().findTheme("config_type_capture", "capture_left_menu_original_bt",
                NvButtonTheme.class);
        if (theme instanceof NvButtonTheme) {
            if (!TextUtils.isEmpty(((NvButtonTheme) theme).getImageName())) {
                icon_original_sound_close = NvButtonTheme.getIdByName(((NvButtonTheme) theme).getImageName(), "mipmap");
            }
            if (!TextUtils.isEmpty(((NvButtonTheme) theme).getSelectedImageName())) {
                icon_original_sound_open = NvButtonTheme.getIdByName(((NvButtonTheme) theme).getSelectedImageName(), "mipmap");
            }
            // Shows the open icon, matching the initial isOriginalOn value of true.
            setOriginalSwitch(true);
            if (((NvButtonTheme) theme).getTitle() != null) {
                ((NvButtonTheme) theme).getTitle().configView(mBarOriginalText);
            }
        }
    }

    @SuppressWarnings("all")
    private void setViewTag(View view, NvCaptureConfig.NvCaptureMenuItem tag) {
        if (view == null) {
            return;
        }
        view.setOnClickListener(this);
        view.setTag(tag);
        view.setTag(view.getId(), 0);
        mBarViews.add(view);
    }

    /**
     * 根据配置项初始化侧边栏按钮
     *
     * @param items 配置项
     */
    @SuppressWarnings("all")
    public void initConfig(List<NvCaptureConfig.NvCaptureMenuItem> items) {
        // A null or empty list leaves every button with its layout visibility and its keyed tag at
        // 0, so the visibility setters remain free to change them.
        if (items == null || items.isEmpty()) {
            return;
        }
        for (View view : mBarViews) {
            if (view == null) {
                continue;
            }
            // Buttons whose menu item is missing from the list are hidden. The chosen visibility
            // is stored in the keyed tag. Because VISIBLE is 0 and GONE is 8, a button configured
            // as visible still accepts later setters, while a configured-hidden one refuses them.
            // For example, a list without speed makes setSpeedVisibility(VISIBLE) do nothing.
            int visibility = items.contains(view.getTag()) ? View.VISIBLE : View.GONE;
            view.setVisibility(visibility);
            view.setTag(view.getId(), visibility);
        }
    }

    @Override
    public void onClick(View v) {
        // With no listener, every tap is ignored, including the original-sound toggle, which then
        // keeps its state and icon.
        if (mOnSidebarListener == null) {
            return;
        }
        int i = v.getId();
        if (i == R.id.bar_switch) {
            mOnSidebarListener.onBarSwitch();

        } else if (i == R.id.bar_speed) {
            mOnSidebarListener.onBarSpeed();

        } else if (i == R.id.bar_timer) {
            mOnSidebarListener.onBarTimer();

        } else if (i == R.id.bar_beauty) {
            // The beauty, makeup, prop, filter and pip taps first ask the listener to hide other
            // views and then report the tap. The switch, speed, timer and flash taps skip the hide
            // step.
            mOnSidebarListener.onHideView();
            mOnSidebarListener.onBarBeauty();

        } else if (i == R.id.bar_makeup) {
            mOnSidebarListener.onHideView();
            mOnSidebarListener.onBarMakeup();

        } else if (i == R.id.bar_prop) {
            mOnSidebarListener.onHideView();
            mOnSidebarListener.onBarProp();

        } else if (i == R.id.bar_flash) {
            mOnSidebarListener.onBarFlash();

        } else if (i == R.id.bar_filter) {
            mOnSidebarListener.onHideView();
            mOnSidebarListener.onBarFilter();

        } else if (i == R.id.bar_original) {
            // The state flips and the icon updates before the listener is called, so onBarOriginal
            // receives the state now shown.
            isOriginalOn = !isOriginalOn;
            setOriginalSwitch(isOriginalOn);
            mOnSidebarListener.onBarOriginal(isOriginalOn);

        } else if (i == R.id.bar_pip) {
            mOnSidebarListener.onHideView();
            mOnSidebarListener.onBarPip();

        } else if (i == R.id.ll_segment) {
            // Only when the resource is present does a tap hide other views and pass true. In NO,
            // the tap switches to the downloading display and passes false. In DOWNLOADING, the
            // tap passes false and leaves the state as it is.
            boolean isResourceReady = mState == EXIST_SEGMENT_RESOURCE;
            if (isResourceReady) {
                mOnSidebarListener.onHideView();
            }

            if (mState == NO_SEGMENT_RESOURCE) {
                mState = DOWNLOADING_SEGMENT_RESOURCE;
                updateSegmentImageIcon();
            }
            mOnSidebarListener.onSegmentChanged(isResourceReady);
        }
    }

    /**
     * 初始化人像抠图的状态及显示
     *
     * @param isRequestNet 是否发起网络申请
     */
    @SuppressWarnings("all")
    public void checkSegmentImageState(boolean isRequestNet) {
        // Recomputes the state from the file at the assets resource path; if the file is present,
        // the state becomes EXIST. If it is absent, the state reverts from DOWNLOADING to NO only
        // when isRequestNet is true; with false, or from NO or EXIST, the state stays put. The
        // icon is refreshed in every case.
        String path = PathUtils.getAssetsResourcePath();
        if (PathUtils.checkFileIsExist(path)) {
            mState = EXIST_SEGMENT_RESOURCE;
        } else {
            if (isRequestNet && mState == DOWNLOADING_SEGMENT_RESOURCE) {
                // 请求失败，还原状态
                mState = NO_SEGMENT_RESOURCE;
            }
        }
        updateSegmentImageIcon();
    }

    private void updateSegmentImageIcon() {
        // Maps mState to the overlay badge and the icon's opacity. NO shows the download badge
        // with the icon at 20 percent opacity. DOWNLOADING swaps the badge to the loading
        // drawable. EXIST, or any other value, hides the badge, resets it to the download image
        // and restores full opacity.
        switch (mState) {
            case NO_SEGMENT_RESOURCE:
                mBarDownloadingSegmentIcon.setVisibility(View.VISIBLE);
                mBarDownloadingSegmentIcon.setImageResource(R.mipmap.icon_to_downloading);
                mBarSegmentIcon.setAlpha(0.2f);
                break;
            case DOWNLOADING_SEGMENT_RESOURCE:
                mBarDownloadingSegmentIcon.setVisibility(View.VISIBLE);
                mBarDownloadingSegmentIcon.setImageResource(R.drawable.nv_loading);

                mBarSegmentIcon.setAlpha(0.2f);
                break;
            case EXIST_SEGMENT_RESOURCE:
            default:
                mBarDownloadingSegmentIcon.setVisibility(View.GONE);
                mBarDownloadingSegmentIcon.setImageResource(R.mipmap.icon_to_downloading);
                mBarSegmentIcon.setAlpha(1f);
                break;
        }
    }

    /**
     * 设置视频的变速按钮
     *
     * @param visibility –为{@link #VISIBLE}、{@link #INVISIBLE}和{@link #GONE}中的一个
     */
    public void setSpeedVisibility(int visibility) {
        if (mBarSpeed == null) {
            return;
        }
        // Buttons hidden by initConfig keep GONE in their keyed tag, so they stay hidden whatever
        // value is passed here.
        if (!isCanSetVisibility(mBarSpeed)) {
            return;
        }
        mBarSpeed.setVisibility(visibility);
    }

    /**
     * 设置视频的定时按钮
     *
     * @param visibility –为{@link #VISIBLE}、{@link #INVISIBLE}和{@link #GONE}中的一个
     */
    public void setTimeVisibility(int visibility) {
        if (mBarTimer == null) {
            return;
        }
        if (!isCanSetVisibility(mBarTimer)) {
            return;
        }
        mBarTimer.setVisibility(visibility);
    }

    /**
     * 设置画中画按钮
     *
     * @param isShow 是否显示
     */
    public void setPipVisibility(boolean isShow) {
        if (mBarPip == null) {
            return;
        }
        if (!isCanSetVisibility(mBarPip)) {
            return;
        }
        mBarPip.setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * 是否可以设置可见性，用于配置项判断
     */
    private boolean isCanSetVisibility(View view) {
        // True when the keyed tag is 0, which means either unconfigured or configured as VISIBLE.
        // The cast relies on setViewTag having stored an Integer under this view's id.
        return (int) view.getTag(view.getId()) == 0;
    }

    /**
     * 设置后置摄像头切换按钮可用
     *
     * @param isEnable 是否可用
     */
    @SuppressWarnings("all")
    public void setSwitchEnabled(boolean isEnable) {
        if (mBarSwitchText == null) {
            return;
        }
        // Only the label's enabled state changes; unlike flash and original sound, the container's
        // opacity is left alone.
        mBarSwitchText.setEnabled(isEnable);
    }

    /**
     * 设置闪光灯按钮可用
     *
     * @param isEnable 是否可用
     */
    @SuppressWarnings("all")
    public void setFlashEnabled(boolean isEnable) {
        if (mBarFlash == null) {
            return;
        }
        mBarFlashText.setEnabled(isEnable);
        // A disabled flash button is dimmed to half opacity as a whole, but its click listener
        // stays attached.
        mBarFlash.setAlpha(isEnable ? 1.0f : 0.5f);
    }

    /**
     * 设置闪光灯开关
     *
     * @param isOn 是否开启
     */
    public void setFlashSwitch(boolean isOn) {
        if (mBarFlash == null) {
            return;
        }
        // True selects the id in icon_flash_off and false selects the id in icon_flash_on. config
        // calls this with true after theming.
        int drawableRes = isOn ? icon_flash_off : icon_flash_on;
        Drawable drawable = ContextCompat.getDrawable(mContext, drawableRes);
        mBarFlashImg.setImageDrawable(drawable);
    }

    /**
     * 设置原声按钮开关
     *
     * @param isOn 是否开启
     */
    public void setOriginalSwitch(boolean isOn) {
        if (mBarOriginal == null) {
            return;
        }
        // True shows the open icon and false shows the close icon; onClick calls this with the
        // toggled value.
        int drawableRes = isOn ? icon_original_sound_open : icon_original_sound_close;
        Drawable drawable = ContextCompat.getDrawable(mContext, drawableRes);
        mBarOriginalImg.setImageDrawable(drawable);
    }

    /**
     * 设置原声按钮可用
     *
     * @param isEnable 是否可用
     */
    @SuppressWarnings("all")
    public void setOriginalEnabled(boolean isEnable) {
        if (mBarOriginal == null) {
            return;
        }
        mBarOriginalText.setEnabled(isEnable);
        // A disabled original-sound button is dimmed to half opacity as a whole, but taps still
        // reach onClick.
        mBarOriginal.setAlpha(isEnable ? 1.0f : 0.5f);
    }

    /**
     * 当前录制模式
     */
    public void setVideoImageMode(int mode) {
        // Any mode other than MODE_BAR_VIDEO hides both speed and timer. Both setters ignore
        // buttons that initConfig hid.
        setSpeedVisibility(mode == MODE_BAR_VIDEO ? VISIBLE : GONE);
        setTimeVisibility(mode == MODE_BAR_VIDEO ? VISIBLE : GONE);
    }

    /**
     * 设置功能侧边栏按钮监听器
     *
     * @param onSidebarListener 按钮监听器
     */
    public void setOnSidebarListener(OnSidebarListener onSidebarListener) {
        // Only one listener is kept. A later call replaces it, and null makes onClick ignore all
        // taps.
        mOnSidebarListener = onSidebarListener;
    }

    /**
     * Callbacks for sidebar taps. For the beauty, makeup, prop, filter, pip and ready-segment
     * taps, onHideView arrives immediately before the specific callback.
     */
    public interface OnSidebarListener {
        //        切换摄像头
        void onBarSwitch();

        //        变速
        void onBarSpeed();

        //        定时
        void onBarTimer();

        //        美颜
        void onBarBeauty();

        //        美妆
        void onBarMakeup();

        //        道具
        void onBarProp();

        //        闪光灯
        void onBarFlash();

        //        滤镜
        void onBarFilter();

        //        原声
        void onBarOriginal(boolean needSound);

        //        画中画
        void onBarPip();

        //开启抠图或退出抠图模式
        void onSegmentChanged(boolean exitMode);

        //隐藏视图
        void onHideView();

    }
}
