package com.veltatix.modulearscene.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltatix.common.model.SourcePage;
import com.veltatix.core.R;
import com.veltatix.module.NvModuleManager;
import com.veltatix.modulearscene.inter.IFxInfo;

/**
 * Base of the beauty item lists. A "placeholder" item is a separator that shows only its name;
 * every other item is bound by the subclass. Icons are drawn tinted by skin mode: the capture page
 * has a dark panel and gets light icons, other pages get dark ones, and SKIN_MODE_ORIGINAL keeps
 * the icon's own colours.
 */
public abstract class BaseBeautyAdapter extends BaseQuickAdapter<IFxInfo, BaseViewHolder> {
    public static final int SKIN_MODE_ORIGINAL = 17;
    public static final int SKIN_MODE_LIGHT = 18;
    public static final int SKIN_MODE_DARK = 19;
    private static final String TYPE_PLACEHOLDER = "placeholder";
    protected int mSkinMode;
    private boolean mSelect;

    public BaseBeautyAdapter(SourcePage sourcePage) {
        super(R.layout.item_beauty_node);
        mSkinMode = sourcePage == SourcePage.CAPTURE ? SKIN_MODE_LIGHT : SKIN_MODE_DARK;
    }

    @Override
    protected void convert(BaseViewHolder helper, IFxInfo item) {
        boolean isPlaceholder = TextUtils.equals(item.getType(), TYPE_PLACEHOLDER);
        helper.getView(R.id.item_beauty_icon).setVisibility(isPlaceholder ? View.INVISIBLE : View.VISIBLE);
        if (isPlaceholder) {
            helper.getView(R.id.item_downloading_icon).setVisibility(View.GONE);
            helper.setText(R.id.item_beauty_name, item.getName());
            convertPlaceHolder(helper, item);
        } else {
            convertHolder(helper, item);
        }
    }

    protected abstract void convertHolder(BaseViewHolder helper, IFxInfo item);

    protected abstract void convertPlaceHolder(BaseViewHolder holder, IFxInfo item);

    /**
     * Whether the icon tinted next is that of the selected item, which takes the primary colour.
     */
    protected void setSelect(boolean select) {
        mSelect = select;
    }

    /**
     * A copy of the drawable tinted for the skin mode, or null for resource 0.
     */
    protected Drawable tintColor(int resId, int skinMode) {
        Drawable drawable = resId == 0 ? null : ContextCompat.getDrawable(mContext, resId);
        if (drawable == null || skinMode == SKIN_MODE_ORIGINAL) {
            return drawable;
        }
        int color = skinMode == SKIN_MODE_LIGHT ? Color.WHITE : Color.DKGRAY;
        int primaryColor = NvModuleManager.get().getPrimaryColor();
        if (mSelect && primaryColor != 0) {
            color = primaryColor;
        }
        drawable = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(drawable, color);
        return drawable;
    }
}
