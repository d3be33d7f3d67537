package com.ralverex;

import java.util.ArrayList;
import java.util.List;

import alarm.ForegroundState;

/**
 * Tells the registered listeners (the crash managers) when the app stops, and clears the stored
 * foreground flag the daily reminder reads.
 */
public class AppStateTracker {
    private static final List<CrashManagerListener> listeners = new ArrayList<>();

    public static void addListener(CrashManagerListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(CrashManagerListener listener) {
        listeners.remove(listener);
    }

    /**
     * Called by the listener that saw the stop; every other registered listener gets onStop. A
     * copy is walked because listeners remove themselves there.
     */
    public static void notifyStopped(CrashManagerListener stopped) {
        ForegroundState.set(FriendsApplication.getContext(), false);
        for (CrashManagerListener listener : new ArrayList<>(listeners)) {
            if (listener != stopped) {
                listener.onStop();
            }
        }
    }
}
