/*
 * Shows and edits the album screen's list of picked media: a top strip with a horizontal list, a
 * count badge and a next button, or a bottom bar with auto-cut and next buttons. Items arrive
 * through onMediaChange, setSelectMediaData, updateSelectMediaData or delete taps in the list, and
 * each path edits the adapter's data and then refreshes the badge, the buttons and the bottom
 * label. Changes are reported to OnAlbumMediaListener, and unselects go to mMediaViewListener with
 * the item's index array so the picker grid can clear its mark. initView must run first, because
 * every other method uses the views it finds; setViewStyle then applies theme config and picks
 * which bar shows.
 */
package com.veltatix.album.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ArrayUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veltatix.album.AlbumPreviewActivity;
import com.veltatix.config.theme.theme_element.NvButtonTheme;
import com.veltatix.config.theme.theme_element.NvLabelTheme;
import com.veltatix.config.theme.theme_element.NvViewTheme;
import com.veltatix.core.R;
import com.veltatix.libbase.bean.MediaData;
import com.veltatix.libbase.bean.MediaTag;
import com.veltatix.libbase.manager.LinearLayoutManagerWrapper;
import com.veltatix.libbase.utils.DrawableUitls;
import com.veltatix.libbase.view.decoration.ItemDecoration;
import com.veltatix.module.NvModuleManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description:事件处理中心，选择文件逻辑处理的接收者
 */
public class AlbumMediaView extends AlbumBaseMediaView {

    /**
     * Whether this strip is visible gates setNextStyle and setSelectNum, so the badge and the top
     * button only change while it shows.
     */
    private ConstraintLayout mMediaTopLayout;//选中文件item展示的View，横滑recyclerview
    private Button mMediaTopFinish;//下一步按钮
    private TextView mMediaTopNum;//戳
    private RecyclerView mRvMedia;//已选中的文件列表View
    /**
     * The adapter's data list is the one store of picked items; methods edit it in place through
     * getData() and then notify the adapter.
     */
    private AlbumMediaSelectedAdapter mSelectedAdapter;//已选中的文件列表adapter
    private ConstraintLayout mAlbumBottomLayout;//第一个页面底部的View，包含自动裁剪-下一步两个Button
    private LinearLayout mAlbumAutoCut;//自动裁剪按钮
    private Button mMediaBottomFinish;//第一个页面的下一步按钮
    /**
     * Every call on this listener is null-checked, so it may stay unset.
     */
    private OnAlbumMediaListener onAlbumMediaListener;
    private View mParentView;
    /**
     * Stays 0 when config is off or gives no color; 0 makes setNextStyle fall back to the built-in
     * red.
     */
    private int mPrimaryColor;//设置过的主题色

    public AlbumMediaView(Context context) {
        super(context);
    }

    public AlbumMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlbumMediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        // Inflated with this view as parent, so the layout's views become children and
        // findViewById on mParentView finds them.
        mParentView = LayoutInflater.from(mActivity).inflate(R.layout.view_album_media, this);
        mMediaTopLayout = mParentView.findViewById(R.id.album_top_layout);
        mMediaTopFinish = mParentView.findViewById(R.id.album_top_media_finish);
        mMediaTopNum = mParentView.findViewById(R.id.album_top_media_num);
        // Red by default; config() replaces this background with the primary color when one is
        // set.
        mMediaTopNum.setBackground(DrawableUitls.getRadiusDrawable(getResources().getDimensionPixelSize(R.dimen.dp_px_54), getResources().getColor(R.color.red_ff365)));

