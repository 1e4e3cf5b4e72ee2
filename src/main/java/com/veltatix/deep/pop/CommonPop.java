/*
 * Generic centered dialog with an optional title, a tip line and up to two buttons. show(title,
 * tip, left, right) stores the strings and opens the popup. onShow then applies them each time the
 * popup appears, hiding any view whose string is null or empty. Either button first dismisses the
 * popup and then reports which side was tapped through EventListener.onConfirm. onShow relies on
 * the views looked up in onCreate.
 */
package com.veltatix.deep.pop;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.veltatix.core.R;
import com.veltatix.third.pop.core.CenterPopupView;

public class CommonPop extends CenterPopupView {
    /**
     * These texts are kept between show calls, so calling the no-argument show reuses whatever was
     * set last.
     */
    private String mTitle;
    private String mFirstTip;
    private String mLeftConfirm;
    private String mRightConfirm;
    private TextView mTvTitle;
    private TextView mTvFirstTip;
    private TextView mTvLeftConfirm;
    private TextView mTvRightConfirm;
    private EventListener mListener;
    private View mTitleLine;


    public CommonPop(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.common_dialog;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initView();
    }

    private void initView() {
        mTvTitle = findViewById(R.id.tv_title);
        mTvFirstTip = findViewById(R.id.tv_first_tip);
        mTvLeftConfirm = findViewById(R.id.tv_confirm_left);
        mTvRightConfirm = findViewById(R.id.tv_confirm_right);
        mTitleLine = findViewById(R.id.v_title_line);
        mTvLeftConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The left button reports true, after the dismiss call has been made.
                if (mListener != null)
                    mListener.onConfirm(true);
            }
        });
        mTvRightConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null) {
                    mListener.onConfirm(false);
                }
            }
        });
    }

    public void show(String title, String firstTip, String leftConfirm, String rightConfirm) {
        mTitle = title;
        mFirstTip = firstTip;
        mLeftConfirm = leftConfirm;
        mRightConfirm = rightConfirm;
        show();
    }

    public CommonPop setEventListener(EventListener listener) {
        mListener = listener;
        return this;
    }

    @Override
    protected void onShow() {
        super.onShow();
        // The divider under the title follows the title, so an empty title removes both.
        if (TextUtils.isEmpty(mTitle)) {
            mTvTitle.setVisibility(GONE);
            mTitleLine.setVisibility(GONE);
        } else {
            mTitleLine.setVisibility(View.VISIBLE);
            mTvTitle.setVisibility(View.VISIBLE);
            mTvTitle.setText(mTitle);
        }

        if (TextUtils.isEmpty(mFirstTip)) {
            mTvFirstTip.setVisibility(GONE);
        } else {
            mTvFirstTip.setText(mFirstTip);
            mTvFirstTip.setVisibility(View.VISIBLE);
        }

        // An empty label hides that button; for example, passing null for the right text leaves a
        // single left button.
        if (TextUtils.isEmpty(mLeftConfirm)) {
            mTvLeftConfirm.setVisibility(GONE);
        } else {
            mTvLeftConfirm.setVisibility(View.VISIBLE);
            mTvLeftConfirm.setText(mLeftConfirm);
        }

        if (TextUtils.isEmpty(mRightConfirm)) {
            mTvRightConfirm.setVisibility(GONE);
        } else {
            mTvRightConfirm.setVisibility(View.VISIBLE);
            mTvRightConfirm.setText(mRightConfirm);
        }
    }

    public interface EventListener {
        /**
         * isLeft is true for the left button and false for the right.
         */
        void onConfirm(boolean isLeft);
    }
}
