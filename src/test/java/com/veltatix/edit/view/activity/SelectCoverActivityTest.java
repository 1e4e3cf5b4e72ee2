/*
 * Opens the cover picker from the publish page's change-cover button and drags its frame strip to
 * a quarter of its width. It then leaves with the top bar's button and checks the result the
 * picker sets for the publish page: the time scrubbed to and a saved image file. touch() builds
 * each pointer event by hand, so the strip sees a down, a move and an up in order.
 */
package com.veltatix.edit.view.activity;

import static com.veltatix.edit.view.activity.EditorScreen.click;
import static com.veltatix.edit.view.activity.EditorScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.veltatix.core.R;
import com.veltatix.engine.EditorEngine;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The cover chosen on SelectCoverActivity, opened from the publish page's change-cover button.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectCoverActivityTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Dispatches one MotionEvent at x, halfway down the view, straight to it and recycles it
     * afterwards. Down time and event time are both set to now.
     */
    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void aFrameScrubbedToIsReturnedWithItsSavedImage() throws Exception {
        PublishActivity publish = PublishActivityTest.publish(tmp.getRoot());
        click(publish.getWindow().getDecorView(), R.id.publish_change_cover);
        SelectCoverActivity cover = PublishActivityTest.follow(publish, SelectCoverActivity.class);
        View strip = cover.findViewById(R.id.coverSeekView);
        long duration = EditorEngine.getInstance().getCurrentTimeline().getDuration();

        touch(strip, MotionEvent.ACTION_DOWN, 0);
        // A quarter of the width; with a timeline of 8000000 us the expected cover point is
        // 8000000 / 4 = 2000000.
        touch(strip, MotionEvent.ACTION_MOVE, strip.getWidth() / 4f);
        touch(strip, MotionEvent.ACTION_UP, strip.getWidth() / 4f);
        // The top bar's button that leaves with the chosen cover.
        click(cover.getWindow().getDecorView(), R.id.backBtn);
        // Finishing may happen after the click returns, so the test waits for it before reading
        // the result.
        waitFor(cover::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(cover).getResultCode());
        Intent result = shadowOf(cover).getResultIntent();
        // The -1 default would show if the coverPoint extra were missing.
        assertEquals(duration / 4, result.getLongExtra("coverPoint", -1));
        assertTrue(new File(result.getStringExtra("coverImagePath")).isFile());
    }
}
