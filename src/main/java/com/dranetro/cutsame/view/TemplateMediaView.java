/*
 * Bottom panel of an album screen that collects the media a user picks for a template, shows the
 * picks in a horizontal list with a count badge, and hands them back to the calling activity.
 * Picks arrive through onMediaChange. In category 2 each pick appends a new clip. In any other
 * category a pick fills every empty slot that shares the selected slot's footage id, after the
 * media type and length are checked. Tapping a list item's child view undoes a pick. The finish
 * button can run a 4K-conversion step, then reverses flagged video clips one at a time in a
 * dialog, and finally puts the clips into a result Intent and finishes the activity.
 */
package com.dranetro.cutsame.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dranetro.cutsame.adapter.TemplateMediaSelectedAdapter;
import com.dranetro.cutsame.bean.TemplateClip;
import com.meicam.sdk.NvsAVFileInfo;
import com.veltatix.album.view.AlbumBaseMediaView;
import com.veltatix.config.theme.theme_element.NvButtonTheme;
import com.veltatix.config.theme.theme_element.NvLabelTheme;
import com.veltatix.config.theme.theme_element.NvViewTheme;
import com.veltatix.core.R;
import com.veltatix.engine.editor.EditorController;
import com.veltatix.engine.util.ConvertFileManager;
import com.veltatix.engine.util.IConvertManager;
import com.veltatix.engine.util.WhiteList;
import com.veltatix.engine.view.ConvertProgressPop;
import com.veltatix.libbase.bean.MediaData;
import com.veltatix.libbase.manager.LinearLayoutManagerWrapper;
import com.veltatix.libbase.utils.DrawableUitls;
import com.veltatix.libbase.view.decoration.ItemDecoration;
import com.veltatix.module.NvModuleManager;
import com.veltatix.third.pop.XPopup;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 混合类型素材选择的页面
 */
public class TemplateMediaView extends AlbumBaseMediaView {

    private View mParentView;
    private TextView mMediaNum;
    private Button mMediaFinish;
    private RecyclerView mRvMedia;
    private TemplateMediaSelectedAdapter mSelectedAdapter;


    /**
     * Number shown in the count badge, changed by exactly one per updateSelectNum call and clamped
     * at zero; in slot mode it is compared with the list size to decide whether finish is enabled.
     */
    private int selectNum;
    /**
     * Index into the list of positions still waiting for reversal; checkReverseOrNext resets it,
     * and each successful reversal advances it.
     */
    private int reverseSuccessNum = 0;

    /**
     * Value 2 selects free append mode; any other value, including the default 1, uses slot mode
     * keyed by footage id.
     */
    private int mTemplateCategory = 1;
    /**
     * Created on the first reversal and reused on later finish clicks; only its listener and path
     * are replaced each time.
     */
    private VideoReverseDialog videoReverseDialog = null;

    /**
     * When true, a finish click runs goConvertOrNext before the reversal step; when false it goes
     * straight to checkReverseOrNext.
     */
    private boolean needConvert = true;

    public TemplateMediaView(@NonNull Context context) {
        super(context);
    }

    public TemplateMediaView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TemplateMediaView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        // Passing this as the root attaches the inflated layout directly to this view.
        mParentView = LayoutInflater.from(mActivity).inflate(R.layout.view_template_media, this);
        mMediaNum = mParentView.findViewById(R.id.template_select_media_num);
        // Default badge colour; config replaces it when a non-zero primary colour is configured.
        mMediaNum.setBackground(DrawableUitls.getRadiusDrawable(
                getResources().getDimensionPixelSize(R.dimen.dp_px_54),
                getResources().getColor(R.color.red_ff365)
        ));
        mMediaFinish = mParentView.findViewById(R.id.template_select_media_finish);
        mRvMedia = mParentView.findViewById(R.id.rv_template_select_media);

