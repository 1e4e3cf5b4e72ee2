/*
 * Lets the user edit a caption's text, alignment, style, font and color, and mirrors every change
 * onto the CaptionEditText and into the shared CaptionInfos taken from DataBackup. initView finds
 * the views and applies the optional theme through config. It then builds both adapters and wires
 * the listeners. initData loads the caption record, restores its look, opens the keyboard and asks
 * the presenter for fonts and colors, which come back through the CaptionView callbacks. Closing
 * the soft keyboard commits the caption: it renders the text to a PNG and reports to
 * OnCaptionListener, with hadDone keeping that report from repeating.
 */
package com.veltatix.edit.view.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veltatix.common.utils.DataBackup;
import com.veltatix.common.views.CaptionStyleView;
import com.veltatix.common.views.SpaceItemDecoration;
import com.veltatix.common.views.adapter.CaptionColorAdapter;
import com.veltatix.common.views.adapter.CaptionFontAdapter;
import com.veltatix.config.theme.custom.NvCaptionViewTheme;
import com.veltatix.core.R;
import com.veltatix.edit.view.CaptionEditText;
import com.veltatix.edit.view.fragment.presenter.CaptionPresenter;
import com.veltatix.edit.view.fragment.view.CaptionView;
import com.veltatix.engine.asset.bean.AssetInfo;
import com.veltatix.engine.bean.CaptionInfos;
import com.veltatix.engine.util.PathUtils;
import com.veltatix.libbase.base.BaseMvpFragment;
import com.veltatix.libbase.utils.CommonUtils;
import com.veltatix.libbase.utils.Utils;
import com.veltatix.module.NvModuleManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Implements CaptionView so the presenter can push font lists, palette colors, the default color
 * and font download progress back into this fragment.
 */
public class CaptionFragment extends BaseMvpFragment<CaptionPresenter> implements CaptionView {
    private ImageView mCaptionLevelView;
    private ImageView mCaptionStyle;
    private CaptionEditText mCaptionEdit;
    private RecyclerView mRvCaptionFontStyle;
    private RecyclerView mRvCaptionColor;
    private CaptionColorAdapter mCaptionColorAdapter;
    private CaptionFontAdapter mCaptionFontAdapter;
    /**
     * The caption record shared through DataBackup; every style, font, color and gravity change is
     * written here, and this object is what the listener receives.
     */
    private CaptionInfos mCaptionInfo;
    /**
     * Color picked in the palette; depending on the style it becomes the text color (none, stroke)
     * or the line background color (opaque and translucent background).
     */
    private int mCurrentColor;
    /**
     * String hash of the download URL of the font most recently clicked while not yet downloaded;
     * only a finished download with the same tag is applied.
     */
    private String mDownloadingTag;
    private OnCaptionListener mOnCaptionListener;
    /**
     * Set by any control change; together with CaptionEditText.isInputChange it decides whether
     * closing the keyboard produces a new caption image.
     */
    private boolean isEdit;
    /**
     * Stops the keyboard-close handler from committing again after it has reported done once;
     * initData resets it.
     */
    private boolean hadDone = false;
    private TextView mCaptionDone;
    /**
     * Stays null when module config is disabled or no matching theme is found; it is passed to
     * both adapters.
     */
    private NvCaptionViewTheme mCaptionViewTheme;
    //字幕样式图标，按样式索引排列，顺序不能打乱
    private static final int[] mImageIds = {//
            R.mipmap.icon_caption_style,//
            R.mipmap.icon_caption_style_background,//
            R.mipmap.icon_caption_style_translucent,//
            R.mipmap.icon_caption_style_stroke};

    @Override
    protected int bindLayout() {
        return R.layout.fragment_caption;
    }

