/*
 * A full-size overlay that shows one of four states over a screen: a loading indicator, a retry
 * panel, an empty panel, or an optional custom view. The constructors inflate a shared layout into
 * this view and cache its children. After that the overlay starts hidden, unless the device has no
 * network connection, in which case the retry panel shows. Each show method makes the overlay
 * visible, hides the other panels and shows its own. The custom view is attached or detached as a
 * child rather than toggled. The inner Builder changes the cached children directly, so each
 * setter takes effect at once.
 */
package com.veltatix.libbase.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.NetworkUtils;
import com.veltatix.core.R;
import com.veltatix.libbase.interfaces.OnGlobalRetryListener;

/**
 * 全局LoadingView
 */
public class GlobalLoadingView extends ConstraintLayout implements View.OnClickListener {
    private NvLoadingView mGlobalLoading;
    private OnGlobalRetryListener mOnGlobalRetryListener;

    //loading
    private ConstraintLayout mRootGlobalLoading;
    //重试
    private ConstraintLayout mRootGlobalRetry;
    private ImageView mRetryIcon;
    private TextView mRetryNetTitle;
    private TextView mRetryNetDescription;

    /**
     * Show nothing
     */
    public static final int LOADING_STATE_NONE = 0x00000010;
    /**
     * Show the empty view
     */
    public static final int LOADING_STATE_EMPTY = 0x00000020;
    /**
     * Show the error view
     */
    public static final int LOADING_STATE_ERROR = 0x00000030;

    //自定义
    private View mExtraView;
    //空页面
    private ConstraintLayout mRootGlobalEmpty;
    private ImageView mEmptyIcon;
    private TextView mEmptyTitle;

    public GlobalLoadingView(Context context) {
        this(context, null);
    }

