/*
 * Handles the daily alarm broadcast by turning stored notification data into a system
 * notification. onReceive loads the state from NotificationScheduler and does nothing while that
 * state says the app is in the foreground. Otherwise it hands off to PostNotification, which asks
 * the state whether this alarm should fire, posts the message at the state's current index, and
 * then reports the firing back through onFired. The context and loaded state are kept in fields
 * for the helper methods, so they are valid only after onReceive has set them.
 */
package com.ralverex.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.Keep;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.ralverex.FriendsApplication;
import com.ralverex.NotificationConfig;

import logging.Logger;

import alarm.ChannelFactory;
import alarm.NotificationInfo;
import alarm.NotificationScheduler;

@Keep
public class AlarmDailyReceiver extends BroadcastReceiver {
    private static final String TAG = "AlarmDailyReceiver";
    private static final Logger _log = Logger.getLogger(TAG);

    private Context _context;
    private NotificationInfo _notificationInfo;
    /**
     * Guards channel registration within this receiver instance; a fresh instance starts at false
     * and registers the channel again, which Android accepts for an existing channel id.
     */
    private boolean _isChannelCreated;

    private void PostCustomNotification(int messageIndex) {
        _log.info("PostCustomNotification, messageIndex = " + messageIndex);

        String packageName = _context.getPackageName();
        // Derived from the package name, so the id is the same on every firing and each new
        // notification replaces the previous one instead of stacking.
        int NOTIFICATION_ID = packageName.hashCode();
        String channel = packageName + "_notificationAlarmId";
        String name = packageName + "_notificationName";

        // Channels exist only from API 26; older versions skip registration and rely on the
        // builder's priority.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!_isChannelCreated) {
                NotificationManager notificationManager = _context.getSystemService(NotificationManager.class);
                NotificationChannel notificationChannel = ChannelFactory.create(channel, name, NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(notificationChannel);
                _isChannelCreated = true;
            }
        }

        String bigText = _notificationInfo.getTitle();
        String msg = _notificationInfo.getMessage(messageIndex);
        int smallIconResId = _notificationInfo.getSmallIcon();
        int NOTIFICATION_COLOR = _notificationInfo.getColor();

        NotificationConfig notificationConfig = FriendsApplication.getNotificationConfig(_context);
        Intent notificationIntent = new Intent(_context, notificationConfig.getActivityClass());
        // Tapping opens the configured activity; FLAG_IMMUTABLE is required for PendingIntents on
        // recent Android versions, and request code 0 makes every firing share one PendingIntent.
        PendingIntent contentIntent = PendingIntent.getActivity(_context, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle().setBigContentTitle(bigText).bigText(msg);

        // The default priority matches IMPORTANCE_DEFAULT on the channel for API 26+.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(_context, channel)
                        .setStyle(style)
                        .setSmallIcon(smallIconResId)
                        .setColor(NOTIFICATION_COLOR)
                        .setContentTitle(bigText)
                        .setContentText(msg)
                        .setChannelId(channel)
                        .setAutoCancel(true)
                        .setContentIntent(contentIntent)
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT);

        NotificationManagerCompat.from(_context).notify(NOTIFICATION_ID, mBuilder.build());
    }

    private void PostNotification() {
        final int messageIndex = _notificationInfo.getMessageIndex();

        // When the state says not to fire, onFired is skipped as well, leaving the stored state as
        // loaded.
        if (!_notificationInfo.isNeedToFire()) {
            _log.info("isNeedToFire == false");
            return;
        }

        PostCustomNotification(messageIndex);
        // Runs only after notify returns, so the state is told about a message that was actually
        // posted.
        _notificationInfo.onFired();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        _log.info("onReceive begin: " + intent.getAction());
        _context = context;

        _notificationInfo = NotificationScheduler.load(context);
        final boolean appInForeground = _notificationInfo.isAppInForeground();
        _log.info("onReceive isAppInForeground: " + (appInForeground ? "1" : "0"));
        // While the game is visible no notification is shown, and neither isNeedToFire nor onFired
        // is consulted.
        if (appInForeground) {
            return;
        }

        PostNotification();
    }
}
