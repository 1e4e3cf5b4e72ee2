/*
 * Base for filter helpers. It opens the filter list dialog in a bottom container and turns the
 * dialog's events into calls on overridable hooks, which by default only record the package id on
 * apply and forget the applied asset on erasure. The applied asset, its position and the selected
 * id outlive each dialog, so a reopened dialog starts from the last choice. Hooks receive strength
 * as 0–1, while the asset stores it as 0–100.
 */
package com.veltatix.photo.dialog.filter;

import androidx.fragment.app.FragmentManager;

import com.veltatix.common.model.SourcePage;
import com.veltatix.engine.asset.bean.AssetInfo;
import com.veltatix.libbase.view.BottomContainer;

public abstract class FilterHelper {
    /**
     * Strength on the 0–1 scale the hooks use; the capture helper restores it on reset.
     */
    public static final float DEFAULT_STRENGTH = 0.8f;
    //当前应用的 asset
    protected AssetInfo mApplyAsset;
    protected int mApplyPosition;
    /**
     * Package id of the last applied filter, set by onFilterApply and handed to each new dialog as
     * its starting selection.
     */
    protected String mSelectId;
    protected OnFilterListener onFilterListener;
    protected SourcePage sourcePage;

    /**
     * show filter dialog
     *
     * @param container       {@link FilterListDialog} container
     * @param fragmentManager fragment manager
     */
    public void showFilterDialog(BottomContainer container, FragmentManager fragmentManager) {
        // A new dialog is built on every call; the listener captures it, and the seeding calls
        // after it make the dialog open showing the current state.
        FilterListDialog filterListDialog = new FilterListDialog(mSelectId, sourcePage);
        filterListDialog.setEventListener(new FilterListDialog.OnEventChangeListener() {
            @Override
            public void onApply(AssetInfo asset, int position) {
                mApplyAsset = asset;
                mApplyPosition = position;
                filterListDialog.setSelectId(asset.getPackageId());
                // The asset holds strength as 0–100, so an asset strength of 80 reaches the hook
                // as 0.8.
                onFilterApply(mApplyAsset.getPackageId(), mApplyAsset.getEffectStrength() / 100f);
            }

            @Override
            public void onDismiss(boolean isConfirm) {
                container.dismissFragment();
                if (onFilterListener != null) {
                    onFilterListener.onDismiss(isConfirm);
                }
            }

            @Override
            public void onStrengthChanged(float value) {
                filterListDialog.setStrength(value);
                FilterHelper.this.onStrengthChanged(value);
                if (mApplyAsset != null) {
                    // Writes the value back on the 0–100 scale, so 0.5 becomes 50 and reapplying
                    // this asset restores it.
                    mApplyAsset.setEffectStrength(value * 100);
                }
            }

            @Override
            public void onStrengthChangeFinish(float value) {
                FilterHelper.this.onStrengthChangeFinish(value);
            }

            @Override
            public void onErasure() {
                FilterHelper.this.onErasure();
            }
        });
        filterListDialog.setSelectId(mSelectId);
        filterListDialog.setSelectedData(mApplyAsset, mApplyPosition);
        container.showFragment(filterListDialog);
    }

    /**
     * fx packageId
     */
    protected void onFilterApply(String packageId, float strength) {
        // Overrides must call super to keep mSelectId in step with the applied package.
        mSelectId = packageId;
    }

    protected void onStrengthChanged(float strength) {
    }

    protected void onStrengthChangeFinish(float value) {
    }

    protected void onReset() {
    }

    protected void onErasure() {
        // Clears only the applied asset; mSelectId and mApplyPosition keep their values unless a
        // subclass resets them.
        mApplyAsset = null;
    }

    protected void onDismiss() {
    }

    public void setOnFilterListener(OnFilterListener onFilterListener) {
        this.onFilterListener = onFilterListener;
    }

    public void setSourcePage(SourcePage sourcePage) {
        this.sourcePage = sourcePage;
    }

    public void cancel() {

    }

    public interface OnFilterListener {
        void onDismiss(boolean isConfirm);
    }
}
