/*
 * Shows a list of caption items in a RecyclerView in one of two modes. In auto-recognition mode
 * the list is read-only: the row in the middle of the visible rows becomes the selection while the
 * user scrolls, and the listener is told when scrolling starts and stops. In edit mode only the
 * selected row shows an EditText: typing writes back into its item, Enter splits the item in two
 * and Delete at the start merges it into the row above. CaptionView owns the adapter and shares
 * state with it through fields it sets directly: the selected index, the mode flag, the listener
 * and the RecyclerView. Callers load items with setCaptionData, then choose a mode with setIsAuto
 * and move the selection with setSelectPosition or setStartPoint.
 */
package com.veltatix.autocaption.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltatix.autocaption.model.CaptionItem;
import com.veltatix.config.theme.custom.NvRecognitionEditCellTheme;
import com.veltatix.config.theme.theme_element.NvButtonTheme;
import com.veltatix.config.theme.theme_element.NvCellTheme;
import com.veltatix.config.theme.theme_element.NvLabelTheme;
import com.veltatix.config.theme.theme_element.NvViewTheme;
import com.veltatix.core.R;
import com.veltatix.libbase.utils.DrawableUitls;
import com.veltatix.module.NvModuleManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 字幕界面
 */
public class CaptionView extends ConstraintLayout implements View.OnClickListener {
    /**
     * Bound in initView from view_caption. setIsAuto shows mCaptionHead in auto mode and
     * mCaptionEditHead in edit mode, one at a time.
     */
    private LinearLayoutCompat mCaptionContent;
    private RecyclerView mRecyclerView;
    private ConstraintLayout mCaptionEditHead;
    private LinearLayoutCompat mCaptionHead;
    private ImageView mCaptionEdit;
    private ImageView mCaptionTypeface;
    private ImageView mCaptionDelete;
    private View mCaptionLine;
    private ImageView mCaptionClose;
    private TextView mCaptionTitle;
    private ImageView mCaptionCommit;

    /**
     * 字幕列表适配器
     */
    private CaptionAdapter mCaptionAdapter;
    /**
     * 用于滚动的时候滚动到指定的位置，与 {@link CaptionAdapter}内部的变量不同的时候，用于自动选择
     */
    private int mPosition = -1;
    /**
     * True from any scroll state other than idle until the list goes idle again. onScrolled moves
     * the selection only while this is set, so layout passes outside a scroll gesture leave the
     * selection alone.
     */
    private boolean mIsScroll = false;


    /**
     * Null until setEventListener runs, so every call site checks it first; the adapter holds the
     * same object.
     */
    private OnEventChangeListener mEventListener;

    public CaptionView(Context context) {
        this(context, null);
    }

