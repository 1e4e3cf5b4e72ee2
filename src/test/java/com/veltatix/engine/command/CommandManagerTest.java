/*
 * Checks undo and redo of timeline edits through the command layer. With
 * CommandUtil.NEED_SAVE_RECORD on, command methods record what they do in CommandManager.
 * addOperate closes the recorded commands as one step. cancelOperate returns the step to undo and
 * recoverOperate the step to redo, each as a TimelineEntity whose getJson() value
 * readObjectFromFile turns back into commands. state() renders a timeline as text, so the states
 * before, after, undone and redone compare as strings. The flag and managers are static, so setUp
 * closes any open step and tearDown turns recording off and destroys the operate manager.
 */
package com.veltatix.engine.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.veltatix.common.utils.undoredo.manager.CommandOperateManager;
import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.bean.MeicamTimeline;
import com.veltatix.engine.bean.MeicamTimelineVideoFilterAndAdjustClip;
import com.veltatix.engine.bean.MeicamTimelineVideoFxClip;
import com.veltatix.engine.bean.MeicamTimelineVideoFxTrack;
import com.veltatix.engine.bean.MeicamTransition;
import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.engine.bean.MeicamVideoTrack;
import com.veltatix.engine.db.TimelineEntity;
import com.veltatix.libbase.bean.MediaData;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Undo and redo of the edit panels: with recording on (as EditMediaActivity turns it on), an edit
 * is recorded as a command; CommandOperateManager closes it as a step in a file, and the panel
 * undoes (last to first) or redoes the step's commands read back from that file.
 */
@RunWith(RobolectricTestRunner.class)
public class CommandManagerTest {
    @Rule
    public TemporaryFolder mTemp = new TemporaryFolder();
    /**
     * Process-wide manager; destroyed after each test so that steps don't carry into the next one.
     */
    private final CommandOperateManager mOperateManager = CommandOperateManager.get();

    @Before
    public void setUp() {
        // Closes whatever another test left open, so that the step holds only this test's edit.
        CommandManager.getInstance().finishOperate();
    }

    @After
    public void tearDown() {
        // Recording is switched off again, so that setup edits in later tests are not recorded.
        CommandUtil.NEED_SAVE_RECORD = false;
        mOperateManager.destroy();
    }

    /**
     * Undo walks the step's commands from last to first, so each undo sees the state its own
     * command produced. Redo replays them in recorded order.
     */
    private static void run(TimelineEntity step, boolean undo) {
        List<Command> commands = CommandManager.readObjectFromFile(step.getJson()).getAllCommand();
        if (undo) {
            Collections.reverse(commands);
        }
        for (Command command : commands) {
            if (undo) {
                command.undo();
            } else {
                command.doIt();
            }
        }
    }

    /** A timeline of three pictures, a, b and c, of 4 s each on its main track. */
    private MeicamTimeline timeline() throws Exception {
        // Three 16x9 PNGs; the engine gives each picture 4 s, so the clips sit at 0-4000000,
        // 4000000-8000000 and 8000000-12000000.
        ArrayList<MediaData> media = new ArrayList<>();
        for (String name : new String[]{"a.png", "b.png", "c.png"}) {
            File picture = mTemp.newFile(name);
            ImageIO.write(new BufferedImage(16, 9, BufferedImage.TYPE_INT_RGB), "png", picture);
            media.add(new MediaData().setPath(picture.getAbsolutePath()));
        }
        MeicamTimeline timeline = EditorEngine.getInstance().createTimeline(media);
        EditorEngine.getInstance().setCurrentTimeline(timeline);
        return timeline;
    }

    /**
     * What the timeline shows: the main track's clips (file, range, trim) and transitions, and
     * the clips of the first effect and filter/adjust tracks.
     */
    private static String state(MeicamTimeline timeline) {
        StringBuilder state = new StringBuilder();
        MeicamVideoTrack track = timeline.getVideoTrack(0);
        for (int i = 0; i < track.getClipCount(); i++) {
            MeicamVideoClip clip = track.getVideoClip(i);
            state.append(new File(clip.getFilePath()).getName()).append(' ').append(clip.getInPoint()).append('-')
                    .append(clip.getOutPoint()).append(" trim ").append(clip.getTrimIn()).append('-').append(clip.getTrimOut()).append('\n');
        }
        for (int i = 0; i < track.getTransitionCount(); i++) {
            MeicamTransition transition = track.getTransitionByCollectionIndex(i);
            state.append("transition ").append(transition.getIndex()).append(' ').append(transition.getDesc()).append('\n');
        }
        // Only the first effect track and the first filter track are read. The null checks cover a
        // timeline that has none, such as the three-picture one before tracks are added.
        MeicamTimelineVideoFxTrack effects = timeline.getTimelineFxTrack(0);
        for (int i = 0; effects != null && i < effects.getClipCount(); i++) {
            MeicamTimelineVideoFxClip fx = effects.getClip(i);
            state.append("effect ").append(fx.getDesc()).append(' ').append(fx.getInPoint()).append('-').append(fx.getOutPoint()).append('\n');
        }
        MeicamTimelineVideoFxTrack filters = timeline.getFilterAndAdjustTimelineTrack(0);
        for (int i = 0; filters != null && i < filters.getFilterAndAdjustClipCount(); i++) {
            MeicamTimelineVideoFilterAndAdjustClip clip = filters.getFilterAndAdjustClip(i);
            state.append(clip.getText()).append(' ').append(clip.getInPoint()).append('-').append(clip.getOutPoint()).append('\n');
        }
        return state.toString();
    }

