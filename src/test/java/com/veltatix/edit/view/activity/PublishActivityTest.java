/*
 * Drives the publish and drafts screens end to end under Robolectric. publish() opens the editor
 * on two pictures and follows its Next to PublishActivity. saveDraftAndOpenDrafts() then saves a
 * draft with a description, finishes to MainActivity and follows its Drafts button to
 * DraftsActivity. Every move from one screen to the next goes through follow(), which checks the
 * intent the previous activity started and builds the new activity from that same intent. Tests
 * share the DraftManager singleton and the engine's current timeline. So setUp clears the current
 * draft, and the timeline and clip summary seen before saving are kept in fields for comparison
 * once a draft reopens.
 */
package com.veltatix.edit.view.activity;

import static com.veltatix.edit.view.activity.EditorScreen.click;
import static com.veltatix.edit.view.activity.EditorScreen.dialog;
import static com.veltatix.edit.view.activity.EditorScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veltatix.core.R;
import com.veltatix.draft.DraftManager;
import com.veltatix.edit.utils.PublishUtils;
import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.bean.MeicamTimeline;
import com.veltatix.engine.bean.MeicamVideoTrack;
import com.veltatix.example.MainActivity;
import com.veltatix.photo.captureAndEdit.drafts.DraftsActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;

