package com.veltatix.edit.view.activity;

import static com.veltatix.edit.view.activity.EditorScreen.click;
import static com.veltatix.edit.view.activity.EditorScreen.dialog;
import static com.veltatix.edit.view.activity.EditorScreen.pick;
import static com.veltatix.edit.view.activity.EditorScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.veltatix.common.model.EditParamInfo;
import com.veltatix.core.R;
import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.bean.MeicamAudioClip;
import com.veltatix.engine.bean.MeicamStickerClip;
import com.veltatix.engine.bean.MeicamTimeline;
import com.veltatix.engine.bean.MeicamTimelineVideoFilterAndAdjustClip;
import com.veltatix.engine.bean.MeicamTimelineVideoFxClip;
import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.common.model.MusicInfo;
import com.veltatix.common.model.MusicModel;
import com.veltatix.common.utils.DataBackup;
import com.veltatix.common.utils.TimelineEffectHelper;
import com.veltatix.music.view.adapter.MusicAdapter;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * Each panel of the editor, opened from its menu on a timeline of two pictures (8 s), with what
 * it leaves on the timeline. Assets come from the replacement asset server that App starts. The
 * screen is tall enough for the editor's generated one-column layout to give each panel room.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class EditorPanelsTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void close() {
        EditorScreen.close();
    }

    private static MeicamTimeline timeline() {
        return EditorEngine.getInstance().getCurrentTimeline();
    }

    @Test
    public void trimShortensTheTappedClip() throws Exception {
        EditorScreen editor = EditorScreen.open(tmp.getRoot(), 2);
        // Edit trims here when the timeline has a time effect, after asking to take it off;
        // without one it opens the pro editor.
        new TimelineEffectHelper().addTimelineSlowEffect(0);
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
    public void stickerCoversTheTimeline() throws Exception {
        EditorScreen editor = EditorScreen.open(tmp.getRoot(), 2);
        editor.click(R.id.iv_sticker);
        View dialog = dialog();
        pick(dialog, 0);
        waitFor(() -> timeline().getStickerCaptionTrackCount() > 0);
        MeicamStickerClip sticker = (MeicamStickerClip) timeline().findStickCaptionTrack(0).getCaptionStickerClip(0);
        assertNotNull(sticker.getPackageId());
        assertEquals(0, sticker.getInPoint());
        assertEquals(timeline().getDuration(), sticker.getOutPoint());
    }

    @Test
    public void captionKeepsItsText() throws Exception {
        EditorScreen editor = EditorScreen.open(tmp.getRoot(), 2);
        // Captions wait for the cloud resource pack, fetched from the caption's download button.
        View captionButton = editor.activity.findViewById(R.id.iv_caption);
        if (!captionButton.isEnabled()) {
            editor.click(R.id.iv_caption_loading);
            waitFor(captionButton::isEnabled);
        }
        assertTrue(captionButton.isEnabled());
        editor.click(R.id.iv_caption);
        View caption = editor.activity.findViewById(R.id.fragment_content);
        EditText text = caption.findViewById(R.id.caption_edit_text);
        text.setText("Hello there");
        // The font list from the server arrives while the user types.
        waitFor(() -> ((RecyclerView) caption.findViewById(R.id.rv_caption_font_style)).getAdapter().getItemCount() > 1);
        editor.keyboard(true);
        click(caption, R.id.caption_done);
        editor.keyboard(false);
        waitFor(() -> timeline().getStickerCaptionTrackCount() > 0);
        MeicamStickerClip clip = (MeicamStickerClip) timeline().findStickCaptionTrack(0).getCaptionStickerClip(0);
        assertEquals("Hello there", clip.getCaptionInfos().getCaptionText());
    }

    @Test
    public void effectSpansTheTimelineWithUndoAndRedo() throws Exception {
        EditorScreen editor = EditorScreen.open(tmp.getRoot(), 2);
        editor.click(R.id.iv_effect);
        View panel = editor.panel();
        pick(panel, 0);
        waitFor(() -> timeline().getTimelineFxTrack(0) != null && timeline().getTimelineFxTrack(0).getClipCount() > 0);
        MeicamTimelineVideoFxClip fx = timeline().getTimelineFxTrack(0).getClip(0);
        assertEquals(0, fx.getInPoint());
        assertEquals(timeline().getDuration(), fx.getOutPoint());
        click(panel, R.id.iv_undo);
        assertEquals(0, timeline().getTimelineFxTrack(0).getClipCount());
        click(panel, R.id.iv_redo);
        assertEquals(timeline().getDuration(), timeline().getTimelineFxTrack(0).getClip(0).getOutPoint());
        editor.click(R.id.iv_confirm);
        assertEquals(1, timeline().getTimelineFxTrack(0).getClipCount());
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
}
