/*
 * Each test adds media through StartJobsTest's static helpers, opens a page with open, waits in
 * allTab until the first fragment's list holds them, taps cells with pick and then reads the
 * result from the activity's shadow. Nothing draws frames here, so after every step layout
 * measures and lays out the whole window by hand and drains the main looper. Without that,
 * findViewHolderForAdapterPosition finds no rows. Calls go in this order: setUp, then adding
 * media, then open, then allTab, then any pick.
 */
package com.veltatix.deep.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.veltatix.core.R;
import com.veltatix.deep.bean.MeidaClip;
import com.veltatix.deep.fragment.adapter.BaseSelectAdapter;
import com.veltatix.example.StartJobsTest;
import com.veltatix.libbase.bean.MediaData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;

/**
 * The pro editor's material pages as the editor opens them: MaterialSelectActivity returns the one
 * or several media picked (in the order picked, numbered again when one is dropped), and
 * MaterialSelectFillActivity, given a video for a slot, goes through ClipReplaceActivity and
 * returns the start of the part chosen there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MaterialSelectTest {
    /**
     * The fill page gets this action as its next.action extra, and the third test checks that the
     * page starts it and that the package manager resolves it to ClipReplaceActivity.
     */
    private static final String CLIP_REPLACE_ACTION = "com.veltatix.deep.action.CLIP_REPLACE";

    @Before
    public void setUp() {
        // Runs StartJobsTest's own per-test setup, which the addImage, addVideo and idleUntil
        // calls below work against.
        new StartJobsTest().setUp();
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so its fragments
        // and views exist before the first layout.
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        layout(activity);
        return activity;
    }

    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // 1080 x 1920 px is the configured 360 x 640 dp screen at xxhdpi's factor of 3.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list of the "all" tab once it shows count media under their date. */
    private static RecyclerView allTab(FragmentActivity activity, int listId, int count) throws Exception {
        // The first fragment is taken to be the all tab, and its view must already exist, or
        // getView() returns null here.
        RecyclerView list = activity.getSupportFragmentManager().getFragments().get(0).getView().findViewById(listId);
        // The adapter holds one date header row as well as the media, hence count + 1. For
        // example, three images added together give 4 items: the header at 0 and the media at 1 to
        // 3.
        StartJobsTest.idleUntil(() -> list.getAdapter().getItemCount() == count + 1);
        // Lays the list out again once the data is in, so holders exist for the new positions.
        layout(activity);
        return list;
    }

    /** Taps the select corner of the media at that list position. */
    private static View pick(Activity activity, RecyclerView list, int position) {
        // The row must be laid out, or the lookup returns null and this line throws.
        View cell = list.findViewHolderForAdapterPosition(position).itemView;
        cell.findViewById(R.id.v_touch).performClick();
        layout(activity);
        // Looks the holder up again after the relayout rather than returning cell, because the
        // adapter's update may bind the position to another holder.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Presses the button as a user does, not within the half second that drops repeated taps. */
    private static void press(Activity activity, int id) throws InterruptedException {
        // Sleeps in real time and leaves 100 ms beyond that half second.
        Thread.sleep(600);
        activity.findViewById(id).performClick();
    }

    private static String number(View cell) {
        return ((TextView) cell.findViewById(R.id.tv_selected_num)).getText().toString();
    }

    /**
     * Only the file name is compared, since addImage decides the directory.
     */
    private static String name(MediaData data) {
        return new File(data.getPath()).getName();
    }

    @Test
    public void severalPickedMediaComeBackInTheOrderPicked() throws Exception {
        StartJobsTest.addImage("a.png");
        StartJobsTest.addImage("b.png");
        StartJobsTest.addImage("c.png");
        // With selected.type 2 the page returns a list under bundle.data, which is how the end of
        // this test reads it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaterialSelectActivity.class)
                .putExtra("from_page", 2).putExtra("selected.type", 2);
        MaterialSelectActivity select = open(MaterialSelectActivity.class, intent);
        RecyclerView list = allTab(select, R.id.rv_media_list_material, 3);
        // Newest first under one date: c at 1, b at 2, a at 3.
        pick(select, list, 3);
        // Trace: a (position 3) is numbered 1, then c (position 1) is 2, then b (position 2) is 3.
        pick(select, list, 1);
        pick(select, list, 2);
        assertEquals("3", number(list.findViewHolderForAdapterPosition(2).itemView));
        // Dropping the first pick numbers the later ones again.
        pick(select, list, 3);
        assertEquals("1", number(list.findViewHolderForAdapterPosition(1).itemView));
        assertEquals("2", number(list.findViewHolderForAdapterPosition(2).itemView));
        assertEquals(View.VISIBLE, select.findViewById(R.id.tv_start_edit).getVisibility());

        press(select, R.id.tv_start_edit);
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        // The result carries an ArrayList of MediaData, not a single parcel.
        ArrayList<MediaData> picked = shadowOf(select).getResultIntent().getParcelableArrayListExtra("bundle.data");
        assertEquals(2, picked.size());
        assertEquals("c.png", name(picked.get(0)));
        assertEquals("b.png", name(picked.get(1)));
    }

    @Test
    public void onePickedMediumComesBackAloneAndAnotherPickReplacesIt() throws Exception {
        StartJobsTest.addImage("a.png");
        StartJobsTest.addImage("b.png");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaterialSelectActivity.class)
                .putExtra("selected.type", 1);
        MaterialSelectActivity select = open(MaterialSelectActivity.class, intent);
        RecyclerView list = allTab(select, R.id.rv_media_list_material, 2);
        // Newest first: b is at 1 and a at 2, so the second pick replaces b with a.
        pick(select, list, 1);
        pick(select, list, 2);

        press(select, R.id.tv_start_edit);
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        // Read with getParcelableExtra, because the single result is one parcel rather than a
        // list.
        MediaData picked = shadowOf(select).getResultIntent().getParcelableExtra("bundle.data");
        assertEquals("a.png", name(picked));
    }

    @Test
    public void aVideoForASlotGoesThroughClipReplaceAndReturnsTheChosenStart() throws Exception {
        StartJobsTest.addVideo("v.mp4");
        // Durations are in microseconds: the slot lasts 1 s.
        MeidaClip slot = new MeidaClip().setDuration(1000000L);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaterialSelectFillActivity.class)
                .putExtra("selected.type", MaterialSelectFillActivity.TYPE_ONE_FINISH)
                .putExtra("bundle.clip", slot)
                .putExtra("next.action", CLIP_REPLACE_ACTION);
        MaterialSelectFillActivity fill = open(MaterialSelectFillActivity.class, intent);
        RecyclerView list = allTab(fill, R.id.rv_media_list, 1);
        pick(fill, list, 1);
        View next = fill.findViewById(R.id.tv_next);
        // Next is enabled only once a medium is picked.
        assertTrue(next.isEnabled());
        next.performClick();

        // The fill page starts the trim page for a result; Robolectric does not launch it, so the
        // test opens it from this intent.
        Intent replace = shadowOf(fill).getNextStartedActivityForResult().intent;
        assertEquals(CLIP_REPLACE_ACTION, replace.getAction());
        String target = fill.getPackageManager().resolveActivity(replace, 0).activityInfo.name;
        assertEquals(ClipReplaceActivity.class.getName(), target);
        // A copy of the intent, so the page's own changes to it do not touch replace.
        ClipReplaceActivity clipReplace = open(ClipReplaceActivity.class, new Intent(replace));
        // The strip is fitted to the window once the screen has its size.
        layout(clipReplace);
        // The strip scrolls under a window of the slot's length (a second of the 2 s video): half
        // of its scroll range puts the window's start at 0.5 s.
        ViewGroup tailor = clipReplace.findViewById(R.id.activity_tailor_view);
        View strip = tailor.getChildAt(0);
        // The scroll range is the width of the strip's content minus the width of the visible
        // strip.
        int range = ((ViewGroup) strip).getChildAt(0).getWidth() - strip.getWidth();
        strip.scrollTo(range / 2, 0);
        clipReplace.findViewById(R.id.activity_tailor_sure).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(clipReplace).getResultCode());
        Intent chosen = shadowOf(clipReplace).getResultIntent();
        // A 2000 µs tolerance allows for the pixel rounding of range / 2.
        assertEquals(500000L, chosen.getLongExtra("intentTrim", -1), 2000);

        // Hands the trim result back to the fill page, as the system would on return.
        shadowOf(fill).receiveResult(replace, Activity.RESULT_OK, chosen);
        assertTrue(fill.isFinishing());
        Intent result = shadowOf(fill).getResultIntent();
        assertEquals(chosen.getLongExtra("intentTrim", -1), result.getLongExtra("intentTrim", -2));
        MeidaClip filled = result.getParcelableExtra("bundle.data");
        assertEquals("v.mp4", new File(filled.getFilePath()).getName());
        // The returned clip keeps the slot's 1 s, not the video's 2 s length.
        assertEquals(1000000L, filled.getDuration());
    }

    @Test
    public void aPictureTakingTheSlotOfAVideoUnmarksTheVideoInItsTab() throws Exception {
        StartJobsTest.addVideo("v.mp4");
        StartJobsTest.addImage("a.png");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaterialSelectFillActivity.class)
                .putExtra("selected.type", MaterialSelectFillActivity.TYPE_ONE_FINISH)
                .putExtra("bundle.clip", new MeidaClip().setDuration(1000000L));
        MaterialSelectFillActivity fill = open(MaterialSelectFillActivity.class, intent);
        // Waits for the all tab's 3 rows: the header plus the video and the picture.
        allTab(fill, R.id.rv_media_list, 2);
        // The video tab and the picture tab, each with its one medium under its date.
        RecyclerView videos = fill.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.rv_media_list);
        RecyclerView pictures = fill.getSupportFragmentManager().getFragments().get(2).getView().findViewById(R.id.rv_media_list);
        StartJobsTest.idleUntil(() -> videos.getAdapter().getItemCount() == 2 && pictures.getAdapter().getItemCount() == 2);
        layout(fill);
        pick(fill, videos, 1);
        // The item's t.isState() is true while the cell is marked as picked.
        assertTrue(((BaseSelectAdapter) videos.getAdapter()).getItem(1).t.isState());
        pick(fill, pictures, 1);
        // With one slot to fill, picking in another tab clears the mark in this one.
        assertFalse(((BaseSelectAdapter) videos.getAdapter()).getItem(1).t.isState());
    }
}
