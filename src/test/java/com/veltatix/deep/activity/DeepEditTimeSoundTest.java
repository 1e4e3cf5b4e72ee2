/*
 * Drives the pro editor through its own views and checks how speed, speed curves, freeze frames,
 * transitions, added music, voice-over recording, volume and fades change the timeline. Each test
 * opens the editor through DeepEditScreen, keeps it in mScreen for tearDown, then taps, slides or
 * drags real views and reads the engine's clips and the track views. Robolectric shadows provide
 * what has no device behind it: an online asset server, media player info, a microphone source and
 * metadata for the recorded file. The slide and touch helpers turn a target into finger events and
 * then run a layout pass, so each assertion sees the looper's work done.
 */
package com.veltatix.deep.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.media.MediaMetadataRetriever;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.veltatix.asset.AssetsManagerTest;
import com.veltatix.common.utils.DataBackup;
import com.veltatix.core.R;
import com.veltatix.deep.view.MYMultiBottomView;
import com.veltatix.edit.view.activity.EditorScreen;
import com.veltatix.engine.bean.ClipInfo;
import com.veltatix.engine.bean.MeicamAudioClip;
import com.veltatix.engine.bean.MeicamAudioTrack;
import com.veltatix.engine.bean.MeicamTimeline;
import com.veltatix.engine.bean.MeicamTransition;
import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.engine.bean.MeicamVideoTrack;
import com.veltatix.engine.command.AudioTrackCommand;
import com.veltatix.engine.command.VideoTrackCommand;
import com.veltatix.libbase.view.HorizontalSeekBar;
import com.veltatix.track.MultiTrackView;
import com.veltatix.track.bean.ThumbnailClip;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;

