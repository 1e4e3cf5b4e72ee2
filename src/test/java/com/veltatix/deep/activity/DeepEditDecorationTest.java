/*
 * Drives the pro editor through DeepEditScreen the way a user would, by menu taps, list picks,
 * seek-bar drags and taps on the preview or tracks, and then checks the timeline, engine objects
 * and views for the result. Each test opens its own screen and stores it in mScreen so that
 * tearDown can close it. panel() and bottom() wait until the top container or the multi bottom
 * view shows content, then lay the screen out before any child view is touched. slide, tapPreview,
 * letGo and assertSelected build on these helpers. setUp turns the network on before a test opens
 * a screen, so material lists can download.
 */
package com.veltatix.deep.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.PointF;
import android.media.MediaMetadataRetriever;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.veltatix.asset.AssetsManagerTest;
import com.veltatix.common.utils.PagerConstants;
import com.veltatix.core.R;
import com.veltatix.edit.view.activity.EditorScreen;
import com.veltatix.deep.view.MYMultiBottomView;
import com.veltatix.deep.view.MYSeekBarTextView;
import com.veltatix.deep.view.TopContainer;
import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.bean.AnimationData;
import com.veltatix.engine.bean.MeicamCaptionClip;
import com.veltatix.engine.bean.MeicamCompoundCaptionClip;
import com.veltatix.engine.bean.MeicamStickerCaptionTrack;
import com.veltatix.engine.bean.MeicamStickerClip;
import com.veltatix.engine.bean.MeicamTimelineVideoFilterAndAdjustClip;
import com.veltatix.engine.bean.MeicamTimelineVideoFxClip;
import com.veltatix.engine.bean.MeicamTimelineVideoFxTrack;
import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.engine.bean.MeicamVideoFx;
import com.veltatix.engine.bean.MeicamVideoTrack;
import com.veltatix.engine.bean.MeicamWaterMark;
import com.veltatix.engine.util.PathUtils;
import com.veltatix.example.StartJobsTest;
import com.veltatix.libbase.bean.MediaData;
import com.veltatix.libbase.view.OperationBox;
import com.veltatix.track.MultiTrackView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;

import java.util.List;

