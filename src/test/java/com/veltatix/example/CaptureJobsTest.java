/*
 * Walks the launcher's capture and duet flows under Robolectric. Before MainActivity starts,
 * storage and capture permissions are granted, the asset server is reported online and a fake
 * media provider is registered. Screens are reached by pressing their buttons and following the
 * started intent with StartJobsTest.follow. Time passes through run(), which waits on SystemClock
 * uptime through waitFor, so recording and background work advance. Camera effects are checked in
 * the streaming context: arScene() reads a parameter of its "AR Scene" capture effect, and
 * installedArScene() asks the asset package manager whether a package is ready. The settings test
 * saves a permission flag, so tearDown writes every group back.
 */
package com.veltatix.example;

import static com.veltatix.edit.view.activity.EditorScreen.pick;
import static com.veltatix.edit.view.activity.EditorScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.meicam.sdk.NvsAssetPackageManager;
import com.meicam.sdk.NvsCaptureVideoFx;
import com.meicam.sdk.NvsStreamingContext;
import com.veltatix.album.AlbumActivity;
import com.veltatix.asset.AssetsManagerTest;
import com.veltatix.core.R;
import com.veltatix.edit.view.activity.EditMediaActivity;
import com.veltatix.edit.view.activity.PublishActivity;
import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.bean.MeicamVideoTrack;
import com.veltatix.libbase.utils.PermissionUtils;
import com.veltatix.photo.captureAndEdit.activity.CaptureActivity;
import com.veltatix.photo.captureAndEdit.activity.DualCaptureActivity;
import com.veltatix.photo.setting.SettingUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Capture and duet from the launcher, as a user walks them: two recorded clips and Next open the
 * editor with both, a photo is taken, a makeup look and a prop reach the camera's effects, a
 * second look replaces the first and Original takes it off, the close dialog discards the clips,
 * and a duet opens the editor with its combined clip, or the publish screen once the edit group
 * is switched off in the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptureJobsTest {
    /**
     * The home screen, built fresh in setUp; the settings test pauses and resumes it to reload
     * what it shows.
     */
    private ActivityController<MainActivity> mMain;

    @Before
    public void setUp() {
        // Storage and capture permissions are granted up front, so no screen stops on a permission
        // request.
        List<String> permissions = new ArrayList<>(PermissionUtils.getStorageList());
        permissions.addAll(PermissionUtils.getCapturePermissions());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions.toArray(new String[0]));
        // The device is online, so the panels ask the asset server.
        AssetsManagerTest.online(true);
        // The fake media store's rows are cleared before the provider is built under the authority
        // "media", so each test sees only the videos it adds.
        StartJobsTest.Media.ROWS.clear();
        Robolectric.buildContentProvider(StartJobsTest.Media.class).create("media");
        mMain = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void tearDown() {
        // The flag is kept in memory too: later tests start with every group on again.
        SettingUtils.savePermissionFlag(SettingUtils.getAllPermission());
    }

    /**
     * Waits until millis of uptime have passed, going through waitFor's polling rather than
     * sleeping. The end is fixed when the supplier is made: run(500) started at uptime 1000
     * returns once uptime reaches at least 1500.
     */
    private static void run(long millis) {
        waitFor(new java.util.function.BooleanSupplier() {
            private final long mEnd = android.os.SystemClock.uptimeMillis() + millis;

            @Override
            public boolean getAsBoolean() {
                return android.os.SystemClock.uptimeMillis() >= mEnd;
            }
        });
    }

    private CaptureActivity openCapture() {
        // The capture button, then half a second for the capture screen's startup work before
        // anything is pressed.
        mMain.get().findViewById(R.id.main_capture).performClick();
        CaptureActivity capture = StartJobsTest.follow(mMain.get(), CaptureActivity.class);
        run(500);
        return capture;
    }

    /** Presses record, lets it run, and presses it again. */
    private static void record(View button, long millis) {
        // The first click starts recording and the second stops it; the 300 ms after the stop pass
        // before the caller's next step.
        button.performClick();
        run(millis);
        button.performClick();
        run(300);
    }

    /** The value of the camera's "AR Scene" effect under this key, or null without one. */
    private static String arScene(String key) {
        NvsStreamingContext context = NvsStreamingContext.getInstance();
        // Scans the capture effects in order and reads from the first one named "AR Scene". With
        // none, the loop ends and null tells callers no such effect is on.
        for (int i = 0; i < context.getCaptureVideoFxCount(); i++) {
            NvsCaptureVideoFx fx = context.getCaptureVideoFxByIndex(i);
            if ("AR Scene".equals(fx.getBuiltinCaptureVideoFxName())) {
                return fx.getStringVal(key);
            }
        }
        return null;
    }

    private static boolean installedArScene(String id) {
        // True only when the AR scene package's status is READY; any other status reads false.
        return NvsStreamingContext.getInstance().getAssetPackageManager().getAssetPackageStatus(id,
                NvsAssetPackageManager.ASSET_PACKAGE_TYPE_ARSCENE) == NvsAssetPackageManager.ASSET_PACKAGE_STATUS_READY;
    }

    /** The popup shown over the activity (the last view added to its content). */
    private static View popup(CaptureActivity capture) {
        // Relies on the popup being added to the content view last; with no popup shown, this
        // returns the activity's own layout.
        ViewGroup content = capture.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1);
    }

    /**
     * The makeup panel's page on screen. The pages of the other tabs sit beside it and load their
     * lists at the same time, so whichever list comes back first is not the one shown.
     */
    private static View shownMakeupPage(CaptureActivity capture) {
        // A one-slot array lets the lambda hand the page out. The wait repeats until the pager has
        // pages and the current page's fragment has a view.
        View[] page = new View[1];
        waitFor(() -> {
            ViewPager pager = popup(capture).findViewById(R.id.makeup_edit_pager);
            if (pager != null && pager.getAdapter() != null && pager.getAdapter().getCount() > 0) {
                page[0] = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
            }
            return page[0] != null;
        });
        return page[0];
    }

    @Test
    public void twoRecordedClipsAndNextOpenTheEditorWithBoth() {
        CaptureActivity capture = openCapture();
        View recordButton = capture.findViewById(R.id.capture_record);
        // The delete button appears only once there is a recorded clip.
        assertEquals(View.GONE, capture.findViewById(R.id.capture_video_delete).getVisibility());
        record(recordButton, 2000);
        assertEquals(View.VISIBLE, capture.findViewById(R.id.capture_video_delete).getVisibility());
        record(recordButton, 1500);
        capture.findViewById(R.id.capture_record_finish).performClick();
        StartJobsTest.follow(capture, EditMediaActivity.class);
        MeicamVideoTrack track = EditorEngine.getInstance().getCurrentTimeline().getVideoTrack(0);
        assertEquals(2, track.getClipCount());
        // The first clip ran for 2000 ms; requiring at least 1_900_000 us leaves room for time
        // lost in starting and stopping.
        assertTrue(track.getVideoClip(0).getOutPoint() >= 1_900_000);
    }

    @Test
    public void inPhotoModeRecordTakesAPhotoThatNextEdits() {
        CaptureActivity capture = openCapture();
        capture.findViewById(R.id.rb_capture_photo).performClick();
        capture.findViewById(R.id.capture_record).performClick();
        // Gives the photo time to be taken and saved before Next.
        run(300);
        capture.findViewById(R.id.capture_record_finish).performClick();
        StartJobsTest.follow(capture, EditMediaActivity.class);
        MeicamVideoTrack track = EditorEngine.getInstance().getCurrentTimeline().getVideoTrack(0);
        assertEquals(1, track.getClipCount());
        File photo = new File(track.getVideoClip(0).getFilePath());
        // A non-empty file of type "image" shows that a picture, not a video, reached the editor.
        assertTrue(photo.length() > 0);
        assertEquals("image", track.getVideoClip(0).getVideoType());
    }

    @Test
    public void aMakeupLookAndAPropReachTheCameraEffects() {
        CaptureActivity capture = openCapture();
        capture.findViewById(R.id.bar_makeup).performClick();
        // The first tab lists the whole looks: "none", then "Natural" (lip, blusher and a filter).
        pick(shownMakeupPage(capture), 1);
        // The look is applied after its packages are ready, so the test waits until the blusher id
        // is set and non-empty.
        waitFor(() -> arScene("Makeup Blusher Package Id") != null && !arScene("Makeup Blusher Package Id").isEmpty());
        String lip = arScene("Makeup Lip Package Id");
        // The lip id must end in "-lip" and its package must be installed; it is kept to check
        // that the prop leaves it in place.
        assertTrue(lip, lip.endsWith("-lip") && installedArScene(lip));
        assertTrue(arScene("Makeup Blusher Package Id").endsWith("-blusher"));
        // A tap above the panel closes it.
        popup(capture).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        capture.findViewById(R.id.bar_prop).performClick();
        // The first prop in the prop panel.
        pick(popup(capture), 0);
        waitFor(() -> arScene("Scene Id") != null && !arScene("Scene Id").isEmpty());
        assertTrue(installedArScene(arScene("Scene Id")));
        // Adding a prop leaves the makeup lip unchanged.
        assertEquals(lip, arScene("Makeup Lip Package Id"));
    }

    @Test
    public void aSecondLookLeavesNoneOfTheFirstAndOriginalTakesEveryPartOff() {
        CaptureActivity capture = openCapture();
        capture.findViewById(R.id.bar_makeup).performClick();
        View looks = shownMakeupPage(capture);
        // "Natural" (lip and blusher), then "Party" (lip and eyeshadow), then "Original".
        pick(looks, 1);
        waitFor(() -> !TextUtils.isEmpty(arScene("Makeup Blusher Package Id")));
        pick(looks, 2);
        waitFor(() -> !TextUtils.isEmpty(arScene("Makeup Eyeshadow Package Id")));
        // Choosing "Party" must clear Natural's blusher, so a new look resets every part and does
        // not only set its own.
        assertEquals("", arScene("Makeup Blusher Package Id"));
        pick(looks, 0);
        // The concatenation equals "" only if both values are empty strings; a null would
        // concatenate as "null".
        assertEquals("", arScene("Makeup Lip Package Id") + arScene("Makeup Eyeshadow Package Id"));
    }

    @Test
    public void theDownloadIconOfALipstickDownloadsAndAppliesIt() {
        CaptureActivity capture = openCapture();
        capture.findViewById(R.id.bar_makeup).performClick();
        shownMakeupPage(capture);
        ArrayList<View> tabs = new ArrayList<>();
        waitFor(() -> {
            // Matches views whose text contains "Lip", ignoring case, and appends them to tabs, so
            // the wait ends at the first check that finds one.
            popup(capture).findViewsWithText(tabs, "Lip", View.FIND_VIEWS_WITH_TEXT);
            return !tabs.isEmpty();
        });
        tabs.get(0).performClick();
        RecyclerView lips = shownMakeupPage(capture).findViewById(R.id.rv_makeup_list);
        // Row 1 holds the first lipstick, whose id is the one checked below.
        waitFor(() -> lips.findViewHolderForAdapterPosition(1) != null);
        View download = lips.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_download);
        assertEquals(View.VISIBLE, download.getVisibility());
        download.performClick();
        // The first lipstick, "Rose".
        String rose = "27DB7689-41A0-5BB4-B602-31CBF3FD8221";
        // Download, install and apply run in the background; the wait ends when the camera's lip
        // parameter holds this id.
        waitFor(() -> rose.equals(arScene("Makeup Lip Package Id")));
        assertEquals(rose, arScene("Makeup Lip Package Id"));
        assertTrue(installedArScene(rose));
    }

    @Test
    public void closeWithClipsAsksAndDiscardingKeepsCapturing() {
        CaptureActivity capture = openCapture();
        // One clip is recorded, so closing has something to discard.
        record(capture.findViewById(R.id.capture_record), 1000);
        capture.findViewById(R.id.capture_close).performClick();
        run(300);
        // The close dialog is a DialogFragment tagged "captureBack"; its first option is the
        // discard choice.
        TextView discard = popupDialogView(capture, R.id.tv_first);
        assertEquals(capture.getString(R.string.capture_back_discard), discard.getText().toString());
        discard.performClick();
        run(300);
        // Discarding keeps the capture screen open and drops the clips, so the delete button hides
        // again.
        assertFalse(capture.isFinishing());
        assertEquals(View.GONE, capture.findViewById(R.id.capture_video_delete).getVisibility());
    }

    private static TextView popupDialogView(CaptureActivity capture, int id) {
        androidx.fragment.app.DialogFragment dialog = (androidx.fragment.app.DialogFragment)
                capture.getSupportFragmentManager().findFragmentByTag("captureBack");
        // Fails the test when no fragment with that tag is in the fragment manager.
        assertNotNull(dialog);
        return dialog.getDialog().findViewById(id);
    }

    /** Picks a video of ten seconds in the album that Duet opens, and presses Next. */
    private DualCaptureActivity openDuet() throws Exception {
        StartJobsTest.addVideo("duet.mp4");
        String path = new File(RuntimeEnvironment.getApplication().getFilesDir(), "duet.mp4").getPath();
        // A 10000 ms duration is registered for duet.mp4 under the app's files folder, the path
        // the duration is read for.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
        mMain.get().findViewById(R.id.main_dual_capture).performClick();
        AlbumActivity album = StartJobsTest.follow(mMain.get(), AlbumActivity.class);
        // The first album tab; its first item's select control is pressed, then Next.
        RecyclerView list = StartJobsTest.tab(album, 0);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.album_media_selected).performClick();
        album.findViewById(R.id.album_bottom_media_finish).performClick();
        DualCaptureActivity duet = StartJobsTest.follow(album, DualCaptureActivity.class);
        // Half a second for the duet screen's startup work.
        run(500);
        return duet;
    }

    /** Records four seconds of duet and presses Next; the combined clip is compiled. */
    private static void recordAndFinish(DualCaptureActivity duet) {
        record(duet.findViewById(R.id.dual_capture_record), 4000);
        View finish = duet.findViewById(R.id.dual_capture_record_finish);
        // Next is enabled after a recording.
        assertTrue(finish.isEnabled());
        finish.performClick();
        // Five seconds for compiling the combined clip before the next screen is followed.
        run(5000);
    }

    @Test
    public void duetShowsBothCardsAndNextOpensTheEditorWithTheCombinedClip() throws Exception {
        DualCaptureActivity duet = openDuet();
        View camera = duet.findViewById(R.id.dual_capture_card);
        View player = duet.findViewById(R.id.dual_player_card);
        // Both cards are laid out with a size, and the camera card ends at or before the player
        // card's left edge.
        assertTrue(camera.getWidth() > 0 && camera.getHeight() > 0 && player.getWidth() > 0 && player.getHeight() > 0);
        assertTrue(camera.getRight() <= player.getLeft());
        recordAndFinish(duet);
        StartJobsTest.follow(duet, EditMediaActivity.class);
        MeicamVideoTrack track = EditorEngine.getInstance().getCurrentTimeline().getVideoTrack(0);
        // A single clip: the duet's compiled output is what reaches the editor.
        assertEquals(1, track.getClipCount());
        assertTrue(new File(track.getVideoClip(0).getFilePath()).length() > 0);
    }

    @Test
    public void withTheEditGroupOffTheLauncherHidesEditAndDuetGoesToPublish() throws Exception {
        mMain.get().findViewById(R.id.main_settings).performClick();
        SettingActivity settings = StartJobsTest.follow(mMain.get(), SettingActivity.class);
        RecyclerView list = settings.findViewById(R.id.setting_list);
        // The row count before the switch, used to measure how many rows the edit group's switch
        // removes.
        int before = list.getAdapter().getItemCount();
        View editGroup = null;
        // Finds the row titled with R.string.edit and stops at the first match;
        // findViewHolderForAdapterPosition returns only rows that are laid out.
        for (int i = 0; i < before && editGroup == null; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (settings.getString(R.string.edit).equals(((TextView) row.findViewById(R.id.item_name)).getText().toString())) {
                editGroup = row;
            }
        }
        editGroup.findViewById(R.id.item_switch).performClick();
        // The edit group's items go with its switch.
        assertEquals(before - 5, list.getAdapter().getItemCount());
        // Save stores the new flag and closes settings.
        settings.findViewById(R.id.setting_save).performClick();
        assertTrue(settings.isFinishing());
        // A pause and resume lets the home screen apply the saved flag: edit hides while duet
        // stays visible.
        mMain.pause().resume();
        assertEquals(View.GONE, mMain.get().findViewById(R.id.main_edit).getVisibility());
        assertEquals(View.VISIBLE, mMain.get().findViewById(R.id.main_dual_capture).getVisibility());
        DualCaptureActivity duet = openDuet();
        recordAndFinish(duet);
        // With the edit group off, the duet's Next goes to the publish screen instead of the
        // editor.
        StartJobsTest.follow(duet, PublishActivity.class);
    }
}
