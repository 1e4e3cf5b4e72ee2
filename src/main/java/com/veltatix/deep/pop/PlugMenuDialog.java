/*
 * Shows a horizontal popup list of plug parameters and reports the parameter the user taps. create
 * builds the popup through XPopup with the given offsets and no shadow, and back press or an
 * outside touch closes it. setNewData only stores the list; doAfterShow hands that list to the
 * adapter once onCreate has built it. So data should be set before the popup is shown. Tapping a
 * row closes the popup and passes the listener the entry at that position from the same list.
 */
package com.veltatix.deep.pop;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veltatix.core.R;
import com.veltatix.deep.adapter.BaseSelectAdapter;
import com.veltatix.deep.adapter.PlugMenuAdapter;
import com.veltatix.engine.bean.PlugDetail;
import com.veltatix.libbase.manager.LinearLayoutManagerWrapper;
import com.veltatix.libbase.view.decoration.ItemDecoration;
import com.veltatix.third.pop.XPopup;
import com.veltatix.third.pop.core.PositionPopupView;

import java.util.List;

public class PlugMenuDialog extends PositionPopupView
{
    private OnItemClickListener mOnItemClickListener;
    private RecyclerView mMenuRecyclerview;
    protected BaseSelectAdapter<PlugDetail.Param> mMenuAdapter;

    private List<PlugDetail.Param> params;

    public PlugMenuDialog(Context context) {
        super(context);
    }

    public static PlugMenuDialog create(Context context, int offX, int offY, OnItemClickListener onItemClickListener)
    {
        // The cast relies on asCustom being given this PlugMenuDialog instance. The listener is
        // attached before the builder sees the popup.
        return (PlugMenuDialog) new XPopup.Builder(context)
                .dismissOnBackPressed(true)
                .dismissOnTouchOutside(true)
                .offsetX(offX)
                .offsetY(offY)
                .hasShadowBg(false)
                .asCustom(new PlugMenuDialog(context).setOnItemClickListener(onItemClickListener));
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mMenuRecyclerview = findViewById(R.id.recyclerview);
        LinearLayoutManagerWrapper layoutManagerWrapper
                = new LinearLayoutManagerWrapper(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mMenuRecyclerview.setLayoutManager(layoutManagerWrapper);
        // The adapter is created here rather than in the constructor, so it stays null until the
        // popup's content is created.
        mMenuAdapter = new PlugMenuAdapter(getContext());
        mMenuRecyclerview.setAdapter(mMenuAdapter);
        // The same dp20 dimension is passed for both spacing values, converted from pixels to int
        // by truncation.
        mMenuRecyclerview.addItemDecoration(new ItemDecoration(((int) getResources().getDimension(R.dimen.dp20)), (int) getResources().getDimension(R.dimen.dp20)));
        mMenuAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // With no listener the tap is ignored and the popup stays open.
                if (mOnItemClickListener != null){
                    dismiss();
                    // The position indexes params directly, which works because doAfterShow gave
                    // the adapter this same list.
                    mOnItemClickListener.onItemClick(params.get(position));
                }
            }
        });

    }

    public void setNewData(List<PlugDetail.Param> params)
    {
        // The list is not shown until the next doAfterShow.
        this.params = params;
    }

    @Override
    protected void doAfterShow() {
        super.doAfterShow();
        // The guard skips the update if onCreate has not yet built the adapter.
        if (mMenuAdapter != null) {
            mMenuAdapter.setNewData(params);
        }
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_plug_menu;
    }

    public interface OnItemClickListener
    {
        void onItemClick(PlugDetail.Param param);
    }

    public PlugMenuDialog setOnItemClickListener(OnItemClickListener onItemClickListener)
    {
        this.mOnItemClickListener = onItemClickListener;
        return this;
    }
}
