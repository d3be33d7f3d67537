// Stand-in for Firebase's FirebaseOptions: the project values the app ships as string resources.
package com.google.firebase;

import android.content.Context;
import android.content.res.Resources;

public class FirebaseOptions {
    private final String apiKey;
    private final String applicationId;
    private final String gcmSenderId;
    private final String projectId;
    private final String databaseUrl;
    private final String storageBucket;
    private final String gaTrackingId;

    private FirebaseOptions(Context context) {
        apiKey = read(context, "google_api_key");
        applicationId = read(context, "google_app_id");
        gcmSenderId = read(context, "gcm_defaultSenderId");
        projectId = read(context, "project_id");
        databaseUrl = read(context, "firebase_database_url");
        storageBucket = read(context, "google_storage_bucket");
        gaTrackingId = read(context, "ga_trackingId");
    }

    /**
     * Always gives options and leaves missing values null; Firebase's fromResource gives null when
     * the app id resource is absent.
     */
    public static FirebaseOptions fromResource(Context context) {
        return new FirebaseOptions(context);
    }

    /** A string resource by name, or null when the app has none of that name. */
    private static String read(Context context, String name) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? null : resources.getString(id);
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getGcmSenderId() {
        return gcmSenderId;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getDatabaseUrl() {
        return databaseUrl;
    }

    public String getStorageBucket() {
        return storageBucket;
    }

    public String getGaTrackingId() {
        return gaTrackingId;
    }
}