    @Override
    protected void initView(View root) {
        mCaptionDone = root.findViewById(R.id.caption_done);
        // An empty listener still makes the root clickable, so taps on empty areas are consumed
        // here instead of reaching views beneath the fragment.
        root.setOnClickListener(v -> {

        });
        mCaptionLevelView = root.findViewById(R.id.caption_level);
        mCaptionStyle = root.findViewById(R.id.caption_style);
        mRvCaptionFontStyle = root.findViewById(R.id.rv_caption_font_style);
        mRvCaptionColor = root.findViewById(R.id.rv_caption_color);

        mCaptionEdit = root.findViewById(R.id.caption_edit_text);
        // Order matters: config must run before initAdapter because the adapters receive
        // mCaptionViewTheme, and initListener needs the adapters to exist before it registers item
        // clicks on them.
        config();
        initAdapter();
        initListener();
    }

    private void config() {
        // When configuration is not allowed, no theme is applied and mCaptionViewTheme remains
        // null.
        if (!NvModuleManager.get().canConfig()){
            return;
        }
        NvModuleManager.get().setGlobalTextColor(mCaptionDone);
        // Maps the theme key to a Pair of the view holder and the theme class; applyConfigTheme
        // uses the holder to push colors, icons and the done view into this screen.
        Map map=new HashMap<>();
        //编辑页设置字幕主题
        map.put("edit_caption_view_set",new Pair<>(new NvCaptionViewTheme.ConfigViewHolder() {
            @Override
            public void setTextHintColor(int color) {
                // setTextCursorDrawable exists only from API 29 (Q), so older devices keep the
                // default cursor.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    mCaptionEdit.setTextCursorDrawable(CommonUtils.getRadiusDrawable(0, 0, 0, 0, color));
                }
            }

            @Override
            public View getDownView() {
                return mCaptionDone;
            }

            @Override
            public void setStyleIcon(int[] iconStyle) {
                CaptionPresenter.setStyleIcon(iconStyle);
            }

            @Override
            public void setAlignmentImages(int[] iconAlignment) {
                CaptionPresenter.setAlignmentImages(iconAlignment);
            }

        }, NvCaptionViewTheme.class));

        NvModuleManager.get().applyConfigTheme("config_type_edit", map);

