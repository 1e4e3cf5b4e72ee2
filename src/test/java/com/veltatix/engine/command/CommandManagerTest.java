package com.veltatix.engine.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.veltatix.common.utils.undoredo.manager.CommandOperateManager;
import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.bean.MeicamTimeline;
import com.veltatix.engine.bean.MeicamTimelineVideoFxClip;
import com.veltatix.engine.bean.MeicamTimelineVideoFxTrack;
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
    private final CommandOperateManager mOperateManager = CommandOperateManager.get();

    @Before
    public void setUp() {
        // Closes whatever another test left open, so that the step holds only this test's edit.
        CommandManager.getInstance().finishOperate();
    }

    @After
    public void tearDown() {
        CommandUtil.NEED_SAVE_RECORD = false;
        mOperateManager.destroy();
    }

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

    private MeicamTimeline timeline() throws Exception {
        File picture = mTemp.newFile("a.png");
        ImageIO.write(new BufferedImage(16, 9, BufferedImage.TYPE_INT_RGB), "png", picture);
        ArrayList<MediaData> media = new ArrayList<>();
        media.add(new MediaData().setPath(picture.getAbsolutePath()));
        MeicamTimeline timeline = EditorEngine.getInstance().createTimeline(media);
        EditorEngine.getInstance().setCurrentTimeline(timeline);
        return timeline;
    }

    @Test
    public void aRecordedStepIsUndoneAndRedoneFromItsFile() throws Exception {
        MeicamVideoTrack track = timeline().getVideoTrack(0);

        CommandUtil.NEED_SAVE_RECORD = true;
        VideoTrackCommand.toggleOriginalVoice(track, false, false);
        mOperateManager.addOperate();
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
        TimelineVideoFxTrackCommand.removeClip(track, fx);
        mOperateManager.addOperate();
        assertEquals(0, track.getClipCount());

        run(mOperateManager.cancelOperate(), true);
        assertEquals(2000000, track.getClip(0).getOutPoint());

        run(mOperateManager.recoverOperate(), false);
        assertEquals(0, track.getClipCount());
    }
}
