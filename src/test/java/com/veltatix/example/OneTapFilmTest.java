package com.veltatix.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.dranetro.autocut.AutoTemplateActivity;
import com.dranetro.autocut.adapter.AutoTemplateAdapter;
import com.dranetro.cutsame.TemplateEditorActivity;
import com.veltatix.album.AlbumActivity;
import com.veltatix.asset.AssetsManagerTest;
import com.veltatix.core.R;
import com.veltatix.engine.bean.MeicamTimeline;
import com.veltatix.engine.bean.MeicamVideoTrack;
import com.veltatix.engine.editor.EditorController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashSet;
import java.util.Set;

/**
 * The one-tap film from the launcher: two picked videos and Next run the AI detection and the
 * server's recommendation, download the first recommended template and open the one-tap film
 * screen, which plays that template's film cut from the two files. A tap on another template
 * rebuilds the film from it, and a second tap opens the template editor on that film. A picked
 * video and picture fill each slot with the kind it takes.
 */
@RunWith(RobolectricTestRunner.class)
public class OneTapFilmTest {

    @Before
    public void setUp() {
        new StartJobsTest().setUp();
        AssetsManagerTest.online(true);
    }

    /**
     * Launches the app, picks the album's first two items for the one-tap film and presses Next;
     * the one-tap film screen plays the first recommended template (Trip).
     */
    private static ActivityController<AutoTemplateActivity> playFilm() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_auto_template).performClick();
        AlbumActivity album = StartJobsTest.follow(main, AlbumActivity.class);
        RecyclerView list = StartJobsTest.tab(album, 0);
        for (int i = 0; i < 2; i++) {
            TemplateJobsTest.tap(album, list, i);
        }
        album.findViewById(R.id.album_bottom_media_finish).performClick();
        Intent[] next = new Intent[1];
        StartJobsTest.idleUntil(() -> (next[0] = shadowOf(album).getNextStartedActivity()) != null);
        assertEquals(AutoTemplateActivity.class.getName(), next[0].getComponent().getClassName());
        ActivityController<AutoTemplateActivity> film = Robolectric.buildActivity(AutoTemplateActivity.class, next[0]).setup();
        RecyclerView strip = film.get().findViewById(R.id.rv_template_auto);
        AutoTemplateAdapter templates = (AutoTemplateAdapter) strip.getAdapter();
        StartJobsTest.idleUntil(() -> templates.getSelectPosition() == 0 && EditorController.getInstance().isPlaying());
        return film;
    }

    @Test
    public void twoPickedVideosAndNextPlayAFilmOfTheFirstRecommendedTemplate() throws Exception {
        // Long enough for every slot of the templates.
        StartJobsTest.addVideo("a.mp4", 6000);
        StartJobsTest.addVideo("b.mp4", 6000);
        AutoTemplateActivity film = playFilm().get();
        RecyclerView strip = film.findViewById(R.id.rv_template_auto);
        AutoTemplateAdapter templates = (AutoTemplateAdapter) strip.getAdapter();
        assertTrue(EditorController.getInstance().isPlaying());
        // Trip: slots of 3, 2, 4 and 3 s.
        MeicamTimeline trip = EditorController.getInstance().getNvsTimeline();
        assertEquals(12000000L, trip.getDuration());
        String dir = RuntimeEnvironment.getApplication().getFilesDir().getPath();
        assertEquals(Set.of(dir + "/a.mp4", dir + "/b.mp4"), files(trip));

        // Party: slots of 2 and 3 s.
        TemplateJobsTest.tap(film, strip, 1);
        StartJobsTest.idleUntil(() -> templates.getSelectPosition() == 1 && EditorController.getInstance().isPlaying());
        MeicamTimeline party = EditorController.getInstance().getNvsTimeline();
        assertEquals(5000000L, party.getDuration());
        assertEquals(Set.of(dir + "/a.mp4", dir + "/b.mp4"), files(party));

        TemplateJobsTest.tap(film, strip, 1);
        TemplateEditorActivity editor = StartJobsTest.follow(film, TemplateEditorActivity.class);
        assertSame(party, EditorController.getInstance().getNvsTimeline());
        assertTrue(EditorController.getInstance().isPlaying());
        assertEquals(2, ((RecyclerView) editor.findViewById(R.id.rv_template_clip)).getAdapter().getItemCount());
    }

    @Test
    public void aOneTapFilmPutsNoPictureInAVideoOnlySlot() throws Exception {
        // Newest first in the album: the video, then the picture.
        StartJobsTest.addImage("p.png");
        StartJobsTest.addVideo("v.mp4", 6000);
        playFilm();
        // Trip's second slot takes a video only, its third a picture only.
        MeicamVideoTrack track = EditorController.getInstance().getNvsTimeline().getVideoTrack(0);
        assertEquals("video", track.getVideoClip(1).getVideoType());
        assertEquals("image", track.getVideoClip(2).getVideoType());
    }

    @Test
    public void theOneTapFilmPlaysAgainWhenItsScreenIsOpenedAgain() throws Exception {
        StartJobsTest.addVideo("a.mp4", 6000);
        StartJobsTest.addVideo("b.mp4", 6000);
        ActivityController<AutoTemplateActivity> first = playFilm();
        first.pause().stop().destroy();
        Robolectric.buildActivity(AutoTemplateActivity.class, first.getIntent()).setup();
        StartJobsTest.idleUntil(() -> EditorController.getInstance().getNvsTimeline() != null);
        assertEquals(12000000L, EditorController.getInstance().getNvsTimeline().getDuration());
    }

    /** The files of the clips on the timeline's first track. */
    private static Set<String> files(MeicamTimeline timeline) {
        MeicamVideoTrack track = timeline.getVideoTrack(0);
        Set<String> files = new HashSet<>();
        for (int i = 0; i < track.getClipCount(); i++) {
            files.add(track.getVideoClip(i).getFilePath());
        }
        return files;
    }
}
