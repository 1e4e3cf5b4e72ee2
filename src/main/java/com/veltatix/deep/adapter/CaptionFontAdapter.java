/*
 * Lists caption fonts as text cells, each drawn in its own typeface loaded from an asset path,
 * with a red bordered background on the selected cell. Text size and width come from the
 * constructor and are applied once per created holder, while convert sets the text, typeface and
 * background on every bind. selected(String, String) turns a font family or asset path into an
 * index for selected(int), which redraws the old and new cells.
 */
package com.veltatix.deep.adapter;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltatix.core.R;
import com.veltatix.deep.bean.CaptionFontInfo;
import com.veltatix.libbase.interfaces.IBaseInfo;
import com.veltatix.libbase.utils.CommonUtils;

public class CaptionFontAdapter extends BaseQuickAdapter<IBaseInfo, BaseViewHolder> {

    private final float mFontSize;
    private final int mItemWidth;
    private int mSelectedPosition = -1;

    public CaptionFontAdapter(float fontSize, int itemWidth) {
        super(R.layout.deep_edit_item_caption_font);
        mFontSize = fontSize;
        mItemWidth = itemWidth;
    }

    public void selected(int position) {
        if (mSelectedPosition >= 0) {
            notifyItemChanged(mSelectedPosition);
        }
        mSelectedPosition = position;
        if (mSelectedPosition >= 0 && mSelectedPosition < getData().size()) {
            notifyItemChanged(mSelectedPosition);
        }
    }

    /**
     * If both values are empty, the default at position 0 is selected. Otherwise the first item
     * wins whose non-empty family is a substring of fontFamily, or whose asset path equals
     * assetPath; for example "Foo Bold" matches an item family "Foo". If nothing matches, the
     * selection is left as it was. Every item must be a CaptionFontInfo, or the cast fails.
     */
    public void selected(String fontFamily, String assetPath) {
        boolean selectedDefault = TextUtils.isEmpty(fontFamily);
        if (selectedDefault && TextUtils.isEmpty(assetPath)) {
            selected(0);
        } else {
            for (int position = 0; position < getData().size(); ++position) {
                CaptionFontInfo info = (CaptionFontInfo) getData().get(position);
                String fontFamilyIfo = info.getFontFamily();
                boolean fontFamilyCheck = false;
                if (fontFamilyIfo != null) {
                    fontFamilyCheck = !selectedDefault && !TextUtils.isEmpty(fontFamilyIfo)
                            && fontFamily.contains(fontFamilyIfo);
                }
                boolean assetPathCheck = assetPath != null && assetPath.equals(info.getAssetPath());
                if (fontFamilyCheck || assetPathCheck) {
                    selected(position);
                    break;
                }
            }
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.onCreateViewHolder(parent, viewType);
        // The inflated layout's root is the TextView itself, so the item view is cast directly;
        // the size is set in pixels and the width overrides the layout's own value.
        TextView tvName = (TextView) (baseViewHolder.itemView);
        tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
        ViewGroup.LayoutParams layoutParams = tvName.getLayoutParams();
        layoutParams.width = mItemWidth;
        tvName.setLayoutParams(layoutParams);
        return baseViewHolder;
    }

    @Override
    protected void convert(BaseViewHolder helper, IBaseInfo item) {
        TextView tvName = (TextView) (helper.itemView);
        tvName.setText(item.getName());
        tvName.setTypeface(getTypefaceFromTTF(item.getAssetPath()));
        tvName.setBackground(mSelectedPosition == helper.getAdapterPosition() ?
                CommonUtils.getRadiusDrawable(3,
                        mContext.getResources().getColor(R.color.color_fffc2b55),
                        4,
                        mContext.getResources().getColor(R.color.color_ff101010)) :
                CommonUtils.getRadiusDrawable(4, mContext.getResources().getColor(R.color.color_ff242424)));
    }

    /**
     * An empty path uses the default typeface, and any failure loading the asset is logged and
     * also falls back to the default instead of propagating.
     */
    private Typeface getTypefaceFromTTF(String assetPath) {
        if (TextUtils.isEmpty(assetPath)) {
            return Typeface.DEFAULT;
        } else {
            Typeface typeface;
            try {
                typeface = Typeface.createFromAsset(mContext.getAssets(),
                        assetPath);
            } catch (Exception e) {
                LogUtils.e(e);
                typeface = Typeface.DEFAULT;
            }
            return typeface;
        }
    }
}
