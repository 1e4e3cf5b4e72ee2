package com.veltatix.edit.view.activity;

import static com.veltatix.edit.view.activity.EditorScreen.click;
import static com.veltatix.edit.view.activity.EditorScreen.dialog;
import static com.veltatix.edit.view.activity.EditorScreen.pick;
import static com.veltatix.edit.view.activity.EditorScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veltatix.common.dialog.IosDialog;
import com.veltatix.common.model.EditParamInfo;
import com.veltatix.core.R;
import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.bean.MeicamAudioClip;
import com.veltatix.engine.bean.MeicamCaptionClip;
import com.veltatix.engine.bean.MeicamStickerCaptionTrack;
import com.veltatix.engine.bean.MeicamStickerClip;
import com.veltatix.engine.bean.MeicamTimeline;
import com.veltatix.engine.bean.MeicamTimelineVideoFilterAndAdjustClip;
import com.veltatix.engine.bean.MeicamTimelineVideoFxClip;
import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.libbase.view.BottomContainer;
import com.veltatix.common.model.MusicInfo;
import com.veltatix.common.model.MusicModel;
import com.veltatix.common.utils.DataBackup;
import com.veltatix.music.view.adapter.MusicAdapter;
import com.veltatix.music.view.adapter.MusicHistoryAdapter;
import com.veltatix.photo.dialog.effect.EffectAdapter;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Each panel of the editor, opened from its menu on a timeline of two pictures (8 s), with what
 * it leaves on the timeline. Assets come from the replacement asset server that App starts. The
 * screen is a phone's (360 x 640 dp); the preview is touched where it shows its stickers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class EditorPanelsTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void close() {
        EditorScreen.close();
    }

    private static MeicamTimeline timeline() {
        return EditorEngine.getInstance().getCurrentTimeline();
    }

    /** Taps the effect panel's tab with this title. */
    private static void tab(View panel, String title) {
        ArrayList<View> found = new ArrayList<>();
        waitFor(() -> {
            panel.findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        });
        found.get(0).performClick();
        EditorScreen.idle();
    }

    /** Taps the item of the effect panel's lists with this name, once it shows. */
    private static void pickEffect(View panel, String name) {
        View[] item = new View[1];
        waitFor(() -> (item[0] = effectItem(panel, name)) != null);
        item[0].performClick();
        EditorScreen.idle();
    }

    private static View effectItem(View view, String name) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof EffectAdapter) {
            RecyclerView list = (RecyclerView) view;
            EffectAdapter adapter = (EffectAdapter) list.getAdapter();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
                if (holder != null && name.equals(adapter.getItem(i).getName())) {
                    return holder.itemView;
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = effectItem(((ViewGroup) view).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aTimeEffectFromTheTimeTabLetsTrimShortenTheTappedClip() throws Exception {
        EditorScreen editor = EditorScreen.open(tmp.getRoot(), 2);
        // Edit trims here when the timeline has a time effect, after asking to take it off;
        // without one it opens the pro editor.
        editor.click(R.id.iv_effect);
        View effects = editor.panel();
        tab(effects, editor.activity.getString(R.string.tab_timeline_fx_time));
        pickEffect(effects, "Repeat");
        waitFor(() -> "repeat".equals(timeline().getTimeEffectId()));
        editor.click(R.id.iv_confirm);
        editor.click(R.id.iv_trim_edit);
        click(dialog(), R.id.common_dialog_asure);
        assertNull(timeline().getTimeEffectId());
        View trim = editor.panel();
        long before = timeline().getDuration();
        int centre = editor.activity.getResources().getDisplayMetrics().widthPixels / 2;
        View strip = trim.findViewById(R.id.editor_multi_thumbnail_sequence_view);
        strip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, centre + 10, 5, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, centre + 10, 5, 0));
        EditorScreen.idle();
        // Drags the outermost handle of the span that now frames the clip 40 px inwards.
        View span = trim.findViewById(R.id.ll_span_view);
        assertEquals(View.VISIBLE, span.getVisibility());
        int x = span.getWidth() - 1;
        while (x > 0 && !span.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0))) {
            x--;
        }
        int to = x > centre ? x - 40 : x + 40;
        span.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, to, 5, 0));
        span.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, to, 5, 0));
        EditorScreen.idle();
        MeicamVideoClip first = timeline().getVideoTrack(0).getVideoClip(0);
        assertTrue(first.getOutPoint() - first.getInPoint() < before / 2);
        assertTrue(timeline().getDuration() < before);
    }

    @Test
    public void repeatKeepsTheLengthOfTheMainTrack() throws Exception {
        EditorScreen editor = EditorScreen.open(tmp.getRoot(), 2);
        long before = timeline().getDuration();
        editor.click(R.id.iv_effect);
        View effects = editor.panel();
        tab(effects, editor.activity.getString(R.string.tab_timeline_fx_time));
        pickEffect(effects, "Repeat");
        waitFor(() -> "repeat".equals(timeline().getTimeEffectId()));
        // The half second at the start, then its four copies, the rest of the first picture and
        // the second picture up to the old end.
        assertEquals(before, timeline().getDuration());
        assertEquals(7, timeline().getVideoTrack(0).getClipCount());
    }

    @Test
    public void stickerCoversTheTimelineAndIsTouchedWhereItShows() throws Exception {
        EditorScreen editor = EditorScreen.open(tmp.getRoot(), 2);
        editor.click(R.id.iv_sticker);
        View dialog = dialog();
        pick(dialog, 0);
        waitFor(() -> timeline().getStickerCaptionTrackCount() > 0);
        MeicamStickerClip sticker = (MeicamStickerClip) timeline().findStickCaptionTrack(0).getCaptionStickerClip(0);
        assertNotNull(sticker.getPackageId());
        assertEquals(0, sticker.getInPoint());
        assertEquals(timeline().getDuration(), sticker.getOutPoint());
        ShadowDialog.getLatestDialog().onBackPressed();
        // A tap where it shows selects it, and its bubble comes up.
        PointF shown = editor.onScreen(sticker);
        editor.drag(shown, shown);
        assertEquals(View.VISIBLE, editor.activity.findViewById(R.id.indicator_view).getVisibility());
        // Dragged, it follows the finger on the picture.
        editor.drag(shown, new PointF(shown.x - 60, shown.y));
        assertEquals(shown.x - 60, editor.onScreen(sticker).x, 1);
        // Dropped on the remove mark, as drawn, it is gone with its track.
        editor.drag(editor.onScreen(sticker), editor.onScreen(R.id.iv_remove_caption_sticker_unselected));
        assertEquals(0, timeline().getStickerCaptionTrackCount());
    }

    /** Opens the caption panel from the editor's menu; gives the panel. */
    private static View captionPanel(EditorScreen editor) {
        // Captions wait for the cloud resource pack, fetched from the caption's download button.
        View captionButton = editor.activity.findViewById(R.id.iv_caption);
        if (!captionButton.isEnabled()) {
            editor.click(R.id.iv_caption_loading);
            waitFor(captionButton::isEnabled);
        }
        assertTrue(captionButton.isEnabled());
        editor.click(R.id.iv_caption);
        return editor.activity.findViewById(R.id.fragment_content);
    }

    @Test
    public void captionKeepsItsText() throws Exception {
        EditorScreen editor = EditorScreen.open(tmp.getRoot(), 2);
        View caption = captionPanel(editor);
        EditText text = caption.findViewById(R.id.caption_edit_text);
        text.setText("Hello there");
        // Done once the panel is laid out, before the font list from the server has arrived: the
        // list comes to a closed panel.
        waitFor(() -> !caption.isLayoutRequested());
        editor.keyboard(true);
        click(caption, R.id.caption_done);
        editor.keyboard(false);
        waitFor(() -> timeline().getStickerCaptionTrackCount() > 0);
        MeicamStickerClip clip = (MeicamStickerClip) timeline().findStickCaptionTrack(0).getCaptionStickerClip(0);
        assertEquals("Hello there", clip.getCaptionInfos().getCaptionText());
        // Tapped on the preview, it offers Edit; the edited text replaces it, once.
        editor.drag(editor.onScreen(clip), editor.onScreen(clip));
        click(editor.activity.findViewById(R.id.indicator_view), R.id.cl_edit);
        EditText again = caption.findViewById(R.id.caption_edit_text);
        again.setText("Good night");
        // The font list from the server arrives while the user types.
        waitFor(() -> ((RecyclerView) caption.findViewById(R.id.rv_caption_font_style)).getAdapter().getItemCount() > 1);
        editor.keyboard(true);
        click(caption, R.id.caption_done);
        editor.keyboard(false);
        assertEquals(1, timeline().getStickerCaptionTrackCount());
        assertEquals(1, timeline().findStickCaptionTrack(0).getClipCount());
        MeicamStickerClip edited = (MeicamStickerClip) timeline().findStickCaptionTrack(0).getCaptionStickerClip(0);
        assertEquals("Good night", edited.getCaptionInfos().getCaptionText());
    }

    @Test
    @Config(qualifiers = "+xxhdpi")
    public void aCaptionTooTallForTheSpaceAboveTheKeyboardKeepsOneSmallerSizeWhileTyped() throws Exception {
        EditorScreen editor = EditorScreen.open(tmp.getRoot(), 2);
        View caption = captionPanel(editor);
        EditText text = caption.findViewById(R.id.caption_edit_text);
        waitFor(() -> !caption.isLayoutRequested());
        float original = text.getTextSize();
        editor.keyboard(true);
        // Twenty-five lines do not fit above the keyboard. The panel is laid out by hand after
        // each key, as a frame would, without the window's pass that takes the keyboard away.
        StringBuilder lines = new StringBuilder("line");
        for (int i = 1; i < 25; i++) {
            lines.append("\nline");
        }
        text.setText(lines);
        layOut(caption);
        text.append("!");
        layOut(caption);
        float size = text.getTextSize();
        assertTrue(size < original);
        text.append("!");
        layOut(caption);
        assertEquals(size, text.getTextSize(), 0.01f);
    }

    /** Measures and lays out view at its present size, as a frame does. */
    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    }

    /** The clips of the effect track, "in-out desc;" each. */
    private static String spans() {
        StringBuilder spans = new StringBuilder();
        for (int i = 0; i < timeline().getTimelineFxTrack(0).getClipCount(); i++) {
            MeicamTimelineVideoFxClip clip = timeline().getTimelineFxTrack(0).getClip(i);
            spans.append(clip.getInPoint()).append('-').append(clip.getOutPoint()).append(' ').append(clip.getDesc()).append(';');
        }
        return spans.toString();
    }

    @Test
    public void theDownloadIconOfATimeEffectPutsItOnTheTimeline() throws Exception {
        EditorScreen editor = EditorScreen.open(tmp.getRoot(), 2);
        editor.click(R.id.iv_effect);
        View effects = editor.panel();
        tab(effects, editor.activity.getString(R.string.tab_timeline_fx_time));
        View[] item = new View[1];
        waitFor(() -> (item[0] = effectItem(effects, "Slow motion")) != null);
        View download = item[0].findViewById(R.id.iv_download);
        assertEquals(View.VISIBLE, download.getVisibility());
        download.performClick();
        waitFor(() -> "slow_motion".equals(timeline().getTimeEffectId()));
        assertEquals("slow_motion", timeline().getTimeEffectId());
    }

    /** Opens the effect panel and puts Flash on the timeline; gives the panel. */
    private static View addFlash(EditorScreen editor) {
        editor.click(R.id.iv_effect);
        View panel = editor.panel();
        pickEffect(panel, "Flash");
        waitFor(() -> timeline().getTimelineFxTrack(0) != null && timeline().getTimelineFxTrack(0).getClipCount() > 0);
        return panel;
    }

    @Test
    public void overlappingEffectsUndoAndRedoToEachState() throws Exception {
        EditorScreen editor = EditorScreen.open(tmp.getRoot(), 2);
        View panel = addFlash(editor);
        String flash = timeline().getTimelineFxTrack(0).getClip(0).getDesc();
        String first = "0-" + timeline().getDuration() + " " + flash + ";";
        assertEquals(first, spans());
        // With nothing selected (a tap on the preview), the next effect goes on from the start for
        // 4 s, over the first one, whose rest stays.
        editor.click(R.id.fl_live_window);
        tab(panel, "Lively");
        pickEffect(panel, "Shake");
        waitFor(() -> timeline().getTimelineFxTrack(0).getClipCount() > 1);
        String shake = timeline().getTimelineFxTrack(0).getClip(0).getDesc();
        String second = "0-4000000 " + shake + ";4000000-" + timeline().getDuration() + " " + flash + ";";
        assertEquals(second, spans());
        click(panel, R.id.iv_undo);
        assertEquals(first, spans());
        click(panel, R.id.iv_undo);
        assertEquals("", spans());
        click(panel, R.id.iv_redo);
        assertEquals(first, spans());
        click(panel, R.id.iv_redo);
        assertEquals(second, spans());
        editor.click(R.id.iv_confirm);
        assertEquals(second, spans());
    }

    @Test
    public void aStretchedEffectUndoesAndRedoesItsRange() throws Exception {
        EditorScreen editor = EditorScreen.open(tmp.getRoot(), 2);
        View panel = addFlash(editor);
        String added = spans();
        // The new effect is selected: its left handle is dragged to the middle of the strip.
        dragLeftHandleToMiddle(panel);
        String stretched = spans();
        assertNotEquals(added, stretched);
        click(panel, R.id.iv_undo);
        assertEquals(added, spans());
        click(panel, R.id.iv_redo);
        assertEquals(stretched, spans());
    }

    /** Drags the selected effect's left handle to the middle of the effect panel's strip. */
    private static void dragLeftHandleToMiddle(View panel) {
        View span = panel.findViewById(R.id.rl_span_view);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            int x = action == MotionEvent.ACTION_DOWN ? 1 : span.getWidth() / 2;
            span.onTouchEvent(MotionEvent.obtain(0, 0, action, x, 5, 0));
        }
        EditorScreen.idle();
    }

    @Test
    public void anEffectAddedBeforeAnotherEndsWhereThatOneStarts() throws Exception {
        EditorScreen editor = EditorScreen.open(tmp.getRoot(), 2);
        View panel = addFlash(editor);
        // Flash, still selected, starts half way once its left handle is dragged to the middle.
        dragLeftHandleToMiddle(panel);
        long flashIn = timeline().getTimelineFxTrack(0).getClip(0).getInPoint();
        EditorEngine.getInstance().seekTimeline(1000000, 0);
        tab(panel, "Lively");
        pickEffect(panel, "Shake");
        waitFor(() -> timeline().getTimelineFxTrack(0).getClipCount() > 1);
        MeicamTimelineVideoFxClip shake = timeline().getTimelineFxTrack(0).getClip(0);
        assertEquals(1000000, shake.getInPoint());
        assertEquals(flashIn, shake.getOutPoint());
    }

    @Test
    public void filterCoversTheTimeline() throws Exception {
        EditorScreen editor = EditorScreen.open(tmp.getRoot(), 2);
        editor.click(R.id.iv_filter);
        View panel = editor.panel();
        pick(panel, 0);
        waitFor(() -> timeline().getFilterAndAdjustTimelineTrackCount() > 0);
        click(panel, R.id.iv_confirm);
        MeicamTimelineVideoFilterAndAdjustClip clip = timeline().getFilterAndAdjustTimelineTrack(0).getFilterAndAdjustClip(0);
        MeicamTimelineVideoFxClip filter = clip.getAdjustTimelineFx("timelineFilter");
        assertNotNull(filter.getDesc());
        assertEquals(timeline().getDuration(), clip.getOutPoint());
    }

    @Test
    public void theDownloadIconOfAFilterPutsItOnTheTimeline() throws Exception {
        EditorScreen editor = EditorScreen.open(tmp.getRoot(), 2);
        editor.click(R.id.iv_filter);
        View panel = editor.panel();
        RecyclerView[] list = new RecyclerView[1];
        waitFor(() -> (list[0] = EditorScreen.find(panel)) != null && list[0].findViewHolderForAdapterPosition(1) != null);
        // The second portrait filter, "Cool".
        View download = list[0].findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_download);
        assertEquals(View.VISIBLE, download.getVisibility());
        download.performClick();
        waitFor(() -> timeline().getFilterAndAdjustTimelineTrackCount() > 0);
        MeicamTimelineVideoFilterAndAdjustClip clip = timeline().getFilterAndAdjustTimelineTrack(0).getFilterAndAdjustClip(0);
        assertEquals("128AFB83-D5B6-56E0-BDE5-54E12F7CCB0E", clip.getAdjustTimelineFx("timelineFilter").getDesc());
    }

    @Test
    public void musicGoesOnTheAudioTrack() throws Exception {
        EditorScreen editor = EditorScreen.open(tmp.getRoot(), 2);
        editor.click(R.id.ic_add_music);
        View panel = editor.panel();
        pick(panel.findViewById(R.id.music_view_pager), 0);
        MusicModel picked = DataBackup.getInstance().getMusicModel();
        waitFor(() -> picked.getPath() != null && new File(picked.getPath()).isFile());
        EditorScreen.audio(picked.getPath(), 500);
        // A tap on the preview closes the list, which applies the pick.
        editor.click(R.id.fl_live_window);
        MeicamAudioClip music = timeline().getAudioTrack(0).getAudioClip(0);
        assertEquals(picked.getPath(), music.getFilePath());
        assertEquals(0, music.getInPoint());
    }

    @Test
    public void aLocalTuneGoesOnTheAudioTrack() throws Exception {
        EditorScreen editor = EditorScreen.open(tmp.getRoot(), 2);
        editor.click(R.id.ic_add_music);
        EditorScreen.pickLocalTune(editor.panel());
        editor.click(R.id.fl_live_window);
        MeicamAudioClip music = timeline().getAudioTrack(0).getAudioClip(0);
        assertEquals("assets:/music/Falling Tones.wav", music.getFilePath());
        assertEquals(2000000, music.getTrimOut());
    }

    @Test
    public void musicIsTrimmedByDraggingItsWave() throws Exception {
        EditorScreen editor = EditorScreen.open(tmp.getRoot(), 2);
        editor.click(R.id.ic_add_music);
        View panel = editor.panel();
        pick(panel.findViewById(R.id.music_view_pager), 0);
        MusicModel picked = DataBackup.getInstance().getMusicModel();
        waitFor(() -> picked.getPath() != null && new File(picked.getPath()).isFile());
        // The server's track lasts 0.5 s; this one 20 s, longer than the 8 s timeline.
        EditorScreen.audio(picked.getPath(), 20000);
        RecyclerView list = EditorScreen.find(panel.findViewById(R.id.music_view_pager));
        ((MusicAdapter) list.getAdapter()).getItem(0).setDuration(20000);
        click(list.findViewHolderForAdapterPosition(0).itemView, R.id.iv_cut_music);
        ViewGroup wave = panel.findViewById(R.id.hor_scroll_view);
        waitFor(() -> wave.getChildAt(0).getWidth() > wave.getWidth());
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            int x = action == MotionEvent.ACTION_DOWN ? 300 : 100;
            wave.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 10, 0));
        }
        waitFor(() -> picked.getTrimIn() > 0);
        click(panel.findViewById(R.id.cut_music_view), R.id.iv_confirm);
        editor.click(R.id.fl_live_window);
        MeicamAudioClip music = timeline().getAudioTrack(0).getAudioClip(0);
        assertTrue(music.getTrimIn() > 0);
        assertEquals(music.getTrimIn() + timeline().getDuration(), music.getTrimOut());
    }

    @Test
    public void aSearchedPhraseComesBackAsOneEntryOfTheHistory() throws Exception {
        EditorScreen editor = EditorScreen.open(tmp.getRoot(), 2);
        editor.click(R.id.ic_add_music);
        View panel = editor.panel();
        click(panel, R.id.music_search);
        EditText input = panel.findViewById(R.id.et_input);
        input.setText("rainy day");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        EditorScreen.idle();
        // The list is closed and opened again, not within the half second (of the wall clock) that
        // drops repeated taps, and its search shows the history.
        editor.click(R.id.fl_live_window);
        Thread.sleep(600);
        editor.click(R.id.ic_add_music);
        View again = editor.panel();
        click(again, R.id.music_search);
        waitFor(() -> again.findViewById(R.id.rv_history) != null);
        RecyclerView history = again.findViewById(R.id.rv_history);
        assertEquals(Collections.singletonList("rainy day"), ((MusicHistoryAdapter) history.getAdapter()).getData());
    }

    @Test
    public void voiceEffectWithoutMusicGoesOnTheClips() throws Exception {
        EditorScreen editor = EditorScreen.open(tmp.getRoot(), 2);
        editor.click(R.id.iv_audio);
        pick(editor.panel(), 1);
        editor.click(R.id.iv_confirm);
        assertEquals(1, timeline().getVideoTrack(0).getVideoClip(0).getAudioFxCount());
        assertEquals(1, timeline().getVideoTrack(0).getVideoClip(1).getAudioFxCount());
    }

    @Test
    public void voiceEffectGoesOnClipsAndMusic() throws Exception {
        // As CaptureActivity hands over the music it recorded to.
        MusicInfo music = new MusicInfo();
        music.setFilePath(new File("stubs/assetserver/files/music/016BB71A-995B-55F2-8893-39756C271528.wav").getAbsolutePath());
        music.setTrimOut(500);
        EditorScreen.audio(music.getFilePath(), 500);
        EditorScreen editor = EditorScreen.open(tmp.getRoot(), 2, new EditParamInfo().setMusicInfo(music));
        editor.click(R.id.iv_audio);
        View panel = editor.panel();
        pick(panel, 1);
        editor.click(R.id.iv_confirm);
        assertEquals(1, timeline().getVideoTrack(0).getVideoClip(0).getAudioFxCount());
        assertEquals(1, timeline().getAudioTrack(0).getAudioClip(0).getAudioFxCount());
    }

    /** The panel of the auto captions, once it shows a list with items. */
    private static View autoCaptions(EditorScreen editor) {
        BottomContainer container = editor.activity.findViewById(R.id.fl_bottom_container_back);
        waitFor(() -> container.getShowFragment() != null && container.getShowFragment().getView() != null
                && EditorScreen.find(container.getShowFragment().getView()) != null);
        return container.getShowFragment().getView();
    }

    /**
     * Opens the editor on a timeline whose sound gave two captions earlier (the speech service
     * can't be reached here), shows them from the auto caption button and taps the first one;
     * gives the list of captions being edited.
     */
    private static RecyclerView editRecognizedCaptions(EditorScreen editor) {
        MeicamStickerCaptionTrack track = timeline().addStickCaptionTrack(0);
        track.setAttachment(EditorEngine.ATTACHMENT_AUTO_CAPTION, true);
        track.addModularCaption("Good morning", 0, 2000000);
        track.addModularCaption("See you", 2000000, 4000000);
        editor.click(R.id.iv_auto_caption);
        pick(autoCaptions(editor), 0);
        return dialog().findViewById(R.id.caption_layout).findViewById(R.id.rv_list);
    }

    /** The text field of the caption being edited at this position of the list. */
    private static EditText field(RecyclerView list, int position) {
        waitFor(() -> !list.isLayoutRequested() && list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.et_caption);
    }

    /** Presses and releases a key of a keyboard in the text field. */
    private static void key(EditText field, int code) {
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        EditorScreen.idle();
    }

    /** Saves the edited list of captions, and gives the texts of the auto caption track. */
    private static String commitCaptions() {
        click(dialog(), R.id.caption_commit);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        MeicamStickerCaptionTrack track = timeline().findStickCaptionTrack(0);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < track.getClipCount(); i++) {
            texts.append(((MeicamCaptionClip) track.getCaptionStickerClip(i)).getText()).append(';');
        }
        return texts.toString();
    }

    @Test
    public void backspaceAfterTheFirstLetterOfACaptionDeletesOnlyThatLetter() throws Exception {
        EditorScreen editor = EditorScreen.open(tmp.getRoot(), 2);
        RecyclerView list = editRecognizedCaptions(editor);
        pick(list, 1);
        EditText field = field(list, 1);
        // The caret is put after the first letter of the second caption.
        field.setSelection(1);
        key(field, KeyEvent.KEYCODE_DEL);
        assertEquals("Good morning;ee you;", commitCaptions());
    }

    @Test
    public void enterAfterASpaceTypedAtTheEndOfACaptionStartsANewCaption() throws Exception {
        EditorScreen editor = EditorScreen.open(tmp.getRoot(), 2);
        RecyclerView list = editRecognizedCaptions(editor);
        pick(list, 1);
        EditText field = field(list, 1);
        key(field, KeyEvent.KEYCODE_SPACE);
        key(field, KeyEvent.KEYCODE_ENTER);
        // The caption keeps its text, and an empty one follows it for the user to fill.
        assertEquals("Good morning;See you;;", commitCaptions());
    }

    @Test
    public void closingTheCaptionListAfterOnlyChoosingCaptionsAsksNothing() throws Exception {
        EditorScreen editor = EditorScreen.open(tmp.getRoot(), 2);
        RecyclerView list = editRecognizedCaptions(editor);
        // Chosen in turn, the captions take the text fields that the list recycles.
        for (int position : new int[]{1, 0, 1, 0}) {
            pick(list, position);
            field(list, position);
        }
        click(dialog(), R.id.caption_close);
        assertFalse(ShadowDialog.getLatestDialog() instanceof IosDialog);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void cancellingCaptionsEditedTwiceListsTheCaptionsTheTrackGetsBack() throws Exception {
        EditorScreen editor = EditorScreen.open(tmp.getRoot(), 2);
        RecyclerView list = editRecognizedCaptions(editor);
        key(field(list, 0), KeyEvent.KEYCODE_DEL);
        assertEquals("Good mornin;See you;", commitCaptions());
        // Opened again and closed unchanged, then the whole caption edit is cancelled.
        pick(autoCaptions(editor), 0);
        click(dialog(), R.id.caption_close);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        editor.click(R.id.iv_cancel);
        click(dialog(), R.id.common_dialog_asure);
        assertEquals("Good morning", ((MeicamCaptionClip) timeline().findStickCaptionTrack(0).getCaptionStickerClip(0)).getText());
        editor.click(R.id.iv_auto_caption);
        RecyclerView shown = EditorScreen.find(autoCaptions(editor));
        waitFor(() -> shown.findViewHolderForAdapterPosition(0) != null);
        TextView first = shown.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_caption);
        assertEquals("Good morning", first.getText().toString());
    }
}