        // The theme is looked up after it has been applied; the instanceof test also rejects a
        // null result.
        Object theme = NvModuleManager.get().findTheme("config_type_edit", "edit_caption_view_set", NvCaptionViewTheme.class);
        if (theme instanceof NvCaptionViewTheme) {
            mCaptionViewTheme = (NvCaptionViewTheme) theme;
        }
    }

    private void initAdapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRvCaptionFontStyle.setLayoutManager(layoutManager);
        mRvCaptionFontStyle.addItemDecoration(new SpaceItemDecoration(getContext().getResources().getDimensionPixelSize(R.dimen.dp_px_7), 0));
        mCaptionFontAdapter = new CaptionFontAdapter(getContext());
        // A local default-font entry is placed at position 0, marked as downloaded so clicking it
        // never starts a download; fonts fetched later are appended after it by getFontsBack.
        AssetInfo defaultFontAsset = new AssetInfo();
        String defaultFontName = Utils.getApp().getResources().getString(R.string.caption_font_default);
        defaultFontAsset.setName(defaultFontName);
        defaultFontAsset.setEnName(defaultFontName);
        defaultFontAsset.setHadDownloaded(true);
        //字体id为空
        defaultFontAsset.setEffectId("");
        List<AssetInfo> defaultFontAssetInfos = new ArrayList<>();
        defaultFontAssetInfos.add(defaultFontAsset);
        mCaptionFontAdapter.setNewData(defaultFontAssetInfos);
        mCaptionFontAdapter.setSelectPosition(0);
        mRvCaptionFontStyle.setAdapter(mCaptionFontAdapter);
        mCaptionFontAdapter.setTheme(mCaptionViewTheme);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRvCaptionColor.setLayoutManager(layoutManager2);
        mRvCaptionColor.addItemDecoration(new SpaceItemDecoration(getContext().getResources().getDimensionPixelSize(R.dimen.dp_px_7), 0));
        mCaptionColorAdapter = new CaptionColorAdapter();
        mCaptionColorAdapter.setTheme(mCaptionViewTheme);
        mRvCaptionColor.setAdapter(mCaptionColorAdapter);
    }

    @Override
    protected void initData() {
        // The presenter is initialized before the caption record is read, and the UI is restored
        // before fonts and colors are requested, so their callbacks find mCaptionInfo already set.
        mPresenter.initData(null);
        mCaptionInfo = DataBackup.getInstance().getCurrentCaptionInfo();
        mCaptionInfo.setCaptionStyleId(mPresenter.installCaptionByStickerId());
        initCaptionUI();
        // SHOW_FORCED opens the keyboard at once, so the keyboard listener sees a nonzero height
        // before any close commits the caption.
        KeyboardUtils.showSoftInput(mCaptionEdit, InputMethodManager.SHOW_FORCED);
        mPresenter.getFonts();
        mPresenter.getColors(getContext());
        // Cleared so the next keyboard close in this session can commit again.
        hadDone = false;
    }

    private void initListener() {
        // Called on every keyboard height change; a height of 0 means the keyboard has closed.
        KeyboardUtils.registerSoftInputChangedListener(getActivity(), new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(final int height) {
                // height: 软键盘高度
                // 软键盘收起时结束编辑
                if (!hadDone && height == 0) {
                    if (mOnCaptionListener == null) {
                        return;
                    }
                    // 生成一张位图，没有焦点
                    boolean canUpdate = isEdit || mCaptionEdit.isInputChange();
                    if (!canUpdate) {
                        // With no edits and no text change, the caption is reported as not applied
                        // and the record is left as it was.
                        mOnCaptionListener.onCaptionDone(false, mCaptionInfo);
                        return;
                    }
                    mCaptionEdit.clearFocus();
                    final String text = mCaptionEdit.getText().toString().trim();
                    // Text that is empty after trimming drops the image path but is still reported
                    // as applied below.
                    if (TextUtils.isEmpty(text)) {
                        mCaptionInfo.setCaptionImagePath(null);

                    } else {
                        // A random UUID name in the caption image directory, e.g. dir/uuid.png,
                        // gives each commit its own file instead of overwriting earlier images.
                        String imagePath = PathUtils.geCaptionImagePath() + File.separator + UUID.randomUUID() + ".png";
                        Bitmap bitmap = mCaptionEdit.getBitmap();
                        if (bitmap != null) {
                            // Size, text and font size are recorded only when the PNG is written;
                            // on failure the path is cleared and those fields keep their previous
                            // values.
                            if (ImageUtils.save(bitmap, imagePath, Bitmap.CompressFormat.PNG)) {
                                mCaptionInfo.setEditWidth(mCaptionEdit.getWidth());
                                mCaptionInfo.setEditHeight(mCaptionEdit.getHeight());
                                mCaptionInfo.setCaptionText(text);
                                mCaptionInfo.setFontSize(mCaptionEdit.getTextSize());
                                mCaptionInfo.setCaptionImagePath(imagePath);
                            } else {
                                mCaptionInfo.setCaptionImagePath(null);
                                LogUtils.e("Save bitmap failed!");
                            }
                        } else {
                            mCaptionInfo.setCaptionImagePath(null);
                            LogUtils.e("Can not create a caption bitmap!");
                        }
                    }
                    // Reported as applied even when the image path is null, so the listener must
                    // handle a caption without an image.
                    mOnCaptionListener.onCaptionDone(true, mCaptionInfo);
                    hadDone = true;
                }
                // Posted so the heights are read after layout. Max height = level icon height +
                // color list height + its bottom margin + keyboard height + 2×dp_px_60; e.g.
                // 40+60+10+0+2×60 = 230 px with the keyboard closed.
                mCaptionEdit.post(new Runnable() {
                    @Override
                    public void run() {
                        int captionViewHeight = mCaptionLevelView.getHeight();
                        int fontStyleHeight = mRvCaptionColor.getHeight();
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mRvCaptionColor.getLayoutParams();
                        int margin = layoutParams.bottomMargin;
                        mCaptionEdit.setMaxHeight(captionViewHeight + fontStyleHeight + margin + height + Utils.getApp().getResources().getDimensionPixelSize(R.dimen.dp_px_60) * 2);
                    }
                });
            }
        });
        mCaptionDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the keyboard is open, hiding it lets the keyboard-close handler render the
                // bitmap and report; otherwise the current record is reported directly, without a
                // new image.
                if (KeyboardUtils.isSoftInputVisible(getActivity())) {
                    // The keyboard-close handler creates the bitmap and reports done.
                    KeyboardUtils.hideSoftInput(getActivity());
                } else if (mOnCaptionListener != null) {
                    mOnCaptionListener.onCaptionDone(true, mCaptionInfo);
                }
            }
        });
        mCaptionLevelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isEdit = true;
                // The presenter updates the level icon first, then its gravity value is applied to
                // the text and its index is stored in the record.
                mPresenter.updateCaptionLevel(mCaptionLevelView);
                int gravity = mPresenter.getCaptionLevel();
                applyCaptionGravity(gravity);
                mCaptionInfo.setGravity(mPresenter.getCaptionLevelIndex());

            }
        });
        mCaptionStyle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isEdit = true;
                // The style index comes from the presenter; the icon changes only for indexes
                // inside mImageIds, but the style is applied either way.
                int curStyleId = mPresenter.getCaptionStyle();
                if (curStyleId < mImageIds.length) {
                    mCaptionStyle.setImageResource(mImageIds[curStyleId]);
                }
                applyCaptionStyle(curStyleId);
            }
        });
        mCaptionFontAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Clicking the font that is already selected does nothing.
                if (mCaptionFontAdapter.getSelectPosition() == position) {
                    return;
                }
                List<AssetInfo> fontDataList = mCaptionFontAdapter.getData();
                if (!CommonUtils.isIndexAvailable(position, fontDataList)) {
                    return;
                }
                AssetInfo assetInfo = fontDataList.get(position);
                if (assetInfo == null) {
                    return;
                }
                // Downloaded fonts apply at once; otherwise the tag is recorded and the result
                // arrives through onDownloadFinish.
                if (assetInfo.isHadDownloaded()) {
                    doApplyFont(position, assetInfo);
                } else {
                    mDownloadingTag = String.valueOf(assetInfo.getDownloadUrl().hashCode());
                    mPresenter.downloadAsset(assetInfo, position);
                }
            }
        });
        mCaptionColorAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                if (mCaptionColorAdapter.getSelectPosition() == position) {
                    return;
                }
                isEdit = true;
                mCaptionColorAdapter.setSelectPosition(position);
                List<Integer> list = mCaptionColorAdapter.getData();
                // The new color is pushed through the current style so that it lands on the text,
                // the background or the outline as that style requires.
                int color = list.get(position);
                mCurrentColor = color;
                mCaptionInfo.setCurrentColor(mCurrentColor);
                applyCaptionStyle(mCaptionInfo.getStyle());
            }
        });
    }

    @Override
    public void onDownloadError(int position) {
    }

    @Override
    public void getFontsBack(List<AssetInfo> list) {
        mCaptionFontAdapter.addData(list);
        // Selection is matched by the record's font path rather than by position, since the
        // fetched fonts follow the default entry.
        mCaptionFontAdapter.setSelectPosition(mCaptionInfo.getFontPath());
    }

    @Override
    public void getColorsBack(List<Integer> datas) {
        mCaptionColorAdapter.setNewData(datas);
        // indexOf boxes mCurrentColor and compares by value; a color not in the palette falls back
        // to index 0, the first palette color.
        int colorIndex = datas.indexOf(mCurrentColor);
        if (colorIndex < 0) {
            colorIndex = 0;
        }
        if (colorIndex > datas.size() - 1) {
            colorIndex = 0;
        }
        int targetColor = datas.get(colorIndex);
        mCaptionColorAdapter.setSelectPosition(colorIndex);
        mCurrentColor = targetColor;
        // mCurrentColor is assigned before the style is re-applied, because applyCaptionStyle
        // reads it.
        applyCaptionStyle(mCaptionInfo.getStyle());
        mCaptionInfo.setCurrentColor(mCurrentColor);
    }

    @Override
    public boolean isActive() {
        // Lets the presenter skip callbacks once the fragment has been detached from its activity.
        return isAdded();
    }

    @Override
    public void onDownloadProgress(int position) {
        mCaptionFontAdapter.notifyItemChanged(position);
    }

    @Override
    public void onDownloadFinish(int position, AssetInfo assetInfo) {
        // Only the download matching the latest click is applied; e.g. click font A, then B before
        // A finishes: A's completion only redraws A's item.
        if (TextUtils.equals(mDownloadingTag, String.valueOf(assetInfo.getDownloadUrl().hashCode()))) {
            doApplyFont(position, assetInfo);
        } else {
            mCaptionFontAdapter.notifyItemChanged(position);
        }
    }

    /**
     * Selects the item, marks the caption edited, sets the typeface and stores the path, so the
     * record and the view stay in step.
     */
    private void doApplyFont(int position, AssetInfo assetInfo) {
        mCaptionFontAdapter.setSelectPosition(position);
        isEdit = true;
        String fontPath = assetInfo.getAssetPath();
        applyCaptionFont(fontPath);
        mCaptionInfo.setFontPath(fontPath);
    }

    @Override
    public void initCaptionColor(int defaultColor) {
        // The edit text gets the color at once; initCaptionUI later replaces mCurrentColor if the
        // stored caption color is nonzero.
        mCaptionEdit.setTextColor(defaultColor);
        mCurrentColor = defaultColor;
    }

    @Override
    protected void onLazyLoad() {
    }

    private void applyCaptionGravity(int gravity) {
        mCaptionEdit.setGravity(gravity);
    }

    private void applyCaptionFont(String fontPath) {
        // An empty or null path restores the default typeface, which is how the default-font entry
        // takes effect.
        if (TextUtils.isEmpty(fontPath)) {
            mCaptionEdit.setTypeface(null);
            return;
        }
        try {
            // Typeface.createFromFile throws a RuntimeException for unreadable font files; it is
            // logged and the previous typeface stays.
            Typeface typeface = Typeface.createFromFile(fontPath);
            if (typeface == null) {
                return;
            }
            mCaptionEdit.setTypeface(typeface);
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    private void initCaptionUI() {
        if (mCaptionInfo == null) {
            return;
        }
        int color = mCaptionInfo.getCurrentColor();
        // A stored color of 0 is treated as unset, so the color already in mCurrentColor is kept.
        if (color != 0) {
            mCurrentColor = color;
        }
        // Restores the saved look field by field instead of recomputing it through
        // applyCaptionStyle.
        mCaptionEdit.setOutLine(mCaptionInfo.isOutline())
                .setOutLineColor(mCaptionInfo.getOutlineColor())
                .setLineBackgroundColor(mCaptionInfo.getBgColor())
                .setLineBackgroundAlpha(mCaptionInfo.getBgAlpha())
                .setTextColor(mCaptionInfo.getTextColor());
        // The stored gravity index goes through the presenter to get the gravity value applied to
        // the text.
        mPresenter.setCaptionGravityIndex(mCaptionInfo.getGravity());
        mCaptionEdit.setGravity(mPresenter.getCaptionLevel());
        mCaptionEdit.setText(mCaptionInfo.getCaptionText());
        // Drawn after the text is set, so the restored caption is shown with the look set above.
        mCaptionEdit.draw();
        applyCaptionFont(mCaptionInfo.getFontPath());
        // The presenter's style and level state is synced with the restored caption before any
        // button is pressed.
        mPresenter.setCaptionStyleIndex(mCaptionInfo.getStyle());
        mPresenter.updateCaptionLevel(mCaptionLevelView, mCaptionInfo.getGravity());
    }

    private void applyCaptionStyle(int captionStyleIndex) {
        if (mCaptionInfo == null) {
            return;
        }
        // The style index is stored first; an index matching no branch below changes nothing else.
        mCaptionInfo.setStyle(captionStyleIndex);
        if (captionStyleIndex == CaptionStyleView.CAPTION_STYLE_NONE) {//没有轮廓
            // Clears the background, with alpha 0, and gives the text the chosen color.
            mCaptionEdit.setOutLine(false)
                    .setLineBackgroundColor(0x00000000)
                    .setLineBackgroundAlpha(0x00)
                    .setTextColor(mCurrentColor);
            mCaptionEdit.setOutLine(false);
            mCaptionEdit.setTextColor(mCurrentColor);
            mCaptionInfo.setOutline(false);
            mCaptionInfo.setTextColor(mCurrentColor);
            mCaptionInfo.setBgAlpha(0x00);
            mCaptionInfo.setBgColor(Color.TRANSPARENT);
        } else if (captionStyleIndex == CaptionStyleView.CAPTION_STYLE_BACKGROUND) { //非透明轮廓
            // Opaque background: the chosen color fills the line and the text contrasts; black
            // gives white text, white gives black, anything else white (e.g. red gives white
            // text).
            int lineBackgroundColor = mCurrentColor;
            int lineForegroundColor;
            if (lineBackgroundColor == Color.BLACK) {//文字颜色不能和背景色相同，所以需要根据背景色调整文字颜色
                lineForegroundColor = Color.WHITE;
            } else if (lineBackgroundColor == Color.WHITE) {
                lineForegroundColor = Color.BLACK;
            } else {
                lineForegroundColor = Color.WHITE;
            }
            mCaptionEdit.setOutLine(false)
                    .setLineBackgroundColor(mCurrentColor)
                    .setLineBackgroundAlpha(0xFF)
                    .setTextColor(lineForegroundColor);
            mCaptionInfo.setOutline(false);
            mCaptionInfo.setTextColor(lineForegroundColor);
            mCaptionInfo.setBgAlpha(0xFF);
            mCaptionInfo.setBgColor(mCurrentColor);
        } else if (captionStyleIndex == CaptionStyleView.CAPTION_STYLE_TRANSLUCENT_BACKGROUND) { //半透明轮廓
            int lineBackgroundColor = mCurrentColor;
            int textColor;
            if (lineBackgroundColor == Color.BLACK) {
                textColor = Color.WHITE;
            } else if (lineBackgroundColor == Color.WHITE) {
                textColor = Color.BLACK;
            } else {
                textColor = Color.WHITE;
            }
            // Same color rules as the opaque style, but with background alpha 0x7F (127 of 255),
            // about half opacity.
            mCaptionEdit.setOutLine(false).setLineBackgroundColor(mCurrentColor)
                    .setLineBackgroundAlpha(0x7F)
                    .setTextColor(textColor);
            mCaptionInfo.setBgColor(mCurrentColor);
            mCaptionInfo.setOutline(false);
            mCaptionInfo.setTextColor(textColor);
            mCaptionInfo.setBgAlpha(0x7F);
        } else if (captionStyleIndex == CaptionStyleView.CAPTION_STYLE_STROKE) { //笔画轮廓
            // Stroke: the chosen color is the text and the outline contrasts (black gives a white
            // outline, white gives black, any other color white); the background color in the
            // record is left as it was.
            int lineForegroundColor = mCurrentColor;
            int lineBackgroundColor;
            if (lineForegroundColor == Color.BLACK) {
                lineBackgroundColor = Color.WHITE;
            } else if (lineForegroundColor == Color.WHITE) {
                lineBackgroundColor = Color.BLACK;
            } else {
                lineBackgroundColor = Color.WHITE;
            }
            mCaptionEdit.setOutLine(true).setOutLineColor(lineBackgroundColor)
                    .setLineBackgroundAlpha(0x00)
                    .setTextColor(mCurrentColor);
            mCaptionInfo.setOutline(true);
            mCaptionInfo.setTextColor(mCurrentColor);
            mCaptionInfo.setBgAlpha(0x00);
            mCaptionInfo.setOutlineColor(lineBackgroundColor);
        }
    }

    /**
     * With no listener set, closing the keyboard commits nothing and the done button has no effect
     * once the keyboard is hidden.
     */
    public void setOnCaptionListener(OnCaptionListener listener) {
        mOnCaptionListener = listener;
    }

    /**
     * onCaptionDone gets false only from a keyboard close with no edits; both the done button and
     * a committing keyboard close pass true.
     */
    public interface OnCaptionListener {

        /**
         * 结束
         *
         * @param hadSet    是否应用字幕，否则表示取消字幕
         * @param capInfors 当前字幕的属性
         */
        void onCaptionDone(boolean hadSet, CaptionInfos capInfors);
    }
}