    public CaptionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors delegate here, so the adapter and child views exist before any
     * public method can run.
     */
    public CaptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The inflate call attaches the layout to this view. config runs last because it themes views
     * that must already have been found.
     */
    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.view_caption, this);
        mCaptionContent = view.findViewById(R.id.caption_content);
        mRecyclerView = view.findViewById(R.id.rv_list);
        mCaptionEditHead = view.findViewById(R.id.caption_edit_head);
        mCaptionHead = view.findViewById(R.id.caption_head);
        mCaptionEdit = view.findViewById(R.id.caption_edit);
        mCaptionTypeface = view.findViewById(R.id.caption_typeface);
        mCaptionDelete = view.findViewById(R.id.caption_delete);
        mCaptionLine = view.findViewById(R.id.caption_line);
        mCaptionClose = view.findViewById(R.id.caption_close);
        mCaptionTitle = view.findViewById(R.id.caption_title);
        mCaptionCommit = view.findViewById(R.id.caption_commit);
        initAdapter();
        initListener();
        config();
    }

    /**
     * 监听事件
     */
    protected void initListener() {
        // All five header buttons share onClick, which tells them apart by view id.
        mCaptionEdit.setOnClickListener(this);
        mCaptionTypeface.setOnClickListener(this);
        mCaptionDelete.setOnClickListener(this);
        mCaptionClose.setOnClickListener(this);
        mCaptionCommit.setOnClickListener(this);
    }

    /**
     * 配置
     */
    private void config() {
        // When the module manager allows no config, the views keep their layout defaults and no
        // theme is applied.
        if (!NvModuleManager.get().canConfig()) {
            return;
        }
        // The first two radius arguments get 10dp and the last two get 0, so the corners are not
        // all rounded, as the note below says.
        int px10Dp = SizeUtils.dp2px(10);
        //这里如果想做全部圆角的可以传值全部
        NvModuleManager.get().setPanelBackgroundColor(mCaptionContent, px10Dp, px10Dp, 0, 0);
        // Maps each theme element key to a pair of a target, either a view or a holder, and the
        // theme class to apply to it.
        Map map = new HashMap<>();
        map.put("edit_recognition_view_edit_bt", new Pair<>(mCaptionEdit, NvButtonTheme.class));
        map.put("edit_recognition_view_style_bt", new Pair<>(mCaptionTypeface, NvButtonTheme.class));
        map.put("edit_recognition_view_delete_bt", new Pair<>(mCaptionDelete, NvButtonTheme.class));
        map.put("edit_recognition_view_panel_line_view", new Pair<>(mCaptionLine, NvViewTheme.class));
        // A holder stands in for the panel view, so a themed background color becomes a rounded
        // drawable with radius R.dimen.dp_px_30, replacing the background set above.
        map.put("edit_recognition_caption_panel_view", new Pair<>(new NvViewTheme.Holder() {
            @Override
            public void setBgColor(int color) {
                Drawable radiusDrawable = DrawableUitls.getRadiusDrawable(getResources().getDimensionPixelSize(R.dimen.dp_px_30), color);
                mCaptionContent.setBackground(radiusDrawable);
            }
        }, NvViewTheme.class));
        map.put("edit_recognition_edit_panel_title_label", new Pair<>(mCaptionTitle, NvLabelTheme.class));
        map.put("edit_recognition_edit_panel_right_bt", new Pair<>(mCaptionCommit, NvButtonTheme.class));
        NvModuleManager.get().applyConfigTheme("config_type_edit", map);
    }

    /**
     * 对外部提供一个设置数据的方法
     *
     * @param list 字幕列表
     */
    public void setCaptionData(List<CaptionItem> list) {
        // The selection indexes are kept, so when row positions no longer match the new list, call
        // resetCaptionPos first.
        mCaptionAdapter.setNewData(list);
    }

    /**
     * 重置字幕的位置，用于字幕文件发生修改，删除等
     */
    public void resetCaptionPos() {
        // Neither call refreshes any row; rows show the cleared selection the next time they are
        // bound.
        mPosition = -1;
        mCaptionAdapter.mSelectedPosition = -1;
    }

    /**
     * 设置选中的字幕位置
     *
     * @param position 指定的位置
     */
    public void setSelectPosition(int position) {
        // The list scrolls only when the adapter's selection differs. Example: selection 2, call
        // with 5: the list scrolls to row 5, then rows 2 and 5 are rebound. A repeat call with 5
        // neither scrolls nor rebinds.
        mPosition = position;
        int selectedPosition = mCaptionAdapter.mSelectedPosition;
        if (selectedPosition != mPosition) {
            mRecyclerView.scrollToPosition(mPosition);
        }
        mCaptionAdapter.selected(mPosition);
    }

    /**
     * 初始化字幕列表
     */
    private void initAdapter() {
        // The list is a vertical linear layout; the auto-mode scroll listener relies on
        // LinearLayoutManager to find the visible rows.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mCaptionAdapter = new CaptionAdapter();
        // The adapter keeps this reference so it can scroll to a row it appends when splitting the
        // last item.
        mCaptionAdapter.mRecyclerView = mRecyclerView;
        mCaptionAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (mCaptionAdapter.mIsAUto) {
                //在自动识别的字幕状态下,只有点击了才去通知外部,自己不去改变选中的Item
                if (mEventListener != null) {
                    mEventListener.onClickEdit(mCaptionAdapter.getData(), position);
                }
            } else {
                //在编辑字幕状态下,选中对应的编辑框
                if (mCaptionAdapter.mSelectedPosition != position) {
                    // selected rebinds both the old row and the clicked row, which moves the
                    // EditText to the clicked row.
                    mCaptionAdapter.selected(position);
                }
            }
        });
        mRecyclerView.setAdapter(mCaptionAdapter);
    }

    /**
     * 设置开始点
     *
     * @param point 当前时间点
     */
    public void setStartPoint(long point) {
        // Finds the first item whose inclusive range [start, end] holds the point. Items [0,1000]
        // and [1000,2000] with point 1000 give index 0.
        if (mCaptionAdapter == null) {
            return;
        }
        if (mCaptionAdapter.getData().isEmpty()) {
            return;
        }
        int index = -1;
        for (int i = 0; i < mCaptionAdapter.getData().size(); i++) {
            CaptionItem item = mCaptionAdapter.getData().get(i);
            if (item.getStartPoint() <= point && point <= item.getEndPoint()) {
                index = i;
                break;
            }
        }
        // The selection moves only forward or to nothing. With mPosition 3 and a point inside item
        // 1, nothing happens. With mPosition -1 and a match at 0, row 0 is selected because 0 >
        // -1. No match clears the selection to -1.
        if (index != mPosition) {
            //移动到当前时间点
            if (index == -1) {
                setSelectPosition(index);
            } else if (index > mPosition) {
                setSelectPosition(index);
            }
        }
    }

    /**
     * 事件监听
     *
     * @param eventListener 监听器
     */
    public void setEventListener(OnEventChangeListener eventListener) {
        // The adapter needs the listener too, because the play button on the selected edit row
        // calls onClickItem.
        mEventListener = eventListener;
        mCaptionAdapter.mEventListener = eventListener;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.caption_edit) {
            //编辑字幕
            if (mEventListener != null) {
                // mPosition is -1 when nothing is selected, and that value is passed on as is.
                mEventListener.onClickEdit(mCaptionAdapter.getData(), mPosition);
            }
        } else if (id == R.id.caption_typeface) {
            //修改字体
            if (mEventListener != null) {
                mEventListener.onClickTypeface();
            }
        } else if (id == R.id.caption_delete) {
            //删除所有字幕
            if (mEventListener != null) {
                mEventListener.onClickDelete();
            }
        } else if (id == R.id.caption_close) {
            if (mEventListener != null) {
                mEventListener.onClickClose();
            }
        } else if (id == R.id.caption_commit) {
            if (mEventListener != null) {
                // Passes the adapter's live list, which includes every split, merge and text edit.
                mEventListener.onClickCommit(mCaptionAdapter.getData());
            }
        }
    }

    /**
     * 是否是自动识别
     *
     * @param value true 自动识别状态，可以滚动和点击；false 编辑状态
     */
    public void setIsAuto(boolean value) {
        mCaptionAdapter.mIsAUto = value;
        if (value) {
            // Posted so that the list has been measured. With height 1000 and c = 100: 1000 / 100
            // / 2 = 5, so p = 500, half the height give or take float rounding. The selection is
            // then applied again under the new padding.
            mRecyclerView.post(() -> {
                float c = SizeUtils.dp2px(48);
                int p = (int) (c * (mRecyclerView.getHeight() / c / 2));
                mRecyclerView.setPadding(0, p, 0, p);
                setSelectPosition(mPosition);
            });
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        mIsScroll = false;
                        //通知外部可以滚动到指定位置
                        if (mEventListener != null) {
                            if (mCaptionAdapter.getSelectedItem() != null) {
                                mEventListener.onScroll(false, mCaptionAdapter.getSelectedItem());
                            }
                        }
                    } else {
                        // Dragging and settling both count as scrolling, and either one makes the
                        // listener wait with a null item.
                        mIsScroll = true;
                        //通知外部必须等待滚动完毕
                        if (mEventListener != null) {
                            mEventListener.onScroll(true, null);
                        }
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager lm = (LinearLayoutManager) layoutManager;
                        // The middle row is the integer average of the first and last visible
                        // positions: visible rows 3 to 8 give (3 + 8) / 2 = 5. With no visible
                        // rows both values are -1, which gives -1.
                        int position = (lm.findLastVisibleItemPosition() + lm.findFirstVisibleItemPosition()) / 2;
                        //自动识别的字幕，滚动来自行选中Item
                        if (mCaptionAdapter.mSelectedPosition != position) {
                            //这个变量用于 滚动的外部移动到指定的位置
                            if (mIsScroll) {
                                // Writes the selection directly instead of calling selected(), and
                                // refreshes every row so the highlight follows the scroll.
                                mPosition = position;
                                mCaptionAdapter.mSelectedPosition = position;
                                mCaptionAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            });
            mCaptionEditHead.setVisibility(GONE);
            mCaptionHead.setVisibility(VISIBLE);
        } else {
            mCaptionEditHead.setVisibility(VISIBLE);
            mCaptionHead.setVisibility(GONE);
            // Leaving auto mode selects the remembered row again, so it can show the EditText.
            setSelectPosition(mPosition);
        }
    }

    /**
     * Becomes true on any Enter or Delete key in edit mode, or on a user text change; it is never
     * cleared here.
     */
    public boolean isEdited() {
        return mCaptionAdapter.mIsEdited;
    }

    public CaptionItem getSelectCaption() {
        return mCaptionAdapter.getSelectedItem();
    }

    /**
     * Holds the selection, the mode flag and the caret position to restore. It binds the selected
     * row as a text view (auto mode) or as an EditText with a play button (edit mode), and every
     * other row as plain text.
     */
    private static class CaptionAdapter extends BaseQuickAdapter<CaptionItem, BaseViewHolder> {
        private int mSelectedPosition = -1;//选中那个字幕
        private boolean mIsAUto = false;//是否是自动识别
        private boolean mIsEdited = false;//是否调整过了字幕
        /**
         * Caret offset for the next bind of the selected row; it is used once and then reset to
         * -1, and -1 puts the caret at the end.
         */
        private int mSelectionIndex = -1;//编辑位置维护
        private OnEventChangeListener mEventListener;
        private RecyclerView mRecyclerView;

        /**
         * Any of these stays null when no theme is configured; convert then falls back to fixed
         * colors.
         */
        private NvCellTheme mCellTheme;
        private NvCellTheme mCellThemeSelected;
        private NvRecognitionEditCellTheme mEditCellTheme;
        private NvRecognitionEditCellTheme mEditCellThemeSelected;

        private CaptionAdapter() {
            super(R.layout.item_caption);
            NvModuleManager manager = NvModuleManager.get();
            // findTheme returns a plain Object, so each result is type-checked and the field stays
            // null on a miss or a wrong type.
            Object cell = manager.findTheme("config_type_edit", "edit_recognition_view_cell", NvCellTheme.class);
            if (cell instanceof NvCellTheme) {
                mCellTheme = (NvCellTheme) cell;
            }
            Object cellSelected = manager.findTheme("config_type_edit", "edit_recognition_view_cell_selected", NvCellTheme.class);
            if (cellSelected instanceof NvCellTheme) {
                mCellThemeSelected = (NvCellTheme) cellSelected;
            }
            Object editCell = manager.findTheme("config_type_edit", "edit_recognition_edit_cell", NvRecognitionEditCellTheme.class);
            if (editCell instanceof NvRecognitionEditCellTheme) {
                mEditCellTheme = (NvRecognitionEditCellTheme) editCell;
            }
            Object editCellSelected = manager.findTheme("config_type_edit", "edit_recognition_edit_cell_selected", NvRecognitionEditCellTheme.class);
            if (editCellSelected instanceof NvRecognitionEditCellTheme) {
                mEditCellThemeSelected = (NvRecognitionEditCellTheme) editCellSelected;
            }
        }

        /**
         * Enter is handled on key release, after the EditText has inserted its line break; Delete
         * on key press, before the EditText deletes anything. Returning false leaves the key to the
         * EditText, so its normal editing still happens.
         */
        private final OnKeyListener mOnKeyListener = (v, keyCode, event) -> {
            /* 回车键分解字幕，Delete键合并字幕 */
            if (event.getAction() == (keyCode == KeyEvent.KEYCODE_DEL ? KeyEvent.ACTION_DOWN : KeyEvent.ACTION_UP)) {
                TextView tv = (TextView) v;
                int selectionStart = tv.getSelectionStart();
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    mIsEdited = true;
                    // Guards the substring end, selectionStart - 1, against going negative.
                    // Example: stored "Hello" and text "Hello \nworld" with caret 7: "Hello "
                    // trims to length 5, and the split keeps "Hello" and starts a row with
                    // "world".
                    if (selectionStart > 0) {
                        // The split point is the text before the line break the key just
                        // inserted, counted in the trimmed text the item stores. The line break
                        // starts the second half and is trimmed away with it.
                        disassembleData(tv.getText().toString().substring(0, selectionStart - 1).trim().length());
                    }
                } else if (keyCode == KeyEvent.KEYCODE_DEL) {
                    // Any Delete press marks the list edited, even when no merge follows.
                    mIsEdited = true;
                    // Delete merges only when the caret is at the very start of the text, with
                    // nothing selected.
                    if (selectionStart == 0 && tv.getSelectionEnd() == 0) {
                        mergeData();
                    }
                }
            }
            return false;
        };

        private final TextWatcher mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The watcher is attached only to the selected row's EditText, so
                // mSelectedPosition names the item being typed into. Only the ends are trimmed
                // before storing.
                getItem(mSelectedPosition).setContent(("" + s).trim());
                mIsEdited = true;
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        /**
         * 字幕合并
         */
        private void mergeData() {
            // The first row has no row above it to merge into.
            if (mSelectedPosition == 0) {
                return;
            }
            CaptionItem curItem = getItem(mSelectedPosition);
            if (curItem != null) {
                getData().remove(mSelectedPosition);
                mSelectedPosition--;
                //这里需要控制光标移动位置
                mSelectionIndex = getData().get(mSelectedPosition).getContent().length();
                getData().get(mSelectedPosition).addContent(curItem.getContent());
                notifyDataSetChanged();
            }
        }

        /**
         * 字幕分解
         *
         * @param offset 在指定的位置分解
         */
        private void disassembleData(int offset) {
            CaptionItem item = getItem(mSelectedPosition);
            if (item == null || TextUtils.isEmpty(item.getContent())) {
                return;
            }
            String content = item.getContent();
            // An empty tail means the caret was at the end of the text, so the new row starts
            // blank.
            String after = content.substring(offset);
            boolean isEmpty = TextUtils.isEmpty(after);
            if (!isEmpty) {
                after = after.trim();
            }
            String curNew = after;
            boolean isLast = mSelectedPosition == getData().size() - 1;
            item.setContent(content.substring(0, offset));
            // Incremented before the insert, so until the insert this index names the following
            // existing row, which is used to clamp the duration; afterwards it is where the new
            // row goes.
            mSelectedPosition++;

            CaptionItem newData;
            if (isLast && isEmpty) {
                // A blank row appended after the last item gets the fixed duration 3000, starting
                // at the old item's end point.
                newData = new CaptionItem(curNew, 0, item.getTrackIndex(), item.getEndPoint(), 3000);
            } else {
                // The duration is the tail length, or 10 when the tail is empty, times the item's
                // speed, clamped to the gap before the next row. Example: tail "world", speed 200
                // gives 1000; ending at 5000 with the next row at 5600 clamps it to 600.
                long duration = (isEmpty ? 10 : after.length()) * item.getSpeed();
                if (!isLast && (item.getEndPoint() + duration) > getData().get(mSelectedPosition).getStartPoint()) {
                    duration = getData().get(mSelectedPosition).getStartPoint() - item.getEndPoint();
                }
                newData = new CaptionItem(curNew, 0, item.getTrackIndex(), item.getEndPoint(), duration);
            }
            //新建的空出来一格
            mSelectionIndex = 0;
            getData().add(mSelectedPosition, newData);
            notifyDataSetChanged();
            // Only an appended last row can fall outside the visible rows, so only that case
            // scrolls.
            if (isLast) {
                mRecyclerView.scrollToPosition(mSelectedPosition);
            }
        }

        /**
         * 选中一个Item
         *
         * @param position 位置
         */
        public void selected(int position) {
            // Rebinds the old row, if there was one, and then the new row; selecting the current
            // row again does nothing.
            if (mSelectedPosition == position) {
                return;
            }
            if (mSelectedPosition >= 0) {
                notifyItemChanged(mSelectedPosition);
            }
            mSelectedPosition = position;
            notifyItemChanged(mSelectedPosition);
        }

        public CaptionItem getSelectedItem() {
            // -1 gives null; any other value must be a valid index into the list.
            if (mSelectedPosition == -1) {
                return null;
            }
            return getData().get(mSelectedPosition);
        }

        @Override
        protected void convert(BaseViewHolder helper, CaptionItem item) {
            LinearLayoutCompat itemView = helper.getView(R.id.ll_caption_item);
            AppCompatImageView vPlayBt = helper.getView(R.id.caption_play);
            AppCompatTextView tvItem = helper.getView(R.id.tv_caption);
            AppCompatEditText etItem = helper.getView(R.id.et_caption);
            //当前的是不是选中的
            if (mSelectedPosition == helper.getAdapterPosition()) {
                if (mIsAUto) {
                    if (mCellThemeSelected == null || mCellThemeSelected.getTitleLabel() == null) {
                        tvItem.setTextColor(mContext.getResources().getColor(R.color.white));
                    } else {
                        mCellThemeSelected.configView(tvItem);
                    }
                    tvItem.setText(item.getContent());
                } else {
                    // The selected edit row gets a rounded background, the EditText in place of
                    // the text view, and a play button tied to this row's item.
                    itemView.setBackground(DrawableUitls.getRadiusDrawable(SizeUtils.dp2px(9), mContext.getResources().getColor(R.color.color_3a3a3c)));
                    tvItem.setVisibility(View.GONE);
                    etItem.setVisibility(View.VISIBLE);
                    vPlayBt.setVisibility(View.VISIBLE);
                    vPlayBt.setOnClickListener(v -> {
                        if (mEventListener != null) {
                            mEventListener.onClickItem(item);
                        }
                    });
                    // A theme is used only when it has a title label; otherwise the text is plain
                    // white.
                    if (mEditCellThemeSelected == null || mEditCellThemeSelected.getTitleLabel() == null) {
                        etItem.setTextColor(mContext.getResources().getColor(R.color.white));
                    } else {
                        mEditCellThemeSelected.configView(etItem);
                        NvButtonTheme playBtTheme = mEditCellThemeSelected.getPlayBtTheme();
                        if (playBtTheme != null) {
                            playBtTheme.configView(vPlayBt);
                        }
                    }
                    // Detaching the watcher around setText keeps binding from counting as an edit
                    // or writing into the item; it is attached again once the text is set.
                    etItem.removeTextChangedListener(mTextWatcher);
                    etItem.setText(item.getContent());
                    // A caret left by a split or merge wins once; otherwise the caret goes to the
                    // end of the text.
                    if (mSelectionIndex != -1) {
                        etItem.setSelection(mSelectionIndex);
                        mSelectionIndex = -1;
                    } else {
                        etItem.setSelection(item.getContent().length());
                    }
                    etItem.setOnKeyListener(mOnKeyListener);
                    etItem.addTextChangedListener(mTextWatcher);
                    // 重新获取焦点
                    etItem.requestFocus();
                }
            } else {
                if (mIsAUto) {
                    //非选中状态
                    if (mCellTheme == null || mCellTheme.getTitleLabel() == null) {
                        tvItem.setTextColor(mContext.getResources().getColor(R.color.color_ff808080));
                    } else {
                        mCellTheme.configView(tvItem);
                    }
                } else {
                    // A recycled row may still carry the selected row's background and play click,
                    // so both are cleared.
                    itemView.setBackground(null);
                    vPlayBt.setVisibility(View.GONE);
                    vPlayBt.setOnClickListener(null);
                    if (mEditCellTheme == null || mEditCellTheme.getTitleLabel() == null) {
                        tvItem.setTextColor(mContext.getResources().getColor(R.color.color_ff808080));
                    } else {
                        mEditCellTheme.configView(tvItem);
                    }
                }
                tvItem.setVisibility(View.VISIBLE);
                etItem.setVisibility(View.GONE);
                tvItem.setText(item.getContent());
            }
        }
    }

    /**
     * A class with empty methods, so callers override only the events they need.
     */
    public static class OnEventChangeListener {
        /**
         * position is -1 when the header edit button is pressed with nothing selected.
         */
        public void onClickEdit(List<CaptionItem> data, int position) {
        }

        /**
         * 字体
         */
        public void onClickTypeface() {
        }

        public void onClickDelete() {
        }

        public void onClickClose() {
        }

        /**
         * Receives the adapter's live list.
         */
        public void onClickCommit(List<CaptionItem> data) {
        }

        /**
         * While moving, isScroll is true and item is null; once idle, isScroll is false and item
         * is the selected item, and that call happens only when something is selected.
         */
        public void onScroll(boolean isScroll, CaptionItem item) {
        }

        /**
         * Fired by the play button on the selected row in edit mode.
         */
        public void onClickItem(CaptionItem item) {
        }
    }
}
