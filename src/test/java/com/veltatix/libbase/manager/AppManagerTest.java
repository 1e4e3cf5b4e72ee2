/*
 * Tests AppManager, a singleton shared by every test, using three empty Activity classes as
 * distinct screens under Robolectric. Each test calls destroy before and after, so no activity
 * from another test stays tracked, and calls Utils.init before creating any screens. The tests
 * cover starting screens with extras, a request code and the new-task flag, which activity is
 * current after a finish or destroy, and finishing all screens but one named class.
 */
package com.veltatix.libbase.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.veltatix.libbase.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The activity stack that Utils.init fills from the lifecycle, and the jumps between screens.
 */
@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {
    public static class Front extends Activity {
    }

    public static class Edit extends Activity {
    }

    public static class Publish extends Activity {
    }

    /**
     * This instance outlives each test, so its stack keeps screens from earlier tests unless
     * destroy clears it.
     */
    private final AppManager mManager = AppManager.getInstance();

    @Before
    public void setUp() {
        mManager.destroy();
        Utils.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        mManager.destroy();
    }

    @Test
    public void jumpsStartTheClassWithTheBundle() {
        Activity front = Robolectric.setupActivity(Front.class);
        Bundle bundle = new Bundle();
        bundle.putString("front.activity", Front.class.getName());
        mManager.jumpActivity(front, Edit.class, bundle);
        Intent started = shadowOf(front).getNextStartedActivity();
        assertEquals(Edit.class.getName(), started.getComponent().getClassName());
        assertEquals(Front.class.getName(), started.getStringExtra("front.activity"));

        // A null bundle is passed here, and request code 7 must reach the recorded
        // started-for-result intent.
        mManager.jumpActivityForResult(front, Publish.class, null, 7);
        assertEquals(7, shadowOf(front).getNextStartedActivityForResult().requestCode);

        Application app = RuntimeEnvironment.getApplication();
        // An Application is not an Activity, and Android requires FLAG_ACTIVITY_NEW_TASK to start
        // a screen from it, so the bit must be set.
        mManager.jumpActivity(app, Edit.class);
        assertTrue((shadowOf(app).getNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void currentIsTheNewestAndFinishPopsIt() {
        Activity front = Robolectric.setupActivity(Front.class);
        Activity edit = Robolectric.setupActivity(Edit.class);
        assertSame(edit, mManager.currentActivity());
        mManager.finishActivity();
        assertTrue(edit.isFinishing());
        assertSame(front, mManager.currentActivity());
        // Publish is created and destroyed at once, so it must leave the stack and Front stays
        // current.
        Robolectric.buildActivity(Publish.class).setup().destroy();
        assertSame(front, mManager.currentActivity());
    }

    @Test
    public void finishWithOutKeepsTheNamedScreen() {
        Activity front = Robolectric.setupActivity(Front.class);
        Activity edit = Robolectric.setupActivity(Edit.class);
        Activity publish = Robolectric.setupActivity(Publish.class);
        // Edit and Publish, whose class names differ from Front, get finished, and Front becomes
        // current.
        mManager.finishEditActivityWidthOut(Front.class.getName());
        assertTrue(edit.isFinishing());
        assertTrue(publish.isFinishing());
        assertFalse(front.isFinishing());
        assertSame(front, mManager.currentActivity());
    }
}
