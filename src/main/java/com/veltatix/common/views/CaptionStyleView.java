/*
 * Caption style panel with a level button, a style button, and two horizontal lists for fonts and
 * colours. The list data comes from a CaptionStylePresenter through the ICaptionStyleView
 * callbacks. initView finds the views, loads the optional theme and builds both adapters before
 * attaching the listeners to them. initData then restores colour, style and gravity from the
 * current auto-caption info and asks the presenter for fonts and colours, which arrive later in
 * getFontsBack and getColorsBack. User choices go out through OnEventListener. A font that is not
 * yet downloaded is fetched first and applied only if it was the last font tapped.
 */
package com.veltatix.common.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veltatix.album.presenter.CaptionStylePresenter;
import com.veltatix.album.presenter.ICaptionStyleView;
import com.veltatix.common.utils.DataBackup;
import com.veltatix.common.views.adapter.CaptionColorAdapter;
import com.veltatix.common.views.adapter.CaptionFontAdapter;
import com.veltatix.config.theme.custom.NvCaptionViewTheme;
import com.veltatix.core.R;
import com.veltatix.engine.asset.bean.AssetInfo;
import com.veltatix.engine.bean.CaptionInfos;
import com.veltatix.libbase.base.BaseMvpView;
import com.veltatix.libbase.utils.CommonUtils;
import com.veltatix.libbase.utils.Utils;
import com.veltatix.module.NvModuleManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description:字幕字体、颜色、样式选择视图
 */
public class CaptionStyleView extends BaseMvpView<CaptionStylePresenter> implements ICaptionStyleView {
    public static int CAPTION_STYLE_NONE = 0;//none style
    public static int CAPTION_STYLE_BACKGROUND = 1;//background style
    public static int CAPTION_STYLE_TRANSLUCENT_BACKGROUND = 2;//Translucent background style
    public static int CAPTION_STYLE_STROKE = 3;//Stroke style

    private ImageView mCaptionLevelView;
    private ImageView mCaptionStyle;
    private RecyclerView mRvCaptionFontStyle;
    private CaptionFontAdapter mCaptionFontAdapter;
    private RecyclerView mRvCaptionColor;
    private NvCaptionViewTheme mCaptionViewTheme;
    private CaptionColorAdapter mCaptionColorAdapter;
    /**
     * The selected caption colour as an int. A value of 0 counts as "none chosen", so a stored 0
     * is ignored and getColorsBack then falls back to the first colour in the list.
     */
    private int mCurrentColor;
    private OnEventListener mOnEventListener;
    private CaptionInfos mCaptionInfo;
    /**
     * Only the tag from the latest tap is kept, so an earlier download that finishes afterwards
     * just refreshes its own row.
     */
    private String mDownloadingTag;//tag of the font being downloaded

    public void setCaptionInfo(CaptionInfos captionInfo) {
        mCaptionInfo = captionInfo;
    }

    public void setOnEventListener(OnEventListener onEventListener) {
        mOnEventListener = onEventListener;
    }

    public CaptionStyleView(Context context) {
        this(context, null);
    }

    public CaptionStyleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CaptionStyleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected CaptionStylePresenter createPresenter() {
        return new CaptionStylePresenter();
    }

    @Override
    protected void initView() {
        // Passing this view as the parent attaches the layout's children to it directly.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.view_caption_style, this);
        mCaptionLevelView = root.findViewById(R.id.caption_level);
        mCaptionStyle = root.findViewById(R.id.caption_style);
        mRvCaptionFontStyle = root.findViewById(R.id.rv_caption_font_style);
        mRvCaptionColor = root.findViewById(R.id.rv_caption_color);
        config();
        initAdapter();
        initListener();
    }

    @Override
    protected void initData() {
        mPresenter.initData(null);
        // This replaces any info passed earlier through setCaptionInfo with the one held by
        // DataBackup, which may be null. Every later use of it is null-checked.
        mCaptionInfo = DataBackup.getInstance().getCurrentAutoCaptionInfo();
        //data of caption ui
        initCaptionUI();
        //font data
        mPresenter.getFonts();
       //color data
        mPresenter.getColors(getContext());
    }

    private void initCaptionUI() {
        if (mCaptionInfo == null) {
            return;
        }
        int currentColor = mCaptionInfo.getCurrentColor();
        // A stored 0 leaves mCurrentColor as it was.
        if (currentColor != 0 ) {
            mCurrentColor = currentColor;
        }
        mPresenter.setCaptionStyleIndex(mCaptionInfo.getStyle());
        mPresenter.updateCaptionLevel(mCaptionLevelView, mCaptionInfo.getGravity());
    }


