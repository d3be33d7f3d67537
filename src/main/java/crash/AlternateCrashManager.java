package crash;

import android.app.Activity;

/**
 * The default crash manager, where the caller chooses whether the game's messages go as crash
 * reports.
 */
public class AlternateCrashManager extends DefaultCrashManager {
    public AlternateCrashManager(Activity activity, boolean messageAsCrash, Runnable runnable) {
        super(activity, messageAsCrash, runnable);
    }
}
