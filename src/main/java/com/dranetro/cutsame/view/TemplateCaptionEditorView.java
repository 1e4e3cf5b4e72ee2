/*
 * Provides a full-screen overlay for editing template captions. A rounded panel at the bottom
 * lists the captions in a RecyclerView. Tapping a row switches to edit mode: the list hides, the
 * background dims, and a centred EditText, a done label and the soft keyboard appear. Pressing
 * done writes the text back into the chosen clip and refreshes its row. The adapter's chosen
 * position is state shared by both steps: the item-click path sets it before the editor opens,
 * captionEditDone reads it, and then resets it to -1. While the view is attached, a
 * keyboard-height listener keeps the EditText above the keyboard.
 */
package com.dranetro.cutsame.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.dranetro.cutsame.adapter.TemplateCapEditorAdapter;
import com.veltatix.config.theme.theme_element.NvButtonTheme;
import com.veltatix.config.theme.theme_element.NvCellTheme;
import com.veltatix.config.theme.theme_element.NvLabelTheme;
import com.veltatix.config.theme.theme_element.NvTextFieldTheme;
import com.veltatix.config.theme.theme_element.NvViewTheme;
import com.veltatix.core.R;
import com.veltatix.engine.bean.ClipInfo;
import com.veltatix.engine.bean.MeicamCaptionClip;
import com.veltatix.engine.bean.MeicamCompoundCaptionClip;
import com.veltatix.libbase.utils.CommonUtils;
import com.veltatix.libbase.utils.KeyboardUtils;
import com.veltatix.libbase.utils.ScreenUtils;
import com.veltatix.module.NvModuleManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TemplateCaptionEditorView extends FrameLayout {
    private FrameLayout mFlCaptionListContainer;
    private RecyclerView mRvCaptionList;
    private TemplateCapEditorAdapter mCaptionAdapter;
    private EditText mEtCaption;
    private TextView mTvEditCaptionDone;
    private CaptionEditListener mEditListener;
    /**
     * Only a positive height is applied. For example, a keyboard of 800 px sets the EditText's
     * bottom margin to 800, so its centred text sits above the keyboard. A height of 0 (keyboard
     * hidden) leaves the last margin in place.
     */
    private final KeyboardUtils.OnSoftInputChangedListener mSoftInputChangedListener =
            height -> {
                LogUtils.d("height=" + height + ",screenH=" + ScreenUtils.getScreenHeight());
                if (height > 0) {
                    ViewGroup.LayoutParams captionListParams = mEtCaption.getLayoutParams();
                    // Unqualified LayoutParams here and below resolves to
                    // FrameLayout.LayoutParams, inherited because this class extends FrameLayout,
                    // so only those carry margins.
                    if (captionListParams instanceof LayoutParams) {
                        ((LayoutParams) captionListParams).bottomMargin = height;
                    }
                    mEtCaption.setLayoutParams(captionListParams);
                }

            };

    public TemplateCaptionEditorView(Context context) {
        this(context, null);
    }

    public TemplateCaptionEditorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TemplateCaptionEditorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // The height is fixed to the screen height instead of MATCH_PARENT, so the overlay's size
        // does not depend on the parent's measured height.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.getScreenHeight()));
        // The 15 dp value is reused as the side margins and as the panel's corner radius argument
        // below.
        int margin = SizeUtils.dp2px(15);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.TOP | Gravity.END;
        layoutParams.topMargin = SizeUtils.dp2px(60);
        layoutParams.rightMargin = margin;
        mTvEditCaptionDone = new TextView(context);
        mTvEditCaptionDone.setText(R.string.template_caption_edit_done);
        mTvEditCaptionDone.setTextSize(15);
        mTvEditCaptionDone.setTextColor(getResources().getColor(R.color.white));
        // INVISIBLE rather than GONE keeps the label's layout slot while it waits for edit mode.
        mTvEditCaptionDone.setVisibility(INVISIBLE);
        addView(mTvEditCaptionDone, layoutParams);

        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.topMargin = SizeUtils.dp2px(80);
        layoutParams.rightMargin = margin;
        layoutParams.leftMargin = margin;
        // The bottom margin starts equal to the 80 dp top margin and is later replaced by the
        // keyboard height from mSoftInputChangedListener.
        layoutParams.bottomMargin = layoutParams.topMargin;
        mEtCaption = new EditText(context);
        mEtCaption.setTextSize(20);
        mEtCaption.setGravity(Gravity.CENTER);
        mEtCaption.setTextColor(getResources().getColor(R.color.white));
        mEtCaption.setVisibility(INVISIBLE);
        mEtCaption.setBackground(null);
        addView(mEtCaption, layoutParams);

        mFlCaptionListContainer = new FrameLayout(context);
        // The panel is fixed at 279 dp tall at the bottom; setCaptionListContainerSize can resize
        // it later.
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, SizeUtils.dp2px(279));
        layoutParams.gravity = Gravity.BOTTOM;
        addView(mFlCaptionListContainer, layoutParams);
        mFlCaptionListContainer.setBackground(CommonUtils.getRadiusDrawable(margin, margin, 0, 0, getResources().getColor(R.color.color_1C1C1C)));
        mRvCaptionList = new RecyclerView(context);
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = SizeUtils.dp2px(30f);
        layoutParams.leftMargin = SizeUtils.dp2px(16f);
        layoutParams.rightMargin = layoutParams.leftMargin;
        layoutParams.bottomMargin = layoutParams.topMargin;
        mFlCaptionListContainer.addView(mRvCaptionList, layoutParams);
        mRvCaptionList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        int listPadding = SizeUtils.dp2px(20f);
        mRvCaptionList.setPadding(listPadding, 0, listPadding, 0);
        // This default list background can be replaced in initCustomConfig, which runs afterwards,
        // when a theme supplies a background colour.
        setCaptionListBackground(CommonUtils.getRadiusDrawable(SizeUtils.dp2px(10f), getResources().getColor(R.color.color_3A3A3C)));
        mCaptionAdapter = new TemplateCapEditorAdapter();
        mRvCaptionList.setAdapter(mCaptionAdapter);
        initListener();
        // The theme is applied last so that configured values override the defaults set above.
        initCustomConfig();
    }

    private void initListener() {
        // Returning true consumes every touch, so touches on empty areas never reach views behind
        // the overlay. Only ACTION_UP is reported, with a flag that is true while the list panel
        // is not VISIBLE, i.e. in edit mode.
        setOnTouchListener((v, event) -> {
            if (mEditListener != null && (event.getAction() == MotionEvent.ACTION_UP)) {
                mEditListener.onClickEmptyRegion(mFlCaptionListContainer.getVisibility() != VISIBLE, event);
            }
            return true;
        });
        mTvEditCaptionDone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        mTvEditCaptionDone.setOnClickListener(v -> captionEditDone());
        // The chosen position must be stored before showCaptionEdit, because captionEditDone later
        // reads it back from the adapter to find the clip and its attachment key.
        mCaptionAdapter.setOnItemClickListener((adapter, view, position) -> {
            ClipInfo<?> caption = getCaption(position);
            if (mEditListener != null) {
                mEditListener.onCaptionClick(caption);
            }
            mCaptionAdapter.setChoosePosition(position);
            showCaptionEdit(caption, position);
        });
    }

    /**
     * Registers key-to-(view, theme class) pairs under "config_type_template" for the module
     * manager to style. mEtCaption is registered twice, once with a view theme and once with a
     * text field theme. Three more themes are then looked up and applied by hand, each only when
     * found. Colour strings go through Color.parseColor, which throws IllegalArgumentException on
     * an unparsable value.
     */
    public void initCustomConfig() {
        Map hashMap = new HashMap<>();
        hashMap.put("template_editCaption_done_bt", new Pair<>(mTvEditCaptionDone, NvButtonTheme.class));
        hashMap.put("template_editCaption_input_view", new Pair<>(mEtCaption, NvViewTheme.class));
        hashMap.put("template_editCaption_inputText_view", new Pair<>(mEtCaption, NvTextFieldTheme.class));
        NvModuleManager.get().applyConfigTheme("config_type_template", hashMap);
        Object obj = NvModuleManager.get().findTheme("config_type_template", "template_editCaption_view", NvViewTheme.class);
        if (obj instanceof NvViewTheme) {
            NvViewTheme viewTheme = (NvViewTheme) obj;
            if (!TextUtils.isEmpty(viewTheme.getBackgroundColor())) {
                mFlCaptionListContainer.setBackground(CommonUtils.getRadiusDrawable((int) viewTheme.getRoundCorners(), (int) viewTheme.getRoundCorners(), 0, 0, Color.parseColor(viewTheme.getBackgroundColor())));
            }
        }

        obj = NvModuleManager.get().findTheme("config_type_template", "template_editCaption_list_view", NvViewTheme.class);
        if (obj instanceof NvViewTheme) {
            NvViewTheme viewTheme = (NvViewTheme) obj;
            // A blank border colour falls back to transparent. The border is still only drawn when
            // a background colour is present, because the drawable is set inside the check below.
            int borderColor = TextUtils.isEmpty(viewTheme.getBorderColor()) ? getResources().getColor(R.color.transparent) : Color.parseColor(viewTheme.getBorderColor());
            String bgColor = viewTheme.getBackgroundColor();
            if (!TextUtils.isEmpty(bgColor)) {
                mRvCaptionList.setBackground(CommonUtils.getRadiusDrawable((int) viewTheme.getBorderWidth(), borderColor, (int) viewTheme.getRoundCorners(), Color.parseColor(bgColor)));
            }
        }

        obj = NvModuleManager.get().findTheme("config_type_template", "template_editCaption_list_cell", NvCellTheme.class);
        if (obj instanceof NvCellTheme) {
            NvCellTheme cellTheme = (NvCellTheme) obj;
            NvLabelTheme labelTheme = cellTheme.getTitleLabel();
            NvViewTheme viewTheme = cellTheme.getLineView();
            if (labelTheme != null) {
                if (!TextUtils.isEmpty(labelTheme.getTextColor())) {
                    mCaptionAdapter.setTextColor(Color.parseColor(labelTheme.getTextColor()));
                }
                // The font size is applied even when no text colour is configured.
                mCaptionAdapter.setTextSize(labelTheme.getFontSize());
            }
            if (viewTheme != null) {
                if (!TextUtils.isEmpty(viewTheme.getBackgroundColor())) {
                    mCaptionAdapter.setLineColor(Color.parseColor(viewTheme.getBackgroundColor()));
                }
                // The hide flag is applied whether or not a line colour was given.
                mCaptionAdapter.setHideLine(viewTheme.isHidden());
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Context context = getContext();
        if (context instanceof Activity) {
            // Keyboard tracking is only set up when the view's context is an Activity; any other
            // context leaves the EditText margin at its default.
            KeyboardUtils.registerSoftInputChangedListener((Activity) context, mSoftInputChangedListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Context context = getContext();
        if (context instanceof Activity) {
            // Unregistering by window removes the listener registered for this Activity in
            // onAttachedToWindow.
            KeyboardUtils.unregisterSoftInputChangedListener(((Activity) context).getWindow());
        }
    }

    /**
     * Edit mode swaps visibility between the input pair and the list panel and dims the whole
     * overlay. When leaving, the keyboard is hidden first, while the EditText is still visible and
     * can still be the target.
     */
    private void changeEditMode(boolean isEdit){
        if(isEdit) {
            mTvEditCaptionDone.setVisibility(VISIBLE);
            mTvEditCaptionDone.setEnabled(true);
            mEtCaption.setVisibility(VISIBLE);
            mFlCaptionListContainer.setVisibility(GONE);
            setBackgroundColor(getResources().getColor(R.color.black_9));
            KeyboardUtils.showSoftInput(mEtCaption);
        } else {
            KeyboardUtils.hideSoftInput(mEtCaption);
            mTvEditCaptionDone.setVisibility(INVISIBLE);
            mTvEditCaptionDone.setEnabled(false);
            mEtCaption.setVisibility(INVISIBLE);
            mFlCaptionListContainer.setVisibility(VISIBLE);
            setBackgroundColor(getResources().getColor(R.color.transparent));
        }
    }

    /**
     * Leaves edit mode, then copies the EditText text into the clip at the adapter's chosen
     * position. A plain caption takes the text directly. A compound caption writes it into one
     * sub-caption, chosen by the same attachment key that showCaptionEdit used to read it. The
     * listener is told even when no clip was found, and then receives null.
     */
    private void captionEditDone() {
        changeEditMode(false);
        ClipInfo<?> caption = mCaptionAdapter.getCaption(mCaptionAdapter.getChoosePosition());
        Editable etText = mEtCaption.getText();
        if (caption != null && etText != null) {
            if (caption instanceof MeicamCaptionClip) {
                ((MeicamCaptionClip) caption).setText(etText.toString());
            } else if (caption instanceof MeicamCompoundCaptionClip) {
                MeicamCompoundCaptionClip captionClip = (MeicamCompoundCaptionClip) caption;
                // The key is built from the list position: position 3 gives "item.index3". Its
                // Integer value is the index of the sub-caption; without one, index 0 is used.
                Object attachment = caption.getAttachment("item.index" + mCaptionAdapter.getChoosePosition());
                if (attachment instanceof Integer) {
                    captionClip.setText((Integer) attachment, etText.toString());
                } else {
                    captionClip.setText(0, etText.toString());
                }
            }
            mCaptionAdapter.notifyItemChanged(mCaptionAdapter.getChoosePosition());
        }
        // The selection is cleared whether or not a clip was updated, so a later done press
        // without a new selection finds no chosen row.
        mCaptionAdapter.setChoosePosition(-1);
        if (mEditListener != null) {
            mEditListener.onEditCaptionDone(caption);
        }
    }

    public void setCaptionListBackground(Drawable drawable) {
        mRvCaptionList.setBackground(drawable);
    }

    public void setCaptionListContainerSize(int width, int height) {
        // The container was added in initView, so its layout params exist here; the new size takes
        // effect on the next layout pass.
        ViewGroup.LayoutParams layoutParams = mFlCaptionListContainer.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        mFlCaptionListContainer.setLayoutParams(layoutParams);
    }

    public void setCaptionListMargin(int left, int top, int right, int bottom) {
        ViewGroup.LayoutParams recyclerViewLayoutParams = mRvCaptionList.getLayoutParams();
        // Margins are only copied when the params are FrameLayout.LayoutParams, which holds for
        // the list added in initView.
        if (recyclerViewLayoutParams instanceof LayoutParams) {
            ((LayoutParams) recyclerViewLayoutParams).leftMargin = left;
            ((LayoutParams) recyclerViewLayoutParams).topMargin = top;
            ((LayoutParams) recyclerViewLayoutParams).rightMargin = right;
            ((LayoutParams) recyclerViewLayoutParams).bottomMargin = bottom;
        }
        mRvCaptionList.setLayoutParams(recyclerViewLayoutParams);
    }

    public void setCaptionItemTextSize(float textSize) {
        mCaptionAdapter.setTextSize(textSize);
        notifyAdapter();
    }

    /**
     * The value goes to the adapter unchanged; the theme path in initCustomConfig passes a parsed
     * colour int to the same setter.
     */
    public void setCaptionItemTextColor(int textColorId) {
        mCaptionAdapter.setTextColor(textColorId);
        notifyAdapter();
    }

    public void setCaptionItemLineColor(int lineColorId) {
        mCaptionAdapter.setLineColor(lineColorId);
        notifyAdapter();
    }

    private void notifyAdapter() {
        // With an empty list there are no rows to rebind, so the full refresh is skipped.
        if (mCaptionAdapter.getData().size() > 0) {
            mCaptionAdapter.notifyDataSetChanged();
        }
    }

    public void setCaptionDataList(List<ClipInfo<?>> editorCaptions) {
        // The size is read before the data is handed over, so a null list throws here.
        LogUtils.d("size=" + editorCaptions.size());
        mCaptionAdapter.setNewData(editorCaptions);
    }

    public ClipInfo<?> getCaption(int position) {
        return mCaptionAdapter.getCaption(position);
    }

    public void setCaptionEditListener(CaptionEditListener editListener) {
        mEditListener = editListener;
    }

    /**
     * Opens the editor pre-filled with the clip's current text. Clips that are neither plain nor
     * compound captions start with an empty string. For compound captions, the position selects
     * the sub-caption through the "item.index"+position attachment, defaulting to index 0.
     */
    public void showCaptionEdit(ClipInfo<?> caption, int position) {
        changeEditMode(true);
        String text = "";
        if (caption instanceof MeicamCaptionClip) {
            text = ((MeicamCaptionClip) caption).getText();
        } else if (caption instanceof MeicamCompoundCaptionClip) {
            MeicamCompoundCaptionClip captionClip = (MeicamCompoundCaptionClip) caption;
            Object attachment = caption.getAttachment("item.index" + position);
            if (attachment instanceof Integer) {
                text = captionClip.getText((Integer) attachment);
            } else {
                text = captionClip.getText(0);
            }
        }
        mEtCaption.setText(text);
        // The cursor is placed at the end of the text so typing appends to it.
        mEtCaption.setSelection(mEtCaption.getText().length());
        mEtCaption.requestFocus();
    }

    /**
     * Callbacks for a row tap, a tap on an empty area (with the raw event) and a finished edit
     * (with the edited clip, possibly null).
     */
    public interface CaptionEditListener {
        void onCaptionClick(ClipInfo<?> caption);

        void onClickEmptyRegion(boolean isShowCaptionList, MotionEvent ev);

        void onEditCaptionDone(ClipInfo<?> caption);
    }
}
