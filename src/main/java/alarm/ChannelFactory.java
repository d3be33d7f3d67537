package alarm;

import android.app.NotificationChannel;

/**
 * Makes the channel the daily reminder is posted on (API 26 and later).
 */
public class ChannelFactory {
    public static NotificationChannel create(String id, String name, int importance) {
        return new NotificationChannel(id, name, importance);
    }
}
