/*
 * A bottom panel where the user picks a caption style, font and colour for auto captions. Its
 * header has close and confirm buttons. initData takes the shared CaptionInfos from DataBackup and
 * edits it in place, and every style, colour or font change is pushed through
 * OnEventListener.onCaptionInfoChanged. initData reads mCaptionStyleView, so the views found in
 * initView must exist before initData runs. The confirm button hands over the edited object and
 * the close button only reports cancel.
 */
package com.veltatix.autocaption.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.SizeUtils;
import com.veltatix.autocaption.presenter.CaptionStyleMenuPresenter;
import com.veltatix.autocaption.presenter.ICaptionStyleMenuView;
import com.veltatix.common.utils.DataBackup;
import com.veltatix.common.views.CaptionStyleView;
import com.veltatix.config.theme.custom.NvCaptionViewTheme;
import com.veltatix.config.theme.theme_element.NvButtonTheme;
import com.veltatix.config.theme.theme_element.NvLabelTheme;
import com.veltatix.config.theme.theme_element.NvViewTheme;
import com.veltatix.core.R;
import com.veltatix.engine.asset.bean.AssetInfo;
import com.veltatix.engine.bean.CaptionInfos;
import com.veltatix.libbase.base.BaseMvpView;
import com.veltatix.libbase.utils.DrawableUitls;
import com.veltatix.module.NvModuleManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 字幕样式选择
 */
public class CaptionStyleMenuView extends BaseMvpView<CaptionStyleMenuPresenter> implements ICaptionStyleMenuView, View.OnClickListener {
    //字幕样式
    private CaptionStyleView mCaptionStyleView;
    /**
     * This is the object held by DataBackup and it is changed in place, so edits are visible to
     * that holder before confirm.
     */
    private CaptionInfos mCaptionInfo;
    /**
     * May be null; every notification checks for it.
     */
    private OnEventListener mOnCaptionListener;

    public CaptionStyleMenuView(Context context) {
        super(context);
    }

    @Override
    protected CaptionStyleMenuPresenter createPresenter() {
        return new CaptionStyleMenuPresenter();
    }

