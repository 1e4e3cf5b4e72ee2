/*
 * Centered confirm/cancel popup that reports the user's choice through EventListener.onResult and
 * then closes itself. create builds it through XPopup with back press and outside taps disabled,
 * so the two buttons are the only way out. The shared click handler is bound in onCreate, once the
 * layout's views exist.
 */
package com.veltatix.deep.pop;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.veltatix.core.R;
import com.veltatix.third.pop.XPopup;
import com.veltatix.third.pop.core.CenterPopupView;

public class CancelSmartKeyerPop extends CenterPopupView {
    private EventListener mListener;
    private TextView mTvCancel;
    private TextView mTvConfirm;

    public CancelSmartKeyerPop(Context context) {
        super(context);
    }

    public static CancelSmartKeyerPop create(EventListener listener, Context context) {
        CancelSmartKeyerPop smartKeyerErrorPop = (CancelSmartKeyerPop) new XPopup.Builder(context)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asCustom(new CancelSmartKeyerPop(context));
        smartKeyerErrorPop.setEventListener(listener);
        return smartKeyerErrorPop;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_cancel_smart_keyer;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mTvConfirm = findViewById(R.id.tv_confirm);
        mTvCancel = findViewById(R.id.tv_cancel);
        mTvConfirm.setOnClickListener(mOnClick);
        mTvCancel.setOnClickListener(mOnClick);
    }

    private View.OnClickListener mOnClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Buttons are told apart by view id. The listener runs before dismiss, and with a null
            // listener the popup simply closes.
            if (v.getId() == mTvCancel.getId()) {
                if (mListener != null) {
                    mListener.onResult(false);
                }
                dismiss();

            } else if (v.getId() == mTvConfirm.getId()) {
                if (mListener != null) {
                    mListener.onResult(true);
                }
                dismiss();
            }
        }
    };

    public void setEventListener(EventListener listener) {
        mListener = listener;
    }

    public interface EventListener {
        /**
         * true for the confirm button, false for cancel.
         */
        void onResult(boolean isConfirm);
    }
}
