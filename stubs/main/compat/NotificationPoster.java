// Replaces androidx.core's NotificationManagerCompat (an AAR this build can't use) with the framework's NotificationManager.
package compat;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

public class NotificationPoster {
    private final NotificationManager manager;

    private NotificationPoster(Context context) {
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static NotificationPoster from(Context context) {
        return new NotificationPoster(context);
    }

    public void notify(int id, Notification notification) {
        manager.notify(id, notification);
    }
}
