/*
 * Drives the template flow under Robolectric from the launcher's Templates button through the
 * template list, template album, template editor and clip cut screen. setUp reuses StartJobsTest's
 * setup and adds three media. Each test chains tapTemplate, fillAndEdit and the cut helpers, each
 * one following the activity the previous step started. Because activities are built one at a time
 * here, a screen's result is handed back by hand with receiveResult, and assertions read the
 * timeline held by the EditorController singleton.
 */
package com.veltatix.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranetro.cutsame.TemplateAlbumActivity;
import com.dranetro.cutsame.TemplateCutActivity;
import com.dranetro.cutsame.TemplateEditorActivity;
import com.dranetro.cutsame.TemplateListActivity;
import com.dranetro.cutsame.bean.TemplateClip;
import com.dranetro.cutsame.view.TemplateCaptionEditorView;
import com.veltatix.asset.AssetsManagerTest;
import com.veltatix.core.R;
import com.veltatix.engine.bean.MeicamCaptionClip;
import com.veltatix.engine.bean.MeicamTimeline;
import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.engine.editor.EditorController;
import com.veltatix.net.OkGo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Templates from the launcher, as a user goes: a tapped template of the list opens the template
 * album on its slots, the filled slots open the template editor on the template's timeline, a
 * slot trimmed in the clip cut screen moves its clip, and a caption edited in the editor takes
 * the new text; a slot replaced by shorter media starts within it, a crop applied at the slot's
 * ratio reaches the template's data and the template plays again, and a failed list request
 * shows the error view, whose retry loads the list.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplateJobsTest {
    @Before
    public void setUp() throws Exception {
        // StartJobsTest's setUp touches only application-wide state, so a throwaway instance is
        // enough. It clears the media rows, so it must run before the adds below.
        new StartJobsTest().setUp();
        AssetsManagerTest.online(true);
        // Newest first in the album: a picture, a video of 5 s, a picture.
        StartJobsTest.addImage("a.png");
        StartJobsTest.addVideo("b.mp4", 5000);
        StartJobsTest.addImage("c.png");
    }

    /** Lays the activity's window out at 1080 x 1920. */
    private static void layout(Activity activity) {
        // A fixed 1080 x 1920 layout gives RecyclerViews view holders to tap and gives views the
        // widths that the drag gestures use.
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** Taps item position of the list once it shows it. */
    static void tap(Activity activity, RecyclerView list, int position) throws Exception {
        // Waits until the adapter exists and holds the position, since a list can fill after its
        // screen opens.
        StartJobsTest.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        layout(activity);
        // Lays out before the lookup because view holders exist only for laid-out positions.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Launches the app, opens Templates and taps the first template (Trip: four slots of 12 s). */
    private static TemplateListActivity tapTemplate() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_template).performClick();
        TemplateListActivity list = StartJobsTest.follow(main, TemplateListActivity.class);
        tap(list, list.findViewById(R.id.template_list_recycler), 0);
        // peekNextStartedActivity leaves the intent queued, so callers can still inspect it or
        // follow it.
        StartJobsTest.idleUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        return list;
    }

    /** Fills the slots in the template album: a picture, the video, a picture; then Next. */
    private static TemplateEditorActivity fillAndEdit(TemplateListActivity list) throws Exception {
        TemplateAlbumActivity album = StartJobsTest.follow(list, TemplateAlbumActivity.class);
        RecyclerView media = StartJobsTest.tab(album, 0);
        for (int i = 0; i < 3; i++) {
            // Checks for the three rows again before each tap, then lays the album out so the
            // holder at position i exists.
            StartJobsTest.idleUntil(() -> media.getAdapter().getItemCount() == 3);
            layout(album);
            // Taps positions 0, 1 and 2 in order, which per the album's newest-first listing are a
            // picture, the video and a picture.
            media.findViewHolderForAdapterPosition(i).itemView.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        album.findViewById(R.id.template_select_media_finish).performClick();
        // Passes the album's request intent, result code and data into the list's onActivityResult
        // by hand; the list must then start the editor.
        shadowOf(list).receiveResult(album.getIntent(), shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        return StartJobsTest.follow(list, TemplateEditorActivity.class);
    }

    @Test
    public void aTappedTemplateOpensTheTemplateAlbumWithItsSlots() throws Exception {
        TemplateListActivity list = tapTemplate();
        Intent album = shadowOf(list).peekNextStartedActivity();
        assertEquals(TemplateAlbumActivity.class.getName(), album.getComponent().getClassName());
        ArrayList<TemplateClip> slots = album.getParcelableArrayListExtra("template.clip.list");
        long[] lengths = new long[slots.size()];
        for (int i = 0; i < lengths.length; i++) {
            lengths[i] = slots.get(i).getDuration();
        }
        // Slot durations are in microseconds: 3, 2, 4 and 3 s, which sum to 12 s, the length the
        // editor timeline must get.
        assertEquals("[3000000, 2000000, 4000000, 3000000]", Arrays.toString(lengths));
        RecyclerView panel = StartJobsTest.follow(list, TemplateAlbumActivity.class).findViewById(R.id.rv_template_select_media);
        // The selection panel shows one entry per slot, so four for Trip.
        assertEquals(4, panel.getAdapter().getItemCount());
    }

    @Test
    public void filledSlotsOpenTheEditorOnATimelineOfTheTemplatesLength() throws Exception {
        TemplateEditorActivity editor = fillAndEdit(tapTemplate());
        MeicamTimeline timeline = EditorController.getInstance().getNvsTimeline();
        // 3 + 2 + 4 + 3 s give 12000000 microseconds, with one clip per slot on the first track.
        assertEquals(12000000, timeline.getDuration());
        assertEquals(4, timeline.getVideoTrack(0).getClipCount());
        RecyclerView slots = editor.findViewById(R.id.rv_template_clip);
        assertEquals(4, slots.getAdapter().getItemCount());
    }

    /**
     * Opens the second slot (the video of 5 s in a slot of 2 s) in the clip cut screen and drags
     * the window to start in the middle of the video.
     */
    private static TemplateCutActivity dragSecondSlot(TemplateEditorActivity editor) throws Exception {
        // Position 1 is the second slot, which holds the 5 s b.mp4 in a 2 s slot.
        tap(editor, editor.findViewById(R.id.rv_template_clip), 1);
        TemplateCutActivity cut = StartJobsTest.follow(editor, TemplateCutActivity.class);
        layout(cut);
        // The tailor view's second child is the frame that receives the drag.
        View frame = ((ViewGroup) cut.findViewById(R.id.template_cut_tailor_view)).getChildAt(1);
        long now = SystemClock.uptimeMillis();
        // MotionEvent.obtain takes down time, event time, action, x, y and meta state. The gesture
        // starts at x 0 and ends at half the frame's width, all with one time stamp.
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 10, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, frame.getWidth() / 2f, 10, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, frame.getWidth() / 2f, 10, 0));
        return cut;
    }

    /** Confirms the clip cut screen; its result goes back to the editor. */
    private static MeicamVideoClip finishCut(TemplateEditorActivity editor, TemplateCutActivity cut) {
        cut.findViewById(R.id.template_cut_finish).performClick();
        // Hands the cut screen's result to the editor by hand, then reads the second clip of the
        // first track, which holds the trimmed slot.
        shadowOf(editor).receiveResult(cut.getIntent(), shadowOf(cut).getResultCode(), shadowOf(cut).getResultIntent());
        return EditorController.getInstance().getNvsTimeline().getVideoTrack(0).getVideoClip(1);
    }

    @Test
    public void aSlotTrimmedInTheClipCutScreenMovesItsClipInTheTimeline() throws Exception {
        TemplateEditorActivity editor = fillAndEdit(tapTemplate());
        MeicamVideoClip clip = finishCut(editor, dragSecondSlot(editor));
        // The half-frame drag starts the window at half of the 5 s video, 2.5 s, and it ends 2 s
        // later at 4.5 s, the slot's length. Both values are in microseconds.
        assertEquals(2500000, clip.getTrimIn());
        assertEquals(4500000, clip.getTrimOut());
    }

    @Test
    public void aSlotReplacedByShorterMediaStartsWithinIt() throws Exception {
        TemplateEditorActivity editor = fillAndEdit(tapTemplate());
        TemplateCutActivity cut = dragSecondSlot(editor);
        // d.mp4 is added as the newest row, so the replacement album is expected to list it at
        // position 0. Its 2 s equal the slot's length.
        StartJobsTest.addVideo("d.mp4", 2000);
        cut.findViewById(R.id.template_replace_layout).performClick();
        TemplateAlbumActivity album = StartJobsTest.follow(cut, TemplateAlbumActivity.class);
        RecyclerView media = StartJobsTest.tab(album, 0);
        tap(album, media, 0);
        album.findViewById(R.id.template_select_media_finish).performClick();
        // The cut screen gets the album's result by hand before it is confirmed.
        shadowOf(cut).receiveResult(album.getIntent(), shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        MeicamVideoClip clip = finishCut(editor, cut);
        assertTrue(clip.getFilePath().endsWith("d.mp4"));
        // Although the window had been dragged to 2.5 s, the new clip starts at 0, because 2.5 s
        // into a 2 s video lies past its end.
        assertEquals(0, clip.getTrimIn());
    }

    @Test
    public void aCaptionEditedInTheEditorTakesTheNewText() throws Exception {
        TemplateEditorActivity editor = fillAndEdit(tapTemplate());
        editor.findViewById(R.id.tv_template_editor_caption).performClick();
        ViewGroup root = editor.findViewById(R.id.template_editor_root);
        // Takes the caption editor to be the root's last child, added once the caption button is
        // tapped.
        TemplateCaptionEditorView captions = (TemplateCaptionEditorView) root.getChildAt(root.getChildCount() - 1);
        RecyclerView rows = find(captions, RecyclerView.class);
        tap(editor, rows, 0);
        EditText text = find(captions, EditText.class);
        // "My trip" is the template's first caption text before editing.
        assertEquals("My trip", text.getText().toString());
        text.setText("Our trip");
        for (int i = 0; i < captions.getChildCount(); i++) {
            View child = captions.getChildAt(i);
            // Finds Done among the caption editor's direct children by matching each TextView's
            // text with the done string.
            if (child instanceof TextView && editor.getString(R.string.template_caption_edit_done).contentEquals(((TextView) child).getText())) {
                child.performClick();
            }
        }
        MeicamCaptionClip caption = (MeicamCaptionClip) EditorController.getInstance().getNvsTimeline().findStickCaptionTrack(0).getCaptionStickerClip(0);
        assertEquals("Our trip", caption.getText());
        // The new text must reach both the clip on the sticker caption track and the first caption
        // of the timeline's underlying object.
        assertEquals("Our trip", EditorController.getInstance().getNvsTimeline().getObject().getFirstCaption().getText());
    }

    @Test
    public void theCropsRatioReachesTheTemplatesDataAndTheTemplatePlaysAgain() throws Exception {
        TemplateEditorActivity editor = fillAndEdit(tapTemplate());
        editor.findViewById(R.id.tv_template_editor_crop).performClick();
        layout(editor);
        shadowOf(Looper.getMainLooper()).idle();
        // The crop is confirmed without any change to the crop box.
        editor.findViewById(R.id.tv_template_editor_crop_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The first slot is 720 x 1280; its picture is 64 x 48.
        MeicamVideoClip clip = EditorController.getInstance().getNvsTimeline().getVideoTrack(0).getVideoClip(0);
        // 720 / 1280 = 0.5625 is the slot's ratio, not the picture's 64 / 48 ≈ 1.33, so the crop
        // takes the slot's ratio. The 0.001 delta absorbs float rounding.
        assertEquals(720f / 1280, clip.getVideoFxByType("rawBuiltin", "cropper_ext").getFloatVal("cropperAssetAspectRatio"), 0.001f);
        assertTrue(EditorController.getInstance().isPlaying());
    }

    @Test
    public void aFailedListRequestShowsTheErrorViewWhoseRetryLoadsTheList() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The server address is a JVM-wide system property, so the current value is kept and
        // restored in finally even when an assertion fails.
        String server = System.getProperty(OkGo.KEY_SERVER_URL);
        // The server answers every call under this address with "no such call".
        System.setProperty(OkGo.KEY_SERVER_URL, server + "/missing");
        try {
            main.findViewById(R.id.main_template).performClick();
            TemplateListActivity list = StartJobsTest.follow(main, TemplateListActivity.class);
            View error = list.findViewById(R.id.template_list_error);
            StartJobsTest.idleUntil(() -> error.getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, error.getVisibility());
            // Restoring the address before the retry lets the retried request reach the real list.
            System.setProperty(OkGo.KEY_SERVER_URL, server);
            list.findViewById(R.id.template_list_error_retry).performClick();
            RecyclerView grid = list.findViewById(R.id.template_list_recycler);
            StartJobsTest.idleUntil(() -> grid.getAdapter().getItemCount() > 0);
            assertEquals(View.GONE, error.getVisibility());
            // The restored server lists one template.
            assertEquals(1, grid.getAdapter().getItemCount());
        } finally {
            System.setProperty(OkGo.KEY_SERVER_URL, server);
        }
    }

    /** The first view of the type under the group. */
    private static <T extends View> T find(ViewGroup group, Class<T> type) {
        // Searches depth-first: a matching child is returned before any view inside it, the first
        // match in child order wins, and null means nothing under the group matches.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            T found = type.isInstance(child) ? type.cast(child) : child instanceof ViewGroup ? find((ViewGroup) child, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