        mRvMedia = mParentView.findViewById(R.id.rv_album_select_media);
        mSelectedAdapter = new AlbumMediaSelectedAdapter(getResources().getDimensionPixelSize(R.dimen.dp_px_9));
        // Horizontal and not reversed, so an item appended at the end of the data shows at the
        // right, where onMediaChange scrolls.
        mRvMedia.setLayoutManager(new LinearLayoutManagerWrapper(mActivity, LinearLayoutManager.HORIZONTAL, false));
        mRvMedia.addItemDecoration(new ItemDecoration(getResources().getDimensionPixelSize(R.dimen.dp_px_15), getResources().getDimensionPixelSize(R.dimen.dp_px_15)));
        mRvMedia.setAdapter(mSelectedAdapter);
        mAlbumBottomLayout = mParentView.findViewById(R.id.album_bottom_layout);
        mAlbumAutoCut = mParentView.findViewById(R.id.album_auto_cut);
        mAlbumAutoCut.setBackground(DrawableUitls.getRadiusDrawable(getResources().getDimensionPixelSize(R.dimen.dp_px_24),getResources().getColor(R.color.color_505050)));

        mMediaBottomFinish = mParentView.findViewById(R.id.album_bottom_media_finish);
        mMediaBottomFinish.setBackground(DrawableUitls.getRadiusDrawable(getResources().getDimensionPixelSize(R.dimen.dp_px_24),getResources().getColor(R.color.red_ff365)));

