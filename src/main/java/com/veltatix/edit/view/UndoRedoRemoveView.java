/*
 * A rounded bar of undo, redo and delete buttons that reports taps through OnEventListener. All
 * three buttons start dimmed and disabled, and the owner turns them on with canUndo, canRedo and
 * canDelete. A delete tap also enables undo and disables delete locally, while undo and redo taps
 * change no button state. When module config is on, theme entries can restyle the bar, the buttons
 * and the divider.
 */
package com.veltatix.edit.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.SizeUtils;
import com.veltatix.config.theme.theme_element.NvButtonTheme;
import com.veltatix.config.theme.theme_element.NvViewTheme;
import com.veltatix.core.R;
import com.veltatix.libbase.utils.DrawableUitls;
import com.veltatix.module.NvModuleManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 撤销删除视图
 */
public class UndoRedoRemoveView extends ConstraintLayout implements View.OnClickListener {

    private View mUndoView, mRedoView, mDeleteView;
    private OnEventListener mOnEventListener;

    public void setOnEventListener(OnEventListener listener) {
        mOnEventListener = listener;
    }

    public UndoRedoRemoveView(@NonNull Context context) {
        this(context, null);
    }

    public UndoRedoRemoveView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UndoRedoRemoveView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_undo_redo_remove, this);
        // Dark background whose corner radius comes from dp_px_24; config may replace it through
        // setPanelBackgroundColor.
        view.setBackground(DrawableUitls.getRadiusDrawable(getResources().getDimensionPixelSize(R.dimen.dp_px_24), Color.parseColor("#141414")));
        mUndoView = view.findViewById(R.id.iv_undo);
        mRedoView = view.findViewById(R.id.iv_redo);
        mDeleteView = view.findViewById(R.id.iv_remove);
        mUndoView.setOnClickListener(this);
        mRedoView.setOnClickListener(this);
        mDeleteView.setOnClickListener(this);
        // The buttons start disabled until the owner reports what can be done.
        canUndo(false);
        canRedo(false);
        canDelete(false);
        config(view);
    }

    private void config(View view) {
        NvModuleManager manager = NvModuleManager.get();
        if (!manager.canConfig()) {
            return;
        }
        int padding = SizeUtils.dp2px(8);
        // 8dp of padding on each side, converted to pixels.
        manager.setPanelBackgroundColor(view, padding, padding, padding, padding);
        // Maps each theme key to its target view and theme class; the bar itself is themed as the
        // menu view.
        Map map = new HashMap<>();
        //设置视图
        map.put("edit_effect_vc_right_menu_view", new Pair<>(this, NvViewTheme.class));
        //设置撤销按钮
        map.put("edit_effect_vc_right_menu_revert_bt", new Pair<>(mUndoView, NvButtonTheme.class));
        //设置前进按钮
        map.put("edit_effect_vc_right_menu_forward_bt", new Pair<>(mRedoView, NvButtonTheme.class));
        //设置分割线
        map.put("edit_effect_vc_right_menu_line_view", new Pair<>(view.findViewById(R.id.line), NvViewTheme.class));
        //设置删除按钮
        map.put("edit_effect_vc_right_menu_delete_bt", new Pair<>(mDeleteView, NvButtonTheme.class));
        manager.applyConfigTheme("config_type_edit", map);
    }

    /**
     * Enabled means alpha 1. Disabled means alpha 0.6, and a disabled view does not deliver
     * clicks, so onClick never fires for it. canRedo and canDelete follow the same pattern.
     */
    public void canUndo(boolean canUndo) {
        if (canUndo) {
            mUndoView.setAlpha(1f);
            mUndoView.setEnabled(true);
        } else {
            mUndoView.setAlpha(0.6f);
            mUndoView.setEnabled(false);
        }
    }

    public void canRedo(boolean canRedo) {
        if (canRedo) {
            mRedoView.setAlpha(1f);
            mRedoView.setEnabled(true);
        } else {
            mRedoView.setAlpha(0.6f);
            mRedoView.setEnabled(false);
        }
    }


    public void canDelete(boolean canDelete) {
        if (canDelete) {
            mDeleteView.setAlpha(1f);
            mDeleteView.setEnabled(true);
        } else {
            mDeleteView.setAlpha(0.6f);
            mDeleteView.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        // After a delete, undo is enabled and delete is disabled locally, whether or not a
        // listener is set.
        if (v == mDeleteView) {
            if (mOnEventListener != null) {
                mOnEventListener.onDelete();
            }
            canUndo(true);
            canDelete(false);
        } else if (v == mRedoView) {
            if (mOnEventListener != null) {
                mOnEventListener.onRedo();
            }
        } else if (v == mUndoView) {
            // An undo tap is reported to the listener as onCancel.
            if (mOnEventListener != null) {
                mOnEventListener.onCancel();
            }
        }
    }

    /**
     * Callbacks for the three button taps; onCancel corresponds to undo.
     */
    public interface OnEventListener {
        void onCancel();

        void onDelete();

        void onRedo();
    }
}
