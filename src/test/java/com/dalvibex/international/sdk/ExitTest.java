/*
 * Tests that WanGame.exit shows a confirm dialog: its negative button closes it without calling
 * the exit callback, and its positive button calls the callback exactly once. The callback records
 * "exit" in the results list inherited from PayTestBase.
 */
package com.dalvibex.international.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Exit, the Wan part: WanGame.exit asks first. */
public class ExitTest extends PayTestBase {

    private AlertDialog exitDialog() {
        // The lambda adds "exit" to results, so the size of results shows whether the game was
        // told to exit.
        WanGame.getInstance().exit(activity, () -> results.add("exit"));
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void onlyConfirmExits() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AlertDialog dialog = exitDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(0, results.size());

        // A fresh dialog is opened because the first one was already dismissed.
        exitDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("[exit]", results.toString());
    }
}
