// Replaces androidx.core's NotificationCompat.Builder and NotificationCompat.BigTextStyle (an AAR this build can't use) with the framework's Notification.Builder and BigTextStyle.
package compat;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

public class Notifications {
    public static class BigText {
        final Notification.BigTextStyle style = new Notification.BigTextStyle();

        public BigText setBigContentTitle(CharSequence title) {
            style.setBigContentTitle(title);
            return this;
        }

        public BigText bigText(CharSequence text) {
            style.bigText(text);
            return this;
        }
    }

    public static class NotificationBuilder {
        private final Notification.Builder builder;

        public NotificationBuilder(Context context, String channelId) {
            builder = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(context, channelId) : new Notification.Builder(context);
        }

        public NotificationBuilder setStyle(BigText style) {
            builder.setStyle(style.style);
            return this;
        }

        public NotificationBuilder setSmallIcon(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        public NotificationBuilder setColor(int color) {
            builder.setColor(color);
            return this;
        }

        public NotificationBuilder setContentTitle(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        public NotificationBuilder setContentText(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        /**
         * Channels exist from API 26 on; before that the id is ignored.
         */
        public NotificationBuilder setChannelId(String channelId) {
            if (Build.VERSION.SDK_INT >= 26) {
                builder.setChannelId(channelId);
            }
            return this;
        }

        public NotificationBuilder setAutoCancel(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        public NotificationBuilder setContentIntent(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        public NotificationBuilder setPriority(int priority) {
            builder.setPriority(priority);
            return this;
        }

        public Notification build() {
            return builder.build();
        }
    }
}
