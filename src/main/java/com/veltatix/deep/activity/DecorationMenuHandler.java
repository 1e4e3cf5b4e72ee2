package com.veltatix.deep.activity;

import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ToastUtils;
import com.veltatix.asset.bean.RequestParam;
import com.veltatix.common.utils.PagerConstants;
import com.veltatix.core.R;
import com.veltatix.deep.bean.CaptionFontInfo;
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
import com.veltatix.deep.view.MYAdjustMenuView;
import com.veltatix.deep.view.MYCompoundCaptionEditView;
import com.veltatix.deep.view.MYEffectTargetMenuView;
import com.veltatix.deep.view.MYFilterMenuView;
import com.veltatix.deep.view.MYMultiBottomView;
import com.veltatix.engine.asset.bean.AssetInfo;
import com.veltatix.engine.asset.bean.AssetsConstants;
import com.veltatix.engine.bean.AnimationData;
import com.veltatix.engine.bean.BaseInfo;
import com.veltatix.engine.bean.ClipInfo;
import com.veltatix.engine.bean.MeicamCaptionClip;
import com.veltatix.engine.bean.MeicamCompoundCaptionClip;
import com.veltatix.engine.bean.MeicamFxParam;
import com.veltatix.engine.bean.MeicamStickerCaptionTrack;
import com.veltatix.engine.bean.MeicamStickerClip;
import com.veltatix.engine.bean.MeicamTimelineVideoFilterAndAdjustClip;
import com.veltatix.engine.bean.MeicamTimelineVideoFxClip;
import com.veltatix.engine.bean.MeicamTimelineVideoFxTrack;
import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.engine.bean.MeicamVideoFx;
import com.veltatix.engine.command.CaptionCommand;
import com.veltatix.engine.command.TimelineCommand;
import com.veltatix.engine.command.TimelineVideoFxTrackCommand;
import com.veltatix.engine.command.VideoFxCommand;
import com.veltatix.libbase.bean.MediaData;
import com.veltatix.libbase.interfaces.IBaseInfo;
import com.veltatix.libbase.view.impl.BottomEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 描 述：The group of the pro editor's menu, on what lies over the picture: the filter and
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
    /**
     * The server type of compound captions (AssetsManager.parseTypeFromNewData).
     */
    private static final int COMPOUND_CAPTION_TYPE = 15;
    private static final int CAPTION_STYLE_TYPE = 3;
    private static final int CAPTION_FLOWER_TYPE = 30;
    private static final int CAPTION_BUBBLE_TYPE = 31;
    /**
     * Request code of the album opened for a watermark picture.
     */
    static final int REQUEST_WATERMARK_IMAGE = 111;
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
                R.string.nav_item_watermark_image, R.string.nav_item_watermark_mosaic, R.string.nav_item_caption_recognize);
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
            case R.string.nav_item_caption_recognize:
                new CaptionRecognition(mScreen).start();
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
                MeicamVideoFx filter = clip.getVideoFxByType("clipFilter");
                if (filter != null) {
                    filterMenu.selected(filter.getDesc(), "builtin".equals(filter.getType()) ? BaseInfo.EFFECT_MODE_BUILTIN : BaseInfo.EFFECT_MODE_PACKAGE);
                    filterMenu.setProgress(filter.getIntensity());
                }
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
     * The adjustments (MYAdjustMenuView) of a clip or of a clip of the adjust tracks (a new one
     * when neither is given), with the strength each has there.
     */
    private void openAdjust(MeicamVideoClip clip, MeicamTimelineVideoFilterAndAdjustClip adjustClip) {
        List<IBaseInfo> items = mBottomViewModel.getAdjustData(mScreen);
        mBottomViewModel.handleAdjustData(items, clip, adjustClip);
        MYAdjustMenuView menu = new MYAdjustMenuView(mScreen);
        menu.setVideoClip(clip);
        menu.setAdjustClip(adjustClip);
        menu.updateView(items);
        menu.setEventListener(closingListener());
        mScreen.showPanel(menu);
    }

    private void openBeauty(MeicamVideoClip clip, int page) {
        Bundle args = new Bundle();
        args.putSerializable(BeautyShapeFragment.VIDEO_CLIP, clip);
        BeautyFragment beauty = new BeautyFragment(() -> closingListener().onDismiss(true));
        beauty.setArguments(args);
        BeautyShapeFragment shape = new BeautyShapeFragment(closingListener());
        shape.setArguments(new Bundle(args));
        List<Fragment> pages = new ArrayList<>();
        pages.add(beauty);
        pages.add(shape);
        String[] titles = {mScreen.getString(R.string.nav_item_clip_beauty), mScreen.getString(R.string.nav_item_clip_shape)};
        // Each page has its own confirm.
        getBottomView().showNoConfirm(titles, pages, page, MYMultiBottomView.TYPE_MENU_BEAUTY);
    }

    private void openProps(MeicamVideoClip clip) {
        List<TabParam> tabs = MenuDataManager.getTabList(mScreen, AssetsConstants.AssetsTypeData.PROP.type);
        showTabPages(tabs, MYMultiBottomView.TYPE_MENU_PROP, param -> PropFragment.create(clip, param, info -> {
            clip.setPropId(info.getPackageId());
            getEngine().seekTimeline();
        }));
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
            filterMenu.setFilterClip(selected);
            // "Apply to all" gives the clips of a track one filter; a filter clip covers them already.
            filterMenu.setNeedShowApply(false);
            MeicamTimelineVideoFxClip filter = selected == null ? null : selected.getAdjustTimelineFx("timelineFilter");
            if (filter != null) {
                filterMenu.selected(filter.getDesc(), filter.isBuildFx() ? BaseInfo.EFFECT_MODE_BUILTIN : BaseInfo.EFFECT_MODE_PACKAGE);
                filterMenu.setProgress(filter.getIntensity());
            }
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
        showTabPages(tabs, MYMultiBottomView.TYPE_MENU_EFFECT, param -> EffectFragment.create(param, selected));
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
        showTabPages(tabs, MYMultiBottomView.TYPE_MENU_STICKER, param -> StickerAllFragment.create(param, this::addSticker));
    }

    /**
     * The picked sticker from the play head, on the first sticker and caption track.
     */
    private void addSticker(AssetInfo info) {
        long inPoint = getEngine().getCurrentTimelinePosition();
        MeicamStickerCaptionTrack track = captionStickerTrack(inPoint);
        MeicamStickerClip sticker = track.addSticker(inPoint, duration(inPoint), info.getPackageId(), false, null);
        if (sticker != null) {
            getEngine().seekTimeline();
            select(sticker);
        }
    }

    /**
     * Shows the tracks again with the caption, compound caption or sticker selected, and its box
     * on the preview.
     */
    private void select(ClipInfo<?> clip) {
        mScreen.refreshTimeline();
        mScreen.getMultiTrackView().selectClip(clip.getType(), clip.getTrackIndex(), clip.getInPoint());
        mScreen.onTrackClipSelected(mScreen.getMultiTrackView().getSelectedClip());
    }

    /**
     * A caption from the play head, whose text is typed in the caption panel.
     */
    private void addCaption() {
        long inPoint = getEngine().getCurrentTimelinePosition();
        MeicamStickerCaptionTrack track = captionStickerTrack(inPoint);
        MeicamCaptionClip caption = track.addModularCaption(mScreen.getString(R.string.deep_caption_default), inPoint, inPoint + duration(inPoint));
        if (caption != null) {
            select(caption);
            openCaptionPanel(caption, 0);
        }
    }

    /**
     * The first caption and sticker track with room for a new clip from inPoint, a new one after
     * the others when none has.
     */
    private MeicamStickerCaptionTrack captionStickerTrack(long inPoint) {
        long outPoint = inPoint + duration(inPoint);
        int index = 0;
        for (; index < getTimeline().getStickerCaptionTrackCount(); index++) {
            MeicamStickerCaptionTrack track = getTimeline().findStickCaptionTrack(index);
            boolean free = true;
            for (int i = 0; free && i < track.getClipCount(); i++) {
                ClipInfo<?> clip = track.getCaptionStickerClip(i);
                free = clip.getOutPoint() <= inPoint || clip.getInPoint() >= outPoint;
            }
            if (free) {
                return track;
            }
        }
        return getTimeline().addStickCaptionTrack(index);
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
        // The pages take the local asset types (FlowFragment): 3 caption styles, 31 bubbles, 30 flower text.
        pages.add(CaptionFragment.create(CAPTION_STYLE_TYPE));
        pages.add(new CaptionStyleFragment(caption, keyFrameTime, () -> getEngine().seekTimeline()));
        pages.add(CaptionBubbleFlowerFragment.create(CAPTION_BUBBLE_TYPE, caption));
        pages.add(CaptionBubbleFlowerFragment.create(CAPTION_FLOWER_TYPE, caption));
        pages.add(CaptionAnimationFragment.create(caption));
        String[] titles = mScreen.getResources().getStringArray(R.array.deep_caption_pages);
        // Without a soft keyboard the pages take the least height the panel gives them.
        getBottomView().show(titles, pages, page, MYMultiBottomView.TYPE_MENU_CAPTION, caption.getText(), 1);
    }

    /**
     * The compound captions (server type 15); the picked one goes from the play head, with its
     * two lines to type.
     */
    private void openCompoundCaptions() {
        CompoundCaptionFragment fragment = CompoundCaptionFragment.getInstance(new RequestParam(COMPOUND_CAPTION_TYPE, -1, 1, -1));
        fragment.setEventListener(new BottomEventListener() {
            @Override
            public void onItemClick(IBaseInfo info, boolean isPro) {
                long inPoint = getEngine().getCurrentTimelinePosition();
                String text = mScreen.getString(R.string.deep_caption_default);
                MeicamCompoundCaptionClip clip = captionStickerTrack(inPoint).addCompoundCaption(info.getPackageId(), inPoint,
                        inPoint + duration(inPoint), text, text);
                if (clip == null) {
                    return;
                }
                mScreen.closePanel();
                select(clip);
                openCompoundCaptionEdit(clip);
            }
        });
        mScreen.showPanel(fragment);
    }

    /**
     * Text, colour and font of the item of the compound caption that was tapped on the preview.
     */
    private void openCompoundCaptionEdit(MeicamCompoundCaptionClip clip) {
        MYCompoundCaptionEditView editView = new MYCompoundCaptionEditView(mScreen);
        editView.setData(clip, mBottomViewModel.getCaptionFontList(mScreen), 0);
        editView.setListener(new MYCompoundCaptionEditView.CompoundCaptionListener() {
            @Override
            public void onCaptionTextChange(String text) {
                clip.setText(clip.getItemSelectedIndex(), text);
                getVideoFragment().openFxEditMode(5, clip, true);
            }

            @Override
            public void onColorChange(String color) {
                clip.setTextColor(clip.getItemSelectedIndex(), color);
                getEngine().seekTimeline();
            }

            @Override
            public void onItemClick(IBaseInfo info, boolean isPro) {
                if (info instanceof CaptionFontInfo) {
                    clip.setFontFamily(clip.getItemSelectedIndex(), ((CaptionFontInfo) info).getFontFamily());
                    getEngine().seekTimeline();
                }
            }

            @Override
            public void onDismiss(boolean isSave) {
                mScreen.closePanel();
                mScreen.onTimelineEdited();
            }
        });
        mScreen.showPanel(editView);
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
                openCompoundCaptionEdit((MeicamCompoundCaptionClip) clip);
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
                    // Its box leaves the preview and the menu goes back a level.
                    mScreen.onTrackClipSelected(null);
                    mScreen.onTimelineEdited();
                }
                break;
        }
    }

    /**
     * The watermark image and the mosaic or blur region, each page with its box on the preview:
     * a pick puts it on the picture (VideoFragment.updateEditFx), "add" takes a new image from the
     * album, the sliders set the region's strength, unit size or blur radius.
     */
    private void openWatermark(int page) {
        BottomEventListener listener = new BottomEventListener() {
            @Override
            public void onItemClick(IBaseInfo info, boolean isPro) {
                getVideoFragment().updateEditFx(info);
            }

            @Override
            public void onItemClick(IBaseInfo info) {
                // The "add" entry: a picture from the album becomes a new watermark image.
                Intent intent = new Intent(mScreen, MaterialSelectActivity.class);
                intent.putExtra(PagerConstants.SELECTED_TYPE, PagerConstants.TYPE_ONE_FINISH);
                mScreen.startActivityForResult(intent, REQUEST_WATERMARK_IMAGE);
            }

            @Override
            public void onProgressChanged(int progress, boolean fromUser, int id) {
                if (fromUser) {
                    float value = id == 5 ? progress / 100f : id == 4 ? progress / 1000f : progress * 0.64f;
                    getVideoFragment().updateEditFxProperty(new MeicamFxParam<>(String.valueOf(id), "", value));
                }
            }

            @Override
            public void onDismiss(boolean isSave) {
                closingListener().onDismiss(isSave);
            }
        };
        List<Fragment> pages = new ArrayList<>();
        pages.add(WaterFragment.getInstance(listener));
        pages.add(WaterEffectFragment.getInstance(listener));
        String[] titles = {mScreen.getString(R.string.nav_item_watermark_image), mScreen.getString(R.string.nav_item_watermark_mosaic)};
        // Each page has its own confirm; the erase button takes the page's watermark or region away.
        getBottomView().showNoConfirm(titles, pages, page, MYMultiBottomView.TYPE_MENU_WATER_MARK, true);
        getVideoFragment().openFxEditMode(page == 0 ? 2 : 3, null, true);
    }

    /**
     * Another page of the watermark panel: the preview's box follows it.
     */
    void onBottomFragmentSelected(Fragment fragment, int type) {
        if (type == MYMultiBottomView.TYPE_MENU_WATER_MARK && fragment != null) {
            getVideoFragment().openFxEditMode(fragment instanceof WaterFragment ? 2 : 3, null, true);
        }
    }

    /**
     * The caption of the caption panel takes what is typed.
     */
    void onBottomTextChange(String content) {
        ClipInfo<?> clip = mScreen.getSelectedCaptionStickerClip();
        if (clip instanceof MeicamCaptionClip) {
            CaptionCommand.setParam((MeicamCaptionClip) clip, CaptionCommand.PARAM_TEXT, content);
            // The box on the preview takes the size of the new text.
            getVideoFragment().openFxEditMode(0, clip, true);
        }
    }

    /**
     * A picture from the album, picked for the watermark page that asked for it.
     */
    void onWatermarkImagePicked(MediaData mediaData) {
        Fragment page = getBottomView().getSelectedFragment();
        if (mediaData != null && page instanceof WaterFragment) {
            ((WaterFragment) page).addWaterMark(mediaData.getPath());
        }
    }

    void onBottomErasure(int type) {
        if (type != MYMultiBottomView.TYPE_MENU_WATER_MARK) {
            return;
        }
        Fragment page = getBottomView().getSelectedFragment();
        if (page instanceof WaterEffectFragment) {
            BaseInfo none = new BaseInfo();
            none.setType(3);
            getVideoFragment().updateEditFx(none);
            ((WaterEffectFragment) page).unSelected();
        } else {
            TimelineCommand.deleteWatermark(getTimeline(), true);
            getVideoFragment().openFxEditMode(2, null, true);
            if (page instanceof WaterFragment) {
                ((WaterFragment) page).unselected();
            }
        }
        getEngine().seekTimeline();
    }

    void onBottomHide(int type) {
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
        } else if (clip instanceof MeicamCompoundCaptionClip) {
            openCompoundCaptionEdit((MeicamCompoundCaptionClip) clip);
        }
    }

    /**
     * A tap in the box of a compound caption picks the item there.
     */
    void onClickBox(int index, int editMode) {
        ClipInfo<?> clip = mScreen.getSelectedCaptionStickerClip();
        if (clip instanceof MeicamCompoundCaptionClip && index >= 0) {
            ((MeicamCompoundCaptionClip) clip).setItemSelectedIndex(index);
        }
    }

    /**
     * The selected caption, compound caption or sticker shows its box on the preview, where it is
     * moved, scaled and turned; when none is selected its box goes.
     */
    void showOperationBox(ClipInfo<?> clip) {
        if (clip instanceof MeicamCaptionClip) {
            getVideoFragment().openFxEditMode(0, clip, true);
        } else if (clip instanceof MeicamStickerClip) {
            getVideoFragment().openFxEditMode(1, clip, true);
        } else if (clip instanceof MeicamCompoundCaptionClip) {
            getVideoFragment().openFxEditMode(5, clip, true);
        } else if (getVideoFragment().getEditMode() == 0 || getVideoFragment().getEditMode() == 1 || getVideoFragment().getEditMode() == 5) {
            // No box is drawn, but the box's view stays over the preview for the next tap (selectAt).
            getVideoFragment().resetFxEditMode();
        }
    }

    /**
     * A tap on the preview: the caption, compound caption or sticker shown under it is selected.
     */
    void selectAt(PointF point) {
        long position = getEngine().getCurrentTimelinePosition();
        for (int i = 0; i < getTimeline().getStickerCaptionTrackCount(); i++) {
            MeicamStickerCaptionTrack track = getTimeline().findStickCaptionTrack(i);
            for (int j = 0; j < track.getClipCount(); j++) {
                ClipInfo<?> clip = track.getCaptionStickerClip(j);
                List<PointF> box = clip instanceof MeicamCaptionClip ? ((MeicamCaptionClip) clip).getBoundingRectangleVertices()
                        : clip instanceof MeicamStickerClip ? ((MeicamStickerClip) clip).getBoundingRectangleVertices()
                        : clip instanceof MeicamCompoundCaptionClip ? ((MeicamCompoundCaptionClip) clip).getCompoundBoundingVertices(0) : null;
                if (box != null && position >= clip.getInPoint() && position < clip.getOutPoint()
                        && getVideoFragment().insideOperationBox(box, (int) point.x, (int) point.y)) {
                    select(clip);
                    return;
                }
            }
        }
    }

    /**
     * 1108: a caption template was picked, 1072: a clip animation was taken away, 1105: a bubble
     * or flower text was applied.
     */
    void onMessageEvent(MessageEvent event) {
        if (event.getEventType() == 1108 && event.getData() instanceof AssetInfo) {
            applyCaptionTemplate(((AssetInfo) event.getData()).getPackageId());
        } else if (event.getEventType() == 1105) {
            getEngine().seekTimeline();
        } else if (event.getEventType() == 1072 && event.getData() instanceof Integer) {
            removeClipAnimation(mScreen.getSelectedVideoClip(), (Integer) event.getData());
        }
    }

    /**
     * The selected caption is made again in the style of the template.
     */
    private void applyCaptionTemplate(String styleId) {
        ClipInfo<?> clip = mScreen.getSelectedCaptionStickerClip();
        if (!(clip instanceof MeicamCaptionClip)) {
            return;
        }
        // Added again on its track, the caption is made with the template.
        ((MeicamCaptionClip) clip).setStyleId(styleId);
        getEngine().removeAndAddCaptionStickerClip(clip, clip.getTrackIndex());
        getVideoFragment().openFxEditMode(0, clip, true);
        getEngine().seekTimeline();
    }

    /**
     * "None" on a page of the clip animation panel: the clip's animation of that kind (in, out or
     * loop, VideoClipAnimationFragment's types) goes.
     */
    private void removeClipAnimation(MeicamVideoClip clip, int animationType) {
        MeicamVideoFx propertyFx = clip == null ? null : clip.findPropertyVideoFx();
        AnimationData animation = getEngine().getVideoClipAnimation(clip);
        if (propertyFx == null || animation == null) {
            return;
        }
        if (animationType == VideoClipAnimationFragment.ANIMATION_OUT) {
            VideoFxCommand.setStringVal(propertyFx, "Package2 Id", "");
        } else if (animation.getIsAnimationIn() == (animationType == VideoClipAnimationFragment.ANIMATION_IN)) {
            VideoFxCommand.setStringVal(propertyFx, "Package Id", "");
        }
        getEngine().seekTimeline();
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
                if (isSave) {
                    mScreen.onTimelineEdited();
                }
            }
        };
    }
}