    /**
     * Records edit as one step, undoes it back to the timeline before and redoes it to the
     * timeline after it.
     */
    private void undoAndRedo(MeicamTimeline timeline, Runnable edit) {
        // Captured before the edit runs, so undo must restore exactly this text.
        String before = state(timeline);
        edit.run();
        // Closes what the edit recorded as one step that cancelOperate can then return.
        mOperateManager.addOperate();
        String after = state(timeline);
        // Fails on an edit that changed nothing, which would otherwise let undo and redo pass
        // trivially.
        assertNotEquals(before, after);

        // cancelOperate hands back the latest step, and running it in reverse must bring back the
        // earlier text.
        run(mOperateManager.cancelOperate(), true);
        assertEquals(before, state(timeline));

        // recoverOperate hands back the step just undone, and replaying it must give the edited
        // text again.
        run(mOperateManager.recoverOperate(), false);
        assertEquals(after, state(timeline));
    }

    @Test
    public void aFilterClipAndAnEffectClipAreUndoneAndRedone() throws Exception {
        MeicamTimeline timeline = timeline();
        MeicamTimelineVideoFxTrack filters = timeline.addFilterAndAdjustTrack(0);
        MeicamTimelineVideoFxTrack effects = timeline.addTimelineFxTrack(0);
        // Made before recording is on, so this clip belongs to the starting state and only the
        // later edits become steps.
        MeicamTimelineVideoFxClip mosaic = TimelineVideoFxTrackCommand.addFxClip(effects, "builtin", 0, 2000000, "Mosaic");

        // From here on, command calls are recorded.
        CommandUtil.NEED_SAVE_RECORD = true;
        // Undo takes away the clip that starts where the added one did, not the recorded copy.
        undoAndRedo(timeline, () -> TimelineVideoFxTrackCommand.addFilterAndAdjustClip(filters, "filter", 1000000, 3000000));
        // A second step, an effect clip based on mosaic at 5000000. Its "before" already holds the
        // filter clip, so this undo must leave that clip in place.
        undoAndRedo(timeline, () -> TimelineVideoFxTrackCommand.addFxClip(effects, mosaic, 5000000, 1000000, null));
    }

    @Test
    public void aMovedEffectClipUndoesAndRedoesItsRange() throws Exception {
        MeicamTimeline timeline = timeline();
        // Mosaic is placed at 0-2000000 without being recorded; the recorded step moves it to
        // 5000000-7000000, and undo must bring back 0-2000000.
        MeicamTimelineVideoFxClip mosaic = TimelineVideoFxTrackCommand.addFxClip(timeline.addTimelineFxTrack(0), "builtin", 0, 2000000, "Mosaic");

        CommandUtil.NEED_SAVE_RECORD = true;
        undoAndRedo(timeline, () -> ClipCommand.changeInAndOutPoint(mosaic, 5000000, 7000000));
    }

    @Test
    public void aRecordedStepIsUndoneAndRedoneFromItsFile() throws Exception {
        MeicamVideoTrack track = timeline().getVideoTrack(0);

        CommandUtil.NEED_SAVE_RECORD = true;
        VideoTrackCommand.toggleOriginalVoice(track, false, false);
        mOperateManager.addOperate();
        // The track is muted once the step is recorded; undo from the step's file unmutes it and
        // redo mutes it again.
        assertTrue(track.isMute());

        run(mOperateManager.cancelOperate(), true);
        assertFalse(track.isMute());

        run(mOperateManager.recoverOperate(), false);
        assertTrue(track.isMute());
    }

    @Test
    public void aRemovedEffectComesBackOnUndoAndGoesAgainOnRedo() throws Exception {
        MeicamTimelineVideoFxTrack track = timeline().addTimelineFxTrack(0);
        MeicamTimelineVideoFxClip fx = TimelineVideoFxTrackCommand.addFxClip(track, "builtin", 0, 2000000, "Mosaic");

        CommandUtil.NEED_SAVE_RECORD = true;
        // The removal is recorded, so undo must rebuild the clip from the recorded data.
        TimelineVideoFxTrackCommand.removeClip(track, fx);
        mOperateManager.addOperate();
        assertEquals(0, track.getClipCount());

        run(mOperateManager.cancelOperate(), true);
        // getClip(0) shows a clip is back, and its out point 2000000 matches the one removed.
        assertEquals(2000000, track.getClip(0).getOutPoint());

        run(mOperateManager.recoverOperate(), false);
        assertEquals(0, track.getClipCount());
    }
}
