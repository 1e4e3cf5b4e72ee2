/*
 * Each test builds a trimmed video and a picture with edit(), saves them through
 * PublishUtils.saveDrafts, lists drafts with findLocalDrafts and rebuilds a timeline with
 * recoverTimeline from a draft's JSON. Drafts and the DraftManager's current draft outlive a test,
 * so setUp clears both first. Without that, counts and the save-or-update choice would depend on
 * earlier tests. The timeline is built through EditorEngine's singleton, which every test shares.
 */
package com.veltatix.draft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.meicam.sdk.NvsAssetPackageManager;
import com.veltatix.deep.view.presenter.ThemePresenter;
import com.veltatix.draft.data.DraftData;
import com.veltatix.edit.utils.PublishUtils;
import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.bean.BaseInfo;
import com.veltatix.engine.bean.CommonData;
import com.veltatix.engine.bean.MeicamTimeline;
import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.engine.bean.MeicamVideoTrack;
import com.veltatix.engine.editor.EditorController;
import com.veltatix.libbase.bean.MediaData;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Drafts as the publish screen keeps them (PublishUtils over DraftManager) and as the edit screen
 * opens them again (EditorEngine.recoverTimeline).
 */
@RunWith(RobolectricTestRunner.class)
public class DraftManagerTest {
    @Rule
    public TemporaryFolder mTemp = new TemporaryFolder();
    /**
     * Collects the boolean that each save hands its callback, in call order: a new draft reports
     * true, and saving again over the current draft reports false.
     */
    private final List<Boolean> mSaved = new ArrayList<>();

    @Before
    public void setUp() {
        // With no current draft, the first save in a test makes a new draft instead of updating an
        // old one.
        DraftManager.getInstance().setCurrentDraft(null);
        for (DraftData draft : PublishUtils.findLocalDrafts()) {
            PublishUtils.removeDraft(draft);
        }
    }

    /** A timeline of a video trimmed to 1..6 s and a picture. */
    private MeicamTimeline edit() throws Exception {
        File video = mTemp.newFile("a.mp4");
        // One byte is enough, because the shadowed retriever below answers for this path whatever
        // the file holds.
        Files.write(video.toPath(), new byte[]{0});
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
        // The duration is in milliseconds: 6 s.
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "6000");
        File picture = mTemp.newFile("b.png");
        // A real 16 x 9 PNG, so that reading the picture finds an actual image.
        ImageIO.write(new BufferedImage(16, 9, BufferedImage.TYPE_INT_RGB), "png", picture);
        ArrayList<MediaData> media = new ArrayList<>();
        media.add(new MediaData().setPath(video.getPath()));
        media.add(new MediaData().setPath(picture.getPath()));
        EditorEngine engine = EditorEngine.getInstance();
        engine.setCurrentTimeline(engine.createTimeline(media));
        // Per the method's comment, this leaves the first clip running from 1 s to 6 s.
        engine.changeVideoClipTrim(0, 1_000_000, true);
        return engine.getCurrentTimeline();
    }

    @Test
    public void aSavedDraftIsListedAndRecoversTheSameTimeline() throws Exception {
        MeicamTimeline timeline = edit();

        PublishUtils.saveDrafts(timeline, "holiday", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), mSaved::add);

        // Exactly one callback, reporting a new draft.
        assertEquals(List.of(true), mSaved);
        List<DraftData> drafts = PublishUtils.findLocalDrafts();
        assertEquals(1, drafts.size());
        assertEquals("holiday", drafts.get(0).getVideoDesc());
        assertTrue(new File(drafts.get(0).getCoverPath()).isFile());
        MeicamTimeline recovered = EditorEngine.getInstance().recoverTimeline(drafts.get(0).getJsonData());
        // 9 s = the 5 s left of the trimmed video plus 4 s for the picture.
        assertEquals(9_000_000, recovered.getDuration());
        // Compares clip by clip against the timeline still held in memory.
        MeicamVideoTrack track = timeline.getVideoTrack(0);
        MeicamVideoTrack recoveredTrack = recovered.getVideoTrack(0);
        assertEquals(track.getClipCount(), recoveredTrack.getClipCount());
        for (int i = 0; i < track.getClipCount(); i++) {
            MeicamVideoClip clip = track.getVideoClip(i);
            MeicamVideoClip back = recoveredTrack.getVideoClip(i);
            assertEquals(clip.getFilePath(), back.getFilePath());
            assertEquals(clip.getTrimIn(), back.getTrimIn());
            assertEquals(clip.getTrimOut(), back.getTrimOut());
            assertEquals(clip.getInPoint(), back.getInPoint());
            assertEquals(clip.getOutPoint(), back.getOutPoint());
        }
    }

    @Test
    public void aDraftRecoversAtTheFrameRateItWasMadeAt() throws Exception {
        // Made while an edit config's 25 fps is in force, recovered under the default 30 fps.
        int defaultFps = CommonData.DEFAULT_TIMELINE_FPS;
        // The static default is raised only while edit() builds the timeline, and the finally
        // block restores it even if edit() throws, so other tests and the recovery below see the
        // old value.
        CommonData.DEFAULT_TIMELINE_FPS = 25;
        MeicamTimeline timeline;
        try {
            timeline = edit();
        } finally {
            CommonData.DEFAULT_TIMELINE_FPS = defaultFps;
        }
        // A null cover is accepted here.
        PublishUtils.saveDrafts(timeline, "holiday", null, mSaved::add);

        MeicamTimeline recovered = EditorEngine.getInstance().recoverTimeline(PublishUtils.findLocalDrafts().get(0).getJsonData());
        // 25 can only come from the draft, since the default is back in force.
        assertEquals(25, recovered.getVideoFps().num);
    }

    @Test
    public void aDraftWithAThemeRecoversPlayingThatTheme() throws Exception {
        MeicamTimeline timeline = edit();
        // Installs the file as a theme package, so that the presenter below finds the summer id.
        EditorController.getInstance().installAssetPackagedSynchronous(mTemp.newFile("summer.theme").getPath(), null,
                NvsAssetPackageManager.ASSET_PACKAGE_TYPE_THEME, new StringBuilder());
        BaseInfo theme = new BaseInfo();
        theme.setPackageId("summer");
        new ThemePresenter().onItemClicked(theme, true);
        PublishUtils.saveDrafts(timeline, "holiday", null, mSaved::add);

        MeicamTimeline recovered = EditorEngine.getInstance().recoverTimeline(PublishUtils.findLocalDrafts().get(0).getJsonData());
        // Both the engine's bean and its underlying object must carry the theme.
        assertEquals("summer", recovered.getMeicamTheme().getThemePackageId());
        assertEquals("summer", recovered.getObject().getCurrentThemeId());
    }

    @Test
    public void savingAgainUpdatesTheCurrentDraftAndDeletingRemovesIt() throws Exception {
        MeicamTimeline timeline = edit();
        PublishUtils.saveDrafts(timeline, "first", null, mSaved::add);
        // The current draft from the first save is still set, so this save updates that draft
        // instead of adding one.
        PublishUtils.saveDrafts(timeline, "second", null, mSaved::add);

        assertEquals(List.of(true, false), mSaved);
        List<DraftData> drafts = PublishUtils.findLocalDrafts();
        assertEquals(1, drafts.size());
        assertEquals("second", drafts.get(0).getVideoDesc());

        // After removal, the list is empty again.
        PublishUtils.removeDraft(drafts.get(0));
        assertTrue(PublishUtils.findLocalDrafts().isEmpty());
    }
}
