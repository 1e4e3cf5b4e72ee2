/*
 * Builds the confirm dialog on a fresh activity with a title, optional text, two button labels and
 * a listener that appends the name of each button method it hears into mClicks. Each test clicks
 * one button by its view id, then checks that exactly that method ran once and that the dialog is
 * no longer showing. The cancel case also passes empty text, which must leave the text view
 * hidden.
 */
package com.veltatix.common.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;

import com.veltatix.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Each of the two buttons tells its own listener method and closes the dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class IosDialogTest {
    /**
     * Appended to in click order, so a double report or a report from the wrong button shows up as
     * a different string.
     */
    private final StringBuilder mClicks = new StringBuilder();

    private IosDialog open(String text) {
        Activity activity = Robolectric.setupActivity(Activity.class);
        return new IosDialog.DialogBuilder(activity).setTitle("Discard").setText(text)
                .setCancelText("Keep").setAsureText("Discard")
                .addListener(new IosDialog.OnButtonClickListener() {
                    @Override
                    public void onAsureClick() {
                        mClicks.append("asure;");
                    }

                    @Override
                    public void onCancelClick() {
                        mClicks.append("cancel;");
                    }
                }).create();
    }

    @Test
    public void confirmTellsAsureAndCloses() {
        IosDialog dialog = open("All clips will be removed");
        dialog.findViewById(R.id.common_dialog_asure).performClick();
        assertEquals("asure;", mClicks.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cancelTellsCancelAndCloses() {
        IosDialog dialog = open("");
        // Empty text leaves the text view GONE instead of showing an empty line.
        assertEquals(View.GONE, dialog.findViewById(R.id.common_dialog_text).getVisibility());
        dialog.findViewById(R.id.common_dialog_cancel).performClick();
        assertEquals("cancel;", mClicks.toString());
        assertFalse(dialog.isShowing());
    }
}
