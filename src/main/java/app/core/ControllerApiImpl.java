/*
 * Carries out the engine's host calls on Android: settings kept in the "UserDefaults" preferences
 * file, values kept only in memory for this object's life, analytics events through
 * core.Analytics, activities started for links and e-mail, and a copy of the game's files to
 * external storage. Calls that start an activity go through the running Cocos2dxActivity, while
 * storage and service lookups use the application context. Most setters only store a field, and a
 * permission request answers later through NativeBridge rather than through its return value.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.ralverex.FriendsApplication;
import com.ralverex.R;
import com.ralverex.bridge.NativeBridge;
import com.ralverex.crashmanager.CrashManagerFactory;

import core.Analytics;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;

import permissions.PermissionChecker;

import util.DeviceInfo;
import util.MapUtils;

/**
 * Android's side of the game's host calls, each named for what it does for the NativeBridge entry
 * point that calls it.
 */
public class ControllerApiImpl implements ControllerApi {
    /**
     * Each get and put locks this wrapper, so the map can be used from more than one thread; a key
     * never set reads as null.
     */
    private final Map<String, String> runtimeProperties = Collections.synchronizedMap(new HashMap<>());
    /**
     * Made once per instance, so every call on the same object returns the same id.
     */
    private final String sessionId = UUID.randomUUID().toString();
    private String sceneName = "";
    private int languageId;
    private boolean emailWithDeviceInfo;
    private boolean soundEnabled = true;
    private int viewportWidth;
    private int viewportHeight;

    private static Context context() {
        return FriendsApplication.getContext();
    }

    private static SharedPreferences userDefaults() {
        return context().getSharedPreferences("UserDefaults", Context.MODE_PRIVATE);
    }

    /**
     * Matches only apps that handle the mailto scheme; the address goes into the URI, and callers
     * add the subject and text as extras.
     */
    private static Intent emailIntent(String email) {
        return new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
    }

    /**
     * Turns a string resource id, such as R.string.support_url, into its text and opens that text
     * as a link.
     */
    private void openSetting(int urlId) {
        openUrl(context().getString(urlId));
    }

    @Override
    public void runOnMain(Runnable action) {
        // Posted to the main looper's queue, so the action runs later even when this is called on
        // the main thread.
        new Handler(Looper.getMainLooper()).post(action);
    }

    @Override
    public void saveUserDefault(String key, String value) {
        userDefaults().edit().putString(key, value).apply();
    }

    @Override
    public String getUserDefault(String key) {
        // A key never saved reads as "", not null.
        return userDefaults().getString(key, "");
    }

    @Override
    public void setRuntimeProperty(String key, String value) {
        runtimeProperties.put(key, value);
    }

    @Override
    public String getRuntimeProperty(String key) {
        return runtimeProperties.get(key);
    }

    @Override
    public void reportEvent(AnalyticsEvent event) {
        // Plain events are sent with no parameters and with noDelegate false.
        Analytics.getInstance().recordEvent(event.name(), null, false);
    }

    @Override
    public void reportEventWithId(AnalyticsEvent event, String id) {
        Analytics.getInstance().recordEvent(event.name(), MapUtils.createMap("id", id), false);
    }

    @Override
    public void reportCustomEvent(String name, String value, boolean noDelegate) {
        Analytics.getInstance().recordEvent(name, MapUtils.createMap("value", value), noDelegate);
    }