    public GlobalLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initView must run before initState, because showRetry uses the child references that
     * initView caches.
     */
    public GlobalLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        initState();
    }


    private void initView() {
        // Passing this as the root attaches the layout to this view and returns this view, so each
        // findViewById below searches this view's own tree.
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.layout_root_global_loading_view, this);
        mGlobalLoading = inflate.findViewById(R.id.global_loading);
        mRootGlobalLoading = inflate.findViewById(R.id.layout_loading);
        mRootGlobalRetry = inflate.findViewById(R.id.root_global_retry);
        mRetryIcon = inflate.findViewById(R.id.retry_icon);
        mRetryNetTitle = inflate.findViewById(R.id.retry_net_title);
        mRetryNetDescription = inflate.findViewById(R.id.retry_net_description);
        // Only the icon gets a click listener, so a tap elsewhere on the retry panel does not
        // trigger a retry.
        mRetryIcon.setOnClickListener(this);
        mRootGlobalEmpty = inflate.findViewById(R.id.root_global_empty);
        mEmptyIcon = inflate.findViewById(R.id.empty_icon);
        mEmptyTitle = inflate.findViewById(R.id.empty_title);
    }

    private void initState() {
        // Hiding first, then calling showRetry, leaves the overlay either fully hidden or showing
        // only the retry panel. The network check runs once, at construction; later connectivity
        // changes are not watched here.
        hideGlobalView();
        if (!NetworkUtils.isConnected()) {
            showRetry();
        }
    }

    @Override
    public void onClick(View v) {
        // The id check keeps the callback to retry-icon taps, even though this view is the click
        // listener.
        if (v.getId() == R.id.retry_icon) {
            if (mOnGlobalRetryListener != null) {
                mOnGlobalRetryListener.onGlobalRetry();
            }
        }
    }

    /**
     * 显示loading
     */
    public void showLoading() {
        // Each show method follows the same pattern: reveal the overlay if it is GONE, then set
        // exactly one state visible and the other three hidden.
        if (getVisibility() == View.GONE) {
            setVisibility(View.VISIBLE);
        }
        mGlobalLoading.setVisibility(View.VISIBLE);
        mRootGlobalRetry.setVisibility(View.GONE);
        mRootGlobalEmpty.setVisibility(View.GONE);
        // The custom view is removed here instead of hidden, so it no longer takes part in layout
        // or drawing.
        setExtraViewVisibility(View.GONE);
    }

    /**
     * 显示重试
     */
    public void showRetry() {
        if (getVisibility() == View.GONE) {
            setVisibility(View.VISIBLE);
        }
        mGlobalLoading.setVisibility(View.GONE);
        mRootGlobalRetry.setVisibility(View.VISIBLE);
        mRootGlobalEmpty.setVisibility(View.GONE);
        setExtraViewVisibility(View.GONE);
    }


    /**
     * 显示EmptyView
     */
    public void showEmpty() {
        if (getVisibility() == View.GONE) {
            setVisibility(View.VISIBLE);
        }
        mGlobalLoading.setVisibility(View.GONE);
        mRootGlobalRetry.setVisibility(View.GONE);
        mRootGlobalEmpty.setVisibility(View.VISIBLE);
        setExtraViewVisibility(View.GONE);
    }

    /**
     * 显示自定义Extra view
     */
    public void showExtraView() {
        if (getVisibility() == View.GONE) {
            setVisibility(View.VISIBLE);
        }
        mGlobalLoading.setVisibility(View.GONE);
        mRootGlobalRetry.setVisibility(View.GONE);
        mRootGlobalEmpty.setVisibility(View.GONE);
        setExtraViewVisibility(View.VISIBLE);
    }

    /**
     * 获取额外的视图
     */
    public View getExtraView() {
        return mExtraView;
    }

    /**
     * 隐藏全部状态
     */

    public void hideGlobalView() {
        // Only the overlay's own visibility changes. The inner panels keep their last state, and
        // the next show call resets them.
        if (getVisibility() == View.VISIBLE) {
            setVisibility(View.GONE);
        }
    }


    /**
     * Does nothing until Builder.setView has inflated a view. For VISIBLE, the view is removed
     * first, so that re-adding it does not fail because it already has a parent. It is then added
     * last, so it draws above the other children and fills the parent. Any other state simply
     * detaches it.
     */
    private void setExtraViewVisibility(int state) {
        if (mExtraView != null) {

            if (state == View.VISIBLE) {
                removeView(mExtraView);
                ViewGroup.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                addView(mExtraView, layoutParams);
            } else {
                removeView(mExtraView);
            }
        }
    }

    /**
     * 获取重试视图中的icon
     */
    public ImageView getRetryIcon() {
        return mRetryIcon;
    }

    /**
     * 获取重试视图中的title
     */
    public TextView getRetryNetTitle() {
        return mRetryNetTitle;
    }

    /**
     * 获取重试视图中的description
     */
    public TextView getRetryNetDescription() {
        return mRetryNetDescription;
    }

    /**
     * 配置全局模块
     */
    public Builder setGlobalView() {
        return new Builder();
    }


    public void setOnGlobalRetryListener(OnGlobalRetryListener onGlobalRetryListener) {
        mOnGlobalRetryListener = onGlobalRetryListener;
    }


    /**
     * Non-static, so each setter writes into the enclosing view's fields. Every setter returns the
     * same instance so calls can be chained.
     */
    public class Builder {

        /**
         * 设置空页面的icon图
         *
         * @param resId
         * @return
         */
        public Builder setEmptyIcon(int resId) {
            mEmptyIcon.setImageResource(resId);
            return this;
        }

        /**
         * 设置空页面的背景颜色
         *
         * @param resId
         * @return
         */

        public Builder setEmptyBackground(int resId) {
            // resId must be a color resource id. It is resolved to a color value before it is
            // applied.
            mRootGlobalEmpty.setBackgroundColor(getResources().getColor(resId));
            return this;
        }

        /**
         * 设置空页面的文字
         *
         * @param title
         * @return
         */

        public Builder setEmptyTitle(String title) {
            // A null or empty title leaves the layout's existing text in place. The same holds for
            // the retry title and description below.
            if (!TextUtils.isEmpty(title)) {
                mEmptyTitle.setText(title);
            }
            return this;
        }

        /**
         * 设置空页面的字体颜色
         *
         * @param resId
         * @return
         */
        public Builder setEmptyTitleColor(int resId) {
            mEmptyTitle.setTextColor(getResources().getColor(resId));
            return this;
        }


        /**
         * 设置重试界面的背景颜色
         *
         * @param resId
         * @return
         */

        public Builder setRetryBackground(int resId) {
            mRootGlobalRetry.setBackgroundColor(getResources().getColor(resId));
            return this;
        }

        /**
         * 设置自定义Extra view
         *
         * @return
         */
        public Builder setView(int layoutRes) {

            // Inflating with no parent drops the layout params from the XML root.
            // setExtraViewVisibility supplies MATCH_PARENT when the view is shown. The view is not
            // attached until showExtraView runs.
            mExtraView = LayoutInflater.from(getContext()).inflate(layoutRes, null);
            return this;
        }

        /**
         * 设置重试界面的icon
         *
         * @return
         */
        public Builder setRetryIcon(int resId) {
            mRetryIcon.setImageResource(resId);
            return this;
        }

        /**
         * 设置重试界面的标题（大标题）
         *
         * @return
         */
        public Builder setRetryTitle(String title) {
            if (!TextUtils.isEmpty(title)) {
                mRetryNetTitle.setText(title);
            }
            return this;
        }

        /**
         * 设置重试界面的标题（大标题）的颜色
         *
         * @return
         */
        public Builder setRetryTitleColor(int resId) {
            mRetryNetTitle.setTextColor(getResources().getColor(resId));
            return this;
        }

        /**
         * 设置重试界面的描述文字（小标题）
         *
         * @return
         */
        public Builder setRetryDescription(String title) {
            if (!TextUtils.isEmpty(title)) {
                mRetryNetDescription.setText(title);
            }
            return this;
        }


        /**
         * 设置重试界面的描述文字（小标题）颜色
         *
         * @return
         */
        public Builder setRetryDescriptionColor(int resId) {
            mRetryNetDescription.setTextColor(getResources().getColor(resId));
            return this;
        }


        /**
         * 设置loading高度 wrapContent
         *
         * @param isWrapContent
         * @return
         */
        public Builder setHeightWrapContent(boolean isWrapContent) {
            if (isWrapContent) {
                // Passing true sets the loading container's height to WRAP_CONTENT in its existing
                // layout params. Passing false changes nothing.
                mRootGlobalLoading.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
            }
            return this;
        }

        /**
         * 设置loading宽度 wrapContent
         *
         * @param isMatchParent
         * @return
         */
        public Builder setWidthWrapContent(boolean isMatchParent) {
            // Passing true sets the loading container's width to WRAP_CONTENT. Passing false
            // leaves the width from the layout.
            if (isMatchParent) {
                mRootGlobalLoading.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
            }
            return this;
        }

        /**
         * Returns the same builder. Every setting has already been applied, so no deferred work
         * happens here.
         */
        public Builder build() {
            return this;
        }

    }


}
