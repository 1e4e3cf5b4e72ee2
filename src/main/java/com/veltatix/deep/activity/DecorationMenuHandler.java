package com.veltatix.deep.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ToastUtils;
import com.veltatix.core.R;
import com.veltatix.deep.adapter.AdjustAdapter;
import com.veltatix.deep.bean.MessageEvent;
import com.veltatix.deep.bean.TabParam;
import com.veltatix.deep.fragment.BeautyFragment;
import com.veltatix.deep.fragment.BeautyShapeFragment;
import com.veltatix.deep.fragment.CaptionAnimationFragment;
import com.veltatix.deep.fragment.CaptionBubbleFlowerFragment;
import com.veltatix.deep.fragment.CaptionFragment;
import com.veltatix.deep.fragment.CaptionStyleFragment;
import com.veltatix.deep.fragment.CompoundCaptionFragment;
import com.veltatix.deep.fragment.EffectFragment;
import com.veltatix.deep.fragment.PropFragment;
import com.veltatix.deep.fragment.StickerAllFragment;
import com.veltatix.deep.fragment.StickerAnimationFragment;
import com.veltatix.deep.fragment.VideoClipAnimationFragment;
import com.veltatix.deep.fragment.WaterEffectFragment;
import com.veltatix.deep.fragment.WaterFragment;
import com.veltatix.deep.presenter.BottomViewModel;
import com.veltatix.deep.utils.MenuDataManager;
import com.veltatix.deep.view.MYCompoundCaptionEditView;
import com.veltatix.deep.view.MYEffectTargetMenuView;
import com.veltatix.deep.view.MYFilterMenuView;
import com.veltatix.deep.view.MYMultiBottomView;
import com.veltatix.engine.asset.bean.AssetInfo;
import com.veltatix.engine.asset.bean.AssetsConstants;
import com.veltatix.engine.bean.ClipInfo;
import com.veltatix.engine.bean.MeicamCaptionClip;
import com.veltatix.engine.bean.MeicamCompoundCaptionClip;
import com.veltatix.engine.bean.MeicamStickerCaptionTrack;
import com.veltatix.engine.bean.MeicamStickerClip;
import com.veltatix.engine.bean.MeicamTimelineVideoFilterAndAdjustClip;
import com.veltatix.engine.bean.MeicamTimelineVideoFxClip;
import com.veltatix.engine.bean.MeicamTimelineVideoFxTrack;
import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.engine.command.TimelineVideoFxTrackCommand;
import com.veltatix.libbase.interfaces.IBaseInfo;
import com.veltatix.libbase.view.impl.BottomEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 描 述：Group (c) of the pro editor's menu, on what lies over the picture: the filter and
 * adjustments of a clip and the filter and adjust tracks, timeline effects and what they act on,
 * a clip's beauty, face shape and props, clip and sticker animations, captions (templates, style,
 * bubble and flower text, animation), compound captions, stickers, the watermark and mosaic or blur
 * regions. The pages open in MYMultiBottomView by its types, the menus over the tracks; the events
 * the caption and animation pages send (1108, 1072, 1105) come here through the screen.
 */
class DecorationMenuHandler extends DeepEditMenuHandler {
    /**
     * Length of a new caption or sticker, as far as the timeline allows.
     */
    private static final long DEFAULT_DURATION = 4000000;
    private final BottomViewModel mBottomViewModel = new BottomViewModel();

