/*
 * Drives the app under Robolectric from the launcher through the album into the media editor,
 * checking pick limits, saving and leaving. A content provider answers MediaStore queries from a
 * static row list that addImage and addVideo fill and setUp clears, so setUp must run before any
 * media is added; the other flow tests in the package reuse the same helpers. Each step opens the
 * activity the previous one started by calling follow, and idleUntil lets main-looper and
 * background work settle before the test asserts.
 */
package com.veltatix.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.FileIOUtils;
import com.veltatix.album.AlbumActivity;
import com.veltatix.core.R;
import com.veltatix.edit.view.activity.EditMediaActivity;
import com.veltatix.engine.EditorEngine;
import com.veltatix.libbase.utils.PermissionUtils;
import com.veltatix.module.NvModuleManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The edit chain from the launcher, as a user walks it: Edit opens the album, which takes picks up
 * to its maximum, two picked items and Next open the editor with two clips, a one-image timeline
 * saves a picture to the gallery, and back asks before it leaves.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    /** MediaStore as AlbumUtils queries it: one row per file, newest first. */
    public static class Media extends ContentProvider {
        /**
         * Each row is {id, path, isVideo, duration in milliseconds}. Ids run 1, 2, 3 in the order
         * media was added. The list is static, so it outlives a test unless setUp clears it.
         */
        static final List<Object[]> ROWS = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Video and image queries use different MediaStore paths. A path holding "/video/"
            // selects rows whose third field is true, and any other path selects pictures.
            boolean video = uri.getPath().contains("/video/");
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : ROWS) {
                // row[2] is a Boolean and video is boxed to one, so equals compares the two flags
                // by value.
                if (row[2].equals(video)) {
                    Object[] values = new Object[projection.length];
                    for (int i = 0; i < projection.length; i++) {
                        String c = projection[i];
                        // Each requested column maps to a row field. date_added reuses the id, so
                        // media added later reads as newer. _display_name is the file's last path
                        // segment, and any other column reads as 0. For example, with rows {1,
                        // ".../a.png", false, 0L} and {2, ".../b.mp4", true, 2000L}, a video query
                        // for _id and duration yields one row: 2 and 2000.
                        values[i] = c.equals("_id") ? row[0] : c.equals("_data") ? row[1] : c.equals("duration") ? row[3]
                                : c.equals("date_added") ? row[0] : c.equals("_display_name") ? new File((String) row[1]).getName() : 0;
                    }
                    cursor.addRow(values);
                }
            }
            // The sort argument is not applied, so rows come back in the order they were added.
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        /**
         * Only query returns data; type lookups and writes return null or 0 and change no rows.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void setUp() {
        // Grants every permission in the app's storage list to the test application before any
        // screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.getStorageList().toArray(new String[0]));
        // Clearing happens before any addImage or addVideo, so ids restart at 1 and no row from an
        // earlier test appears.
        Media.ROWS.clear();
        Robolectric.buildContentProvider(Media.class).create("media");
    }

    /**
     * Checks done up to 200 times, idling the main looper and sleeping 10 ms between checks so
     * other threads can post their results. After about 2 s it gives up without failing and leaves
     * the failure to the caller's assertions.
     */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A final idle runs even when done held on the first check, so work posted at that moment
        // also completes.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A PNG picture in MediaStore. */
    public static void addImage(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes a real 64 x 48 PNG, so decoding the picture gives those sizes.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Picture rows carry isVideo false and a duration of 0.
        Media.ROWS.add(new Object[]{Media.ROWS.size() + 1, file.getPath(), false, 0L});
    }

    /** A video of two seconds in MediaStore, whose length the media retriever reports. */
    public static void addVideo(String name) throws Exception {
        addVideo(name, 2000);
    }

    /** A video of the length in MediaStore. */
    public static void addVideo(String name, long millis) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The file is 64 zero bytes, not a playable video. Its length and size come only from
            // the metadata registered below under this path.
            out.write(new byte[64]);
        }
        String path = file.getPath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
        // The duration is in milliseconds, the same number stored as the row's duration, e.g. 6000
        // for six seconds.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(millis));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
        Media.ROWS.add(new Object[]{Media.ROWS.size() + 1, path, true, millis});
    }

    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // getNextStartedActivity removes the intent it returns, so each call moves on to the next
        // started activity. A null means nothing was started and fails the assertion.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // setup takes the activity through create, start and resume, so the returned screen has
        // its views built.
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** Launches the app's home and presses Edit. */
    private static AlbumActivity openAlbum() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_edit).performClick();
        return follow(main, AlbumActivity.class);
    }

    /** The media list of one album tab: 0 all, 1 videos, 2 photos. */
    static RecyclerView tab(FragmentActivity album, int index) {
        // Reads the list from the fragment at that index in the fragment manager, so the order of
        // fragments there decides which tab is which.
        return album.getSupportFragmentManager().getFragments().get(index).getView().findViewById(R.id.rv_media_list);
    }

    private static int count(AlbumActivity album, int index) {
        return tab(album, index).getAdapter().getItemCount();
    }

    /** Taps the pick marks of the first count items of the album's "all" tab. */
    private static AlbumActivity pick(int count) throws Exception {
        AlbumActivity album = openAlbum();
        RecyclerView list = tab(album, 0);
        // Waits until the "all" tab holds at least count items, since media can reach the adapter
        // after the screen opens.
        idleUntil(() -> list.getAdapter().getItemCount() >= count);
        for (int i = 0; i < count; i++) {
            // Measures and lays out before each tap because a RecyclerView only has view holders
            // for laid-out positions. Without this, findViewHolderForAdapterPosition can return
            // null.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            // The click goes to the item's pick mark view, and an idle lets the pick take effect
            // before the next one.
            list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.album_media_selected).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        return album;
    }

    /** Picks the first count items of the album's "all" tab and presses Next. */
    public static EditMediaActivity pickAndEdit(int count) throws Exception {
        AlbumActivity album = pick(count);
        album.findViewById(R.id.album_bottom_media_finish).performClick();
        return follow(album, EditMediaActivity.class);
    }

    @Test
    public void editOnTheLauncherOpensTheAlbumListingMediaStoreInTabs() throws Exception {
        addImage("a.png");
        addVideo("b.mp4");
        AlbumActivity album = openAlbum();
        // Each item shows in "all" and in its own tab, so one picture and one video give 2 + 1 + 1
        // = 4. Waiting on the sum covers all three tabs loading.
        idleUntil(() -> count(album, 0) + count(album, 1) + count(album, 2) == 4);
        assertEquals(2, count(album, 0));
        assertEquals(1, count(album, 1));
        assertEquals(1, count(album, 2));
    }

    /** The host allows two items; gives the config that takes the limit off again. */
    private static File allowTwo() {
        File config = new File(RuntimeEnvironment.getApplication().getFilesDir(), "config.json");
        File none = new File(RuntimeEnvironment.getApplication().getFilesDir(), "none.json");
        FileIOUtils.writeFileFromString(config, "{\"albumConfig\": {\"maxSelectCount\": 2}}");
        FileIOUtils.writeFileFromString(none, "null");
        // The loaded config caps picks at two for every album opened afterwards. It persists until
        // another config is loaded, so callers restore it with the returned file in a finally
        // block.
        NvModuleManager.get().initConfig(config.getPath());
        return none;
    }

    @Test
    public void picksUpToTheAlbumsMaximumAreAllowed() throws Exception {
        // Each picture shows in the "all" and the photo tab.
        File none = allowTwo();
        try {
            addImage("a.png");
            addImage("b.png");
            addImage("c.png");
            // Three taps against a cap of two leave two items in the picked panel.
            AlbumActivity album = pick(3);
            RecyclerView picked = album.findViewById(R.id.rv_album_select_media);
            assertEquals(2, picked.getAdapter().getItemCount());
        } finally {
            // Loading the "null" config removes the cap even when the test fails, so later tests
            // have no limit.
            NvModuleManager.get().initConfig(none.getPath());
        }
    }

    @Test
    public void atTheMaximumATappedPickIsTakenOff() throws Exception {
        File none = allowTwo();
        try {
            addImage("a.png");
            addImage("b.png");
            AlbumActivity album = pick(2);
            // Tapping the first item's pick mark again at the cap removes that pick, leaving one.
            tab(album, 0).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.album_media_selected).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView picked = album.findViewById(R.id.rv_album_select_media);
            assertEquals(1, picked.getAdapter().getItemCount());
        } finally {
            NvModuleManager.get().initConfig(none.getPath());
        }
    }

    @Test
    public void twoPickedItemsAndNextOpenTheEditorWithTwoClips() throws Exception {
        addImage("a.png");
        addVideo("b.mp4");
        EditMediaActivity editor = pickAndEdit(2);
        assertFalse(editor.isFinishing());
        // The picked picture and video become two clips on the first video track.
        assertEquals(2, EditorEngine.getInstance().getCurrentTimeline().getVideoTrack(0).getClipCount());
        SeekBar bar = editor.findViewById(R.id.play_progress_seek_bar);
        // The seek bar's maximum is the timeline duration divided by 1000.
        assertEquals(EditorEngine.getInstance().getCurrentTimeline().getDuration() / 1000, bar.getMax());
        // One second of simulated looper time is enough for playback to move the bar past 0.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(bar.getProgress() > 0);
    }

    @Test
    public void saveToGalleryOfClipsCompilesAVideo() throws Exception {
        addImage("a.png");
        addVideo("b.mp4");
        EditMediaActivity editor = pickAndEdit(2);
        editor.findViewById(R.id.iv_download).performClick();
        // The compile progress dialog shows at once and must be gone once compiling ends.
        assertNotNull(editor.findViewById(R.id.dialog_compile_progress));
        // Ten seconds of simulated time lets the compile finish and hand its file to the media
        // scanner.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        File video = new File(ShadowMediaScannerConnection.getSavedPaths().iterator().next());
        assertTrue(video.getName().endsWith(".mp4") && video.length() > 0);
        assertNull(editor.findViewById(R.id.dialog_compile_progress));
    }

    @Test
    public void saveToGalleryOfOneImageSavesAPicture() throws Exception {
        addImage("only.png");
        EditMediaActivity editor = pickAndEdit(1);
        editor.findViewById(R.id.iv_download).performClick();
        // Idling lets the save options appear before the image option is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        editor.findViewById(R.id.image_option_layout).performClick();
        // The picture save announces itself with a scan broadcast that can arrive later, so the
        // test polls for it.
        idleUntil(() -> scanned() != null);
        File saved = new File(scanned().getData().getPath());
        // The picture must land in a "compile" folder under the app's external files directory.
        assertEquals(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "compile"), saved.getParentFile());
        assertTrue(saved.length() > 0);
    }

    /** The media scan that puts a saved file into the gallery, or null. */
    private static Intent scanned() {
        // Returns the first scan-file broadcast the application sent, or null when none has been
        // sent yet.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(sent.getAction())) {
                return sent;
            }
        }
        return null;
    }

    @Test
    public void backAsksAndLeaves() throws Exception {
        addImage("a.png");
        EditMediaActivity editor = pickAndEdit(1);
        // Back shows a confirm dialog first; the editor only starts finishing once its confirm
        // button is pressed.
        editor.findViewById(R.id.backBtn).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertFalse(editor.isFinishing());
        ask.findViewById(R.id.common_dialog_asure).performClick();
        assertTrue(editor.isFinishing());
    }
}