        // Called after every view and the adapter exist, since the listeners use them.
        initListener();
    }
    /**
     * Returns early and keeps the default look when canConfig is false. themeMap pairs each theme
     * key with the target view and the theme class to read; the top-strip keys are added only for
     * style 513, the one style in which setViewStyle shows that strip.
     */
    private  void config(int albumStyle){
        NvModuleManager moduleManager = NvModuleManager.get();
        if (!moduleManager.canConfig()){
            return;
        }
        //设置全部背景色
        moduleManager.setPanelBackgroundColor(mParentView);
        //下一步按钮应用配置的主颜色
        moduleManager.setPrimaryColor(mMediaBottomFinish, SizeUtils.dp2px(8));

        // Kept in a field so that later setNextStyle calls reuse it.
        mPrimaryColor = moduleManager.getPrimaryColor();
        if (mPrimaryColor != 0) {
            mMediaTopNum.setBackground(DrawableUitls.getRadiusDrawable(getResources().getDimensionPixelSize(R.dimen.dp_px_54), mPrimaryColor));
        }
        Object  obj = moduleManager.findTheme("config_type_album","album_home_bottom_view",NvViewTheme.class);
        // The instanceof check skips a theme that is missing or of another type.
        if (obj instanceof NvViewTheme){
            NvViewTheme theme = (NvViewTheme) obj;
            String backgroundColor = theme.getBackgroundColor();
            // An empty color string is skipped; Color.parseColor throws IllegalArgumentException
            // on text it cannot parse.
            if (!TextUtils.isEmpty(backgroundColor))
            {
                this.setBackgroundColor(Color.parseColor(backgroundColor));
            }
        }
        Map<String,Pair<Object,Class>> themeMap = new HashMap<>();
        themeMap.put("album_home_autoCut_bt",new Pair<>(mAlbumAutoCut,NvButtonTheme.class));
        themeMap.put("album_home_next_bt",new Pair<>(mMediaBottomFinish,NvButtonTheme.class));
        if (albumStyle == 513)
        {
            themeMap.put("album_homeTemplate_bottom_view",new Pair<>(this,NvViewTheme.class));
            themeMap.put("album_homeTemplate_bottomShowTip_label",new Pair<>(findViewById(R.id.album_top_media_title),NvLabelTheme.class));
            themeMap.put("album_homeTemplate_bottomShowNumber_label",new Pair<>(mMediaTopNum,NvLabelTheme.class));
            // Both this key and the next one target mMediaTopFinish.
            themeMap.put("album_homeTemplate_bottomNext_bt_selected",new Pair<>(mMediaTopFinish,NvButtonTheme.class));
            themeMap.put("album_homeTemplate_bottomNext_bt",new Pair<>(mMediaTopFinish,NvButtonTheme.class));

        }
        moduleManager.applyConfigTheme("config_type_album",themeMap);
    }
    /**
     * Style 513 shows the top strip and hides the bottom bar; other styles keep the layout's
     * default visibility. setNextStyle(false) then greys the top button, but only if the strip
     * shows and the button is still enabled.
     */
    public void setViewStyle(int albumStyle) {
        config(albumStyle);
        if (albumStyle == 513) {
            mMediaTopLayout.setVisibility(VISIBLE);
            mAlbumBottomLayout.setVisibility(GONE);
        }
        setNextStyle(false);
    }

    @Override
    protected void initListener() {
        // Both next buttons pass the adapter's current list from getData() to onMediaFinish.
        mMediaTopFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAlbumMediaListener != null) {
                    onAlbumMediaListener.onMediaFinish(mSelectedAdapter.getData());
                }
            }
        });
        mMediaBottomFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAlbumMediaListener != null) {
                    onAlbumMediaListener.onMediaFinish(mSelectedAdapter.getData());
                }
            }
        });
        mAlbumAutoCut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAlbumMediaListener != null) {
                    onAlbumMediaListener.onMediaAutoCut(mSelectedAdapter.getData());
                }
            }
        });
        mSelectedAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Taps on child views that are not visible are ignored.
                if (view.getVisibility() != View.VISIBLE) return;
                List<MediaData> data = mSelectedAdapter.getData();
                int viewId = view.getId();
                // Inside AlbumPreviewActivity a cover tap only reports the position; anywhere else
                // it opens the preview with the whole list, unless mAlbumMedia is null, the style
                // is 257 or the select type is 17.
                if (viewId == R.id.media_select_cover) {
                    if (mActivity instanceof AlbumPreviewActivity) {
                        if (onAlbumMediaListener != null) {
                            onAlbumMediaListener.onAlbumMediaItemClick(position);
                        }
                    } else {
                        if (mAlbumMedia == null) return;
                        int albumStyle = mAlbumMedia.getAlbumStyle();
                        if (albumStyle == 257) return;
                        int selectType = mAlbumMedia.getSelectType();
                        if (selectType == 17) return;
                        AlbumPreviewActivity.goAlbumPreview(mActivity, data);
                    }
                } else if (viewId == R.id.media_select_delete) {
                    // The item is read before removal so that its path and index are still
                    // available for the unselect call below.
                    MediaData remove = data.get(position);
                    if (remove == null) return;
                    // Removal goes by position, so when the same path appears twice only the
                    // tapped entry goes.
                    data.remove(position);
                    mSelectedAdapter.notifyDataSetChanged();
                    setSelectNum(mSelectedAdapter.getData().size());
                    setNextStyle(!mSelectedAdapter.getData().isEmpty());
                    updateBottomFinishStyle(mSelectedAdapter.getData().size());
                    if (onAlbumMediaListener != null) {
                        onAlbumMediaListener.onAlbumMediaChange(mSelectedAdapter.getData());
                    }
                    if (mMediaViewListener != null) {
                        // Style 257 can hold one path more than once. Example: if path P was
                        // picked twice, the first delete leaves one P in the list and the grid
                        // mark stays; the second delete leaves none and the mark is cleared.
                        if (mAlbumMedia != null && mAlbumMedia.getAlbumStyle() == 257){
                            String path = remove.getPath();
                            if (!mSelectedAdapter.hasSameMedia(path)){//适配器中已没有同一路径的素材时才取消选中
                                mMediaViewListener.onDealMediaUnselected(remove.getIndex());
                            }
                        }else {
                            mMediaViewListener.onDealMediaUnselected(remove.getIndex());
                        }

                    }
                }
            }
        });

    }

    @Override
    public void setNextStyle(boolean enable) {
        if (mMediaTopFinish == null) return;
        if (mMediaTopLayout.getVisibility() != VISIBLE) return;
        boolean enabled = mMediaTopFinish.isEnabled();
        if (enabled == enable) return;
        if (enable) {
            if (mPrimaryColor != 0) {
                mMediaTopFinish.setBackground(DrawableUitls.getRadiusDrawable(
                        getResources().getDimensionPixelSize(R.dimen.dp_px_100)
                        , mPrimaryColor));
            } else {
                mMediaTopFinish.setBackground(DrawableUitls.getRadiusDrawable(
                        getContext().getResources().getDimensionPixelSize(R.dimen.dp_px_100)
                        , getContext().getResources().getColor(R.color.color_FF365E)));
            }
            mMediaTopFinish.setTextColor(getResources().getColor(R.color.white));
        } else {
            Drawable radiusDrawable = DrawableUitls.getRadiusDrawable(
                    getContext().getResources().getDimensionPixelSize(R.dimen.dp_px_100)
                    , getContext().getResources().getColor(R.color.color_4B4B4B));
            mMediaTopFinish.setTextColor(getResources().getColor(R.color.color_A4A4A4));
            mMediaTopFinish.setBackground(radiusDrawable);
        }
        // The flag is set last; it is what the early-return check at the top reads back.
        mMediaTopFinish.setEnabled(enable);
    }

    /**
     * 设置戳的显示数值
     *
     * @param selectNum 已选中的数量
     */
    private void setSelectNum(int selectNum) {
        // The badge tracks the count only while the top strip shows; with the bottom bar, the
        // count goes into the next button's text instead.
        if (mMediaTopLayout.getVisibility() != VISIBLE) return;
        mMediaTopNum.setText(String.valueOf(selectNum));
        // At zero the badge is hidden rather than showing 0.
        mMediaTopNum.setVisibility(selectNum == 0 ? GONE : VISIBLE);
    }

    public void setAlbumAutoCutVisible(boolean show) {
        if (mAlbumAutoCut == null) return;
        // INVISIBLE keeps the button's space, so the bottom bar's layout does not shift.
        mAlbumAutoCut.setVisibility(show ? VISIBLE : INVISIBLE);
    }
    private void updateBottomFinishStyle(int selectNum){
        // The count fills the album_next_number format string; for example, 3 picked items gives
        // that text with 3 in its slot.
        mMediaBottomFinish.setText(String.format(getResources().getString(R.string.album_next_number),selectNum));
    }
    @Override
    public void setSelectMediaData(List list) {
        mSelectedAdapter.setNewData(list);
        setSelectNum(list.size());
        setNextStyle(!list.isEmpty());
        if (mAlbumBottomLayout.getVisibility() == VISIBLE) {
            updateBottomFinishStyle(list.size());
        }
    }

    /**
     * 对已经选择的媒体文件数据做同步处理
     *
     * @param mediaData 目前选中的素材集合
     */
    public void updateSelectMediaData(List<MediaData> mediaData) {
        // Null input and a missing adapter both leave the selection unchanged.
        if (mediaData == null) return;
        if (mSelectedAdapter == null) return;
        List<MediaData> newMediaData = new ArrayList<>();
        List<MediaData> data = mSelectedAdapter.getData();
        // An empty input unselects every current item, clears the list and, unlike the non-empty
        // path, also fires onAlbumMediaChange.
        if (mediaData.isEmpty()) {//无数据，直接清空
            for (MediaData mediaDatum : data) {
                if (mMediaViewListener != null) {
                    mMediaViewListener.onDealMediaUnselected(mediaDatum.getIndex());
                }
            }
            setSelectMediaData(newMediaData);
            if (onAlbumMediaListener != null) {
                onAlbumMediaListener.onAlbumMediaChange(mSelectedAdapter.getData());
            }
            return;
        }
        List<MediaData> deleteMediaData = new ArrayList<>();
        // Keeps a current item only when some incoming item matches both its path and its index
        // array. For example, current [A {0,-1,-1}, B {1,-1,-1}] with incoming [B {1,-1,-1}] keeps
        // B and unselects A. Kept items keep the adapter's order, and incoming items not already
        // present are not added.
        for (MediaData datum : data) {
            boolean isFound = false;
            String path = datum.getPath();
            int[] index = datum.getIndex();
            for (MediaData mediaDatum : mediaData) {
                // ArrayUtils.equals compares the arrays element by element, so equal contents
                // match even when they are different array objects.
                if (TextUtils.equals(path, mediaDatum.getPath()) && ArrayUtils.equals(index, mediaDatum.getIndex())) {
                    isFound = true;
                    break;
                }
            }
            if (isFound) {
                newMediaData.add(datum);
            } else {
                deleteMediaData.add(datum);
            }
        }
        // Unselect callbacks run before the adapter data is replaced.
        for (MediaData deleteMediaDatum : deleteMediaData) {
            int[] index = deleteMediaDatum.getIndex();
            if (mMediaViewListener != null) {
                mMediaViewListener.onDealMediaUnselected(index);
            }
        }
        setSelectMediaData(newMediaData);
    }

    @Override
    public boolean onMediaChange(MediaData mediaData) {
        if (mediaData != null && mSelectedAdapter != null) {
            List<MediaData> data = mSelectedAdapter.getData();
            if (!mediaData.isState()) {//isState为false时添加到已选列表
                data.add(mediaData);
                if (mMediaViewListener != null) {
                    //由外部处理后返回该素材对应的index
                    MediaTag tag = (MediaTag) mediaData.getTag();
                    // Seeds the index as {tag index or -1, -1, -1}; the listener returns the final
                    // index stored on the item, which unselect calls and the matching in
                    // updateSelectMediaData later use.
                    int[] onDepartment = new int[]{
                            tag == null ? -1 : tag.getIndex()
                            , -1, -1};
                    int[] currentIndex = mMediaViewListener.onDealMediaSelect(onDepartment, mediaData);
                    mediaData.setIndex(currentIndex);

                }
            } else {
                // Outside style 257, the first entry with the same path is unselected on the grid
                // and removed from the list.
                if (mAlbumMedia != null && mAlbumMedia.getAlbumStyle() == 257){
                    data.add(mediaData);//此样式下不移除已有的同路径素材
                }else {
                    MediaData delete = mSelectedAdapter.hasSameMediaByPath(mediaData.getPath());
                    if (delete != null && mMediaViewListener != null) {
                        mMediaViewListener.onDealMediaUnselected(delete.getIndex());
                    }
                    data.remove(delete);
                }
            }
            mSelectedAdapter.notifyDataSetChanged();
            // With an empty list this passes -1, which scrollToPosition clamps to 0.
            scrollToPosition(mSelectedAdapter.getData().size() - 1);
            setSelectNum(data.size());
            setNextStyle(!data.isEmpty());
            if (onAlbumMediaListener != null) {
                onAlbumMediaListener.onAlbumMediaChange(mSelectedAdapter.getData());
            }
            if (mAlbumBottomLayout.getVisibility() == VISIBLE) {
                updateBottomFinishStyle(mSelectedAdapter.getData().size());
            }
            return true;
        }
        return false;
    }


    @Override
    public void scrollToPosition(int position) {
        if (mRvMedia == null) return;
        // Negative positions are clamped to 0 before the animated scroll.
        mRvMedia.smoothScrollToPosition(position <= 0 ? 0 : position);
    }

    public void setOnAlbumMediaListener(OnAlbumMediaListener listener) {
        this.onAlbumMediaListener = listener;
    }

    /**
     * onAlbumMediaChange fires after each add or remove in onMediaChange, after each delete tap,
     * and when updateSelectMediaData gets an empty list.
     */
    public interface OnAlbumMediaListener {
        /**
         * 已经选择的文件发生变化
         */
        void onAlbumMediaChange(List<MediaData> data);

        /**
         * 点击的是第几个文件
         */
        void onAlbumMediaItemClick(int position);

        /**
         * 完成所需要的所有文件
         *
         * @param data:目标文件
         */
        void onMediaFinish(List<MediaData> data);

        /**
         * 对已选素材的自动剪辑功能
         *
         * @param data 已选素材
         */
        void onMediaAutoCut(List<MediaData> data);
    }
}
