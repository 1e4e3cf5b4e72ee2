/*
 * Shows a bottom-anchored, full-width dialog that hosts a grid fragment listing sticker assets,
 * and relays its events to one listener. When the view is created, the dialog styles its window.
 * It then adds the grid fragment to its own child fragment manager, or reuses one restored there,
 * and hooks the fragment's apply callback to the listener. Dismissal of the dialog is forwarded as
 * well. A caller that closes the dialog from onApply therefore sees an apply followed by a
 * dismiss.
 */
package com.veltatix.photo.dialog.sticker;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.veltatix.asset.bean.AssetsConstants;
import com.veltatix.asset.bean.AssetsRequestParam;
import com.veltatix.photo.captureAndEdit.selectmedia.adapter.BaseFragmentPagerAdapter;
import com.veltatix.core.R;
import com.veltatix.engine.asset.bean.AssetInfo;
import com.veltatix.photo.dialog.effect.FxGridCommonFragment;
import com.veltatix.photo.dialog.filter.FilterListFragment;

import java.util.ArrayList;
import java.util.List;

public class StickerListDialog extends DialogFragment {
    private BaseFragmentPagerAdapter mFragmentPagerAdapter;
    private final List<FilterListFragment> mFragmentList = new ArrayList<>();
    private final List<String> mTabTextList = new ArrayList<>();
    private OnEventChangeListener mEventListener;
    private boolean mFirstTimes;
    private AssetInfo mSelectedAsset;
    private int mSelectedPosition= -1;
    public StickerListDialog() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The untitled dialog_fragment style is set in onCreate because setStyle only takes effect
        // before the dialog is created.
        setStyle(STYLE_NO_TITLE, R.style.dialog_fragment);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

            }
        });
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_effect_content, container);
        // The window is set to full width at the bottom, with wrap-content height, a translucent
        // background and no decor padding, so the panel sits flush against the screen edges.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(R.color.colorTranslucent);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
        initView(view);
        return view;
    }

    private void initView(View view) {
        initEffectList();
    }
    private void initEffectList() {
        FragmentManager childFragmentManager = getChildFragmentManager();
        // After recreation, the child fragment manager puts the grid fragment back into
        // fl_effect_layout by itself. Reusing that instance avoids stacking a second copy in the
        // same container.
        Fragment restored = childFragmentManager.findFragmentById(R.id.fl_effect_layout);
        boolean isRestored = restored instanceof FxGridCommonFragment;
        FxGridCommonFragment fxGridCommonFragment = isRestored ? (FxGridCommonFragment) restored : new FxGridCommonFragment();
        Bundle bundle = new Bundle();
        // The request selects sticker assets by type, category and kind. It is attached as
        // arguments only to a newly created fragment, since a restored one keeps the arguments it
        // was created with.
        AssetsRequestParam assetsRequestParam = new AssetsRequestParam(AssetsConstants.AssetsTypeData.STICKER.type, AssetsConstants.AssetsTypeData.STICKER.category, AssetsConstants.AssetsTypeData.STICKER.kind);
        bundle.putParcelable(FxGridCommonFragment.EFFECT_PARAM,assetsRequestParam);
        if (!isRestored) {
            fxGridCommonFragment.setArguments(bundle);
        }
        // The listener is set on new and restored fragments alike, because a restored fragment is
        // a fresh instance that does not carry this listener.
        fxGridCommonFragment.setEventListener(new FxGridCommonFragment.OnEventChangeListener() {
            @Override
            public void onApply(AssetInfo asset, int position) {
                if (mEventListener != null) {
                    mEventListener.onApply(asset, position);
                }
            }
        });
        if (!isRestored) {
            // commitAllowingStateLoss lets the add go through even if the state was already saved,
            // at the cost of losing the add if that saved state is later restored.
            childFragmentManager.beginTransaction()
                    .add(R.id.fl_effect_layout, fxGridCommonFragment)
                    .commitAllowingStateLoss();
        }
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // This is forwarded after the superclass has handled the dismissal, and it fires for every
        // dismissal, not only the one that follows an apply.
        if (mEventListener != null) {
            mEventListener.onDismiss();
        }
    }

    public void setEventListener(OnEventChangeListener eventListener) {
        mEventListener = eventListener;
    }
    public void  setSelectedData(AssetInfo assetInfo, int position){
        mSelectedAsset = assetInfo;
        mSelectedPosition = position;

    }
    /**
     * Defined as a class with empty default methods rather than as an interface, so callers
     * override only the callbacks they need.
     */
    public static class OnEventChangeListener {
        public void onApply(AssetInfo asset, int position) {

        }
        public void onDismiss() {

        }
    }
}