/**
 * Speed, transitions, volume and fades, and voice-over in the pro editor, opened from the simple
 * editor's Edit button on clips picked in the album. Each result is read from the timeline and
 * from the tracks that show it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class DeepEditTimeSoundTest {
    /**
     * Assigned in each test as soon as the editor opens, so tearDown can close it; it stays null
     * if open throws first.
     */
    private DeepEditScreen mScreen;

    @Before
    public void setUp() {
        // The device is online, so the transition pages ask the asset server.
        AssetsManagerTest.online(true);
    }

    @After
    public void tearDown() {
        // The microphone source set by the voice-over test is static shadow state, so it is
        // dropped here before the next test can read from it.
        ShadowAudioRecord.clearSource();
        if (mScreen != null) {
            // Finishes the activity and destroys the undo recording, so the next test starts
            // without either.
            mScreen.close();
        }
    }

    /** Drags the bar's thumb from where it is to progress, as a finger does. */
    private void slide(SeekBar bar, int progress) {
        // The thumb moves only over the width inside the padding, so the progress is mapped onto
        // that span: with 20 px padding on each side, a 1040 px bar and max 10, progress 7 lies at
        // 20 + 1000 * 7 / 10 = 720 px. The bar must already be laid out, or its width is zero.
        float width = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        float from = bar.getPaddingLeft() + width * bar.getProgress() / bar.getMax();
        float to = bar.getPaddingLeft() + width * progress / bar.getMax();
        touch(bar, from, to, bar.getHeight() / 2f);
    }

    /**
     * A down, a single move straight to the target and an up, 10 ms apart. When from equals to,
     * this is a tap.
     */
    private void touch(View view, float from, float to, float y) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, to, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_UP, to, y, 0));
        mScreen.layout();
    }

    /** The tail (the transition button) after the main track's first clip, shown when no clip is selected. */
    private static View tailOfFirstClip(DeepEditScreen screen) {
        // The first child of the thumbnail sequence view holds the strip; the first visible
        // clickable ImageView in child order is the tail taken as the first clip's. If none is
        // found, the AssertionError fails the test.
        ViewGroup strip = (ViewGroup) ((ViewGroup) screen.activity.findViewById(R.id.editor_multi_thumbnail_sequence_view)).getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            View view = strip.getChildAt(i);
            if (view instanceof ImageView && view.hasOnClickListeners() && view.getVisibility() == View.VISIBLE) {
                return view;
            }
        }
        throw new AssertionError("no tail on the main track");
    }

    private View topPanel() {
        return mScreen.activity.getTopContainer().getShowView();
    }

    @Test
    public void speedAndASpeedCurveChangeHowLongAClipLasts() throws Exception {
        DeepEditScreen screen = mScreen = DeepEditScreen.open(0, 2);
        MeicamVideoTrack track = DeepEditScreen.timeline().getVideoTrack(0);
        MeicamVideoClip clip = track.getVideoClip(0);
        // The first clip starts at zero, so its out point is its length.
        long length = clip.getOutPoint();
        screen.selectMainClip(0);

        screen.menu(R.string.nav_item_clip_speed);
        slide(topPanel().findViewById(R.id.seek_bar_view), 7);
        assertEquals(2.0, clip.getSpeed(), 0.001);
        // Speed 2 halves the clip on the timeline, and the next clip's in point follows the new
        // out point.
        assertEquals(length / 2, clip.getOutPoint());
        assertEquals(clip.getOutPoint(), track.getVideoClip(1).getInPoint());
        ThumbnailClip shown = (ThumbnailClip) screen.mainTrack().findMainTrackClip(0);
        assertEquals(2.0, shown.getSpeedInfo().getSpeed(), 0.001);

        // "Montage" runs at 2, 0.5, 2, 0.5, 2 along the clip: on average faster than it is.
        screen.menu(R.string.nav_item_clip_speed_curve);
        View curves = topPanel();
        EditorScreen.pick(curves, 1);
        curves.findViewById(R.id.iv_confirm).performClick();
        screen.layout();
        assertEquals("Montage", clip.getCurveSpeedName());
        // The curve replaces the constant speed and is applied to the clip's full length, not to
        // length / 2. For a two-second clip of 2,000,000 µs, 2,000,000 * 4 * ln 4 / 6 ≈ 1,848,392
        // µs, checked within 1000 µs.
        assertEquals(length * 4 * Math.log(4) / 6, clip.getOutPoint(), 1000);
        assertEquals(clip.getOutPoint(), track.getVideoClip(1).getInPoint());
        shown = (ThumbnailClip) screen.mainTrack().findMainTrackClip(0);
        assertEquals("Montage", shown.getSpeedInfo().getSpeedName());

        // "Original" takes the curve away: the clip plays at its speed again.
        screen.menu(R.string.nav_item_clip_speed_curve);
        EditorScreen.pick(topPanel(), 0);
        assertEquals("", clip.getCurveSpeed());
        // Removing the curve brings back the constant speed 2 set earlier, so the clip is half its
        // length again.
        assertEquals(length / 2, clip.getOutPoint());
    }

    @Test
    public void whatLiesOverALaterClipMovesWithASpeedAndAFreezeFrameOfAnEarlierOne() throws Exception {
        DeepEditScreen screen = mScreen = DeepEditScreen.open(0, 2);
        MeicamTimeline timeline = DeepEditScreen.timeline();
        MeicamVideoClip clip = timeline.getVideoTrack(0).getVideoClip(0);
        long length = clip.getOutPoint();
        // A caption, a picture in picture, two sounds half a second apart and a filter over the second clip.
        long at = length + 500000;
        ClipInfo<?> caption = timeline.addStickCaptionTrack(0).addModularCaption("Hi", at, at + 400000);
        VideoTrackCommand.addVideoClip(timeline.appendVideoTrack(), clip.getFilePath(), at, 0, 400000);
        MeicamAudioTrack sounds = timeline.appendAudioTrack();
        AudioTrackCommand.addAudioClip(sounds, "assets:/music/Falling Tones.wav", at, 0, 400000);
        AudioTrackCommand.addAudioClip(sounds, "assets:/music/Falling Tones.wav", at + 500000, 0, 400000);
        timeline.addFilterAndAdjustTrack(0).addFilterAndAdjustClip("filter", at, at + 400000);
        screen.selectMainClip(0);

        screen.menu(R.string.nav_item_clip_speed);
        slide(topPanel().findViewById(R.id.seek_bar_view), 7);
        // The first clip shrinks by length / 2, so every item moves back by that much: 2,500,000
        // becomes 1,500,000 for a two-second clip.
        assertAllAt(at - length / 2, caption);

        // The freeze frame in the middle of the first clip moves them back by its length.
        long before = timeline.getVideoTrack(0).getDuration();
        // The speed menu changed the menu level, so the clip is selected again from the first
        // level, with the play head in the middle of its now shorter length.
        screen.selectMainClip(0);
        screen.menu(R.string.nav_item_clip_freeze);
        // The shift is taken from the main track's growth rather than a fixed freeze length.
        assertAllAt(at - length / 2 + timeline.getVideoTrack(0).getDuration() - before, caption);
    }

    private static void assertAllAt(long inPoint, ClipInfo<?> caption) {
        MeicamTimeline timeline = DeepEditScreen.timeline();
        assertEquals(inPoint, caption.getInPoint());
        // Track 1 is the video track appended for the picture in picture.
        assertEquals(inPoint, timeline.getVideoTrack(1).getVideoClip(0).getInPoint());
        assertEquals(inPoint, timeline.getAudioTrack(0).getAudioClip(0).getInPoint());
        // Moving keeps each item's length and the 500,000 µs gap between the two sounds.
        assertEquals(inPoint + 400000, timeline.getAudioTrack(0).getAudioClip(0).getOutPoint());
        assertEquals(inPoint + 500000, timeline.getAudioTrack(0).getAudioClip(1).getInPoint());
        assertEquals(inPoint, timeline.getFilterAndAdjustTimelineTrack(0).getFilterAndAdjustClip(0).getInPoint());
    }

    @Test
    public void aTransitionWithItsDurationGoesAfterOneClipThenAfterAll() throws Exception {
        // Three pictures leave two gaps, and each gap can hold one transition.
        DeepEditScreen screen = mScreen = DeepEditScreen.open(3);
        MeicamVideoTrack track = DeepEditScreen.timeline().getVideoTrack(0);
        // The tail of the first clip, where a transition goes.
        tailOfFirstClip(screen).performClick();

        // From the server's 3D page: the package is fetched, then put after the first clip.
        View page = screen.bottomPage("3D");
        EditorScreen.pick(page, 1);
        // The package is fetched from the server before it is applied, so the test waits for it.
        EditorScreen.waitFor(() -> track.getTransition(0) != null);
        assertEquals(1, track.getTransitionCount());
        assertEquals("package", track.getTransition(0).getType());

        page = screen.bottomPage("Basic");
        EditorScreen.pick(page, 1);
        // Position 4 of the duration slider gives 500,000 µs, as the assertion below checks.
        slide(page.findViewById(R.id.transition_duration).findViewById(R.id.seek_bar_view), 4);
        MeicamTransition transition = track.getTransition(0);
        assertEquals("Fade", transition.getDesc());
        assertEquals(500000, transition.getDuration());

        screen.click(R.id.tv_apply_to_all);
        screen.activity.getBottomView().findViewById(R.id.iv_confirm).performClick();
        screen.layout();
        assertEquals(2, track.getTransitionCount());
        assertEquals("Fade", track.getTransition(1).getDesc());
        assertEquals(500000, track.getTransition(1).getDuration());
        ThumbnailClip second = (ThumbnailClip) screen.mainTrack().findMainTrackClip(1);
        // The main track shows the transition as the tail of the clip before it.
        assertEquals("Fade", second.getTailInfo().getId());

        // "None" takes the first clip's transition away.
        tailOfFirstClip(screen).performClick();
        EditorScreen.pick(screen.bottomPage("Basic"), 0);
        assertNull(track.getTransition(0));
        assertEquals("Fade", track.getTransition(1).getDesc());
    }

    @Test
    public void aLocalTuneGoesOnTheAudioTrack() throws Exception {
        DeepEditScreen screen = mScreen = DeepEditScreen.open(2);
        screen.menu(R.string.nav_item_audio);
        screen.menu(R.string.nav_item_music_add);
        // The music preview player can play the tune.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        EditorScreen.pickLocalTune(screen.activity.getTopContainer().getShowFragment().getView());
        // Back closes the list, which applies the pick.
        screen.activity.onBackPressed();
        screen.layout();
        assertEquals(1, DeepEditScreen.timeline().getAudioTrackCount());
        MeicamAudioClip music = DeepEditScreen.timeline().getAudioTrack(0).getAudioClip(0);
        assertEquals("assets:/music/Falling Tones.wav", music.getFilePath());
    }

    @Test
    public void aVoiceOverIsRecordedThenGetsItsVolumeAndFades() throws Exception {
        // A microphone that hears a tone and, as a real one, gives a tenth of a second each tenth.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                try {
                    // The sleep makes the recorder run in real time, so the 1.5 s wait below
                    // yields more than a second of samples.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                for (int i = 0; i < sizeInShorts; i++) {
                    // A sine of amplitude 8000 whose period is about 63 samples, so the file holds
                    // a non-silent signal.
                    audioData[offsetInShorts + i] = (short) (8000 * Math.sin(i / 10.0));
                }
                // Every requested short is filled, so the full size is returned.
                return sizeInShorts;
            }
        });
        DeepEditScreen screen = mScreen = DeepEditScreen.open(2);
        screen.menu(R.string.nav_item_audio);
        screen.menu(R.string.nav_item_voice_over);
        View record = topPanel().findViewById(R.id.record_btn);
        record.performLongClick();
        long start = System.currentTimeMillis();
        // The long click starts recording; this waits on the wall clock because the recorder runs
        // on its own thread.
        EditorScreen.waitFor(() -> System.currentTimeMillis() - start > 1500);
        // What the media retriever reads from the file being recorded, as it would from a WAV.
        String path = DataBackup.getInstance().getRecordMusicList().values().iterator().next().getPath();
        // The shadow retriever reads nothing from the file itself, so it needs this metadata to
        // treat the recording as having audio and a duration.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "60000");
        long down = SystemClock.uptimeMillis();
        // Lifting the finger ends the recording, and the clip is then added on a new audio track,
        // which the wait below detects.
        record.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, 10, 10, 0));
        EditorScreen.waitFor(() -> DeepEditScreen.timeline().getAudioTrackCount() > 1);
        MeicamAudioClip voice = DeepEditScreen.timeline().getAudioTrack(1).getAudioClip(0);
        assertNotNull(voice);
        // 44 bytes is the size of a canonical WAV header, so a longer file holds recorded samples.
        assertTrue(new File(voice.getFilePath()).length() > 44);
        assertEquals(0, voice.getInPoint());
        assertTrue(voice.getOutPoint() >= 1000000);
        assertEquals(1, voice.getAudioType());

        // The panel closed, the clip is tapped on its track.
        screen.activity.onBackPressed();
        screen.layout();
        MultiTrackView tracks = screen.activity.getMultiTrackView();
        View clipView = null;
        for (int i = 0; i < tracks.getChildCount(); i++) {
            // Matched by simple class name; the loop keeps the last match.
            if ("ClipView".equals(tracks.getChildAt(i).getClass().getSimpleName())) {
                clipView = tracks.getChildAt(i);
            }
        }
        // Child positions are in scrolled content coordinates, so the scroll is subtracted. The
        // tap lands 20 px inside the clip's left edge, halfway down.
        float x = clipView.getLeft() - tracks.getScrollX() + 20;
        float y = clipView.getTop() - tracks.getScrollY() + clipView.getHeight() / 2f;
        touch(tracks, x, x, y);
        screen.menu(R.string.nav_item_audio_volume);

        View volume = screen.bottomPage(screen.activity.getString(R.string.deep_volume));
        slide(volume.findViewById(R.id.seek_bar_view), 50);
        assertEquals(0.5f, voice.getVolume(), 0.001f);
        HorizontalSeekBar fades = screen.bottomPage(screen.activity.getString(R.string.deep_fades)).findViewById(R.id.seek_bar);
        // Both handles a quarter of the clip in from its ends.
        float density = fades.getResources().getDisplayMetrics().density;
        // The handles' track is inset 8 dp from each side and runs 8 dp above the bottom; at
        // xxhdpi, with density 3, that is 24 px.
        float left = fades.getPaddingLeft() + 8 * density;
        float width = fades.getWidth() - fades.getPaddingLeft() - fades.getPaddingRight() - 16 * density;
        float handles = fades.getHeight() - 8 * density;
        // The left handle goes from the start to a quarter in, and the right handle from the end
        // to three quarters.
        touch(fades, left, left + width / 4, handles);
        touch(fades, left + width, left + width * 3 / 4, handles);
        long quarter = (voice.getOutPoint() - voice.getInPoint()) / 4;
        // Each fade should last a quarter of the clip, within 2000 µs for rounding from pixels to
        // time.
        assertEquals(quarter, voice.getFadeInDuration(), 2000);
        assertEquals(quarter, voice.getFadeOutDuration(), 2000);
        MYMultiBottomView bottom = screen.activity.getBottomView();
        bottom.findViewById(R.id.iv_confirm).performClick();
        assertEquals(View.GONE, bottom.getVisibility());
    }
}
