package com.veltatix.deep.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veltatix.common.utils.undoredo.manager.CommandOperateManager;
import com.veltatix.core.R;
import com.veltatix.deep.view.MYMultiBottomView;
import com.veltatix.edit.view.activity.EditMediaActivity;
import com.veltatix.edit.view.activity.EditorScreen;
import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.bean.MeicamTimeline;
import com.veltatix.engine.bean.MeicamTransition;
import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.engine.bean.MeicamVideoTrack;
import com.veltatix.engine.command.CommandUtil;
import com.veltatix.example.StartJobsTest;
import com.veltatix.track.main.view.EditorTimeLine;

import java.io.File;
import java.time.Duration;

/**
 * Opens the pro editor as a user does: pictures in the album, picked and opened in the simple
 * editor, whose Edit button opens DeepEditActivity; then taps the menu bar and the main track.
 */
final class DeepEditScreen {
    final EditMediaActivity editor;
    final DeepEditActivity activity;

    private DeepEditScreen(EditMediaActivity editor, DeepEditActivity activity) {
        this.editor = editor;
        this.activity = activity;
    }

    /** The pro editor on as many pictures as given, picked in the album. */
    static DeepEditScreen open(int pictures) throws Exception {
        return open(pictures, 0);
    }

    /** The pro editor on pictures, then videos of two seconds, picked in the album. */
    static DeepEditScreen open(int pictures, int videos) throws Exception {
        new StartJobsTest().setUp();
        for (int i = 0; i < pictures; i++) {
            StartJobsTest.addImage("clip" + i + ".png");
        }
        for (int i = 0; i < videos; i++) {
            StartJobsTest.addVideo("video" + i + ".mp4");
        }
        EditMediaActivity editor = StartJobsTest.pickAndEdit(pictures + videos);
        editor.findViewById(R.id.iv_trim_edit).performClick();
        DeepEditScreen screen = new DeepEditScreen(editor, StartJobsTest.follow(editor, DeepEditActivity.class));
        screen.layout();
        return screen;
    }

    /**
     * Waits for the bottom panel (its pages may wait for the asset server), taps its tab with this
     * title and returns that tab's page.
     */
    View bottomPage(String title) {
        MYMultiBottomView bottom = activity.getBottomView();
        EditorScreen.waitFor(() -> bottom.isShow() && bottom.getFragment(0) != null);
        layout();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) bottom.findViewById(R.id.tab_layout)).getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (title.contentEquals(((TextView) tabs.getChildAt(i)).getText())) {
                tabs.getChildAt(i).performClick();
                layout();
                return bottom.getFragment(i).getView();
            }
        }
        fail("no tab " + title);
        return null;
    }

    /** Leaves the pro editor and its undo recording, so that the next test starts without them. */
    void close() {
        if (!activity.isFinishing()) {
            activity.finish();
        }
        CommandUtil.NEED_SAVE_RECORD = false;
        CommandOperateManager.get().destroy();
    }

    /** A layout pass at 1080x1920 after what the main looper has due. */
    void layout() {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the item of the menu bar's level on show whose title is titleId. */
    void menu(int titleId) {
        layout();
        RecyclerView items = activity.findViewById(R.id.rv_menu_items);
        String title = activity.getString(titleId);
        for (int position = 0; position < items.getAdapter().getItemCount(); position++) {
            items.scrollToPosition(position);
            layout();
            RecyclerView.ViewHolder holder = items.findViewHolderForAdapterPosition(position);
            TextView text = holder.itemView.findViewById(R.id.tv_menu_title);
            if (title.contentEquals(text.getText())) {
                holder.itemView.performClick();
                layout();
                return;
            }
        }
        fail("no item " + title + " on " + activity.getString(activity.getNavigationMenu().getShowingName()));
    }

    /**
     * Selects the main track clip at index as a user does: from the first menu level, with the
     * play head in the middle of the clip, "Edit clip".
     */
    void selectMainClip(int index) {
        while (activity.getNavigationMenu().getShowingName() != R.string.nav_main0) {
            click(R.id.tv_menu_back);
        }
        MeicamVideoClip clip = EditorEngine.getInstance().getVideoClip(0, index);
        playHead((clip.getInPoint() + clip.getOutPoint()) / 2);
        menu(R.string.nav_item_edit);
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        layout();
    }

    EditorTimeLine mainTrack() {
        return activity.findViewById(R.id.editor_timeline);
    }

    /** Drags the main track until the play head stands at about timestamp; returns where it stands. */
    long playHead(long timestamp) {
        EditorTimeLine timeLine = mainTrack();
        timeLine.scrollToFromUser(timeLine.durationToLength(timestamp));
        layout();
        return EditorEngine.getInstance().getCurrentTimelinePosition();
    }

    /**
     * Long-presses the main track clip at index and drags it by distance pixels, as the track's
     * drag view reorders clips.
     */
    void dragMainClip(int index, int distance) {
        MeicamVideoClip clip = EditorEngine.getInstance().getVideoClip(0, index);
        playHead(0);
        EditorTimeLine timeLine = mainTrack();
        View strip = activity.findViewById(R.id.editor_multi_thumbnail_sequence_view);
        float x = 540 + timeLine.durationToLength((clip.getInPoint() + clip.getOutPoint()) / 2);
        long down = SystemClock.uptimeMillis();
        strip.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, 20, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        layout();
        for (int step = 1; step <= 10; step++) {
            strip.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x + distance * step / 10f, 20, 0));
        }
        strip.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + distance, 20, 0));
        layout();
    }

    /** A finger put down at x, y and moved by dx, dy in ten steps. */
    void drag(View view, float x, float y, float dx, float dy) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE,
                    x + dx * step / 10, y + dy * step / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        layout();
    }

    static MeicamTimeline timeline() {
        return EditorEngine.getInstance().getCurrentTimeline();
    }

    /** The clips of a video track: file, place on the timeline and trim; then its transitions. */
    static String state(int trackIndex) {
        StringBuilder state = new StringBuilder();
        MeicamVideoTrack track = timeline().getVideoTrack(trackIndex);
        for (int i = 0; track != null && i < track.getClipCount(); i++) {
            MeicamVideoClip clip = track.getVideoClip(i);
            state.append(new File(clip.getFilePath()).getName()).append(' ').append(clip.getInPoint()).append('-')
                    .append(clip.getOutPoint()).append(" trim ").append(clip.getTrimIn()).append('-').append(clip.getTrimOut()).append('\n');
        }
        for (int i = 0; track != null && i < track.getTransitionCount(); i++) {
            MeicamTransition transition = track.getTransitionByCollectionIndex(i);
            state.append("transition ").append(transition.getIndex()).append(' ').append(transition.getDesc()).append('\n');
        }
        return state.toString();
    }
}
