package com.veltatix.deep.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.veltatix.common.utils.PagerConstants;
import com.veltatix.core.R;
import com.veltatix.edit.view.activity.EditorScreen;
import com.veltatix.engine.bean.ClipInfo;
import com.veltatix.engine.bean.MeicamAudioTrack;
import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.engine.bean.MeicamVideoTrack;
import com.veltatix.engine.command.AudioTrackCommand;
import com.veltatix.engine.command.VideoTrackCommand;
import com.veltatix.example.StartJobsTest;
import com.veltatix.libbase.bean.MediaData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

/**
 * Clip editing in the pro editor, opened from the simple editor's Edit button on pictures picked
 * in the album: split, copy, delete and move on the main track, picture in picture to the main
 * track and back to the simple editor, and undo and redo of the edits. Each result is read from
 * the timeline.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class DeepEditClipsTest {
    private DeepEditScreen mScreen;

    @After
    public void tearDown() {
        if (mScreen != null) {
            mScreen.close();
        }
    }

    private static String name(MeicamVideoClip clip) {
        return new File(clip.getFilePath()).getName();
    }

    @Test
    public void clipsAreSplitCopiedDeletedAndMoved() throws Exception {
        DeepEditScreen screen = mScreen = DeepEditScreen.open(3);
        MeicamVideoTrack track = DeepEditScreen.timeline().getVideoTrack(0);
        String first = name(track.getVideoClip(0));
        long cut = screen.playHead(track.getVideoClip(0).getOutPoint() / 2);

        screen.menu(R.string.nav_item_edit);
        screen.menu(R.string.nav_item_clip_split);
        String split = DeepEditScreen.state(0);
        assertEquals(4, track.getClipCount());
        assertEquals(cut, track.getVideoClip(0).getOutPoint());
        // The second part goes on with the picture where the first stops.
        assertEquals(first, name(track.getVideoClip(1)));
        assertEquals(cut, track.getVideoClip(1).getTrimIn());

        // The copy of the selected first part follows it, and is selected in its turn.
        screen.menu(R.string.nav_item_clip_copy);
        assertEquals(5, track.getClipCount());
        assertEquals(first, name(track.getVideoClip(1)));
        assertEquals(cut, track.getVideoClip(1).getInPoint());
        assertEquals(0, track.getVideoClip(1).getTrimIn());

        screen.menu(R.string.nav_item_clip_delete);
        assertEquals(split, DeepEditScreen.state(0));

        // Dragged by most of a thumbnail, the first part goes after the second.
        screen.dragMainClip(0, 120);
        assertEquals(cut, track.getVideoClip(0).getTrimIn());
        assertEquals(0, track.getVideoClip(1).getTrimIn());
        assertEquals(track.getVideoClip(0).getOutPoint(), track.getVideoClip(1).getInPoint());
    }

    @Test
    public void whatLiesAfterADeletedClipMovesUpByItsLength() throws Exception {
        DeepEditScreen screen = mScreen = DeepEditScreen.open(3);
        MeicamVideoTrack track = DeepEditScreen.timeline().getVideoTrack(0);
        long length = track.getVideoClip(1).getOutPoint() - track.getVideoClip(1).getInPoint();
        long at = track.getVideoClip(2).getInPoint() + 500000;
        ClipInfo<?> caption = DeepEditScreen.timeline().addStickCaptionTrack(0).addModularCaption("Hi", at, at + 1000000);
        MeicamVideoTrack pip = DeepEditScreen.timeline().appendVideoTrack();
        VideoTrackCommand.addVideoClip(pip, track.getVideoClip(0).getFilePath(), at, 0, 1000000);
        MeicamAudioTrack sounds = DeepEditScreen.timeline().appendAudioTrack();
        AudioTrackCommand.addAudioClip(sounds, "assets:/music/Falling Tones.wav", at, 0, 400000);

        screen.selectMainClip(1);
        screen.menu(R.string.nav_item_clip_delete);
        assertEquals(2, track.getClipCount());
        assertEquals(at - length, caption.getInPoint());
        assertEquals(at - length, pip.getVideoClip(0).getInPoint());
        assertEquals(at - length, sounds.getAudioClip(0).getInPoint());
    }

    @Test
    public void aClipDraggedToTheScreenEdgeAndBackGoesWhereTheFingerLeavesIt() throws Exception {
        DeepEditScreen screen = mScreen = DeepEditScreen.open(5);
        MeicamVideoTrack track = DeepEditScreen.timeline().getVideoTrack(0);
        String first = name(track.getVideoClip(0));
        String second = name(track.getVideoClip(1));
        screen.playHead(0);
        View strip = screen.activity.findViewById(R.id.editor_multi_thumbnail_sequence_view);
        // A long press just inside the first clip, which starts at the screen's centre.
        float x = 560;
        long down = SystemClock.uptimeMillis();
        strip.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, 20, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        screen.layout();
        // Most of a thumbnail to the right, on to the right edge, then back to about there, held a second.
        for (float to : new float[]{x + 120, 1070, x + 115}) {
            strip.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, to, 20, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        strip.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + 115, 20, 0));
        screen.layout();
        // It goes after the second clip, where the finger left it, not on to the end of the track.
        assertEquals(second, name(track.getVideoClip(0)));
        assertEquals(first, name(track.getVideoClip(1)));
    }

    @Test
    public void pictureInPictureIsAddedAtThePlayHeadThenMovedToTheMainTrack() throws Exception {
        DeepEditScreen screen = mScreen = DeepEditScreen.open(2);
        StartJobsTest.addImage("pip.png");
        MeicamVideoTrack track = DeepEditScreen.timeline().getVideoTrack(0);
        String first = name(track.getVideoClip(0));
        long at = screen.playHead(track.getVideoClip(0).getOutPoint() * 3 / 4);

        screen.menu(R.string.nav_item_pip);
        screen.menu(R.string.nav_item_pip_add);
        ShadowActivity.IntentForResult pick = shadowOf(screen.activity).getNextStartedActivityForResult();
        assertEquals(MaterialSelectActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(PagerConstants.TYPE_ONE_FINISH, pick.intent.getIntExtra(PagerConstants.SELECTED_TYPE, 0));
        MediaData picked = new MediaData().setPath(new File(RuntimeEnvironment.getApplication().getFilesDir(), "pip.png").getPath());
        shadowOf(screen.activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra(PagerConstants.BUNDLE_DATA, picked));
        screen.layout();
        MeicamVideoTrack pip = DeepEditScreen.timeline().getVideoTrack(1);
        assertEquals(1, pip.getClipCount());
        assertEquals("pip.png", name(pip.getVideoClip(0)));
        assertEquals(at, pip.getVideoClip(0).getInPoint());

        // Selected once added, it goes into the main track after the clip under the play head.
        screen.menu(R.string.nav_item_clip_to_main);
        assertEquals(0, pip.getClipCount());
        assertEquals(3, track.getClipCount());
        assertEquals(first, name(track.getVideoClip(0)));
        assertEquals("pip.png", name(track.getVideoClip(1)));

        // Back in the simple editor, its seek bar spans the longer timeline.
        screen.click(R.id.iv_back);
        assertTrue(screen.activity.isFinishing());
        ReflectionHelpers.callInstanceMethod(screen.editor, "onResume");
        SeekBar bar = screen.editor.findViewById(R.id.play_progress_seek_bar);
        assertEquals(DeepEditScreen.timeline().getDuration() / 1000, bar.getMax());
        assertEquals(track.getVideoClip(2).getOutPoint() / 1000, bar.getMax());
    }

    @Test
    public void theLastClipToPictureInPictureIsUndoneAndRedone() throws Exception {
        DeepEditScreen screen = mScreen = DeepEditScreen.open(3);
        String main = DeepEditScreen.state(0);
        screen.selectMainClip(2);
        screen.menu(R.string.nav_item_clip_to_pip);
        String pip = DeepEditScreen.state(1);
        assertEquals(2, DeepEditScreen.timeline().getVideoTrack(0).getClipCount());

        screen.click(R.id.tv_undo);
        assertEquals(main, DeepEditScreen.state(0));
        assertEquals("", DeepEditScreen.state(1));
        // Redo brings it back with the plain canvas that picture in picture gave it.
        screen.click(R.id.tv_redo);
        assertEquals(pip, DeepEditScreen.state(1));
        MeicamVideoClip clip = DeepEditScreen.timeline().getVideoTrack(1).getVideoClip(0);
        assertEquals("Color Solid", clip.findPropertyVideoFx().getStringVal("Background Mode"));
    }

    /**
     * Edits one step, undoes it back to the timeline before and redoes it to the timeline after.
     */
    private static void undoAndRedo(DeepEditScreen screen, Runnable edit) {
        String before = DeepEditScreen.state(0);
        edit.run();
        String after = DeepEditScreen.state(0);
        assertNotEquals(before, after);
        screen.click(R.id.tv_undo);
        assertEquals(before, DeepEditScreen.state(0));
        screen.click(R.id.tv_redo);
        assertEquals(after, DeepEditScreen.state(0));
    }

    @Test
    public void splittingDeletingMovingAndATransitionAreUndoneAndRedone() throws Exception {
        DeepEditScreen screen = mScreen = DeepEditScreen.open(3);
        MeicamVideoTrack track = DeepEditScreen.timeline().getVideoTrack(0);

        undoAndRedo(screen, () -> {
            screen.selectMainClip(0);
            screen.playHead(track.getVideoClip(0).getOutPoint() / 2);
            screen.menu(R.string.nav_item_clip_split);
        });
        undoAndRedo(screen, () -> {
            screen.selectMainClip(1);
            screen.menu(R.string.nav_item_clip_delete);
        });
        undoAndRedo(screen, () -> screen.dragMainClip(0, 120));
        undoAndRedo(screen, () -> {
            screen.selectMainClip(0);
            screen.menu(R.string.nav_item_clip_transition);
            // The built-in transitions' page, after "none"; the panel's confirm closes the step.
            EditorScreen.pick(screen.bottomPage("Basic"), 1);
            screen.click(R.id.iv_confirm);
        });
        assertEquals(1, track.getTransitionCount());
    }

    /** Puts the built-in transition at position of the "Basic" page after the main track clip at index. */
    private static void transition(DeepEditScreen screen, int index, int position) {
        screen.selectMainClip(index);
        screen.menu(R.string.nav_item_clip_transition);
        EditorScreen.pick(screen.bottomPage("Basic"), position);
        screen.click(R.id.iv_confirm);
    }

    @Test
    public void transitionsFollowTheirClipsWhenAClipIsDeletedOrSplit() throws Exception {
        DeepEditScreen screen = mScreen = DeepEditScreen.open(4);
        MeicamVideoTrack track = DeepEditScreen.timeline().getVideoTrack(0);
        transition(screen, 1, 1);
        transition(screen, 2, 2);

        // The deleted clip's transition goes with it; the next clip keeps its own.
        undoAndRedo(screen, () -> {
            screen.selectMainClip(1);
            screen.menu(R.string.nav_item_clip_delete);
        });
        assertEquals(1, track.getTransitionCount());
        assertEquals("Turning", track.getTransition(1).getDesc());
        screen.click(R.id.tv_undo);

        // Split, the clip's transition follows its second part; undone, the whole clip again.
        undoAndRedo(screen, () -> {
            screen.selectMainClip(1);
            screen.playHead((track.getVideoClip(1).getInPoint() + track.getVideoClip(1).getOutPoint()) / 2);
            screen.menu(R.string.nav_item_clip_split);
        });
        assertEquals("Fade", track.getTransition(2).getDesc());
        assertEquals("Turning", track.getTransition(3).getDesc());
    }
}