    private void config() {
        // When modules cannot be configured, the theme stays null and null is passed to both
        // adapters.
        if (!NvModuleManager.get().canConfig()) {
            return;
        }
        HashMap configMap = new HashMap<>();
        NvModuleManager.get().applyConfigTheme("config_type_edit", configMap);
        Object theme = NvModuleManager.get().findTheme("config_type_edit", "edit_caption_view_set", NvCaptionViewTheme.class);
        // findTheme returns a plain Object. The instanceof check both casts the result and ignores
        // a missing or differently typed theme.
        if (theme instanceof NvCaptionViewTheme) {
            mCaptionViewTheme = (NvCaptionViewTheme) theme;
        }
    }

    private void initAdapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRvCaptionFontStyle.setLayoutManager(layoutManager);
        // The value is read in pixels and used as the gap between items in both lists.
        int captionIntervalDp = getContext().getResources().getDimensionPixelSize(R.dimen.dp_px_7);
        mRvCaptionFontStyle.addItemDecoration(new SpaceItemDecoration(captionIntervalDp, 0));
        mCaptionFontAdapter = new CaptionFontAdapter(getContext());
        // The built-in default font is seeded as row 0 and marked as downloaded with an empty
        // effect id, so tapping it applies it without a download. Fonts from the presenter are
        // appended after it in getFontsBack.
        AssetInfo defaultFont = new AssetInfo();
        String hei = Utils.getApp().getResources().getString(R.string.caption_font_default);
        defaultFont.setName(hei);
        defaultFont.setEnName(hei);
        defaultFont.setHadDownloaded(true);
        defaultFont.setEffectId("");
        List<AssetInfo> infos = new ArrayList<>();
        infos.add(defaultFont);
        mCaptionFontAdapter.setNewData(infos);
        mCaptionFontAdapter.setSelectPosition(0);
        mRvCaptionFontStyle.setAdapter(mCaptionFontAdapter);
        mCaptionFontAdapter.setTheme(mCaptionViewTheme);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRvCaptionColor.setLayoutManager(layoutManager1);
        mRvCaptionColor.addItemDecoration(new SpaceItemDecoration(captionIntervalDp, 0));
        mCaptionColorAdapter = new CaptionColorAdapter();
        mCaptionColorAdapter.setTheme(mCaptionViewTheme);
        mRvCaptionColor.setAdapter(mCaptionColorAdapter);
    }

    public void showLevelViewVisibility(int visibility) {
        mCaptionLevelView.setVisibility(visibility);
        // The style button's start margin is changed to 17dp only when the level button is hidden.
        // Making the level button visible again does not change that margin.
        if (visibility != View.VISIBLE){
            ConstraintLayout.LayoutParams styleParams = (ConstraintLayout.LayoutParams) mCaptionStyle.getLayoutParams();
            styleParams.setMarginStart(SizeUtils.dp2px(17));
            mCaptionStyle.setLayoutParams(styleParams);
        }
    }

    private void initListener() {
        mCaptionLevelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter updates the level and the button's icon first, and both values
                // below are read afterwards. The value sent to onCaptionLevelClicked is the same
                // one updateCaptionLevel(int) uses as an image resource. The index stored as the
                // caption's gravity comes from getCaptionLevelIndex instead.
                mPresenter.updateCaptionLevel(mCaptionLevelView);
                int levelToIndex = mPresenter.getCaptionLevel();
                if (mOnEventListener != null) {
                    mOnEventListener.onCaptionLevelClicked(levelToIndex);
                }
                if (mCaptionInfo != null) {
                    mCaptionInfo.setGravity(mPresenter.getCaptionLevelIndex());
                }
            }
        });
        mCaptionStyle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
             if (mOnEventListener != null) {
                    // This only reports the presenter's current style. The style is not changed
                    // here.
                    mOnEventListener.onCaptionStyleClicked(mPresenter.getCaptionStyle());
                }
            }
        });
        mCaptionFontAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping the font that is already selected does nothing. The selection is not
                // moved in this handler, so it only changes through a later selectFont or
                // getFontsBack call.
                if (mCaptionFontAdapter.getSelectPosition() == position) {
                    return;
                }
                List<AssetInfo> data = mCaptionFontAdapter.getData();
                if (!CommonUtils.isIndexAvailable(position, data)) {
                    return;
                }
                AssetInfo assetInfo = data.get(position);
                if (assetInfo == null) {
                    return;
                }
                //if had downloaded then onApply else download
                if (assetInfo.isHadDownloaded()) {
                    if (mOnEventListener != null) {
                        mOnEventListener.onCaptionFontApply(position, assetInfo);
                    }
                } else {
                    // The hash of the download URL identifies this request. onDownloadFinish
                    // compares the finished asset's URL hash against it.
                    mDownloadingTag = String.valueOf(assetInfo.getDownloadUrl().hashCode());
                    mPresenter.downloadAsset(assetInfo, position);
                }
            }
        });
        mCaptionColorAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (mCaptionColorAdapter.getSelectPosition() == position) {
                    return;
                }
                // Unlike the font list, the colour selection moves immediately. However,
                // mCurrentColor only changes when a listener is set.
                mCaptionColorAdapter.setSelectPosition(position);
                List<Integer> data = mCaptionColorAdapter.getData();
                if (mOnEventListener != null) {
                    mCurrentColor = data.get(position);
                    mOnEventListener.onCaptionColorChanged(mCurrentColor);
                }
            }
        });
    }

    @Override
    public void getFontsBack(List<AssetInfo> infos) {
        // These rows are appended after the default font, so presenter fonts start at position 1.
        // The selection is then restored from the caption's font path rather than from a position.
        mCaptionFontAdapter.addData(infos);
        if (mCaptionInfo != null) {
            mCaptionFontAdapter.setSelectPosition(mCaptionInfo.getFontPath());
        }
    }

    @Override
    public void getColorsBack(List<Integer> infos) {
        mCaptionColorAdapter.setNewData(infos);
        // Get the colors to be applied
        int currentColor = 0;
        // This selects the entry equal to mCurrentColor. For example, with the list [white, red,
        // blue] and red current, position 1 is selected. A colour not in the list, including 0,
        // falls back to position 0, so the list must hold at least one colour.
        int positionIndex = infos.indexOf(mCurrentColor);
        if (positionIndex < 0) {

            positionIndex = 0;
        }
        if (positionIndex > infos.size() - 1) {
            positionIndex = 0;
        }
        currentColor = infos.get(positionIndex);
        mCaptionColorAdapter.setSelectPosition(positionIndex);
        // The chosen colour is written to both this view and the caption info, so getCurrentColor
        // and the stored info agree once the list loads.
        mCurrentColor = currentColor;
        if (mCaptionInfo != null) {
            mCaptionInfo.setCurrentColor(currentColor);
        }
    }

    @Override
    public void onDownloadProgress(int position) {
        // Only that font row is redrawn.
        mCaptionFontAdapter.notifyItemChanged(position);
    }

    @Override
    public void onDownloadError(int position) {

    }

    @Override
    public void onDownloadFinish(int position, AssetInfo assetInfo) {
        // Only the most recently tapped font is applied when its download finishes. Any other
        // finished download just redraws its row.
        if (TextUtils.equals(mDownloadingTag, String.valueOf(assetInfo.getDownloadUrl().hashCode()))) {
            if (mOnEventListener != null) {
                mOnEventListener.onCaptionFontApply(position, assetInfo);
            }
        } else {
            mCaptionFontAdapter.notifyItemChanged(position);
        }
    }

    @Override
    public void initCaptionColor(int color) {
        // The presenter sets the colour through this method. The colour list's selection is not
        // touched.
        mCurrentColor = color;
        if (mOnEventListener != null) {
            mOnEventListener.onCaptionColorInit(color);
        }
    }

    public void updateCaptionLevel(int index) {
        // The icon is the presenter's current level value, used as a drawable resource id.
        mCaptionLevelView.setImageResource(mPresenter.getCaptionLevel());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mPresenter.detachView();
    }

    public void selectFont(int cursor) {
        // This selects by row position, where 0 is the built-in default font.
        mCaptionFontAdapter.setSelectPosition(cursor);
    }

    public int getCurrentColor() {
        return mCurrentColor;
    }

    public interface OnEventListener {
        void onCaptionLevelClicked(int index);

        void onCaptionStyleClicked(int caption_style);

        void onCaptionStyleApplied(int style);

        void onCaptionFontApply(int position, AssetInfo assetInfo);

        void onCaptionColorChanged(int color);

        void onCaptionColorInit(int color);
    }

    @Override
    public boolean isActive() {
        // This reports the view as active in every state, whether or not it is attached to a
        // window.
        return true;
    }
}