    @Override
    public void openUrl(String url) {
        Cocos2dxActivity.getInstance().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    @Override
    public void openMoreGames() {
        openSetting(R.string.more_games_url);
    }

    @Override
    public void openPrivacyPolicy() {
        openSetting(R.string.privacy_policy_url);
    }

    @Override
    public void openTermsOfUse() {
        openSetting(R.string.terms_of_use_url);
    }

    @Override
    public void openSupport() {
        openSetting(R.string.support_url);
    }

    @Override
    public void openEmail(String email, String subject, String body) {
        // With the flag on, a body "Hi" is sent as "Hi", then a blank line, then the text of
        // DeviceInfo.describe().
        String text = emailWithDeviceInfo ? body + "\n\n" + DeviceInfo.describe() : body;
        Intent intent = emailIntent(email);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        Cocos2dxActivity.getInstance().startActivity(intent);
    }

    @Override
    public boolean canSendEmail() {
        // The empty address is used only to ask the package manager whether any app accepts a
        // mailto link; no mail is started.
        return emailIntent("").resolveActivity(context().getPackageManager()) != null;
    }

    @Override
    public boolean isInternetConnectionPresent() {
        ConnectivityManager manager = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // No active network gives false, and so does a network that is present but not connected.
        return network != null && network.isConnected();
    }

    @Override
    public String getExternalFolderPath() {
        return context().getExternalFilesDir(null).getAbsolutePath();
    }

    @Override
    public String requestExternalWritePermission() {
        Cocos2dxActivity activity = Cocos2dxActivity.getInstance();
        // When access is already granted, the folder path comes back at once; otherwise the call
        // returns "" and the answer arrives later as OnExternalWritePermissionResult with "true"
        // or "false".
        if (PermissionChecker.isGranted(activity)) {
            return getExternalFolderPath();
        }
        activity.getPermissions().requestWritePermission(granted -> NativeBridge.callGameFunctionWithString("OnExternalWritePermissionResult", String.valueOf(granted)));
        return "";
    }

    @Override
    public String getCurrentGameAlias() {
        return context().getString(R.string.game_alias);
    }

    @Override
    public String copyUserFilesInternal(boolean copyOverWrite, boolean onExportFileNotFound, boolean skipCopyingReadme) {
        File source = new File(FriendsApplication.getRootDirectory());
        File target = new File(getExternalFolderPath());
        String[] names = source.list();
        // An unreadable or empty source folder copies nothing; the caller gets the target path
        // only when onExportFileNotFound asks for it, else "".
        if (names == null || names.length == 0) {
            return onExportFileNotFound ? target.getAbsolutePath() : "";
        }
        try {
            copyTree(source, target, copyOverWrite, skipCopyingReadme);
        } catch (IOException e) {
            // Any copy failure gives "", even if some files were already copied.
            return "";
        }
        return target.getAbsolutePath();
    }

    /**
     * Copies the folder tree recursively and makes target folders as needed. When the root
     * directory already is the external files folder, source and target match and nothing is
     * copied, yet the caller still returns the target path.
     */
    private static void copyTree(File source, File target, boolean overwrite, boolean skipReadme) throws IOException {
        if (source.equals(target)) {
            return;
        }
        target.mkdirs();
        for (File file : source.listFiles()) {
            File copy = new File(target, file.getName());
            if (file.isDirectory()) {
                copyTree(file, copy, overwrite, skipReadme);
            } else if (!(skipReadme && file.getName().toLowerCase().startsWith("readme")) && (overwrite || !copy.exists())) {
                Files.copy(file.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    @Override
    public void setNativeLocale(int languageId) {
        this.languageId = languageId;
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    @Override
    public void setViewport(int width, int height) {
        viewportWidth = width;
        viewportHeight = height;
    }

    @Override
    public boolean toggleSound(boolean enabled) {
        // Returns the value just stored, so the result always equals the argument.
        soundEnabled = enabled;
        return soundEnabled;
    }

    @Override
    public void showRateDialog() {
        ControllerBase.getInstance().getStore().ShowRateDialog();
    }

    @Override
    public void showRateDialogIfMeetsConditions() {
        ControllerBase.getInstance().getStore().ShowRateDialogIfMeetsConditions();
    }

    @Override
    public void setCurrentSceneName(String sceneName) {
        this.sceneName = sceneName;
        // The scene name is also sent to the crash manager as the message "Scene: " followed by
        // the name.
        CrashManagerFactory.onMessage("Scene: " + sceneName);
    }

    @Override
    public void setEmailWithDeviceInfo(boolean withDeviceInfo) {
        // Read by openEmail when it builds the message text.
        emailWithDeviceInfo = withDeviceInfo;
    }
}
