package notifications;

import android.Manifest;
import android.content.Context;
import android.os.Build;

import com.ralverex.FriendsApplication;

import alarm.NotificationInfo;
import alarm.NotificationScheduler;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Keeps the game's daily reminder and its alarm.
 */
public class Manager {
    private static final Manager instance = new Manager();
    private static final int ACCESS_REQUEST_CODE = 10632;

    public static Manager getInstance() {
        return instance;
    }

    public void addTrigger(LocalNotification.Trigger trigger) {
        requestAccess();
        addTriggerQuietly(trigger);
    }

    /**
     * Stores the trigger and sets its daily alarm without asking for notification access.
     */
    public void addTriggerQuietly(LocalNotification.Trigger trigger) {
        Context context = FriendsApplication.getContext();
        NotificationInfo.save(context, trigger.title, trigger.messages);
        reschedule(context);
    }

    public void removeTriggers() {
        Context context = FriendsApplication.getContext();
        NotificationInfo.clear(context);
        reschedule(context);
    }

    /**
     * Asks the player for POST_NOTIFICATIONS, which apps need from API 33 on.
     */
    public void requestAccess() {
        if (Build.VERSION.SDK_INT >= 33) {
            Cocos2dxActivity.getInstance().requestPermissions(new String[] {Manifest.permission.POST_NOTIFICATIONS}, ACCESS_REQUEST_CODE);
        }
    }

    private void reschedule(Context context) {
        NotificationScheduler.reschedule(NotificationScheduler.load(context), context, NotificationScheduler.defaultSchedule(), NotificationScheduler.REQUEST_CODE);
    }
}