        mSelectedAdapter = new TemplateMediaSelectedAdapter(getResources().getDimensionPixelSize(R.dimen.dp_px_9));
        mRvMedia.setLayoutManager(new LinearLayoutManagerWrapper(mActivity, LinearLayoutManager.HORIZONTAL, false));
        mRvMedia.addItemDecoration(new ItemDecoration(
                getResources().getDimensionPixelSize(R.dimen.dp_px_15),
                getResources().getDimensionPixelSize(R.dimen.dp_px_15)));
        mRvMedia.setAdapter(mSelectedAdapter);
        // The button starts disabled. Because setNextStyle returns early when the state already
        // matches, a first call with false changes nothing.
        mMediaFinish.setEnabled(false);
        // initListener registers on mSelectedAdapter, so it must run after the adapter is created
        // above.
        initListener();
        config();
    }

    /**
     * Zero means no theme colour is set, and setNextStyle then falls back to the red drawable.
     */
    private int mPrimaryColor;
    private void config() {
        // When configuration is not allowed, mPrimaryColor stays 0 and the default styling is
        // kept.
        if (!NvModuleManager.get().canConfig()) {
            return;
        }
        NvModuleManager.get().setPanelBackgroundColor(mParentView);
        mPrimaryColor = NvModuleManager.get().getPrimaryColor();
        if (mPrimaryColor != 0) {
            mMediaNum.setBackground(DrawableUitls.getRadiusDrawable(
                    getResources().getDimensionPixelSize(R.dimen.dp_px_54),
                    mPrimaryColor
            ));
        }
        // Maps theme keys to a view and the theme element class used to style it; both the
        // selected and normal next-button keys point at mMediaFinish, so one button receives both
        // styles.
        Map<String, Pair<View, Type>> configArgs = new HashMap<>();
        configArgs.put("album_homeTemplate_bottom_view", new Pair<View, Type>(this, NvViewTheme.class));
        configArgs.put("album_homeTemplate_bottomShowTip_label", new Pair<View, Type>(findViewById(R.id.template_select_media_title), NvLabelTheme.class));
        configArgs.put("album_homeTemplate_bottomShowNumber_label", new Pair<View, Type>(mMediaNum, NvLabelTheme.class));
        configArgs.put("album_homeTemplate_bottomNext_bt_selected", new Pair<View, Type>(mMediaFinish, NvButtonTheme.class));
        configArgs.put("album_homeTemplate_bottomNext_bt", new Pair<View, Type>(mMediaFinish, NvButtonTheme.class));
        NvModuleManager.get().applyConfigTheme("config_type_template", configArgs);

    }

    @Override
    protected void initListener() {
        //点击  完成
        mMediaFinish.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter's live list is passed on, so conversion and reversal write their new
                // paths onto the same clip objects that are returned later.
                List<TemplateClip> data = mSelectedAdapter.getData();

                if (needConvert) {
                    goConvertOrNext(data);
                } else {
                    checkReverseOrNext(data);
                }
            }
        });

        //点击列表中的item图标  取消选中
        mSelectedAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Clicks on a child view that is not currently visible are ignored.
                if (view.getVisibility() != View.VISIBLE) {
                    return;
                }
                TemplateClip templateClip = mSelectedAdapter.getItem(position);
                if (templateClip == null) {
                    return;
                }
                // The path is read before it may be cleared below, so the hasSameMedia check still
                // looks for the removed file.
                String path = templateClip.getFilePath();
                // In append mode with replace set, the slot is kept and only its path is cleared,
                // so the list length stays the same; otherwise the item is removed.
                if (mTemplateCategory == 2) {
                    if (isReplace) {
                        templateClip.setFilePath("");
                        mSelectedAdapter.notifyItemChanged(position);
                    } else {
                        mSelectedAdapter.remove(position);
                    }
                    updateSelectNum(false);
                    // The album is told to unmark the file only when no remaining clip still uses
                    // it. A file picked twice therefore stays marked until its last use is
                    // removed.
                    if (!mSelectedAdapter.hasSameMedia(path) && (mMediaViewListener != null)) {
                        mMediaViewListener.onDealMediaUnselected((int[]) templateClip.getTag());
                    }
                    if (mSelectedAdapter.getSelectedPosition() >= 0) {
                        scrollToPosition(mSelectedAdapter.getSelectedPosition());
                    }
                    // In append mode finish is disabled only once the count drops to zero.
                    if (selectNum == 0) {
                        setNextStyle(false);
                    }
                    return;
                }
                // Slot mode clears every slot sharing the tapped clip's footage id and decrements
                // the count once per match. For example, three slots with one footage id take the
                // count from 3 to 0.
                for (int i = 0; i < mSelectedAdapter.getData().size(); i++) {
                    TemplateClip tc = mSelectedAdapter.getItem(i);
                    if (tc == null) {
                        continue;
                    }
                    if (TextUtils.equals(tc.getFootageId(), templateClip.getFootageId())) {
                        mSelectedAdapter.deleteClip(i);
                        updateSelectNum(false);
                    }
                }
                if (!mSelectedAdapter.hasSameMedia(path) && (mMediaViewListener != null)) {
                    mMediaViewListener.onDealMediaUnselected((int[]) templateClip.getTag());
                }
                if (mSelectedAdapter.getSelectedPosition() >= 0) {
                    scrollToPosition(mSelectedAdapter.getSelectedPosition());
                }
                // Finish is enabled only when every slot is filled, that is, when the count equals
                // the list size.
                setNextStyle(selectNum == mSelectedAdapter.getData().size());
            }
        });
    }

    @Override
    public void setNextStyle(boolean enable) {
        // Guards calls made before initView has found the button.
        if (mMediaFinish == null) {
            return;
        }
        if (mMediaFinish.isEnabled() == enable) {
            return;
        }

        if (enable) {
            if (mPrimaryColor != 0) {
                mMediaFinish.setBackground(DrawableUitls.getRadiusDrawable(
                        getResources().getDimensionPixelSize(R.dimen.dp_px_100),
                        mPrimaryColor
                ));
            } else {
                mMediaFinish.setBackgroundResource(R.drawable.bg_rectangle_round_red365);
            }
            mMediaFinish.setTextColor(getResources().getColor(R.color.white));
        } else {
            mMediaFinish.setBackgroundResource(R.drawable.bg_rectangle_round_gray4b4);
            mMediaFinish.setTextColor(getResources().getColor(R.color.color_A4A4A4));
        }

        mMediaFinish.setEnabled(enable);
    }

    @Override
    public void setSelectMediaData(List list) {
        // The list is replaced, but selectNum and the badge are not recalculated here.
        mSelectedAdapter.setNewData(list);
    }

    /**
     * 点击列表中的素材
     */
    @Override
    public boolean onMediaChange(MediaData mediaData) {
        // A file the editor cannot read, which yields null info, rejects the pick.
        NvsAVFileInfo nvsAVFileInfo = EditorController.getInstance().getFileInfo(mediaData.getPath());
        if (nvsAVFileInfo == null) {
            return false;
        }
        long fileDuration = nvsAVFileInfo.getDuration();

        if (mTemplateCategory == 2) {
            List<TemplateClip> data = mSelectedAdapter.getData();
            // Replace mode keeps one slot. If the first clip already has a path the pick is
            // refused; if its path is empty the list is cleared and the new clip becomes the only
            // entry.
            if (isReplace && !data.isEmpty()) {
                String path = data.get(0).getFilePath();
                if (!TextUtils.isEmpty(path)) {
                    return false;
                }
                else {
                    data.clear();
                }
            }
            int type = mediaData.getType();
            TemplateClip templateClip = new TemplateClip();
            templateClip.setMediaType(type);
            templateClip.setFilePath(mediaData.getPath());
            templateClip.setThumbPath(mediaData.getThumbPath());
            // Type 2 media get the fixed value 4000000 instead of the file's own duration.
            templateClip.setDuration(type == 2 ? 4000000L : fileDuration);
            templateClip.setCategory(mTemplateCategory);
            // The three-entry tag starts at -1 and is the same array later passed to
            // onDealMediaUnselected when this clip is removed.
            int[] ids = new int[]{-1, -1, -1};
            templateClip.setTag(ids);
            data.add(templateClip);
            mSelectedAdapter.setSelected(mediaData);
            scrollToPosition(data.size() - 1);
            mSelectedAdapter.notifyDataSetChanged();
            updateSelectNum(true);
            setNextStyle(true);
            mMediaViewListener.onDealMediaSelect((int[]) templateClip.getTag(), mediaData);
            return true;
        }

        // Slot mode works on the currently selected slot; a null item rejects the pick.
        TemplateClip selectedItem = mSelectedAdapter.getItem(mSelectedAdapter.getSelectedPosition());
        if (selectedItem == null) {
            return false;
        }

        fileDuration = nvsAVFileInfo.getDuration();
        // Slot types 1 and 4 refuse type 2 media and refuse type 1 media shorter than the slot's
        // trim duration. Type 2 slots refuse type 1 media. Type 0 slots accept both but still need
        // type 1 media to be long enough. Any other slot type is refused silently.
        if (selectedItem.getType() == 1
                || selectedItem.getType() == 4) {
            if (mediaData.getType() == 1 && fileDuration < selectedItem.getTrimDuration()) {
                ToastUtils.showShort(R.string.video_too_short);
                return false;
            }
            if (mediaData.getType() == 2) {
                ToastUtils.showShort(R.string.clip_need_video);
                return false;
            }
        } else if (selectedItem.getType() == 2) {
            if (mediaData.getType() == 1) {
                ToastUtils.showShort(R.string.clip_need_photo);
                return false;
            }
        } else if (selectedItem.getType() == 0
                && mediaData.getType() == 1 && fileDuration < selectedItem.getTrimDuration()) {
            ToastUtils.showShort(R.string.video_too_short);
            return false;
        } else if (selectedItem.getType() != 0) {
            return false;
        }

        List<TemplateClip> data = mSelectedAdapter.getData();
        // For media other than type 2, the longest trim among slots sharing the footage id must
        // fit the file. For example, trims of 3000 and 5000 with a 4000 file show the toast and
        // return true without filling anything.
        if (mediaData.getType() != 2) {
            long duration = 0;
            for (int i = 0; i < data.size(); i++) {
                TemplateClip templateClip = data.get(i);
                if (TextUtils.equals(templateClip.getFootageId(), selectedItem.getFootageId())) {
                    duration = Math.max(duration, templateClip.getTrimDuration());
                }
            }
            if (duration > fileDuration) {
                ToastUtils.showShort(R.string.video_too_short);
                return true;
            }
        }
        // Every empty slot with the same footage id receives this media, and each fill adds one to
        // the count through setMediaSelected.
        for (int i = 0; i < data.size(); i++) {
            TemplateClip templateClip = data.get(i);
            if (TextUtils.equals(templateClip.getFootageId(), selectedItem.getFootageId())
                    && TextUtils.isEmpty(templateClip.getFilePath())) {
                setMediaSelected(templateClip, mediaData, i);
            }
        }
        return true;
    }

    public void setMediaSelected(TemplateClip templateClip, MediaData mediaData, int position) {
        templateClip.setMediaType(mediaData.getType());
        templateClip.setThumbPath(mediaData.getThumbPath());
        // Grouped slots with a known position use the positional overload; otherwise the adapter
        // picks the slot itself.
        if (templateClip.isHasGroup() && position != -1) {
            mSelectedAdapter.setSelected(mediaData, position);
        } else {
            mSelectedAdapter.setSelected(mediaData);
        }
        // A selected position of -1 after filling is taken to mean the last slot was filled, so
        // finish is enabled and the list scrolls to its end.
        if (mSelectedAdapter.getSelectedPosition() == -1) {
            // 最后一个素材被选中
            setNextStyle(true);
            scrollToPosition(mSelectedAdapter.getData().size() - 1);
        } else {
            scrollToPosition(mSelectedAdapter.getSelectedPosition());
        }
        if (mMediaViewListener == null) {
            return;
        }
        // The tag is created if missing, so the listener always receives an array.
        if (templateClip.getTag() == null) {
            int[] ids = new int[]{-1, -1, -1};
            templateClip.setTag(ids);
        }
        int[] index = (int[]) templateClip.getTag();
        updateSelectNum(true);
        mMediaViewListener.onDealMediaSelect(index, mediaData);
    }

    @Override
    public void scrollToPosition(int position) {
        if (mRvMedia == null) {
            return;
        }
        mRvMedia.smoothScrollToPosition(position);
    }

    public void setTemplateCategory(int templateCategory) {
        mTemplateCategory = templateCategory;
    }

    private void updateSelectNum(boolean add) {
        if (add) {
            selectNum++;
        } else {
            selectNum--;
        }
        // Extra removals cannot drive the count below zero.
        if (selectNum < 0) {
            selectNum = 0;
        }
        mMediaNum.setText(String.valueOf(selectNum));
        // The badge is hidden while nothing is selected.
        mMediaNum.setVisibility(selectNum == 0 ? GONE : VISIBLE);
    }

    /**
     * 执行 Convert 操作
     */
    private void convert(Context context, IConvertManager.ConvertParam convertParam, ConvertFileManager.EventListener eventListener){
        ConvertProgressPop.create(context, convertParam, eventListener).show();
    }

    /**
     * 处理文件转换
     */
    private void goConvertOrNext(final List<TemplateClip> data){
        // All white-listed files go into one parameter object, each with its reverse flag, so a
        // single progress popup converts them together.
        IConvertManager.ConvertParam convertParam = new IConvertManager.ConvertParam();
        boolean needConvert = false;
        for (TemplateClip templateClip : data) {
            String filePath = templateClip.getFilePath();
            if (WhiteList.isCovert4KFileWhiteList(filePath)){
                needConvert = true;
                convertParam.appendParam(filePath, "", templateClip.getNeedReverse());
            }
        }

        if (needConvert){
            convert(mActivity, convertParam, new ConvertFileManager.EventListener() {
                @Override
                public void onConvertFinish(IConvertManager.ConvertParam convertParam, boolean success) {
                    if (success){
                        if (convertParam != null){
                            Map<String, IConvertManager.ConvertParam.Param> paramMap = convertParam.getParamMap();
                            if (paramMap != null){
                                for (TemplateClip templateClip : data) {
                                    IConvertManager.ConvertParam.Param param = paramMap.get(templateClip.getFilePath());
                                    if (param != null){
                                        if (param.isReverseConvert()) {
                                            templateClip.setReversePath(param.getDstFile());
                                        }else {
                                            templateClip.setFilePath(param.getDstFile());
                                        }
                                    }

                                }
                            }
                        }
                        checkReverseOrNext(data);
                    }else {
                        ToastUtils.make()
                                .setGravity(Gravity.CENTER, 0, 0)
                                .setDurationIsLong(false)
                                .show(R.string.convert_failed);
                    }
                }
            });
        }else {
            checkReverseOrNext(data);
        }
    }

    private void checkReverseOrNext(final List<TemplateClip> data) {

        // Collects the positions of type 1 clips flagged for reversal that do not yet have a
        // reverse path, so clips already reversed during conversion are skipped.
        List<Integer> listPosition = new ArrayList<>();
        reverseSuccessNum = 0;
        for (int i = 0; i < data.size(); i++) {
            TemplateClip clipData = data.get(i);
            if (clipData.getMediaType() == 1
                    && TextUtils.isEmpty(clipData.getReversePath())
                    && clipData.getNeedReverse()) {
                listPosition.add(i);
            }
        }

        if (listPosition.isEmpty()) {//不需要倒放
            goNext(data);
            return;
        }
        if(videoReverseDialog == null){
            videoReverseDialog = (VideoReverseDialog) new XPopup.Builder(mActivity).asCustom(new VideoReverseDialog(mActivity));
        }
            videoReverseDialog.setOnConvertListener(new VideoReverseDialog.OnConvertListener() {
                @Override
                public void onConvertFinish(String path, boolean success) {
                    if (success) {
                        // The dialog reverses one path at a time, so reverseSuccessNum picks both
                        // the clip that gets this result and the next one to start. With positions
                        // [1, 3], the first success fills clip 1 and starts clip 3; the second
                        // fills clip 3, reaches 2, and dismisses the dialog.
                        TemplateClip clipData = data.get(listPosition.get(reverseSuccessNum));
                        clipData.setReversePath(path);

                        reverseSuccessNum++;
                        if (reverseSuccessNum == listPosition.size()) {
                            videoReverseDialog.dismiss();
                            // Select type 17 returns only the clip reversed last rather than the
                            // whole list.
                            if (mAlbumMedia.getSelectType() == 17) {  //执行替换逻辑
                                dealFinishResult(clipData);
                            } else { //执行非替换逻辑
                                dealFinishResult();
                            }
                        } else {
                            TemplateClip clipData1 = data.get(listPosition.get(reverseSuccessNum));
                            videoReverseDialog.setPath(clipData1.getFilePath());
                            videoReverseDialog.doAfterShow();
                        }
                    } else {
                        // A failure dismisses the dialog and stops the chain. Clips reversed so
                        // far keep their paths, so a later finish click skips them.
                        videoReverseDialog.dismiss();
                        ToastUtils.showShort(R.string.video_reverse_fail);
                    }
                }
            });
        // The first pending clip starts the chain; later clips are started from the listener
        // above.
        videoReverseDialog.setPath(data.get(listPosition.get(0)).getFilePath());
        videoReverseDialog.show();

    }

    private void goNext(List<TemplateClip> data) {
        // Select type 17 returns only the first clip under "template.clip"; otherwise the whole
        // list is returned under "template.clip.list".
        if (mAlbumMedia.getSelectType() == 17) {  //执行替换逻辑
            dealFinishResult(data.get(0));
        } else { //执行非替换逻辑
            dealFinishResult();
        }
    }


    private void dealFinishResult(TemplateClip templateClip) {
        // Nothing is returned when the clip or the activity is missing, and the activity then
        // stays open.
        if (templateClip == null || mActivity == null) return;
        Intent intent = new Intent();
        intent.putExtra("template.clip", templateClip);
        mActivity.setResult(Activity.RESULT_OK, intent);
        mActivity.finish();
    }

    private void dealFinishResult() {
        if (mActivity == null) return;
        List<TemplateClip> data = mSelectedAdapter.getData();
        Intent intent = new Intent();
        // The cast requires the adapter's list to be an ArrayList of Parcelable clips.
        intent.putParcelableArrayListExtra("template.clip.list", (ArrayList<? extends Parcelable>) data);
        mActivity.setResult(Activity.RESULT_OK, intent);
        mActivity.finish();
    }
}