    DecorationMenuHandler(DeepEditActivity screen) {
        super(screen, R.string.nav_item_clip_filter, R.string.nav_item_clip_adjust, R.string.nav_item_clip_beauty,
                R.string.nav_item_clip_shape, R.string.nav_item_clip_prop, R.string.nav_item_clip_animation,
                R.string.nav_item_animation_in, R.string.nav_item_animation_out, R.string.nav_item_animation_combination,
                R.string.nav_item_filter_add, R.string.nav_item_adjust_add, R.string.nav_item_filter_change,
                R.string.nav_item_filter_delete, R.string.nav_item_adjust_change, R.string.nav_item_adjust_delete,
                R.string.nav_item_effect_add, R.string.nav_item_effect_replace, R.string.nav_item_effect_copy,
                R.string.nav_item_effect_target, R.string.nav_item_effect_delete, R.string.nav_item_sticker_add,
                R.string.nav_item_caption_add, R.string.nav_item_compound_caption_add, R.string.nav_item_sticker_animation,
                R.string.nav_item_sticker_copy, R.string.nav_item_sticker_delete, R.string.nav_item_caption_style,
                R.string.nav_item_caption_bubble, R.string.nav_item_caption_animation, R.string.nav_item_caption_copy,
                R.string.nav_item_caption_delete, R.string.nav_item_compound_caption_edit,
                R.string.nav_item_compound_caption_copy, R.string.nav_item_compound_caption_delete,
                R.string.nav_item_watermark_image, R.string.nav_item_watermark_mosaic);
    }

    @Override
    boolean onMenuItemClick(int titleId) {
        getEngine().stop();
        switch (titleId) {
            case R.string.nav_item_clip_filter:
            case R.string.nav_item_clip_adjust:
            case R.string.nav_item_clip_beauty:
            case R.string.nav_item_clip_shape:
            case R.string.nav_item_clip_prop:
            case R.string.nav_item_clip_animation:
            case R.string.nav_item_animation_in:
            case R.string.nav_item_animation_out:
            case R.string.nav_item_animation_combination:
                return onClipItemClick(titleId, requireVideoClip());
            case R.string.nav_item_filter_add:
            case R.string.nav_item_adjust_add:
            case R.string.nav_item_filter_change:
            case R.string.nav_item_adjust_change:
                openFilterAndAdjust(titleId == R.string.nav_item_filter_add || titleId == R.string.nav_item_filter_change,
                        titleId == R.string.nav_item_filter_add || titleId == R.string.nav_item_adjust_add ? null : mScreen.getSelectedFilterAdjust());
                break;
            case R.string.nav_item_filter_delete:
            case R.string.nav_item_adjust_delete:
                deleteFilterAndAdjust(mScreen.getSelectedFilterAdjust());
                break;
            case R.string.nav_item_effect_add:
                getPresenter().getMaterialTypeAndCategory(AssetsConstants.AssetsTypeData.EFFECT);
                break;
            case R.string.nav_item_effect_replace:
            case R.string.nav_item_effect_copy:
            case R.string.nav_item_effect_target:
            case R.string.nav_item_effect_delete:
                onEffectItemClick(titleId, mScreen.getSelectedTimelineFx());
                break;
            case R.string.nav_item_sticker_add:
                openStickers();
                break;
            case R.string.nav_item_caption_add:
                addCaption();
                break;
            case R.string.nav_item_compound_caption_add:
                openCompoundCaptions();
                break;
            case R.string.nav_item_watermark_image:
            case R.string.nav_item_watermark_mosaic:
                openWatermark(titleId == R.string.nav_item_watermark_image ? 0 : 1);
                break;
            default:
                onCaptionStickerItemClick(titleId, mScreen.getSelectedCaptionStickerClip());
                break;
        }
        return false;
    }

    private boolean onClipItemClick(int titleId, MeicamVideoClip clip) {
        if (clip == null) {
            return false;
        }
        switch (titleId) {
            case R.string.nav_item_clip_filter:
                MYFilterMenuView filterMenu = new MYFilterMenuView(mScreen);
                filterMenu.setVideoClip(clip);
                filterMenu.setEventListener(closingListener());
                mScreen.showPanel(filterMenu);
                break;
            case R.string.nav_item_clip_adjust:
                openAdjust(clip, null);
                break;
            case R.string.nav_item_clip_beauty:
            case R.string.nav_item_clip_shape:
                openBeauty(clip, titleId == R.string.nav_item_clip_beauty ? 0 : 1);
                break;
            case R.string.nav_item_clip_prop:
                openProps(clip);
                break;
            case R.string.nav_item_clip_animation:
                // The animation level opens, each of its items on one kind of animation.
                return true;
            default:
                openClipAnimation(clip, titleId == R.string.nav_item_animation_in ? 0
                        : titleId == R.string.nav_item_animation_out ? 1 : 2);
                break;
        }
        return false;
    }

