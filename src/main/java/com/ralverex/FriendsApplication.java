/*
 * Holds the one application object in a static field, so static helpers across the app can reach a
 * Context, resources and the build's flags. Each flag is read from a resource on every call rather
 * than cached. The static methods need onCreate to have run first, since until then the instance
 * is null.
 */
package com.ralverex;

import android.app.Application;
import android.content.Context;

import com.google.firebase.FirebaseApp;

import core.Analytics;

/**
 * The application object: build flags from res/values/settings.xml, the game's folder and the
 * services started once per process.
 */
public class FriendsApplication extends Application {
    private static FriendsApplication instance;

    /**
     * What the purchase code needs to check a purchase's signature.
     */
    public static class Settings {
        public String getLicenseKey() {
            return instance.getString(R.string.license_key);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first in onCreate so that the static getters work for the code that follows.
        instance = this;
        Analytics.getInstance().init(this);
    }

    public static FriendsApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    public static void ensureInitialized() {
        // Only the first call initializes the default Firebase app; later calls find it already
        // present and do nothing.
        if (FirebaseApp.getApps(instance).isEmpty()) {
            FirebaseApp.initializeApp(instance);
        }
    }

    public static String getRootDirectory() {
        // The game's folder is the app's external files folder when the flag is set, else its
        // internal files folder.
        if (instance.isUseExternalWritableDirectory()) {
            return instance.getExternalFilesDir(null).getAbsolutePath();
        }
        return instance.getFilesDir().getAbsolutePath();
    }

    public static Settings getSettings() {
        return new Settings();
    }

    public static NotificationConfig getNotificationConfig(Context context) {
        // The context is not used; the reminder always opens AppActivity.
        return new NotificationConfig(AppActivity.class);
    }

    private static boolean flag(int id) {
        // Reads a boolean resource on every call, so the value is fixed by the build's resources
        // but not cached here.
        return instance.getResources().getBoolean(id);
    }

    public static boolean isMultiProductMode() {
        return flag(R.bool.multi_product_mode);
    }

    public static boolean isRatingAllowed() {
        return flag(R.bool.rating_allowed);
    }

    public static boolean useAlternateCrashManager() {
        return flag(R.bool.use_alternate_crash_manager);
    }

    public boolean isDebugDefined() {
        return flag(R.bool.is_debug_defined);
    }

    public boolean isCryptedSavefilesEnabled() {
        return flag(R.bool.crypted_savefiles_enabled);
    }

    public int getScriptPackingMode() {
        return getResources().getInteger(R.integer.script_packing_mode);
    }

    public boolean isFullGame() {
        return flag(R.bool.full_game);
    }

    public boolean isAmazon() {
        return flag(R.bool.amazon);
    }

    public boolean isStandalone() {
        return flag(R.bool.standalone);
    }

    public boolean isF2P() {
        return flag(R.bool.f2p);
    }

    public boolean isHuawei() {
        return flag(R.bool.huawei);
    }

    public boolean isSamsung() {
        return flag(R.bool.samsung);
    }

    public String getAudioEngineName() {
        return getString(R.string.audio_engine_name);
    }

    public boolean isUseExternalWritableDirectory() {
        return flag(R.bool.use_external_writable_directory);
    }

    public boolean isPurchaseReportingEnabled() {
        return flag(R.bool.purchase_reporting_enabled);
    }
}
