/*
 * Shows a delete panel and calls OnEventListener.onDelete when the delete button or the root view
 * itself is tapped. create injects the listener through a private setter that returns the
 * fragment, so the two calls can be chained.
 */
package com.veltatix.deep.fragment;

import android.view.View;

import com.veltatix.core.R;
import com.veltatix.libbase.base.BaseFragment;

public class BottomDeleteFragment extends BaseFragment {
    private OnEventListener mListener;

    public static BottomDeleteFragment create(OnEventListener listener) {
        return new BottomDeleteFragment().setListener(listener);
    }

    private BottomDeleteFragment setListener(OnEventListener listener) {
        mListener = listener;
        return this;
    }

    @Override
    protected int bindLayout() {
        return R.layout.fragment_bottom_delete;
    }

    @Override
    protected void initView(View rootView) {
        rootView.findViewById(R.id.bt_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onDelete();
                }
            }
        });
        // The root view gets the same handler, so any tap that reaches the root also deletes. With
        // no listener set, both taps do nothing.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onDelete();
                }
            }
        });
    }


    @Override
    protected void initData() {

    }

    @Override
    protected void onLazyLoad() {

    }

    public interface OnEventListener {
        void onDelete();
    }
}
