package alarm;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralverex.R;

import java.util.TimeZone;

/**
 * The stored daily reminder: its title, its messages (posted one a day in turn), the next message's
 * index and the day the last one was posted.
 */
public class NotificationInfo {
    private static final String STORE = "local_notifications";
    private static final String TITLE = "title";
    private static final String MESSAGE_COUNT = "message_count";
    private static final String MESSAGE = "message_";
    private static final String MESSAGE_INDEX = "message_index";
    private static final String FIRED_DAY = "fired_day";
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private final SharedPreferences store;
    private final String title;
    private final String[] messages;
    private final int messageIndex;
    private final long firedDay;
    private final boolean appInForeground;
    private final int color;

    NotificationInfo(Context context) {
        store = store(context);
        title = store.getString(TITLE, null);
        messages = new String[store.getInt(MESSAGE_COUNT, 0)];
        for (int i = 0; i < messages.length; i++) {
            messages[i] = store.getString(MESSAGE + i, "");
        }
        messageIndex = store.getInt(MESSAGE_INDEX, 0);
        firedDay = store.getLong(FIRED_DAY, -1);
        appInForeground = ForegroundState.get(context);
        color = context.getResources().getColor(R.color.notification_color);
    }

    static SharedPreferences store(Context context) {
        return context.getSharedPreferences(STORE, Context.MODE_PRIVATE);
    }

    /**
     * Stores the reminder's title and messages in place of any stored before; the turn of the
     * messages goes on where it was.
     */
    public static void save(Context context, String title, String[] messages) {
        SharedPreferences.Editor editor = store(context).edit().putString(TITLE, title).putInt(MESSAGE_COUNT, messages.length);
        for (int i = 0; i < messages.length; i++) {
            editor.putString(MESSAGE + i, messages[i]);
        }
        editor.commit();
    }

    /**
     * Forgets the reminder; the foreground flag stays.
     */
    public static void clear(Context context) {
        SharedPreferences store = store(context);
        SharedPreferences.Editor editor = store.edit().remove(TITLE).remove(MESSAGE_COUNT).remove(MESSAGE_INDEX).remove(FIRED_DAY);
        for (int i = 0; i < store.getInt(MESSAGE_COUNT, 0); i++) {
            editor.remove(MESSAGE + i);
        }
        editor.commit();
    }

    boolean hasTrigger() {
        return title != null;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage(int index) {
        return messages[index];
    }

    public int getMessageIndex() {
        return messageIndex;
    }

    public int getSmallIcon() {
        return R.drawable.ic_notification;
    }

    public int getColor() {
        return color;
    }

    /**
     * A reminder is stored and none was posted yet today (local time).
     */
    public boolean isNeedToFire() {
        return hasTrigger() && firedDay != today();
    }

    /**
     * Records today's post and moves on to the next message, back to the first after the last.
     */
    public void onFired() {
        store.edit().putInt(MESSAGE_INDEX, (messageIndex + 1) % messages.length).putLong(FIRED_DAY, today()).commit();
    }

    public boolean isAppInForeground() {
        return appInForeground;
    }

    private static long today() {
        long now = System.currentTimeMillis();
        return Math.floorDiv(now + TimeZone.getDefault().getOffset(now), DAY);
    }
}
