package com.ralverex;

import android.app.Activity;

/**
 * What the daily reminder opens when the player taps it.
 */
public class NotificationConfig {
    private final Class<? extends Activity> activityClass;

    public NotificationConfig(Class<? extends Activity> activityClass) {
        this.activityClass = activityClass;
    }

    public Class<? extends Activity> getActivityClass() {
        return activityClass;
    }
}
