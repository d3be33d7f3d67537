/*
 * Clears the stored app-in-foreground flag on every broadcast it receives, so later daily alarms
 * are not suppressed by a stale value. After device boot it also reloads the stored notification
 * state and reschedules it with the default schedule and the fixed request code.
 */
package com.ralverex.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Keep;

import logging.Logger;

import alarm.ForegroundState;
import alarm.NotificationInfo;
import alarm.NotificationScheduler;

@Keep
public class WakeUpAlarmReceiver extends BroadcastReceiver {
    private static final String TAG = "WakeUpAlarmReceiver";
    private static final Logger _log = Logger.getLogger(TAG);

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null)
            return;

        _log.info("onReceive begin: " + intent.getAction());

        // unset of app-in-foreground
        if (ForegroundState.reset(context))
            _log.info("onReceive SetIsAppInForeground false");

        String action = intent.getAction();
        // The action is compared case-insensitively; any other action only gets the flag reset.
        if (action != null && action.equalsIgnoreCase(Intent.ACTION_BOOT_COMPLETED)) {
            _log.info("onReceive " + action);

            NotificationInfo notificationInfo = NotificationScheduler.load(context);
            NotificationScheduler.reschedule(notificationInfo, context, NotificationScheduler.defaultSchedule(),
                    NotificationScheduler.REQUEST_CODE);
        }
    }
}
