/*
 * Detects the soft keyboard opening or closing in a DialogFragment by watching the visible window
 * height on each global layout pass. setListener builds an instance bound to the fragment's root
 * view, registers a layout listener, and keeps it registered across detach and re-attach. A height
 * drop or rise of more than 200 pixels from the last recorded height is reported as show or hide.
 */
package com.veltatix.common.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.fragment.app.DialogFragment;

public class NvSoftKeyBoardListener {
    //声明变量
    int rootViewVisibleHeight;//纪录根视图的显示高度
    private OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener;
    /**
     * rootView and listener belong to each instance, so every layout listener measures its own
     * dialog's view.
     */
    private View rootView;

    /**
     * Call only after the fragment has a view; getView() returns null before then and the
     * registration below would fail.
     */
    public NvSoftKeyBoardListener(DialogFragment activity) {
        //获取DialogFragment的根视图
       rootView = activity.getView();
        listener = new MyGlobalLayoutListener();

        //设置监听
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        rootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Removing before adding keeps a re-attached view from holding the same listener
                // twice.
                v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
                v.getViewTreeObserver().addOnGlobalLayoutListener(listener);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
            }
        });
    }

    private MyGlobalLayoutListener listener;

    //定义接口
    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);//软键盘出现

        void keyBoardHide(int height);//软键盘消失
    }

    //提供方法给外面设置监听
    private void setOnSoftKeyBoardChangeListener(OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener) {
        this.onSoftKeyBoardChangeListener = onSoftKeyBoardChangeListener;
    }


    /**
     * The instance is kept reachable only through the view tree's references. The callback is set
     * after registration, and the null checks cover layout passes that run before that.
     */
    public static void setListener(DialogFragment activity, OnSoftKeyBoardChangeListener listener) {
        NvSoftKeyBoardListener softKeyBoardListener = new NvSoftKeyBoardListener(activity);
        softKeyBoardListener.setOnSoftKeyBoardChangeListener(listener);
    }

    /**
     * 根据根视图可见高度的变化判断软键盘的显示或隐藏
     *
     */
    public class MyGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        @Override
        public void onGlobalLayout() {
            //判断窗口可见区域大小
            //获取当前根视图在屏幕上显示的大小
            Rect r = new Rect();  //为了获取屏幕的宽和高
            rootView.getWindowVisibleDisplayFrame(r);
            int visibleHeight = r.height();
            System.out.println("" + visibleHeight);
            //如果可见区域高度为0,我们就认为当前可见高度为最初弹出时可见区域高度
            if (rootViewVisibleHeight == 0) {
                // The first pass sets the baseline and reports nothing.
                rootViewVisibleHeight = visibleHeight;
                return;
            }

            //根视图显示高度没有变，可以看作软件键盘显示或关闭转态未变
            if (rootViewVisibleHeight == visibleHeight) {
                return;
            }
            //根视图显示高度发生变化了，可以看作软件键盘显示或关闭发生了变化
            //根视图显示高度变小是软键盘打开，大约软件键盘高度变大是软键盘关闭
            if (rootViewVisibleHeight - visibleHeight > 200) {
                if (onSoftKeyBoardChangeListener != null) {
                    onSoftKeyBoardChangeListener.keyBoardShow(rootViewVisibleHeight - visibleHeight);
                }
                rootViewVisibleHeight = visibleHeight;
                return;
            }
            // The mirror case: going from 1000 back to 1800 calls keyBoardHide(800).
            if (visibleHeight - rootViewVisibleHeight > 200) {
                if (onSoftKeyBoardChangeListener != null) {
                    onSoftKeyBoardChangeListener.keyBoardHide(visibleHeight - rootViewVisibleHeight);
                }
                rootViewVisibleHeight = visibleHeight;
                return;
            }
        }
    }
}
