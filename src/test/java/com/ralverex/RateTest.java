/*
 * Checks the AndroidRate prompt. Pressing rate now shows the dialog on the activity, and its
 * positive button opens a store page for the app's id. The triggered path shows the dialog only
 * once the library's stored install date and launch count meet its conditions.
 */
package com.ralverex;

import static com.ralverex.NativeHost.callSettled;
import static com.ralverex.NativeHost.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RateTest {
    @Test
    public void rateNowShowsDialogWhoseRateButtonOpensStore() throws Exception {
        AppActivity activity = NativeHost.start();
        callSettled("OnRateNowPressed");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's context wraps the activity, so the activity is reached through
        // getBaseContext().
        assertSame(activity, ((ContextWrapper) dialog.getContext()).getBaseContext());
        assertEquals(activity.getString(com.vorlonsoft.android.rate.R.string.rate_dialog_title), shadowOf(dialog).getTitle());
        // Clicks, then settles, so the store intent is recorded before it is read.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store address carries the package name as its "id" query parameter.
        assertEquals("com.ralverex", store.getData().getQueryParameter("id"));
    }

    @Test
    public void rateTriggeredOnlyOnceLaunchAndInstallDaysAreMet() throws Exception {
        AppActivity activity = NativeHost.start();
        callSettled("OnRateTriggered");
        // On a fresh install no dialog appears yet.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // An install date of 1 ms after the epoch places the install long ago. commit() writes
        // synchronously, so the next call sees both values.
        activity.getSharedPreferences("androidrate_pref_file", 0).edit() // AndroidRate's store: installed long ago, nine launches
                .putLong("androidrate_install_date", 1).putInt("androidrate_launch_times", 9).commit();
        callSettled("OnRateTriggered");
        assertEquals(activity.getString(com.vorlonsoft.android.rate.R.string.rate_dialog_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }
}