    /**
     * The adjustments (AdjustAdapter) of a clip or of a clip of the adjust tracks, with the
     * strength each has there.
     */
    private void openAdjust(MeicamVideoClip clip, MeicamTimelineVideoFilterAndAdjustClip adjustClip) {
        List<IBaseInfo> items = mBottomViewModel.getAdjustData(mScreen);
        mBottomViewModel.handleAdjustData(items, clip, adjustClip);
        AdjustAdapter adapter = new AdjustAdapter();
        adapter.setNewData(items);
        adapter.setOnItemClickListener((quickAdapter, view, position) -> adapter.setSelectPosition(position));
        RecyclerView list = new RecyclerView(mScreen);
        list.setLayoutManager(new LinearLayoutManager(mScreen, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter);
        mScreen.showPanel(list);
    }

    private void openBeauty(MeicamVideoClip clip, int page) {
        Bundle args = new Bundle();
        args.putSerializable(BeautyShapeFragment.VIDEO_CLIP, clip);
        BeautyFragment beauty = new BeautyFragment(() -> getBottomView().hide());
        beauty.setArguments(args);
        BeautyShapeFragment shape = new BeautyShapeFragment(closingListener());
        shape.setArguments(new Bundle(args));
        List<Fragment> pages = new ArrayList<>();
        pages.add(beauty);
        pages.add(shape);
        String[] titles = {mScreen.getString(R.string.nav_item_clip_beauty), mScreen.getString(R.string.nav_item_clip_shape)};
        getBottomView().showDefault(titles, pages, page, MYMultiBottomView.TYPE_MENU_BEAUTY);
    }

    private void openProps(MeicamVideoClip clip) {
        List<TabParam> tabs = MenuDataManager.getTabList(mScreen, AssetsConstants.AssetsTypeData.PROP.type);
        List<Fragment> pages = new ArrayList<>();
        String[] titles = new String[tabs.size()];
        for (int i = 0; i < tabs.size(); i++) {
            titles[i] = tabs.get(i).tabName;
            pages.add(PropFragment.create(clip, tabs.get(i).param, info -> getEngine().seekTimeline()));
        }
        getBottomView().showDefault(titles, pages, 0, MYMultiBottomView.TYPE_MENU_PROP);
    }

    /**
     * The clip's animations, on the page of one kind: in, out or combination.
     */
    private void openClipAnimation(MeicamVideoClip clip, int page) {
        VideoClipAnimationFragment fragment = VideoClipAnimationFragment.create(clip);
        fragment.setOnEventListener(() -> {
            mScreen.closePanel();
            mScreen.onTimelineEdited();
        });
        mScreen.showPanel(fragment);
        mScreen.getTopContainer().post(() -> {
            if (fragment.getView() != null) {
                ViewPager pager = fragment.getView().findViewById(R.id.viewPager);
                if (pager != null) {
                    pager.setCurrentItem(page);
                }
            }
        });
    }

    /**
     * The filter (MYFilterMenuView) or adjustments of a clip of the filter and adjust tracks; a
     * new one covers the timeline from the play head.
     */
    private void openFilterAndAdjust(boolean isFilter, MeicamTimelineVideoFilterAndAdjustClip selected) {
        if (isFilter) {
            MYFilterMenuView filterMenu = new MYFilterMenuView(mScreen);
            filterMenu.setEventListener(closingListener());
            mScreen.showPanel(filterMenu);
        } else {
            openAdjust(null, selected);
        }
    }

    private void deleteFilterAndAdjust(MeicamTimelineVideoFilterAndAdjustClip clip) {
        if (clip == null) {
            ToastUtils.showShort(R.string.deep_select_clip_first);
            return;
        }
        MeicamTimelineVideoFxTrack track = getTimeline().getFilterAndAdjustTimelineTrack(clip.getTrackIndex());
        if (track != null && TimelineVideoFxTrackCommand.removeFilterAndAdjustClip(track, clip)) {
            getEngine().removeEmptyFilterAndAdjustTrackInTheEnd();
            mScreen.getMultiTrackView().clearSelection();
            mScreen.onTimelineEdited();
        }
    }

    private void onEffectItemClick(int titleId, MeicamTimelineVideoFxClip fxClip) {
        if (fxClip == null) {
            ToastUtils.showShort(R.string.deep_select_clip_first);
            return;
        }
        MeicamTimelineVideoFxTrack track = getTimeline().getTimelineFxTrack(fxClip.getTrackIndex());
        if (titleId == R.string.nav_item_effect_replace) {
            getPresenter().getMaterialTypeAndCategory(AssetsConstants.AssetsTypeData.EFFECT);
        } else if (titleId == R.string.nav_item_effect_copy) {
            long length = fxClip.getOutPoint() - fxClip.getInPoint();
            if (track != null && TimelineVideoFxTrackCommand.addFxClip(track, fxClip, fxClip.getOutPoint(), length, null) != null) {
                mScreen.onTimelineEdited();
            }
        } else if (titleId == R.string.nav_item_effect_target) {
            openEffectTarget(fxClip);
        } else if (track != null && TimelineVideoFxTrackCommand.removeClip(track, fxClip)) {
            getPresenter().updateTimelineFxTargetInAndOutPoint(fxClip);
            getEngine().removeEmptyTimelineFxTrackInTheEnd();
            mScreen.getMultiTrackView().clearSelection();
            mScreen.onTimelineEdited();
        }
    }

    /**
     * The effect categories are there: one page of effects each, on the selected effect clip
     * (replaced) or a new one from the play head.
     */
    void showEffectPages(List<TabParam> tabs) {
        if (tabs == null || tabs.isEmpty()) {
            return;
        }
        MeicamTimelineVideoFxClip selected = mScreen.getSelectedTimelineFx();
        List<Fragment> pages = new ArrayList<>();
        String[] titles = new String[tabs.size()];
        for (int i = 0; i < tabs.size(); i++) {
            titles[i] = tabs.get(i).tabName;
            pages.add(EffectFragment.create(tabs.get(i).param, selected));
        }
        getBottomView().showDefault(titles, pages, 0, MYMultiBottomView.TYPE_MENU_EFFECT);
    }

    private void openEffectTarget(MeicamTimelineVideoFxClip fxClip) {
        long position = getEngine().getCurrentTimelinePosition();
        List<MYEffectTargetMenuView.TargetInfo> targets = mBottomViewModel.getEffectTargetInfo(fxClip,
                position >= fxClip.getInPoint() && position <= fxClip.getOutPoint());
        MYEffectTargetMenuView menu = new MYEffectTargetMenuView(mScreen, targets,
                mBottomViewModel.getEffectTargetSelection(targets, fxClip), true);
        menu.setOnEventChangedListener(new MYEffectTargetMenuView.OnEventChangedListener() {
            @Override
            public void onMenuClicked(MYEffectTargetMenuView.TargetInfo targetInfo) {
                getPresenter().changeTimelineFxToTarget(fxClip, targetInfo);
                getEngine().seekTimeline();
            }

            @Override
            public void onConfirm() {
                mScreen.closePanel();
                mScreen.onTimelineEdited();
            }
        });
        mScreen.showPanel(menu);
    }

    private void openStickers() {
        List<TabParam> tabs = MenuDataManager.getTabList(mScreen, AssetsConstants.AssetsTypeData.STICKER.type);
        List<Fragment> pages = new ArrayList<>();
        String[] titles = new String[tabs.size()];
        for (int i = 0; i < tabs.size(); i++) {
            titles[i] = tabs.get(i).tabName;
            pages.add(StickerAllFragment.create(tabs.get(i).param, this::addSticker));
        }
        getBottomView().showDefault(titles, pages, 0, MYMultiBottomView.TYPE_MENU_STICKER);
    }

    /**
     * The picked sticker from the play head, on the first sticker and caption track.
     */
    private void addSticker(AssetInfo info) {
        long inPoint = getEngine().getCurrentTimelinePosition();
        MeicamStickerCaptionTrack track = captionStickerTrack();
        MeicamStickerClip sticker = track.addSticker(inPoint, duration(inPoint), info.getPackageId(), false, null);
        if (sticker != null) {
            getEngine().seekTimeline();
            mScreen.refreshTimeline();
            mScreen.getMultiTrackView().selectClip(sticker.getType(), track.getIndex(), sticker.getInPoint());
        }
    }

    /**
     * A caption from the play head, whose text is typed in the caption panel.
     */
    private void addCaption() {
        long inPoint = getEngine().getCurrentTimelinePosition();
        MeicamStickerCaptionTrack track = captionStickerTrack();
        MeicamCaptionClip caption = track.addModularCaption(mScreen.getString(R.string.deep_caption_default), inPoint, inPoint + duration(inPoint));
        if (caption != null) {
            mScreen.refreshTimeline();
            mScreen.getMultiTrackView().selectClip(caption.getType(), track.getIndex(), caption.getInPoint());
            openCaptionPanel(caption, 0);
        }
    }

    private MeicamStickerCaptionTrack captionStickerTrack() {
        MeicamStickerCaptionTrack track = getTimeline().findStickCaptionTrack(0);
        return track != null ? track : getTimeline().addStickCaptionTrack(0);
    }

    private long duration(long inPoint) {
        long left = getTimeline().getDuration() - inPoint;
        return left > 0 ? Math.min(DEFAULT_DURATION, left) : DEFAULT_DURATION;
    }

    /**
     * The caption panel with its text to type: templates, style, bubble and flower text, and
     * animation pages.
     */
    private void openCaptionPanel(MeicamCaptionClip caption, int page) {
        long keyFrameTime = getEngine().getCurrentTimelinePosition() - caption.getInPoint();
        List<Fragment> pages = new ArrayList<>();
        pages.add(CaptionFragment.create(AssetsConstants.AssetsTypeData.CAPTION_STYLE.category));
        pages.add(new CaptionStyleFragment(caption, keyFrameTime, () -> getEngine().seekTimeline()));
        pages.add(CaptionBubbleFlowerFragment.create(AssetsConstants.AssetsTypeData.CAPTION_BUBBLE.kind, caption));
        pages.add(CaptionBubbleFlowerFragment.create(AssetsConstants.AssetsTypeData.CAPTION_FLOWER.kind, caption));
        pages.add(CaptionAnimationFragment.create(caption));
        String[] titles = mScreen.getResources().getStringArray(R.array.deep_caption_pages);
        getBottomView().show(titles, pages, page, MYMultiBottomView.TYPE_MENU_CAPTION, caption.getText(), 0);
    }

    private void openCompoundCaptions() {
        CompoundCaptionFragment fragment = CompoundCaptionFragment.getInstance(null);
        fragment.setEventListener(new BottomEventListener() {
            @Override
            public void onDismiss(boolean isSave) {
                mScreen.closePanel();
                mScreen.onTimelineEdited();
            }
        });
        mScreen.showPanel(fragment);
    }

    private void onCaptionStickerItemClick(int titleId, ClipInfo<?> clip) {
        if (clip == null) {
            ToastUtils.showShort(R.string.deep_select_clip_first);
            return;
        }
        MeicamStickerCaptionTrack track = getTimeline().findStickCaptionTrack(clip.getTrackIndex());
        switch (titleId) {
            case R.string.nav_item_sticker_animation:
                StickerAnimationFragment animation = StickerAnimationFragment.create((MeicamStickerClip) clip);
                animation.setOnEventListener(() -> {
                    mScreen.closePanel();
                    mScreen.onTimelineEdited();
                });
                mScreen.showPanel(animation);
                break;
            case R.string.nav_item_caption_style:
                openCaptionPanel((MeicamCaptionClip) clip, 1);
                break;
            case R.string.nav_item_caption_bubble:
                openCaptionPanel((MeicamCaptionClip) clip, 2);
                break;
            case R.string.nav_item_caption_animation:
                openCaptionPanel((MeicamCaptionClip) clip, 4);
                break;
            case R.string.nav_item_compound_caption_edit:
                MYCompoundCaptionEditView editView = new MYCompoundCaptionEditView(mScreen);
                editView.setData((MeicamCompoundCaptionClip) clip, mBottomViewModel.getCaptionFontList(mScreen), 0);
                editView.setListener(new MYCompoundCaptionEditView.CompoundCaptionListener() {
                    @Override
                    public void onDismiss(boolean isSave) {
                        mScreen.closePanel();
                        mScreen.onTimelineEdited();
                    }
                });
                mScreen.showPanel(editView);
                break;
            case R.string.nav_item_sticker_copy:
            case R.string.nav_item_caption_copy:
            case R.string.nav_item_compound_caption_copy:
                ClipInfo<?> copy = (ClipInfo<?>) clip.clone();
                long length = clip.getOutPoint() - clip.getInPoint();
                copy.setInPoint(clip.getOutPoint());
                copy.setOutPoint(clip.getOutPoint() + length);
                if (track != null && track.addCaptionStickerClip(copy) != null) {
                    mScreen.onTimelineEdited();
                }
                break;
            default:
                if (track != null && track.removeStickerCaptionClip(clip)) {
                    getEngine().removeEmptyStickerCaptionTrackInTheEnd();
                    mScreen.getMultiTrackView().clearSelection();
                    mScreen.onTimelineEdited();
                }
                break;
        }
    }

    private void openWatermark(int page) {
        List<Fragment> pages = new ArrayList<>();
        pages.add(WaterFragment.getInstance(closingListener()));
        pages.add(WaterEffectFragment.getInstance(closingListener()));
        String[] titles = {mScreen.getString(R.string.nav_item_watermark_image), mScreen.getString(R.string.nav_item_watermark_mosaic)};
        getBottomView().showNoConfirm(titles, pages, page, MYMultiBottomView.TYPE_MENU_WATER_MARK);
        getVideoFragment().openFxEditMode(page == 0 ? 2 : 3, null, true);
    }

    /**
     * The caption of the caption panel takes what is typed.
     */
    void onBottomTextChange(String content) {
        ClipInfo<?> clip = mScreen.getSelectedCaptionStickerClip();
        if (clip instanceof MeicamCaptionClip) {
            ((MeicamCaptionClip) clip).setText(content);
            getEngine().seekTimeline();
        }
    }

    void onBottomErasure(int type) {
        if (type == MYMultiBottomView.TYPE_MENU_WATER_MARK) {
            getTimeline().deleteWatermark(true);
            getEngine().seekTimeline();
        }
    }

    void onBottomConfirm(int type) {
        if (type == MYMultiBottomView.TYPE_MENU_WATER_MARK) {
            getVideoFragment().closeFxEditMode();
        }
    }

    /**
     * A caption or sticker box was tapped twice on the preview: the caption's text opens.
     */
    void onDoubleClickBox(int index, int editMode) {
        ClipInfo<?> clip = mScreen.getSelectedCaptionStickerClip();
        if (clip instanceof MeicamCaptionClip) {
            openCaptionPanel((MeicamCaptionClip) clip, 1);
        }
    }

    /**
     * 1108: a caption template was picked, 1072: a clip animation was taken away, 1105: a bubble
     * or flower text was applied.
     */
    void onMessageEvent(MessageEvent event) {
        if (event.getEventType() == 1108 || event.getEventType() == 1105) {
            getEngine().seekTimeline();
        } else if (event.getEventType() == 1072) {
            mScreen.refreshTimeline();
        }
    }

    /**
     * Closes the panel and keeps its edit as an undo step when the panel is confirmed.
     */
    private BottomEventListener closingListener() {
        return new BottomEventListener() {
            @Override
            public void onDismiss(boolean isSave) {
                mScreen.closePanel();
                getBottomView().hide();
                mScreen.onTimelineEdited();
            }
        };
    }
}
