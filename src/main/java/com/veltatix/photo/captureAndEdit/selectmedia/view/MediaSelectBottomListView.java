/*
 * Horizontal strip of selected media at the bottom of a selection screen. It inflates a layout
 * holding a RecyclerView, a "next" label and a template button, and drives the list through a
 * SelectMeidiaAdapter that supports dragging through ItemTouchHelper. Adapter callbacks for
 * clicks, deletions and moves, the two button clicks and finger lifts on the list all go to one
 * OnActionChangedListener, and each forward is skipped while no listener is set. The label's count
 * is rewritten after every addition and deletion. The adapter is built during construction, so the
 * public methods can use it as soon as the view exists.
 */
package com.veltatix.photo.captureAndEdit.selectmedia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltatix.core.R;
import com.veltatix.photo.captureAndEdit.selectmedia.adapter.SelectMeidiaAdapter;
import com.veltatix.photo.captureAndEdit.selectmedia.adapter.SimpleItemTouchHelperCallback;
import com.veltatix.libbase.bean.MediaData;

import java.util.ArrayList;
import java.util.List;

public class MediaSelectBottomListView extends ConstraintLayout implements View.OnClickListener {
    private RecyclerView selectRecycler;
    private TextView nextTextView;
    private OnActionChangedListener mOnActionChangedListener;
    private View goToCutSameView;

    /**
     * The listener may be replaced at any time; null turns off all forwarding without error.
     */
    public void setOnActionChangedListener(OnActionChangedListener onActionChangedListener) {
        mOnActionChangedListener = onActionChangedListener;
    }

    public MediaSelectBottomListView(Context context) {
        this(context, null);
    }

    public MediaSelectBottomListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors chain here, so init runs for every construction path.
     */
    public MediaSelectBottomListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflating with this as root attaches the layout's children to this view, so the lookups
        // below find them.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_media_bottom_list, this);
        selectRecycler = view.findViewById(R.id.select_recycler);
        nextTextView = view.findViewById(R.id.media_tv_start_edit);
        nextTextView.setOnClickListener(this);
        goToCutSameView = view.findViewById(R.id.cl_to_template);
        goToCutSameView.setOnClickListener(this);
        initRecyclerView();
    }

    private void initRecyclerView() {
        selectRecycler.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the finger lift is acted on; down and move events pass straight through.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Posting defers the refresh and the callback to a later main-thread message,
                    // after the current touch event has been dispatched.
                    selectRecycler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (selectedAdapter != null) {
                                selectedAdapter.notifyDataSetChanged();
                            }
                            if (null != mOnActionChangedListener) {
                                mOnActionChangedListener.onListTouched();
                            }
                        }
                    });
                }
                // Returning false leaves the event unconsumed, so the RecyclerView and the
                // attached ItemTouchHelper still get it for scrolling and dragging.
                return false;
            }
        });
        Context context = getContext();
        // The list starts empty; items only arrive through addMediaData.
        selectedAdapter = new SelectMeidiaAdapter(new ArrayList<>(), context);
        selectedAdapter.setSelectFlag(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        selectRecycler.setLayoutManager(linearLayoutManager);
        selectRecycler.setAdapter(selectedAdapter);
        // The callback wraps the adapter, so drag gestures caught by the helper reach the adapter.
        SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(selectedAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(selectRecycler);
        selectedAdapter.setOnSelectedMediaListener(new SelectMeidiaAdapter.OnSelectedMediaListener() {
            @Override
            public void onItemClickListener(int position) {
                if (null != mOnActionChangedListener) {
                    mOnActionChangedListener.onItemClickListener(position);
                }
            }

            @Override
            public void onDeletePosition(int position, MediaData removeDatas) {
                if (null != mOnActionChangedListener) {
                    mOnActionChangedListener.onDeletePosition(position, removeDatas);
                }
                // The label is rebuilt from the adapter's count after the removal: with 3 items
                // and one deleted, getItemCount gives 2 and the label is formatted with "2".
                nextTextView.setText(String.format(getResources().getString(R.string.next_with_number), "" + getItemCount()));
            }

            @Override
            public void onItemMoveSuccess() {
                if (null != mOnActionChangedListener) {
                    mOnActionChangedListener.onItemMoveSuccess();
                }
            }

            @Override
            public void onDoubleClick(MediaData data) {

            }
        });
    }

    /**
     * Assigned in initRecyclerView during construction, so it is non-null in every public method.
     */
    private SelectMeidiaAdapter selectedAdapter;

    public void refreshMediaDataPosition() {
        selectedAdapter.refreshMediaDataPosition();
        selectedAdapter.notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        selectedAdapter.notifyDataSetChanged();
    }

    public List<MediaData> getData() {
        return selectedAdapter.getData();
    }

    /**
     * The label shows the adapter's total after the list is added.
     */
    public void addMediaData(List<MediaData> data) {
        selectedAdapter.addMediaData(data);
        // For example, 2 items already shown plus a list of 3 gives a label formatted with "5".
        nextTextView.setText(String.format(getResources().getString(R.string.next_with_number), "" + getItemCount()));
    }

    @Override
    public void onClick(View view) {
        // A single handler serves both buttons, told apart by view id.
        int id = view.getId();
        if (id == R.id.media_tv_start_edit) {
            if (null != mOnActionChangedListener) {
                mOnActionChangedListener.onNext();
            }

        } else if (id == R.id.cl_to_template) {
            if (null != mOnActionChangedListener) {
                mOnActionChangedListener.onStartCutSame();
            }

        }
    }

    /**
     * Returns the adapter's int count boxed as an Object; the label code concatenates it with ""
     * to get its decimal text.
     */
    public Object getItemCount() {
        return selectedAdapter.getItemCount();
    }

    /**
     * This overload takes a string resource id, the next one literal text; either overwrites the
     * count label until the next add or delete.
     */
    public void setText(int editText) {
        nextTextView.setText(editText);
    }

    public void setText(String editText) {
        nextTextView.setText(editText);
    }

    public void setTextColor(int color) {
        nextTextView.setTextColor(color);
    }

    public void setSelectPosition(int playPosition) {
        selectedAdapter.setSelectPosition(playPosition);
    }

    public int getSelectedPosition() {
        return selectedAdapter.getSelectedPosition();
    }

    /**
     * GONE removes both buttons from the layout, while hideFirstButton uses INVISIBLE, which keeps
     * the template button's space.
     */
    public void hideButton(){
        nextTextView.setVisibility(GONE);
        goToCutSameView.setVisibility(GONE);
    }
    public void hideFirstButton(){
        goToCutSameView.setVisibility(INVISIBLE);
    }

    /**
     * Callbacks raised by this view. Each one is called on the main thread from click, touch or
     * adapter events.
     */
    public interface OnActionChangedListener {
        /**
         * 下一步，进入视频编辑界面
         */
        void onNext();

        /**
         * 进入套模版界面
         */
        void onStartCutSame();


        /**
         * 素材被点击
         * @param position
         */
        void onItemClickListener(int position);

        /**
         * 素材删除
         * @param position
         */
        void onDeletePosition(int position, MediaData removeDatas);

        /**
         * 素材移动
         */
        void onItemMoveSuccess();

        /**
         * 列表触摸抬起
         */
        void onListTouched();
    }
}
