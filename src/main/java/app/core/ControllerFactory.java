/*
 * Builds the lifecycle delegate, the concrete controller and the bridge implementation, so callers
 * see only the base types that come back.
 */
package app.core;

import android.app.Activity;

public abstract class ControllerFactory {
    public static LifecycleActivity.LifecycleDelegate createLifecycle(Activity activity) {
        return new LifecycleActivity.LifecycleDelegate(activity);
    }
    public static ControllerBase createController(Activity activity) {
        return new ControllerImpl(activity);
    }
    public static ControllerApi createBridge() {
        return new ControllerApiImpl();
    }
}