    @Override
    protected void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_caption_style_menu, this);
        initView(view);
    }

    private ConstraintLayout mCaptionStyleContainer;
    //顶部 关闭按钮
    private ImageView mCaptionClose;
    //顶部 标题
    private TextView mCaptionStyleTitle;
    //顶部 完成
    private ImageView mCaptionCommit;
    //标题下的线
    private View mCaptionStyleLine;

    private void initView(View view) {
        mCaptionStyleContainer = view.findViewById(R.id.caption_style_container);

        mCaptionClose = view.findViewById(R.id.caption_close);
        mCaptionStyleTitle = view.findViewById(R.id.caption_style_title);
        mCaptionCommit = view.findViewById(R.id.caption_commit);
        mCaptionStyleLine = view.findViewById(R.id.caption_style_line);

        mCaptionStyleView = view.findViewById(R.id.caption_style_view);
        // The level controls of the shared style view are hidden in this panel.
        mCaptionStyleView.showLevelViewVisibility(GONE);

        // An empty click listener makes the root view clickable, so taps on the panel are consumed
        // here instead of reaching views behind it.
        view.setOnClickListener(v -> {

        });
        config();
    }

    private void config() {
        if (!NvModuleManager.get().canConfig()) {
            return;
        }
        int margin = SizeUtils.dp2px(10);
        // The 10 dp values are passed for the two top corners, and the bottom two get 0.
        NvModuleManager.get().setPanelBackgroundColor(mCaptionStyleContainer, margin, margin, 0, 0);
        String textLabel = "edit_recognition_style_panel_title_label";
        String button = "edit_recognition_style_panel_right_bt";
        String line = "edit_recognition_style_panel_line_view";
        String view = "edit_recognition_style_panel_view";
        Map ids = new HashMap<>();
        ids.put(textLabel, new Pair<View, Class>(mCaptionStyleTitle, NvLabelTheme.class));
        ids.put(button, new Pair<View, Class>(mCaptionCommit, NvButtonTheme.class));
        ids.put(line, new Pair<View, Class>(mCaptionStyleLine, NvViewTheme.class));
        // This holder does not restyle a view. It rebuilds the container's background as a rounded
        // drawable with the themed colour.
        ids.put(view, new Pair<>(new NvViewTheme.Holder() {
            @Override
            public void setBgColor(int color) {
                Drawable radiusBg = DrawableUitls.getRadiusDrawable(getResources().getDimensionPixelSize(R.dimen.dp_px_30), color);
                mCaptionStyleContainer.setBackground(radiusBg);
            }
        }, NvViewTheme.class));
        NvModuleManager.get().applyConfigTheme("config_type_edit", ids);
        Object theme = NvModuleManager.get().findTheme("config_type_edit", "edit_caption_view_set", NvCaptionViewTheme.class);
        if (theme instanceof NvCaptionViewTheme) {
            NvCaptionViewTheme nvCaptionViewStyle = (NvCaptionViewTheme) theme;

        }
    }

    @Override
    protected void initData() {
        mCaptionInfo = DataBackup.getInstance().getCurrentAutoCaptionInfo();
        // The style view's current colour seeds the caption info before the listeners are
        // attached.
        mCaptionInfo.setCurrentColor(mCaptionStyleView.getCurrentColor());
        mPresenter.initData(null);
        initListener();
    }

    private void initListener() {
        mCaptionCommit.setOnClickListener(this);
        mCaptionClose.setOnClickListener(this);
        mCaptionStyleView.setOnEventListener(new CaptionStyleView.OnEventListener() {
            @Override
            public void onCaptionColorInit(int color) {

            }

            @Override
            public void onCaptionStyleApplied(int style) {

            }

            @Override
            public void onCaptionLevelClicked(int level) {

            }

            @Override
            public void onCaptionStyleClicked(int captionStyle) {
                // A tapped style is applied with the colour already stored in the caption info.
                applyCaptionStyle(captionStyle);
            }

            @Override
            public void onCaptionFontApply(int pos, AssetInfo assetInfo) {
                // The font path and the selected position are updated only when a listener is
                // attached.
                if (mOnCaptionListener != null) {
                    mCaptionInfo.setFontPath(assetInfo.getAssetPath());
                    mOnCaptionListener.onCaptionInfoChanged(mCaptionInfo);
                    mCaptionStyleView.selectFont(pos);
                }
            }

            @Override
            public void onCaptionColorChanged(int color) {
                // The current style is re-applied so that its derived text, background or outline
                // colours follow the new colour.
                mCaptionInfo.setCurrentColor(color);
                applyCaptionStyle(mCaptionInfo.getStyle());
            }

        });
    }

    /**
     * Derives the caption's colours from the style and the stored colour. Black maps to white,
     * white to black, and any other colour to white as the contrast colour. For example, red with
     * the background style gives white text on a fully opaque red background. Any other style
     * value only records the style, and the listener is still notified.
     */
    private void applyCaptionStyle(int style) {
        if (mCaptionInfo == null) {
            return;
        }
        int currentColor = mCaptionInfo.getCurrentColor();
        mCaptionInfo.setStyle(style);
        int textColor;
        if (style == CaptionStyleView.CAPTION_STYLE_NONE) {
            textColor = currentColor;
            mCaptionInfo.setOutline(false);
            mCaptionInfo.setTextColor(textColor);
            mCaptionInfo.setBgAlpha(0);
            mCaptionInfo.setBgColor(0);
        } else if (style == CaptionStyleView.CAPTION_STYLE_BACKGROUND) {
            //对比色：白色取黑色，其他颜色取白色
            if (currentColor == 0xFF000000) {
                textColor = 0xFFFFFFFF;
            } else {
                textColor = currentColor == 0xFFFFFFFF ? 0xFF000000 : 0xFFFFFFFF;
            }

            mCaptionInfo.setOutline(false);
            mCaptionInfo.setTextColor(textColor);
            mCaptionInfo.setBgAlpha(255);
            mCaptionInfo.setBgColor(currentColor);
        } else if (style == CaptionStyleView.CAPTION_STYLE_TRANSLUCENT_BACKGROUND) {
            //对比色：白色取黑色，其他颜色取白色
            if (currentColor == 0xFF000000) {
                textColor = 0xFFFFFFFF;
            } else {
                textColor = currentColor == 0xFFFFFFFF ? 0xFF000000 : 0xFFFFFFFF;
            }
            mCaptionInfo.setBgColor(currentColor);
            mCaptionInfo.setOutline(false);
            mCaptionInfo.setTextColor(textColor);
            // 153 is 60% of the 255 alpha range.
            mCaptionInfo.setBgAlpha(153);//60%
        } else if (style == CaptionStyleView.CAPTION_STYLE_STROKE) {
            //描边色取对比色：白色取黑色，其他颜色取白色
            if (currentColor == 0xFF000000) {
                textColor = 0xFFFFFFFF;
            } else {
                textColor = currentColor == 0xFFFFFFFF ? 0xFF000000 : 0xFFFFFFFF;
            }
            mCaptionInfo.setOutline(true);
            // In stroke mode the text keeps the chosen colour, and the contrast colour goes to the
            // outline.
            mCaptionInfo.setTextColor(currentColor);
            mCaptionInfo.setBgAlpha(0);
            mCaptionInfo.setOutlineColor(textColor);
        }
        if (mOnCaptionListener != null) {
            mOnCaptionListener.onCaptionInfoChanged(mCaptionInfo);
        }
    }

    public void setOnCaptionListener(OnEventListener listener) {
        mOnCaptionListener = listener;
    }

    @Override
    public void initCaptionColor(int color) {
        // A colour is set only when none is stored yet (0), so a colour that is already there is
        // kept.
        if (mCaptionInfo.getCurrentColor() == 0) {
            mCaptionInfo.setCurrentColor(color);
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.caption_close) {
            if (mOnCaptionListener != null) {
                mOnCaptionListener.onCancel();
            }
        } else if (id == R.id.caption_commit) {
            if (mOnCaptionListener != null) {
                // Passes the same in-place edited object that was reported through
                // onCaptionInfoChanged.
                mOnCaptionListener.onConfirm(mCaptionInfo);
            }
        }
    }

    /**
     * onCaptionInfoChanged fires on each style, colour or font edit, while onConfirm and onCancel
     * come only from the header buttons.
     */
    public interface OnEventListener {
        void onConfirm(CaptionInfos captionInfos);

        void onCancel();

        void onCaptionInfoChanged(CaptionInfos captionInfos);
    }
}
