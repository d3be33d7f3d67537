/*
 * Robolectric tests of daily local notifications. LocalNotifications_AddTrigger takes a permission
 * flag, a title and messages, and schedules a day-interval alarm whose saved intent targets
 * AlarmDailyReceiver. Each firing posts the next message, but only while the app is in the
 * background and at most once a day. RemoveTrigger cancels the alarm, and WakeUpAlarmReceiver on
 * boot sets a stored trigger's alarm again. The shadows let the tests read the scheduled alarms,
 * the requested permission and the posted notifications without a real device.
 */
package notifications;

import static com.ralverex.NativeHost.callSettled;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Instrumentation;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.ralverex.AppActivity;
import com.ralverex.NativeHost;
import com.ralverex.notification.AlarmDailyReceiver;
import com.ralverex.notification.WakeUpAlarmReceiver;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSystemClock;

// alarm.* instrumented: its clock is Robolectric's, so a test can move on a day.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "alarm.")
public class NotificationTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The code under test is observed through these shadows; manager itself is used only to clear
     * the posts between firings.
     */
    private final ShadowAlarmManager alarms = shadowOf(context.getSystemService(AlarmManager.class));
    private final NotificationManager manager = context.getSystemService(NotificationManager.class);
    private final ShadowNotificationManager posted = shadowOf(manager);

    /** Sends the scheduled alarm's intent to the receiver and returns the posted text or null. */
    private String fire(Intent intent) {
        // Clearing first makes posted hold only this firing's notification, so null means this
        // call posted nothing.
        manager.cancelAll();
        new AlarmDailyReceiver().onReceive(context, intent);
        // Only the first posted notification is read.
        return posted.size() == 0 ? null : shadowOf(posted.getAllNotifications().get(0)).getContentText().toString();
    }

    @Test
    public void reminderPostsMessagesInTurnOnlyInBackground() throws Exception {
        AppActivity activity = NativeHost.start();
        // The flag true asks for notification permission at once; m1, m2 and m3 are then posted
        // one per firing day, in order.
        callSettled("LocalNotifications_AddTrigger|true|Title|m1|m2|m3");
        assertEquals("android.permission.POST_NOTIFICATIONS", shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        // fire() replays this saved intent directly instead of waiting for the alarm to go off.
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmDailyReceiver.class.getName(), intent.getComponent().getClassName());

        // The activity is still started, so the app is in the foreground and nothing is posted.
        assertNull(fire(intent));
        // Stopping the activity puts the app in the background, so the next firing posts m1 with
        // the given title.
        new Instrumentation().callActivityOnStop(activity);
        assertEquals("m1", fire(intent));
        assertEquals("Title", shadowOf(posted.getAllNotifications().get(0)).getContentTitle());
        // A second firing on the same day posts nothing, which limits the reminder to one message
        // a day.
        assertNull(fire(intent));
        // alarm.* reads Robolectric's clock (see the class config), so moving it a day on lets m2
        // out.
        ShadowSystemClock.advanceBy(Duration.ofDays(1));
        assertEquals("m2", fire(intent));

        callSettled("LocalNotifications_RemoveTrigger");
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        ShadowSystemClock.advanceBy(Duration.ofDays(1));
        // Even a replayed intent a day later posts nothing, so the removal is seen by the receiver
        // and not only by the alarm.
        assertNull(fire(intent));
    }

    @Test
    public void bootClearsForegroundAndSetsStoredAlarmAgain() throws Exception {
        AppActivity activity = NativeHost.start();
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        // A boot with no stored trigger schedules nothing.
        new WakeUpAlarmReceiver().onReceive(context, boot);
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        // The flag false skips the permission request.
        callSettled("LocalNotifications_AddTrigger|false|Title|m1|m2|m3");
        assertNull(shadowOf(activity).getLastRequestedPermission());
        context.getSystemService(AlarmManager.class).cancel(alarms.peekNextScheduledAlarm().operation); // a reboot drops alarms
        // The second boot sets the stored alarm again. Its intent posts m1 although the activity
        // was never stopped, so boot also clears the foreground state.
        new WakeUpAlarmReceiver().onReceive(context, boot);
        assertEquals("m1", fire(shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent()));

        // RequestAccess asks for the permission that the false flag skipped.
        callSettled("LocalNotifications_RequestAccess");
        assertEquals("android.permission.POST_NOTIFICATIONS", shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }
}
