// Stand-in for Firebase's FirebaseApp: the default app, made from the options in the app's resources.
package com.google.firebase;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class FirebaseApp {
    private static final List<FirebaseApp> apps = new ArrayList<>();

    private final FirebaseOptions options;

    private FirebaseApp(FirebaseOptions options) {
        this.options = options;
    }

    public static List<FirebaseApp> getApps(Context context) {
        return apps;
    }

    /**
     * Each call adds a new app; Firebase instead returns the default app once one exists.
     */
    public static FirebaseApp initializeApp(Context context) {
        FirebaseApp app = new FirebaseApp(FirebaseOptions.fromResource(context));
        apps.add(app);
        return app;
    }

    public static FirebaseApp getInstance() {
        if (apps.isEmpty()) {
            throw new IllegalStateException("Default FirebaseApp is not initialized");
        }
        return apps.get(0);
    }

    public FirebaseOptions getOptions() {
        return options;
    }
}
