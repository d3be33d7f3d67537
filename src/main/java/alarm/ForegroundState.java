package alarm;

import android.content.Context;

/**
 * Whether the app is in the foreground, kept in the reminder's store so the alarm's receiver can read
 * it: set while the app is started, cleared when it stops and after a boot.
 */
public class ForegroundState {
    private static final String KEY = "app_in_foreground";

    public static void set(Context context, boolean inForeground) {
        NotificationInfo.store(context).edit().putBoolean(KEY, inForeground).commit();
    }

    /**
     * Clears the flag and returns whether it was set.
     */
    public static boolean reset(Context context) {
        boolean wasSet = get(context);
        NotificationInfo.store(context).edit().remove(KEY).commit();
        return wasSet;
    }

    static boolean get(Context context) {
        return NotificationInfo.store(context).getBoolean(KEY, false);
    }
}