/**
 * Publishing from the editor's Next (through App's publish callback) with a draft saved, and the
 * draft as the home screen's Drafts button lists, reopens and deletes it.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishActivityTest {
    /**
     * Folder handed to EditorScreen.open; it is fresh for each test and removed after it.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Timeline that was current just after the publish page opened; the reopen test checks that
     * the draft brings back a different object.
     */
    private MeicamTimeline mEdited;
    /**
     * clips() of that timeline as it stood before saving, e.g. "8000000 us: clip0.png clip1.png".
     */
    private String mEditedClips;

    @Before
    public void setUp() {
        // The draft manager is a singleton that outlives a test, so each test starts with no
        // current draft however earlier tests left it.
        DraftManager.getInstance().setCurrentDraft(null);
    }

    /**
     * getNextStartedActivity takes the intent off Robolectric's queue, so each started activity
     * can be followed once. The target class is asserted and then built through full setup with
     * that intent, so its extras reach it. EditorScreen.idle() lets queued work run before the
     * caller touches views.
     */
    static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
        // The started component's class name must equal the expected class's full name.
        assertEquals(expected.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(expected, next).setup().get();
        EditorScreen.idle();
        return activity;
    }

    /** The editor on two pictures, and the publish page that its Next opens. */
    static PublishActivity publish(File dir) throws IOException, InterruptedException {
        // The editor opened on a fresh folder with two pictures; iv_publish is its Next button.
        EditorScreen editor = EditorScreen.open(dir, 2);
        editor.click(R.id.iv_publish);
        return follow(editor.activity, PublishActivity.class);
    }

    /** The current timeline's duration and clip paths. */
    private static String clips() {
        // Reads whatever timeline the engine holds at the moment, so the result follows a draft
        // that reopens into a new timeline. Only file names are kept, so the temporary paths don't
        // matter; two pictures give "8000000 us: clip0.png clip1.png".
        MeicamTimeline timeline = EditorEngine.getInstance().getCurrentTimeline();
        MeicamVideoTrack track = timeline.getVideoTrack(0);
        StringBuilder text = new StringBuilder(timeline.getDuration() + " us:");
        for (int i = 0; i < track.getClipCount(); i++) {
            text.append(' ').append(new File(track.getVideoClip(i).getFilePath()).getName());
        }
        return text.toString();
    }

    /** Publishes with a draft saved as desc, finishes and presses Drafts on the home screen. */
    private RecyclerView saveDraftAndOpenDrafts(String desc) throws IOException, InterruptedException {
        PublishActivity publish = publish(tmp.getRoot());
        // Captured before the draft is saved, so later checks compare against the timeline as it
        // was edited.
        mEdited = EditorEngine.getInstance().getCurrentTimeline();
        mEditedClips = clips();
        ((EditText) publish.findViewById(R.id.publish_desc)).setText(desc);
        // The draft is saved before Finish, which starts the home screen that follow() picks up
        // next.
        click(publish.getWindow().getDecorView(), R.id.publish_save_draft);
        click(publish.getWindow().getDecorView(), R.id.publish_finish);
        MainActivity main = follow(publish, MainActivity.class);
        click(main.getWindow().getDecorView(), R.id.main_drafts);
        DraftsActivity drafts = follow(main, DraftsActivity.class);
        RecyclerView list = drafts.findViewById(R.id.draftRecycleList);
        // The list fills asynchronously; waiting for a laid-out child lets callers use
        // getChildAt(0).
        waitFor(() -> list.getChildCount() > 0);
        return list;
    }

    @Test
    public void aDraftSavedOnPublishIsListedInDrafts() throws Exception {
        RecyclerView list = saveDraftAndOpenDrafts("my trip");

        // Exactly one draft is listed, and its row shows the description typed on the publish
        // page.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("my trip", ((TextView) list.getChildAt(0).findViewById(R.id.draftDescription)).getText().toString());
    }

    @Test
    public void tappingADraftReopensTheSameClipsInTheEditor() throws Exception {
        RecyclerView list = saveDraftAndOpenDrafts("again");

        // The draft list ignores a tap within 800 ms (of the wall clock) of the tap before.
        Thread.sleep(800);
        // The list's context is the DraftsActivity, whose next started activity must be the
        // editor.
        list.getChildAt(0).performClick();
        follow((Activity) list.getContext(), EditMediaActivity.class);

        // Reopening builds a new timeline object, so matching clips below come from the saved
        // draft and not from the still-current edited timeline.
        assertNotSame(mEdited, EditorEngine.getInstance().getCurrentTimeline());
        // Pins the summary taken before saving, so the comparison after it cannot pass on two
        // empty or wrong timelines.
        assertEquals("8000000 us: clip0.png clip1.png", mEditedClips);
        assertEquals(mEditedClips, clips());
    }

    @Test
    public void aDraftSavedWhileTheEmptyDraftsAreAwayShowsOnReturn() throws Exception {
        // The Drafts screen is opened directly with no drafts, must show its empty layout, and is
        // then paused as if another screen covered it.
        ActivityController<DraftsActivity> drafts = Robolectric.buildActivity(DraftsActivity.class).setup();
        View none = drafts.get().findViewById(R.id.rl_no_draft_layout);
        waitFor(() -> none.getVisibility() == View.VISIBLE);
        drafts.pause();
        PublishActivity publish = publish(tmp.getRoot());
        click(publish.getWindow().getDecorView(), R.id.publish_save_draft);
        // Saving is not waited on by the click. Polling findLocalDrafts until it is non-empty
        // makes the draft exist before Drafts resumes.
        waitFor(() -> !PublishUtils.findLocalDrafts().isEmpty());

        // The new draft can only be picked up on resume, because the screen was paused while the
        // draft was saved.
        drafts.resume();
        RecyclerView list = drafts.get().findViewById(R.id.draftRecycleList);
        waitFor(() -> list.getAdapter().getItemCount() > 0);

        assertEquals(View.VISIBLE, list.getVisibility());
        // The empty layout hides once the list has items.
        assertEquals(View.GONE, none.getVisibility());
    }

    @Test
    public void aDeleteConfirmedInTheDialogRemovesTheDraft() throws Exception {
        RecyclerView list = saveDraftAndOpenDrafts("gone");

        // The row's delete button opens a confirm dialog; common_dialog_asure is the button that
        // confirms it.
        click(list.getChildAt(0), R.id.draftDeleteButton);
        click(dialog(), R.id.common_dialog_asure);
        // Deletion finishes asynchronously, so the test waits for the adapter to empty.
        waitFor(() -> list.getAdapter().getItemCount() == 0);

        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, ((Activity) list.getContext()).findViewById(R.id.rl_no_draft_layout).getVisibility());
        // The draft is gone from storage as well, not just from the adapter.
        assertTrue(PublishUtils.findLocalDrafts().isEmpty());
    }
}
