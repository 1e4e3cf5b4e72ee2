/*
 * Binds downloadable asset entries into one of five row layouts, picked by the view type that the
 * base multi-item adapter reports for each position. convert routes each row to a per-layout
 * binder. Each binder loads the cover through Glide with a shared center-crop option, adding a
 * WebP-aware crop when the URL ends in ".webp". It then shows download state and progress, picks
 * the Chinese or English name via isZh, and marks the row whose position equals selectPos.
 * selectPos, curTimelineRatio and the two listeners are adapter-wide state. The listeners are read
 * when a touch or click happens, not at bind time, so they may be set before or after rows are
 * bound.
 */
package com.veltatix.asset.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltatix.asset.bean.AssetType;
import com.veltatix.asset.bean.BaseAsset;
import com.veltatix.asset.ui.view.DownloadProgressBar;
import com.veltatix.core.R;
import com.veltatix.libbase.view.CircleProgressBar;
import com.veltatix.libbase.view.RoundProgress;

import java.util.Collection;
import java.util.List;
import java.util.Locale;

public class AssetAdapter extends BaseMultiItemQuickAdapter<BaseAsset, BaseViewHolder> {
    /**
     * One center-crop RequestOptions built in the constructor and applied to every cover load in
     * all five layouts.
     */
    private final RequestOptions options;
    private OnItemTouchEventListener itemTouchEventListener;
    private OnDownloadClickListener onDownloadClickListener;
    /**
     * A value of 0 turns the ratio check in the download click handler off. A value of 1 or more
     * is ANDed with the asset's ratio as a bit mask.
     */
    private int curTimelineRatio = 0;
    /**
     * -1 matches no adapter position, so no row shows a selection marker until setSelectPos is
     * called.
     */
    private int selectPos = -1;
    private AssetType assetType;
    private List data;

    /**
     * Maps view types 0 to 4 to layouts. These integers must match the item types the assets
     * report and the cases handled in convert, or rows inflate a layout whose views the binder
     * does not expect.
     */
    public AssetAdapter(List<BaseAsset> data, AssetType type) {
        super(data);
        assetType = type;
        addItemType(0, R.layout.item_asset);
        addItemType(2, R.layout.item_asset_grid);
        addItemType(1, R.layout.item_asset_hor);
        addItemType(3, R.layout.item_asset_hor_circle);
        addItemType(4, R.layout.item_asset_zoom);

        this.data = data;
        options = new RequestOptions();
        options.centerCrop();
    }

    public OnItemTouchEventListener getOnItemTouchEventListener() {
        return itemTouchEventListener;
    }

    public void setOnItemTouchEventListener(OnItemTouchEventListener itemTouchEventListener) {
        this.itemTouchEventListener = itemTouchEventListener;
    }

    public void setOnDownloadClickListener(OnDownloadClickListener listener) {
        this.onDownloadClickListener = listener;
    }

    public void setCurTimelineRatio(int ratio) {
        curTimelineRatio = ratio;
    }

    public int getSelectPos() {
        return selectPos;
    }

    /**
     * Rebinds every row rather than two, so both the previously selected and the newly selected
     * row refresh their marker. Passing -1 clears the selection.
     */
    public void setSelectPos(int selectPos) {
        this.selectPos = selectPos;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, BaseAsset asset) {
        // Registered for every layout so the base adapter's child-click callback fires for
        // item_main whatever the row type.
        helper.addOnClickListener(R.id.item_main);
        // A view type outside 0 to 4 matches no case, so such a row gets only the click
        // registration above and no content.
        switch (getItemViewType(helper.getAdapterPosition())) {
            case 0: {
                covertNormal(helper, asset);
                break;
            }
            case 1: {
                covertHor(helper, asset);
                break;
            }
            case 3: {
                covertHorCircle(helper, asset);
                break;
            }
            case 4: {
                covertHorZoom(helper, asset);
                break;
            }
            case 2: {
                covertGrid(helper, asset);
                break;
            }
        }
    }

