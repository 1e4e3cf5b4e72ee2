/*
 * Shows a full-screen black panel telling the user capture needs permissions. It stacks a close
 * icon, a title, a description and three tappable permission rows top to bottom in a vertical
 * layout. Taps go to a PermissionListener: the close icon reports onClose and each row reports its
 * own number. After the children exist, a theme map keyed by config names is handed to
 * NvModuleManager so the configured style can replace the built-in colors and sizes.
 */
package com.veltatix.photo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.veltatix.config.theme.theme_element.NvButtonTheme;
import com.veltatix.config.theme.theme_element.NvLabelTheme;
import com.veltatix.config.theme.theme_element.NvViewTheme;
import com.veltatix.core.R;
import com.veltatix.module.NvModuleManager;

import java.util.HashMap;
import java.util.Map;

public class CaptureNoPermissionView extends LinearLayout {
    private ImageView mIvClose;
    private TextView mTvTitle;
    private TextView mTvContent;
    private TextView mTvPermission1;
    private TextView mTvPermission2;
    private TextView mTvPermission3;
    /**
     * Receives close and row taps. It stays null until setPermissionListener is called, and every
     * click handler checks for null, so taps before then are ignored.
     */
    private PermissionListener mListener;

    public CaptureNoPermissionView(Context context) {
        this(context, null);
    }

    public CaptureNoPermissionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CaptureNoPermissionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // All three constructors end here, so a view built in code and one inflated from XML get
        // the same children, listeners and theme.
        initView(context);
    }

    private void initView(Context context) {
        // Sizes the view to the full screen width and height in pixels, as ScreenUtils reports
        // them, and paints it black.
        setLayoutParams(new LayoutParams(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight()));
        setBackgroundColor(getResources().getColor(com.veltatix.core.R.color.black));
        setOrientation(LinearLayout.VERTICAL);

        mIvClose = new ImageView(context);
        // The close icon is a 20dp square, 24dp in from each side and 19dp from the top. SizeUtils
        // converts dp to pixels for the device density, so 20dp becomes 60px at density 3.
        LayoutParams layoutParams = new LayoutParams(SizeUtils.dp2px(20), SizeUtils.dp2px(20));
        layoutParams.leftMargin = SizeUtils.dp2px(24);
        layoutParams.rightMargin = layoutParams.leftMargin;
        layoutParams.topMargin = SizeUtils.dp2px(19);
        mIvClose.setImageResource(R.mipmap.icon_close);
        addView(mIvClose, layoutParams);


        mTvTitle = new TextView(context);
        mTvTitle.setTextSize(20);
        mTvTitle.setTextColor(getResources().getColor(com.veltatix.core.R.color.white));
        mTvTitle.setText(R.string.capture);
        // Each label is centered horizontally. Its top margin is measured from the child above, so
        // the title sits 100dp below the close icon.
        LayoutParams layoutParams1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams1.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams1.topMargin = SizeUtils.dp2px(100);
        addView(mTvTitle, layoutParams1);

        mTvContent = new TextView(context);
        mTvContent.setTextSize(16);
        mTvContent.setTextColor(getResources().getColor(com.veltatix.core.R.color.white));
        mTvContent.setText(R.string.capture_permission);
        // Side margins of 20dp keep long, wrapped description text off the screen edges.
        LayoutParams layoutParams2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams2.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams2.leftMargin = SizeUtils.dp2px(20);
        layoutParams2.rightMargin = layoutParams2.leftMargin;
        layoutParams2.topMargin = SizeUtils.dp2px(25);
        addView(mTvContent, layoutParams2);


        // The three permission rows share one style. They differ only in their text and in the
        // number their click reports: 1 for this row, 2 and 3 for the next two.
        mTvPermission1 = new TextView(context);
        mTvPermission1.setTextSize(15);
        mTvPermission1.setTextColor(getResources().getColor(com.veltatix.core.R.color.white));
        mTvPermission1.setText(R.string.enable_camera_access);
        LayoutParams layoutParams3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams3.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams3.leftMargin = SizeUtils.dp2px(20);
        layoutParams3.rightMargin = layoutParams3.leftMargin;
        layoutParams3.topMargin = SizeUtils.dp2px(25);
        addView(mTvPermission1, layoutParams3);

        mTvPermission2 = new TextView(context);
        mTvPermission2.setTextSize(15);
        mTvPermission2.setTextColor(getResources().getColor(com.veltatix.core.R.color.white));
        mTvPermission2.setText(R.string.enable_mic_access);
        LayoutParams layoutParams4 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams4.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams4.leftMargin = SizeUtils.dp2px(20);
        layoutParams4.rightMargin = layoutParams4.leftMargin;
        layoutParams4.topMargin = SizeUtils.dp2px(25);
        addView(mTvPermission2, layoutParams4);

        mTvPermission3 = new TextView(context);
        mTvPermission3.setTextSize(15);
        mTvPermission3.setTextColor(getResources().getColor(com.veltatix.core.R.color.white));
        mTvPermission3.setText(R.string.enable_storage_access);
        LayoutParams layoutParams5 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams5.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams5.leftMargin = SizeUtils.dp2px(20);
        layoutParams5.rightMargin = layoutParams5.leftMargin;
        layoutParams5.topMargin = SizeUtils.dp2px(25);
        addView(mTvPermission3, layoutParams5);

        // Listeners and theme are applied only after every child exists, because both read the
        // view fields assigned above.
        initListener();
        initConfig();
    }

    /**
     * Turns taps into listener calls. The numbers passed to onClickPermission follow the rows'
     * top-to-bottom order.
     */
    private void initListener() {
        mIvClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClose();
                }
            }
        });
        mTvPermission1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickPermission(1);
                }
            }
        });
        mTvPermission2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickPermission(2);
                }
            }
        });
        mTvPermission3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickPermission(3);
                }
            }
        });
    }

    /**
     * Pairs each themable element with its config key and the theme class that describes it, then
     * hands the whole map to NvModuleManager under the template config type. The panel itself is
     * themed as a plain view, the close icon and rows as buttons, and the two texts as labels.
     */
    private void initConfig() {
        Map<String,Pair<View,Class>> map = new HashMap<>();
        map.put("capture_privilege_view", new Pair(this, NvViewTheme.class));
        map.put("capture_privilege_close_bt", new Pair(mIvClose, NvButtonTheme.class));
        map.put("capture_privilege_title_label", new Pair(mTvTitle, NvLabelTheme.class));
        map.put("capture_privilege_dese_label", new Pair(mTvContent, NvLabelTheme.class));
        map.put("capture_privilege_camera_bt", new Pair(mTvPermission1, NvButtonTheme.class));
        map.put("capture_privilege_audio_bt", new Pair(mTvPermission2, NvButtonTheme.class));
        map.put("capture_privilege_photo_bt", new Pair(mTvPermission3, NvButtonTheme.class));
        NvModuleManager.get().applyConfigTheme("config_type_template", map);
    }

    /**
     * Replaces any earlier listener; passing null makes every tap do nothing.
     */
    public void setPermissionListener(PermissionListener listener) {
        mListener = listener;
    }

    public interface PermissionListener {
        void onClose();

        /**
         * position is 1, 2 or 3 for the first, second and third permission row.
         */
        void onClickPermission(int position);
    }
}