/**
 * What the pro editor lays over the picture, opened from the simple editor's Edit button: a
 * clip's filter and adjustments, beauty and an animation, a caption with its style and a sticker,
 * a compound caption moved and scaled on the preview, captions and stickers selected again by a
 * tap, captions recognized from speech, and a watermark. Each result is read from the timeline.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class DeepEditDecorationTest {
    /**
     * The open screen, set by each test as soon as it opens one, so tearDown can close it even
     * when an assertion fails partway through.
     */
    private DeepEditScreen mScreen;

    @Before
    public void setUp() {
        // The device is online, so the material lists load.
        AssetsManagerTest.online(true);
    }

    /**
     * The null check covers a test that fails before its screen is opened.
     */
    @After
    public void tearDown() {
        if (mScreen != null) {
            mScreen.close();
        }
    }

    /**
     * Waits until the top container shows either a plain view or a fragment whose view exists.
     * Because && binds tighter than ||, the fragment's view is checked only when there is a
     * fragment. The method then lays the screen out so the panel has a size, and returns the plain
     * view when there is one, otherwise the fragment's view.
     */
    private View panel() {
        TopContainer container = mScreen.activity.findViewById(R.id.top_container);
        EditorScreen.waitFor(() -> container.getShowView() != null
                || container.getShowFragment() != null && container.getShowFragment().getView() != null);
        mScreen.layout();
        return container.getShowView() != null ? container.getShowView() : container.getShowFragment().getView();
    }

    /** Drags the seek bar's thumb from its place to the fraction of its width, and lifts it. */
    private void slide(SeekBar bar, float fraction) {
        // The press goes through the bar's vertical middle; x is measured inside the padding,
        // where the thumb travels.
        float y = bar.getHeight() / 2f;
        // The current thumb position comes from progress over max. For example, a width of 300
        // with padding 15 on each side, progress 50 and max 100 gives 15 + 270 × 0.5 = 150.
        float from = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * bar.getProgress() / (float) bar.getMax();
        // The target uses the same track. With the same bar and a fraction of 0.75 it is 15 + 270
        // × 0.75 = 217.5.
        float to = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * fraction;
        long down = SystemClock.uptimeMillis();
        // The press starts on the thumb itself, so the gesture is taken as a drag from where the
        // thumb is. A midway move and a final move follow, 10 ms apart, and the release comes at
        // the target.
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, (from + to) / 2, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, to, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down + 30, MotionEvent.ACTION_UP, to, y, 0));
        mScreen.layout();
    }

    private MYMultiBottomView bottom() {
        MYMultiBottomView bottom = mScreen.activity.findViewById(R.id.multi_bottom_view);
        // The beauty, caption, sticker and watermark pages live in the bottom view's selected
        // fragment. Its view must exist before its children are looked up.
        EditorScreen.waitFor(() -> bottom.getSelectedFragment() != null && bottom.getSelectedFragment().getView() != null);
        mScreen.layout();
        return bottom;
    }

    private static SeekBar bar(View panel, int id) {
        // The seek bar is read from the MYSeekBarTextView's mSeekBar field, so the id must name
        // that view type or the cast fails.
        return ((MYSeekBarTextView) panel.findViewById(id)).mSeekBar;
    }

    @Test
    public void aClipTakesAFilterAndAnAdjustment() throws Exception {
        DeepEditScreen screen = mScreen = DeepEditScreen.open(2);
        MeicamVideoTrack track = DeepEditScreen.timeline().getVideoTrack(0);
        MeicamVideoClip clip = track.getVideoClip(1);
        screen.selectMainClip(1);
        screen.menu(R.string.nav_item_clip_filter);
        View panel = panel();
        // The first filter after "none" downloads, then goes on the clip at full strength.
        EditorScreen.pick(panel, 1);
        // Picking a filter starts a download, so the clip gets its clipFilter only after the wait.
        EditorScreen.waitFor(() -> clip.getVideoFxByType("clipFilter") != null);
        MeicamVideoFx filter = clip.getVideoFxByType("clipFilter");
        assertEquals(1f, filter.getIntensity(), 0.001f);
        slide(bar(panel, R.id.view_seek_bar), 0.5f);
        // The 0.02 tolerance absorbs rounding from touch x to progress to intensity.
        assertEquals(0.5f, filter.getIntensity(), 0.02f);
        panel.findViewById(R.id.iv_confirm).performClick();
        screen.layout();

        // Brightness at three quarters of its range is 0.5 of the clip's basic adjustment.
        screen.menu(R.string.nav_item_clip_adjust);
        // A new menu shows a different panel, so the view is looked up again rather than reused.
        panel = panel();
        EditorScreen.pick(panel, 0);
        slide(bar(panel, R.id.view_seek_bar), 0.75f);
        assertEquals(0.5f, clip.getAdjustItemValue("BasicImageAdjust", "Brightness"), 0.03f);
        panel.findViewById(R.id.iv_confirm).performClick();
        screen.layout();
        // After confirm the top container shows nothing. The first clip has no filter and zero
        // brightness, so both changes went only to the selected second clip.
        assertNull(((TopContainer) screen.activity.findViewById(R.id.top_container)).getShowView());
        assertNull(track.getVideoClip(0).getVideoFxByType("clipFilter"));
        assertEquals(0f, track.getVideoClip(0).getAdjustItemValue("BasicImageAdjust", "Brightness"), 0f);

        // A filter clip on the filter track from the play head, at half strength: undo takes it
        // away, redo brings it back as it was.
        while (screen.activity.getNavigationMenu().getShowingName() != R.string.nav_main0) {
            screen.click(R.id.tv_menu_back);
        }
        screen.menu(R.string.nav_item_filter);
        screen.menu(R.string.nav_item_filter_add);
        panel = panel();
        EditorScreen.pick(panel, 1);
        // The filter track is filled only after the download, so the slide waits for a clip to
        // appear.
        EditorScreen.waitFor(() -> !filterTrack().isEmpty());
        slide(bar(panel, R.id.view_seek_bar), 0.5f);
        panel.findViewById(R.id.iv_confirm).performClick();
        screen.layout();
        String added = filterTrack();
        // The " 0.5" comes from filterTrack rounding the strength to one decimal. The whole string
        // is kept so redo can be compared with it exactly.
        assertTrue(added, added.contains(" 0.5"));
        screen.click(R.id.tv_undo);
        // With the clip undone, filterTrack gives "" whether the track is empty or missing.
        assertEquals("", filterTrack());
        screen.click(R.id.tv_redo);
        assertEquals(added, filterTrack());
    }

    /** The clips of the first filter and adjust track: range, filter and its strength. */
    private static String filterTrack() {
        // Builds one line per clip as "in-out desc strength". The strength is rounded to tenths:
        // 0.48 gives Math.round(4.8) = 5, then 5 / 10f = 0.5. A missing track skips the loop and
        // returns "", and a clip without a timelineFilter prints "null".
        StringBuilder clips = new StringBuilder();
        MeicamTimelineVideoFxTrack track = DeepEditScreen.timeline().getFilterAndAdjustTimelineTrack(0);
        for (int i = 0; track != null && i < track.getFilterAndAdjustClipCount(); i++) {
            MeicamTimelineVideoFilterAndAdjustClip clip = track.getFilterAndAdjustClip(i);
            MeicamTimelineVideoFxClip filter = clip.getAdjustTimelineFx("timelineFilter");
            clips.append(clip.getInPoint()).append('-').append(clip.getOutPoint()).append(' ')
                    .append(filter == null ? null : filter.getDesc() + " " + Math.round(filter.getIntensity() * 10) / 10f).append('\n');
        }
        return clips.toString();
    }

    @Test
    public void aClipTakesBeautyAndAnInAnimation() throws Exception {
        DeepEditScreen screen = mScreen = DeepEditScreen.open(2);
        MeicamVideoClip clip = DeepEditScreen.timeline().getVideoTrack(0).getVideoClip(0);
        screen.selectMainClip(0);
        screen.menu(R.string.nav_item_clip_beauty);
        MYMultiBottomView bottom = bottom();
        View page = bottom.getSelectedFragment().getView();
        slide(bar(page, R.id.seek_bar), 0.6f);
        // "Beauty Strength" follows the slider fraction, 0.6 here, within the rounding of the
        // drag.
        assertEquals(0.6f, clip.getBeautyOrShapeFxValue("Beauty Strength"), 0.02f);
        page.findViewById(R.id.iv_confirm).performClick();
        screen.layout();
        // Confirm on the beauty page hides the bottom view.
        assertFalse(bottom.isShow());

        screen.menu(R.string.nav_item_clip_animation);
        screen.menu(R.string.nav_item_animation_in);
        View panel = panel();
        // The in page lists "none" and then the in animations, which download when picked.
        EditorScreen.pick(panel, 1);
        // The picked animation downloads first; its package id stays empty until it is applied.
        EditorScreen.waitFor(() -> !TextUtils.isEmpty(EditorEngine.getInstance().getVideoClipAnimation(clip).getPackageID()));
        AnimationData animation = EditorEngine.getInstance().getVideoClipAnimation(clip);
        assertTrue(animation.getIsAnimationIn());
        // An in animation runs from the clip's start, 0, for a length above zero.
        assertEquals(0, animation.getInPoint());
        assertTrue(animation.getOutPoint() > 0);
        // "None" takes it off again.
        EditorScreen.pick(panel, 0);
        // Picking "none" clears the package id at once, without a download to wait for.
        assertEquals("", EditorEngine.getInstance().getVideoClipAnimation(clip).getPackageID());
        panel.findViewById(R.id.fl_confirm).performClick();
        screen.layout();
        // This panel confirms through fl_confirm, not iv_confirm, and closing it leaves the top
        // container without a fragment.
        assertNull(((TopContainer) screen.activity.findViewById(R.id.top_container)).getShowFragment());
    }

    @Test
    public void aCaptionTakesItsTextAndStyleAndAStickerFollowsIt() throws Exception {
        DeepEditScreen screen = mScreen = DeepEditScreen.open(2);
        // The play head moves to the second clip's in point; the returned position is what the
        // caption's and sticker's in points are checked against.
        long at = screen.playHead(DeepEditScreen.timeline().getVideoTrack(0).getVideoClip(1).getInPoint());
        screen.menu(R.string.nav_item_text);
        screen.menu(R.string.nav_item_caption_add);
        MeicamStickerCaptionTrack track = DeepEditScreen.timeline().findStickCaptionTrack(0);
        MeicamCaptionClip caption = (MeicamCaptionClip) track.getCaptionStickerClip(0);
        assertEquals(at, caption.getInPoint());
        // Selected once added: its box shows on the preview, and its level on the menu bar.
        assertEquals(0, screen.activity.getVideoFragment().getEditMode());
        assertEquals(R.string.nav_caption_edit2, screen.activity.getNavigationMenu().getShowingName());
        MYMultiBottomView bottom = bottom();
        ((EditText) bottom.findViewById(R.id.et_caption_input)).setText("Hello");
        // The text reaches the caption clip as it is typed, before any confirm.
        assertEquals("Hello", caption.getText());
        // The style page: bold, and the second colour of the text page.
        ((ViewPager) bottom.findViewById(R.id.viewPager)).setCurrentItem(1);
        screen.layout();
        View style = bottom.getSelectedFragment().getView();
        style.findViewById(R.id.tv_font_bold).performClick();
        assertTrue(caption.isBold());
        EditorScreen.pick(style.findViewById(R.id.multi_color_view), 1);
        // Picking the second colour moves the value at index 2 of the caption's text colour off 1.
        assertNotEquals(1f, caption.getTextColor()[2], 0.01f);
        bottom.findViewById(R.id.iv_confirm).performClick();
        screen.layout();
        assertFalse(bottom.isShow());

        // Back returns from caption editing to the text level, where the sticker add item is.
        screen.click(R.id.tv_menu_back);
        screen.menu(R.string.nav_item_sticker_add);
        EditorScreen.pick(bottom().getSelectedFragment().getView(), 0);
        // The sticker goes on a second sticker and caption track once its material has downloaded,
        // which is why the count of 2 is awaited.
        EditorScreen.waitFor(() -> DeepEditScreen.timeline().getStickerCaptionTrackCount() == 2);
        MeicamStickerClip sticker = (MeicamStickerClip) DeepEditScreen.timeline().findStickCaptionTrack(1).getCaptionStickerClip(0);
        assertEquals(at, sticker.getInPoint());
        assertEquals(1, screen.activity.getVideoFragment().getEditMode());
        assertEquals(R.string.nav_sticker_edit2, screen.activity.getNavigationMenu().getShowingName());
    }

    @Test
    public void aCompoundCaptionsBoxIsMovedAndScaledOnThePreview() throws Exception {
        DeepEditScreen screen = mScreen = DeepEditScreen.open(2);
        screen.menu(R.string.nav_item_text);
        screen.menu(R.string.nav_item_compound_caption_add);
        EditorScreen.pick(panel(), 0);
        MeicamCompoundCaptionClip caption = (MeicamCompoundCaptionClip) DeepEditScreen.timeline().findStickCaptionTrack(0).getCaptionStickerClip(0);
        assertEquals(5, screen.activity.getVideoFragment().getEditMode());
        // Its box, dragged by the middle right and down, moves it (the engine's y points up).
        OperationBox box = screen.activity.findViewById(R.id.draw_rect);
        // The box centre is in preview view coordinates and is used as the drag start; the
        // vertices below are the engine's own coordinates.
        PointF middle = box.getBoxInfo().getCenterPointF();
        PointF before = center(caption.getCompoundBoundingVertices(0));
        screen.drag(box, middle.x, middle.y, 100, 50);
        PointF moved = center(caption.getCompoundBoundingVertices(0));
        assertTrue(moved.x > before.x);
        assertTrue(moved.y < before.y);
        // Its scale corner dragged outwards makes it larger.
        float width = width(caption.getCompoundBoundingVertices(0));
        // Corner 2 of the box is the one dragged to scale; moving it 60 px outwards on both axes
        // must widen the caption.
        PointF corner = box.getBoxInfo().getCornerPointList().get(2);
        screen.drag(box, corner.x, corner.y, 60, 60);
        assertTrue(width(caption.getCompoundBoundingVertices(0)) > width);
    }

    private static PointF center(List<PointF> box) {
        // Vertices 0 and 2 are taken as opposite corners, so their mean is the centre.
        return new PointF((box.get(0).x + box.get(2).x) / 2, (box.get(0).y + box.get(2).y) / 2);
    }

    private static float width(List<PointF> box) {
        // Vertices 0 and 3 are taken to share an edge along x, so their x distance is the width.
        return Math.abs(box.get(3).x - box.get(0).x);
    }

    @Test
    public void aCaptionAndAStickerLetGoAreSelectedAgainByATap() throws Exception {
        DeepEditScreen screen = mScreen = DeepEditScreen.open(2);
        screen.menu(R.string.nav_item_text);
        screen.menu(R.string.nav_item_caption_add);
        MYMultiBottomView bottom = bottom();
        ((EditText) bottom.findViewById(R.id.et_caption_input)).setText("Hello");
        bottom.findViewById(R.id.iv_confirm).performClick();
        screen.layout();
        OperationBox box = screen.activity.findViewById(R.id.draw_rect);
        // The caption's centre is saved while its box still shows, because letting it go hides the
        // box and the tap later needs this point.
        PointF caption = box.getBoxInfo().getCenterPointF();
        // A tap on an empty place lets it go: its box goes, the menu leaves its edit level.
        letGo(box);
        assertEquals(R.string.nav_sticker1, screen.activity.getNavigationMenu().getShowingName());
        // A tap on it on the preview selects it again, and so does a tap on its clip on the track.
        tapPreview(caption);
        assertSelected(MeicamCaptionClip.class, R.string.nav_caption_edit2, box);
        letGo(box);
        MultiTrackView tracks = screen.activity.getMultiTrackView();
        // Its clip is the last view on the tracks; the tap is near its start, at the play head.
        View clip = tracks.getChildAt(tracks.getChildCount() - 1);
        screen.drag(tracks, clip.getLeft() - tracks.getScrollX() + 20, clip.getTop() - tracks.getScrollY() + 20, 0, 0);
        assertSelected(MeicamCaptionClip.class, R.string.nav_caption_edit2, box);

        // A sticker over it, let go, is selected again by a tap on its corner, off the caption.
        screen.click(R.id.tv_menu_back);
        screen.menu(R.string.nav_item_sticker_add);
        EditorScreen.pick(bottom().getSelectedFragment().getView(), 0);
        EditorScreen.waitFor(() -> DeepEditScreen.timeline().getStickerCaptionTrackCount() == 2);
        // Back leaves the sticker page with the sticker still selected, so its box corners can be
        // read before letting it go.
        screen.activity.onBackPressed();
        List<PointF> corners = box.getBoxInfo().getCornerPointList();
        // The point lies one tenth of the way from corner 0 towards corner 2, inside the sticker
        // near that corner, so the caption under the sticker's middle is not hit.
        PointF corner = new PointF(corners.get(0).x * 0.9f + corners.get(2).x * 0.1f, corners.get(0).y * 0.9f + corners.get(2).y * 0.1f);
        letGo(box);
        tapPreview(corner);
        assertSelected(MeicamStickerClip.class, R.string.nav_sticker_edit2, box);
    }

    /** Taps the preview at an empty place: nothing is selected and no box shows. */
    private void letGo(OperationBox box) {
        // (10, 10) near the preview's top left is taken to be clear of every caption and sticker.
        tapPreview(new PointF(10, 10));
        assertNull(mScreen.activity.getSelectedCaptionStickerClip());
        // The box counts as hidden when it is either off screen or set invisible.
        assertFalse(box.isShown() && box.isVisible());
    }

    private void tapPreview(PointF point) {
        // A drag of zero distance on the video fragment's view serves as a tap at that point.
        mScreen.drag(mScreen.activity.getVideoFragment().getView(), point.x, point.y, 0, 0);
    }

    private void assertSelected(Class<?> type, int level, OperationBox box) {
        // A selection counts only when all three agree: the clip type, the menu level and a shown,
        // visible box.
        assertTrue(type.isInstance(mScreen.activity.getSelectedCaptionStickerClip()));
        assertEquals(level, mScreen.activity.getNavigationMenu().getShowingName());
        assertTrue(box.isShown() && box.isVisible());
    }

    @Test
    public void captionsAreRecognizedFromTheChosenSoundUntilTheSpeechServiceRefuses() throws Exception {
        DeepEditScreen screen = mScreen = DeepEditScreen.open(1, 1);
        File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "video0.mp4");
        // The shadow retriever reports that the video has audio, so recognition goes ahead with
        // it.
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
        screen.menu(R.string.nav_item_text);
        screen.menu(R.string.nav_item_caption_recognize);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's choice takes sound only from the video, then starts recognition.
        dialog.findViewById(R.id.btn_only_video).performClick();
        dialog.findViewById(R.id.bt_start_identify).performClick();
        screen.layout();
        // The video's two seconds of sound went to the service as 16 kHz mono samples; the service
        // refused them, so nothing was heard and no caption was added.
        assertEquals(2 * 16000 * 2, new File(PathUtils.getAudioRecordFilePath(), "0video_audio.pcm").length());
        View page = panel();
        // Progress still reaches 100% when the service refuses, and the empty layout then shows in
        // place of results.
        assertEquals("Recognizing captions 100%", ((TextView) page.findViewById(R.id.recognizer_title_progress)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.recognizer_empty_layout).getVisibility());
        assertEquals(0, DeepEditScreen.timeline().getStickerCaptionTrackCount());
    }

    @Test
    public void theWatermarkGoesOnThePictureAndTheEraserTakesItOff() throws Exception {
        DeepEditScreen screen = mScreen = DeepEditScreen.open(2);
        MeicamWaterMark watermark = DeepEditScreen.timeline().getMeicamWaterMark();
        screen.menu(R.string.nav_item_watermark);
        screen.menu(R.string.nav_item_watermark_image);
        MYMultiBottomView bottom = bottom();
        // The first image after "add" is the built-in one; it shows in a box on the preview.
        EditorScreen.pick(bottom.getSelectedFragment().getView(), 1);
        // Picking item 1 sets the built-in image and gives it a display width above zero, so it
        // can be drawn.
        assertTrue(watermark.getWatermarkFilePath().endsWith("water_mark_meiying.png"));
        assertTrue(watermark.getDisplayWidth() > 0);
        assertEquals(View.VISIBLE, screen.activity.findViewById(R.id.draw_rect).getVisibility());
        // Delete empties the watermark path while the page stays open, so the same item can be
        // picked again.
        bottom.findViewById(R.id.iv_delete).performClick();
        assertTrue(TextUtils.isEmpty(watermark.getWatermarkFilePath()));
        EditorScreen.pick(bottom.getSelectedFragment().getView(), 1);
        // Confirm keeps the newly picked image and hides the bottom view.
        bottom.getSelectedFragment().getView().findViewById(R.id.iv_confirm).performClick();
        screen.layout();
        assertFalse(bottom.isShow());
        assertTrue(watermark.getWatermarkFilePath().endsWith("water_mark_meiying.png"));
        // Back closes the panel with its box.
        screen.menu(R.string.nav_item_watermark_image);
        // Reopening the image page shows the box again for the existing watermark.
        assertEquals(View.VISIBLE, screen.activity.findViewById(R.id.draw_rect).getVisibility());
        screen.activity.onBackPressed();
        assertFalse(bottom.isShow());
        assertNotEquals(View.VISIBLE, screen.activity.findViewById(R.id.draw_rect).getVisibility());
    }

    @Test
    public void addOnTheWatermarkPageMakesAPictureFromTheAlbumTheWatermark() throws Exception {
        DeepEditScreen screen = mScreen = DeepEditScreen.open(2);
        StartJobsTest.addImage("logo.png");
        screen.menu(R.string.nav_item_watermark);
        screen.menu(R.string.nav_item_watermark_image);
        // Item 0 is "add", which starts MaterialSelectActivity for a result rather than setting an
        // image.
        EditorScreen.pick(bottom().getSelectedFragment().getView(), 0);
        ShadowActivity.IntentForResult pick = shadowOf(screen.activity).getNextStartedActivityForResult();
        assertEquals(MaterialSelectActivity.class.getName(), pick.intent.getComponent().getClassName());
        String logo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "logo.png").getPath();
        // The result carries the album picture as MediaData under BUNDLE_DATA, and its path
        // becomes the watermark file.
        shadowOf(screen.activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra(PagerConstants.BUNDLE_DATA, new MediaData().setPath(logo)));
        screen.layout();
        assertEquals(logo, DeepEditScreen.timeline().getMeicamWaterMark().getWatermarkFilePath());
    }
}