    /**
     * Horizontal row with a round progress bar. It is the only binder that clears the cover's
     * Glide request when the URL is empty, so a recycled view does not keep showing the previous
     * asset's image.
     */
    private void covertHor(BaseViewHolder helper, BaseAsset asset) {
        String imageUrl = asset.getBackgroundUrl();
        if (!TextUtils.isEmpty(imageUrl)) {
            if (imageUrl != null && imageUrl.endsWith(".webp")) {
                // 第一个参数是图片原本的解析方式，第二个参数是你要追加的解析方式
                BitmapTransformation centerCrop = new CenterCrop();
                // Wrapping the same CenterCrop lets animated WebP frames be cropped like static
                // bitmaps; without the WebpDrawable transform only the first decode path would be
                // cropped.
                WebpDrawableTransformation transformation = new WebpDrawableTransformation(centerCrop);
                Glide.with(mContext).load(imageUrl).apply(options)
                        .optionalTransform(centerCrop)
                        .optionalTransform(WebpDrawable.class, transformation)
                        .into((ImageView) helper.getView(R.id.assetCover));
            } else {
                BitmapTransformation centerCrop = new CenterCrop();
                Glide.with(mContext).load(imageUrl).apply(options).optionalTransform(centerCrop)
                        .into((ImageView) helper.getView(R.id.assetCover));
            }
        } else {
            Glide.with(mContext).clear((ImageView) helper.getView(R.id.assetCover));
        }
        // Progress is written whatever the state, but the bar is shown only while the state is 1.
        // The download icon shows for -1 and 0, so a failed download can be started again.
        RoundProgress roundProgress = helper.getView(R.id.progressBar);
        roundProgress.setProgress(asset.getDownloadProgress());
        // download state: -1 not downloaded, 0 failed, 1 downloading
        helper.setVisible(R.id.progressBar, asset.getDownloadState() == 1)
                .setVisible(R.id.asset_downloadImageView,
                        asset.getDownloadState() == -1 || asset.getDownloadState() == 0)
                .setText(R.id.asset_name, isZh(helper.itemView.getContext()) ? asset.getNameZh() : asset.getNameEn())
                .setVisible(R.id.chooseImageView, helper.getAdapterPosition() == selectPos)
                .addOnClickListener(R.id.item_main);
        // Runs after the name and cover are set so it overrides them. A temporary asset, or one
        // with no URL, shows the "none" image and label instead. If it ran earlier, setText above
        // would replace the label.
        if (asset.isTempFlag() || TextUtils.isEmpty(imageUrl)) {
            helper.setImageResource(R.id.assetCover, R.mipmap.asset_none)
                    .setText(R.id.asset_name, R.string.asset_none);
        }

        // A fresh listener is attached on each bind and replaces the one left on a recycled view.
        // Returning false leaves the event unconsumed, so the item_main click still reaches the
        // adapter.
        helper.getView(R.id.item_main).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (itemTouchEventListener == null) {
                    return false;
                }
                // The raw action is compared without masking. ACTION_CANCEL and any other action
                // reach no branch and call nothing.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        //按下
                        itemTouchEventListener.actionDown();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        itemTouchEventListener.actionMove();
                        //移动
                        break;
                    case MotionEvent.ACTION_UP:
                        //松开
                        itemTouchEventListener.actionUp();
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Circular horizontal row. Unlike covertHor, an empty URL falls to the else branch and is
     * handed to Glide as is, and the placeholder is applied only for temporary assets.
     */
    private void covertHorCircle(BaseViewHolder helper, BaseAsset asset) {
        String imageUrl = asset.getBackgroundUrl();
        if (!TextUtils.isEmpty(imageUrl) && imageUrl.endsWith(".webp")) {
            // 第一个参数是图片原本的解析方式，第二个参数是你要追加的解析方式
            BitmapTransformation centerCrop = new CenterCrop();
            WebpDrawableTransformation transformation = new WebpDrawableTransformation(centerCrop);
            Glide.with(mContext).load(imageUrl).apply(options)
                    .optionalTransform(centerCrop)
                    .optionalTransform(WebpDrawable.class, transformation)
                    .into((ImageView) helper.getView(R.id.assetCover));
        } else {
            BitmapTransformation centerCrop = new CenterCrop();
            Glide.with(mContext).load(imageUrl).apply(options).optionalTransform(centerCrop)
                    .into((ImageView) helper.getView(R.id.assetCover));
        }
        RoundProgress roundProgress = helper.getView(R.id.progressBar);
        roundProgress.setProgress(asset.getDownloadProgress());
        helper.setVisible(R.id.progressBar, asset.getDownloadState() == 1)
                .setVisible(R.id.asset_downloadImageView,
                        asset.getDownloadState() == -1 || asset.getDownloadState() == 0)
                .setText(R.id.asset_name, isZh(helper.itemView.getContext()) ? asset.getNameZh() : asset.getNameEn())
                .setVisible(R.id.chooseImageView, helper.getAdapterPosition() == selectPos)
                .addOnClickListener(R.id.item_main);
        if (asset.isTempFlag()) {
            helper.setImageResource(R.id.assetCover, R.mipmap.asset_none)
                    .setText(R.id.asset_name, R.string.asset_none);
        }
    }

    //判断当前语言是啥
    public static boolean isZh(Context context) {
        // Reads the configuration's locale. Any exception or a null locale makes the method return
        // false, so names fall back to English. For example, language "zh" returns true and "en"
        // returns false.
        Locale locale = null;
        try {
            locale = context.getResources().getConfiguration().locale;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (locale == null) {
            return false;
        } else {
            String language = locale.getLanguage();
            if (language.endsWith("zh")) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Zoom row. The CircleProgressBar is redrawn only while downloading. In other states it keeps
     * its last drawing but is hidden by the visibility call below.
     */
    private void covertHorZoom(BaseViewHolder helper, BaseAsset asset) {
        String imageUrl = asset.getBackgroundUrl();
        if (!TextUtils.isEmpty(imageUrl) && imageUrl.endsWith(".webp")) {
            // 第一个参数是图片原本的解析方式，第二个参数是你要追加的解析方式
            BitmapTransformation centerCrop = new CenterCrop();
            WebpDrawableTransformation transformation = new WebpDrawableTransformation(centerCrop);
            Glide.with(mContext).load(imageUrl).apply(options)
                    .optionalTransform(centerCrop)
                    .optionalTransform(WebpDrawable.class, transformation)
                    .into((ImageView) helper.getView(R.id.assetCover));
        } else {
            BitmapTransformation centerCrop = new CenterCrop();
            Glide.with(mContext).load(imageUrl).apply(options).optionalTransform(centerCrop)
                    .into((ImageView) helper.getView(R.id.assetCover));
        }
        // drawProgress is skipped unless the state is 1, so a bar hidden after a download still
        // holds the old value until the next download starts.
        if (asset.getDownloadState() == 1) {
            CircleProgressBar circleProgressBar = helper.getView(R.id.progressBar);
            circleProgressBar.drawProgress(asset.getDownloadProgress());
        }
        helper.setVisible(R.id.progressBar, asset.getDownloadState() == 1)
                .setVisible(R.id.asset_downloadImageView,
                        asset.getDownloadState() == -1 || asset.getDownloadState() == 0)
                .setText(R.id.asset_name, isZh(helper.itemView.getContext()) ? asset.getNameZh() : asset.getNameEn())
                .setVisible(R.id.chooseImageView, helper.getAdapterPosition() == selectPos)
                .addOnClickListener(R.id.item_main);
        if (asset.isTempFlag()) {
            helper.setImageResource(R.id.assetCover, R.mipmap.asset_none)
                    .setText(R.id.asset_name, R.string.asset_none);
        }
    }

    /**
     * description ：grid item
     */
    private void covertGrid(BaseViewHolder helper, BaseAsset asset) {
        String imageUrl = asset.getBackgroundUrl();
        if (!TextUtils.isEmpty(imageUrl) && imageUrl.endsWith(".webp")) {
            // 第一个参数是图片原本的解析方式，第二个参数是你要追加的解析方式
            BitmapTransformation centerCrop = new CenterCrop();
            WebpDrawableTransformation transformation = new WebpDrawableTransformation(centerCrop);
            Glide.with(mContext).load(imageUrl).apply(options)
                    .optionalTransform(centerCrop)
                    .optionalTransform(WebpDrawable.class, transformation)
                    .into((ImageView) helper.getView(R.id.assetCover));
        } else {
            BitmapTransformation centerCrop = new CenterCrop();
            Glide.with(mContext).load(imageUrl).apply(options).optionalTransform(centerCrop)
                    .into((ImageView) helper.getView(R.id.assetCover));
        }
        helper.setVisible(R.id.progressBar, asset.getDownloadState() == 1);
        RoundProgress downloadProgressBar = helper.getView(R.id.progressBar);
        downloadProgressBar.setProgress(asset.getDownloadProgress());
        // The grid marks selection with assetSelected, where the horizontal layouts use
        // chooseImageView.
        helper.setVisible(R.id.assetSelected, selectPos == helper.getAdapterPosition())
                .setText(R.id.asset_name, isZh(helper.itemView.getContext()) ? asset.getNameZh() : asset.getNameEn())
                .setVisible(R.id.asset_downloadImageView, asset.getDownloadState() == -1)
                .setVisible(R.id.asset_none, asset.isTempFlag())
                .setVisible(R.id.assetCover, !asset.isTempFlag())
                .setImageResource(R.id.asset_none, R.mipmap.asset_none);
        // Applied after the localized name is set, so temporary assets end up with the "none"
        // label.
        if (asset.isTempFlag()) {
            helper.setText(R.id.asset_name, R.string.asset_none);
        }
        helper.addOnClickListener(R.id.item_main);
    }

    /**
     * List row with a text download button whose label, color and background follow the download
     * state.
     */
    private void covertNormal(BaseViewHolder helper, BaseAsset asset) {
        String backgroundUrl = asset.getBackgroundUrl();
        if (!TextUtils.isEmpty(backgroundUrl) && backgroundUrl.endsWith(".webp")) {
            // 第一个参数是图片原本的解析方式，第二个参数是你要追加的解析方式
            BitmapTransformation centerCrop = new CenterCrop();
            WebpDrawableTransformation transformation = new WebpDrawableTransformation(centerCrop);
            Glide.with(mContext)
                    .load(backgroundUrl)
                    .apply(options)
                    .optionalTransform(centerCrop)
                    .optionalTransform(WebpDrawable.class, transformation)
                    .into((ImageView) helper.getView(R.id.assetCover));
        } else {
            BitmapTransformation centerCrop = new CenterCrop();
            Glide.with(mContext)
                    .load(backgroundUrl)
                    .apply(options)
                    .optionalTransform(centerCrop)
                    .into((ImageView) helper.getView(R.id.assetCover));
        }
        // download state: -1 not downloaded, 0 failed, 1 downloading, 2 downloaded
        int downloadState = asset.getDownloadState();
        // The button and the progress bar swap: while downloading (state 1) only the bar is
        // visible.
        helper.setVisible(R.id.download_button, downloadState != 1)
                .setVisible(R.id.downloadProgressBar, downloadState == 1);
        if (downloadState == 1) {
            DownloadProgressBar downloadProgressBar = helper.getView(R.id.downloadProgressBar);
            downloadProgressBar.setProgress(asset.downloadProgress);
        }
        // State 1 matches no branch here; the button keeps the styling of its last bind but is
        // hidden above.
        if (downloadState == 0) {
            helper.setText(R.id.download_button, R.string.retry)
                    .setTextColor(R.id.download_button, Color.parseColor("#ffffff"))
                    .setBackgroundRes(R.id.download_button, R.drawable.download_button_shape_corner_retry);
        } else if (asset.getDownloadState() == 2) {
            helper.setBackgroundRes(R.id.download_button, R.drawable.download_button_shape_corner_finished)
                    .setText(R.id.download_button, mContext.getResources().getString(R.string.asset_downloadfinished))
                    .setTextColor(R.id.download_button, Color.parseColor("#ff909293"));
            if (asset.isUpdate()) {
                helper.setBackgroundRes(R.id.download_button, R.drawable.download_button_shape_corner_update)
                        .setText(R.id.download_button, mContext.getResources().getString(R.string.asset_update))
                        .setTextColor(R.id.download_button, Color.parseColor("#ffffffff"));
            }
        } else if (downloadState == -1) {
            helper.setText(R.id.download_button, R.string.asset_download)
                    .setTextColor(R.id.download_button, Color.parseColor("#ffffff"))
                    .setBackgroundRes(R.id.download_button, R.drawable.download_button_shape_corner_download);
        }
        helper.setText(R.id.assetName, isZh(helper.itemView.getContext()) ? asset.getNameZh() : asset.getNameEn());
        // The handler reads the asset's state at click time, not the value captured in
        // downloadState. A state changed since the last bind is therefore honored.
        helper.getView(R.id.download_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With curTimelineRatio 4 (binary 100) and an asset ratio of 3 (binary 011), the
                // AND is 0, so the click is ignored. With an asset ratio of 5 (101) the AND is 4
                // and the click continues.
                if (curTimelineRatio >= 1 && ((curTimelineRatio & asset.getRatio()) == 0)) {
                    return;
                }
                // The click is forwarded only when a listener is set, no download is running, and
                // the asset is either unfinished or has an update. For example, state 0 forwards
                // as a retry, while state 2 without an update does nothing.
                if (onDownloadClickListener != null &&
                        asset.getDownloadState() != 1
                        && (asset.isUpdate() || asset.getDownloadState() != 2)) {
                    onDownloadClickListener.onItemDownloadClick(asset);
                }
            }
        });
    }

    @Override
    public void setNewData(List<BaseAsset> data) {
        super.setNewData(data);
    }

    @Override
    public void addData(Collection<? extends BaseAsset> newData) {
        super.addData(newData);
    }

    /**
     * Returns the type given to the constructor. No setter exists, so it stays fixed for the
     * adapter's life.
     */
    protected AssetType getAssetType() {
        return assetType;
    }

    /**
     * Called only from the list layout's download button, after the ratio and state checks in its
     * click handler pass.
     */
    public interface OnDownloadClickListener {
        void onItemDownloadClick(BaseAsset asset);
    }

    /**
     * Fired only from the horizontal layout's item_main touches. The touch listener returns false
     * whatever these calls do.
     */
    public interface OnItemTouchEventListener {
        void actionDown();

        void actionMove();

        void actionUp();
    }
}
