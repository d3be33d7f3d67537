package alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.ralverex.notification.AlarmDailyReceiver;

/**
 * Sets the repeating alarm that fires AlarmDailyReceiver to match the stored reminder.
 */
public class NotificationScheduler {
    /**
     * The alarm's request code, the one WakeUpAlarmReceiver reschedules with after a boot.
     */
    public static final int REQUEST_CODE = 10631;

    public static NotificationInfo load(Context context) {
        return new NotificationInfo(context);
    }

    /**
     * The daily interval in milliseconds.
     */
    public static long defaultSchedule() {
        return AlarmManager.INTERVAL_DAY;
    }

    /**
     * Sets the alarm to fire one interval from now and then every interval while a reminder is
     * stored; cancels it when none is.
     */
    public static void reschedule(NotificationInfo info, Context context, long schedule, int requestCode) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmDailyReceiver.class);
        PendingIntent alarm = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        if (!info.hasTrigger()) {
            alarmManager.cancel(alarm);
            return;
        }
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + schedule, schedule, alarm);
    }
}
