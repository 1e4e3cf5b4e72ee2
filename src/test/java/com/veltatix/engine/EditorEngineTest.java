/*
 * Builds timelines in the engine singleton from temporary media, then edits them through
 * TimelineHelper and checks clip positions and total duration in microseconds. image() writes a
 * real 16x9 PNG. video() writes a one-byte file and registers metadata with Robolectric's shadow
 * retriever, so the engine reads it as a video of the given length. edit() makes the built
 * timeline current, and the helper's calls act on that timeline, so edit() runs before any helper
 * call. The last test gives the engine a licence it refuses and checks that a streaming context
 * exists anyway.
 */
package com.veltatix.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.media.MediaMetadataRetriever;

import com.veltatix.common.model.BClipInfo;
import com.veltatix.common.utils.TimelineHelper;
import com.veltatix.engine.bean.MeicamTimeline;
import com.veltatix.engine.bean.MeicamVideoTrack;
import com.veltatix.libbase.bean.MediaData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;

import javax.imageio.ImageIO;

/**
 * The editor's timeline through EditorEngine as the edit screen and TimelineHelper use it: media
 * put on the main track, clips added, deleted and trimmed, and the start of the engine.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorEngineTest {
    @Rule
    public TemporaryFolder mTemp = new TemporaryFolder();
    /**
     * The same singleton in every test; each test replaces its current timeline through edit().
     */
    private final EditorEngine mEngine = EditorEngine.getInstance();

    /** A real PNG file, which the engine shows for its default image length (4 s). */
    private String image(String name) throws IOException {
        // Created inside the rule's folder, so the file is removed after the test.
        File file = mTemp.newFile(name);
        ImageIO.write(new BufferedImage(16, 9, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.getAbsolutePath();
    }

    /** A file that the media retriever reads as a video of durationMs. */
    private String video(String name, long durationMs) throws IOException {
        String path = mTemp.newFile(name).getAbsolutePath();
        // One byte so the file exists and is not empty; its kind and length come from the shadow
        // metadata, not from its content.
        Files.write(Paths.get(path), new byte[]{0});
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        return path;
    }

    /** The timeline of the edit screen, made from the chosen media as EditMediaActivity does. */
    private MeicamTimeline edit(String... paths) {
        ArrayList<MediaData> mediaList = new ArrayList<>();
        for (String path : paths) {
            mediaList.add(new MediaData().setPath(path));
        }
        MeicamTimeline timeline = mEngine.createTimeline(null, mediaList);
        mEngine.setCurrentTimeline(timeline);
        return timeline;
    }

    @Test
    public void insertingMediaLengthensTheTimeline() throws IOException {
        // 6000 ms of metadata reads as 6_000_000 us on the timeline.
        MeicamTimeline timeline = edit(video("a.mp4", 6000));
        assertEquals(6_000_000, timeline.getDuration());
        BClipInfo picture = new BClipInfo();
        picture.setFilePath(image("b.png"));

        // The picture goes in at index 0 (0 to 4 s) and pushes the video to start at 4 s, so the
        // total is 4 + 6 = 10 s.
        assertTrue(new TimelineHelper().insertClips(new ArrayList<>(Collections.singletonList(picture))));

        MeicamVideoTrack track = timeline.getVideoTrack(0);
        assertEquals(2, track.getClipCount());
        assertEquals(picture.getFilePath(), track.getVideoClip(0).getFilePath());
        assertEquals(4_000_000, track.getVideoClip(1).getInPoint());
        assertEquals(10_000_000, timeline.getDuration());
    }

    @Test
    public void deletingAClipClosesTheGapButTheLastClipStays() throws IOException {
        MeicamTimeline timeline = edit(video("a.mp4", 6000), image("b.png"));
        TimelineHelper helper = new TimelineHelper();
        // Two clips are on the track, so deleting is allowed.
        assertTrue(helper.canDelete());
        helper.setSelectVideoClip(timeline.getVideoTrack(0).getVideoClip(0));

        // Deleting the 6 s video leaves the 4 s picture, which moves up to 0 and is the whole
        // timeline.
        assertTrue(helper.deleteClip());

        assertEquals(1, timeline.getVideoTrack(0).getClipCount());
        assertEquals(0, timeline.getVideoTrack(0).getVideoClip(0).getInPoint());
        assertEquals(4_000_000, timeline.getDuration());
        // With one clip left, the helper refuses any further delete.
        assertFalse(helper.canDelete());
    }

    @Test
    public void trimmingAClipShortensTheTimelineAndMovesTheNextClipUp() throws IOException {
        MeicamTimeline timeline = edit(video("a.mp4", 6000), image("b.png"));
        TimelineHelper helper = new TimelineHelper();
        helper.setSelectVideoClip(timeline.getVideoTrack(0).getVideoClip(0));

        // The right edge of the first clip dragged from 6 s to 4 s.
        helper.dealClipTrim(0, 6_000_000, 0, 4_000_000, false, 0, false, 10_000_000, 4_000_000);

        // Trim out drops from 6 s to 4 s, so the picture moves from 6 s to 4 s and the total drops
        // from 10 s to 8 s.
        MeicamVideoTrack track = timeline.getVideoTrack(0);
        assertEquals(4_000_000, track.getVideoClip(0).getTrimOut());
        assertEquals(4_000_000, track.getVideoClip(1).getInPoint());
        assertEquals(8_000_000, timeline.getDuration());
    }

    @Test
    public void theLicenceIsRefusedAndTheEngineStillRuns() throws IOException {
        // The engine does not accept this licence content: init returns false, yet the streaming
        // context is created.
        File licence = mTemp.newFile("sdk.lic");
        Files.write(licence.toPath(), "licence".getBytes());

        assertFalse(mEngine.init(licence.getAbsolutePath()));
        assertNotNull(mEngine.getStreamingContext());
    }
}
