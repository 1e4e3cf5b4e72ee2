/*
 * Provides a black editing panel for one item of a compound caption, with a text field, a color
 * picker, a horizontal font list and confirm and cancel buttons. setData reads the text, font
 * family and color of the clip's selected item, preselects the matching color and font, fills the
 * text field and then raises the soft keyboard. Changes go out through the CompoundCaptionListener
 * passed to setListener: typed text, tapped colors and tapped fonts are forwarded as they happen.
 * Confirm or cancel hide the keyboard and report onDismiss with true or false. setKeyboardHeight
 * sizes the panel so the color-and-font area is as tall as the keyboard.
 */
package com.veltatix.deep.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veltatix.core.R;
import com.veltatix.deep.adapter.CaptionFontAdapter;
import com.veltatix.deep.bean.CaptionFontInfo;
import com.veltatix.deep.bean.ColorInfo;
import com.veltatix.engine.bean.MeicamCompoundCaptionClip;
import com.veltatix.libbase.interfaces.IBaseInfo;
import com.veltatix.libbase.manager.LinearLayoutManagerWrapper;
import com.veltatix.libbase.utils.KeyboardUtils;
import com.veltatix.libbase.view.decoration.ItemDecoration;
import com.veltatix.libbase.view.impl.BottomEventListener;

import java.util.List;

public class MYCompoundCaptionEditView extends RelativeLayout implements View.OnClickListener {
    private EditText mEtCaptionInput;
    private ImageView mIvConfirm;
    private ImageView mIvCancel;
    private CaptionFontAdapter mAdapter;
    /**
     * Stays null until setListener is called, so every callback below checks it and silently drops
     * events before then.
     */
    private CompoundCaptionListener mEventListener;
    private MYMultiColorView mMultiColorView;
    private LinearLayout mLlColorAndFontContainer;

    public MYCompoundCaptionEditView(Context context) {
        this(context, null);
    }

    public MYCompoundCaptionEditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MYCompoundCaptionEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        initListener();
    }

    private void initView() {
        setBackgroundColor(getResources().getColor(R.color.black));
        // Inflating with this as the root attaches the layout's children directly to this view,
        // which is why every findViewById below is resolved against it.
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.compound_caption_edit_view, this);
        mMultiColorView = inflate.findViewById(R.id.multi_color_view);
        mEtCaptionInput = inflate.findViewById(R.id.et_caption_input);
        mIvConfirm = inflate.findViewById(R.id.iv_confirm);
        mIvCancel = inflate.findViewById(R.id.iv_cancel);
        RecyclerView rvFontList = inflate.findViewById(R.id.rv_font_list);
        mLlColorAndFontContainer = inflate.findViewById(R.id.ll_font_and_color_container);
        mAdapter = new CaptionFontAdapter(SizeUtils.sp2px(9), (int) getResources().getDimension(R.dimen.dp_px_183));
        rvFontList.setAdapter(mAdapter);
        rvFontList.setLayoutManager(new LinearLayoutManagerWrapper(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rvFontList.addItemDecoration(new ItemDecoration((int) getResources().getDimension(R.dimen.dp_px_15), (int) getResources().getDimension(R.dimen.dp_px_15)));
    }

    private void initListener() {
        // Consume touches that land on this view itself so they don't reach views below
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return view.getId() == getId();
            }
        });
        mIvConfirm.setOnClickListener(this);
        mIvCancel.setOnClickListener(this);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The highlight moves before the listener runs, so the list already shows the new
                // font when the listener applies it; the font info is passed with false as the
                // second argument.
                mAdapter.selected(position);
                if (mEventListener != null) {
                    mEventListener.onItemClick(mAdapter.getItem(position), false);
                }
            }
        });

        mEtCaptionInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text is never forwarded, so clearing the field leaves the listener holding
                // the last non-empty text.
                if (editable != null && editable.toString().length() > 0 && mEventListener != null) {
                    mEventListener.onCaptionTextChange(editable.toString());
                }
            }
        });

        mMultiColorView.setColorClickListener(new MYMultiColorView.OnColorClickListener() {
            @Override
            public void onClick(ColorInfo colorInfo) {
                if (colorInfo != null && mEventListener != null) {
                    // Only the ColorInfo's common-info string reaches the listener, not the
                    // ColorInfo object itself.
                    mEventListener.onColorChange(colorInfo.getCommonInfo());
                }
            }
        });
    }

    public void setData(MeicamCompoundCaptionClip clip,List<IBaseInfo> captionDataList,int keyBoardHeight) {
        // Text, font family and color are all read for the same index, the clip's currently
        // selected item, so the panel always edits exactly one item.
        String text = clip.getText(clip.getItemSelectedIndex());
        String fontFamily = clip.getFontFamily(clip.getItemSelectedIndex());
        String textColor = clip.getTextColor(clip.getItemSelectedIndex());
        // Passing -1 skips resizing and keeps the current layout height; setKeyboardHeight also
        // ignores zero and negative values on its own.
        if (keyBoardHeight != -1){
            setKeyboardHeight(keyBoardHeight);
        }
        mMultiColorView.selected(textColor);
        if (captionDataList != null){
            mAdapter.setNewData(captionDataList);
        }else {
            // A null list keeps the adapter's existing fonts and matches against them instead of
            // replacing them.
            captionDataList = mAdapter.getData();
        }
        for (int i = 0; i < captionDataList.size(); i++) {
            // Each entry is cast to CaptionFontInfo, so the list must hold only that type, and
            // each entry's font family must be non-null for equals. The loop does not stop at a
            // match, so if two entries share the family, the later index ends up selected.
            CaptionFontInfo captionFontInfo = (CaptionFontInfo) captionDataList.get(i);
            if (captionFontInfo.getFontFamily().equals(fontFamily)){
                mAdapter.selected(i);
            }
        }

        if (mEtCaptionInput != null){
            mEtCaptionInput.setText(text);
            // Places the caret after the last character so typing appends to the existing text.
            mEtCaptionInput.setSelection(mEtCaptionInput.getText().length());
            // Showing the keyboard is posted to the UI thread's queue, so it runs after the
            // current setup has finished rather than in the middle of it.
            post(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtils.showSoftInput(mEtCaptionInput, InputMethodManager.SHOW_IMPLICIT);
                }
            });
        }
    }

    /**
     * Heights are in pixels. For example, height 600 on a density-2 screen gives a panel of
     * dp2px(94) = 188 plus 600, or 788 px, and a color-and-font area of exactly 600 px. The work
     * is posted, so the layout params are read once the current pass has finished.
     */
    public void setKeyboardHeight(final int height) {
        post(new Runnable() {
            @Override
            public void run() {
                if (height <= 0) {
                    return;
                }
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                layoutParams.height = SizeUtils.dp2px(94) + height;
                setLayoutParams(layoutParams);

                ViewGroup.LayoutParams layoutParams1 = mLlColorAndFontContainer.getLayoutParams();
                layoutParams1.height = height;
                mLlColorAndFontContainer.setLayoutParams(layoutParams1);
            }
        });
    }

    /**
     * Only the soft keyboard is hidden here; removing or hiding the panel itself is left to the
     * listener's onDismiss.
     */
    private void hide() {
        if (mEtCaptionInput != null) {
            KeyboardUtils.hideSoftInput(mEtCaptionInput);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Both buttons hide the keyboard before reporting, so the listener always sees it closed.
        // Cancel reports false and confirm reports true.
        if (id == R.id.iv_cancel){
            hide();
            if (mEventListener != null){
                mEventListener.onDismiss(false);
            }
        }else if (id == R.id.iv_confirm){
            hide();
            if (mEventListener != null){
                mEventListener.onDismiss(true);
            }
        }
    }

    /**
     * Text and color callbacks default to doing nothing, so a subclass overrides only what it
     * needs. onItemClick and onDismiss come from BottomEventListener.
     */
    public static abstract class CompoundCaptionListener extends BottomEventListener {
        public void onCaptionTextChange(String text) {
        }

        public void onColorChange(String color) {

        }
    }

    public void setListener(CompoundCaptionListener eventListener) {
        this.mEventListener = eventListener;
    }



}
