/*
 * Connects the native game engine to Android-side services. Native code enters through the public
 * CalledFromNative methods; most void ones wrap a private helper in a lambda passed to runOnMain,
 * which hands it to the shared ControllerApi, and the helper then calls a singleton such as
 * FirebaseService, FirestoreService, the purchase handler, Analytics or the notification Manager.
 * CalledFromNative methods that return a value query their service directly on the calling thread.
 * Calls into native code go through public wrappers that post them to the Cocos2dx GL thread, and
 * log lines sent before an activity exists wait in pendingCalls until flushPendingCalls replays
 * them.
 */
package com.ralverex.bridge;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Debug;
import android.os.Process;
import android.widget.TextView;
import android.widget.Toast;

import auth.FirebaseService;

import core.Analytics;
import app.core.AnalyticsEvent;
import app.core.ControllerApi;
import app.core.ControllerBase;
import app.core.ControllerFactory;
import app.core.DevModeValidator;

import com.ralverex.FriendsApplication;
import com.ralverex.R;
import com.ralverex.crashmanager.CrashManagerFactory;
import com.ralverex.firebase.FirebaseContracts;
import com.ralverex.firebase.FirestoreService;
import com.ralverex.helpers.CalledFromNative;
import com.ralverex.KeyboardFilters;
import com.ralverex.purchase.IapHandler;

import util.DeviceInfo;
import util.MapUtils;

import logging.Logger;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;

import notifications.LocalNotification;
import notifications.Manager;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

import permissions.PermissionChecker;

import wallpaper.WallpaperSaver;

public class NativeBridge {
    /**
     * Used only for the debug messages in samsungSetOperationModeTest, hideLongOperation and
     * showLongOperation; the other log lines call the static Logger methods with the tag
     * NativeBridge.
     */
    private static final Logger log = Logger.getLogger("NativeBridge");
    /**
     * Created once when the class is initialised and shared by every method that uses bridge:
     * runOnMain, the user-default and runtime-property helpers, event forwarding and the
     * link-opening helpers all go through it, and getBridge hands out this same instance.
     */
    private static final ControllerApi bridge = ControllerFactory.createBridge();
    // Log messages queued until the Cocos2dx helper is available.
    private static final ArrayList<String> pendingCalls = new ArrayList<>();

    /**
     * The private static helpers that follow are the bodies that the public entry points further
     * down queue through runOnMain; most make a single forwarding call to a service or to the
     * current Cocos2dxActivity and return nothing.
     */
    private static void setCurrentSceneName(String sceneName) {
        bridge.setCurrentSceneName(sceneName);
    }

    private static void pauseCrashManager() {
        CrashManagerFactory.onPause();
    }

    private static void signOutFirebaseUser() {
        FirebaseService.getInstance().signOut();
    }

    private static void authenticateFirebaseUser() {
        FirebaseService.getInstance().authenticateUser();
    }

    private static void authenticateViaApple() {
        FirebaseService.getInstance().authenticateViaApple();
    }

    private static void authenticateViaFacebook() {
        FirebaseService.getInstance().authenticateViaFacebook();
    }

    private static void authenticateViaGoogle() {
        FirebaseService.getInstance().authenticateViaGoogle();
    }

    /**
     * Email and password are passed on unchanged; this class neither checks nor keeps them.
     */
    private static void authenticateViaMail(String email, String password) {
        FirebaseService.getInstance().authenticateViaMail(email, password);
    }

    private static void loadF2PDatabasePrices() {
        FirebaseContracts.getInstance().LoadF2PDatabasePrices();
    }

    /**
     * The three integers keep their order from Firestore_UpdateDBWalletValue through to
     * updateWalletValue, so swapping parameters here would change which value updateWalletValue
     * receives as the cooldown.
     */
    private static void updateDBWalletValue(int count, int cooldown, int createTime) {
        FirebaseService.getInstance().updateWalletValue(count, cooldown, createTime);
    }

    private static void getDBWalletValue(boolean checkCooldown) {
        FirebaseService.getInstance().getWalletValue(checkCooldown);
    }

    private static void loadGamesCatalog() {
        FirestoreService.getInstance().loadGamesCatalog();
    }

    private static void loadGamesCatalogVersion2() {
        FirestoreService.getInstance().loadGamesCatalogVersion2();
    }

    private static void setUserData(String userData) {
        FirestoreService.getInstance().setUserData(userData);
    }

    private static void setUserDocumentStringField(String key, String value) {
        FirestoreService.getInstance().setUserDocumentStringField(key, value);
    }

    private static void setUserDocumentBoolField(String key, boolean value) {
        FirestoreService.getInstance().setUserDocumentBoolField(key, value);
    }

    private static void incUserDocumentNumField(String key) {
        FirestoreService.getInstance().incUserDocumentNumField(key);
    }

    /**
     * Makes the same call as the non-silent branch of restorePurchase; OnAlreadyPurchasedPressed
     * reaches it through runOnMain.
     */
    private static void restoreAlreadyPurchased() {
        ControllerBase.getInstance().getPurchase().RestorePurchase(true);
    }

    /**
     * RestorePurchases passes its inGame flag in as silent, so RestorePurchases(true) selects
     * RestorePurchasesSilently and RestorePurchases(false) selects RestorePurchase(true).
     */
    private static void restorePurchase(boolean silent) {
        if (silent) {
            ControllerBase.getInstance().getPurchase().RestorePurchasesSilently();
        } else {
            ControllerBase.getInstance().getPurchase().RestorePurchase(true);
        }
    }

    /**
     * The consumable and non-consumable purchase helpers differ only in which purchase-handler
     * method receives the id; the id string from native code is not checked here.
     */
    private static void purchaseConsumable(String iapId) {
        ControllerBase.getInstance().getPurchase().PurchaseConsumableIAP(iapId);
    }

    private static void purchaseNonConsumable(String iapId) {
        ControllerBase.getInstance().getPurchase().PurchaseNonConsumableIAP(iapId);
    }

    private static void initPricesCompleted() {
        ControllerBase.getInstance().getPurchase().InitPricesCompleted();
    }

    /**
     * Both branches build the same trigger; requestAccess only chooses between addTrigger and
     * addTriggerQuietly.
     */
    private static void addLocalNotificationTrigger(boolean requestAccess, String title, String firstMessage, String secondMessage, String thirdMessage) {
        if (requestAccess) {
            Manager.getInstance().addTrigger(new LocalNotification.Trigger(title, firstMessage, secondMessage, thirdMessage));
        } else {
            Manager.getInstance().addTriggerQuietly(new LocalNotification.Trigger(title, firstMessage, secondMessage, thirdMessage));
        }
    }

    private static void removeLocalNotificationTrigger() {
        Manager.getInstance().removeTriggers();
    }

    private static void requestNotificationAccess() {
        Manager.getInstance().requestAccess();
    }

    private static void debugTriggerNotification() {
    }

    private static void setNotificationBehavior() {
    }

    private static void noop() {
    }

    private static void noopWithFlag() {
    }

    /**
     * Reached only through the lambdas in callGameFunction and callGameFunctionWithString, so the
     * native call runs on the Cocos2dx GL thread rather than on whichever thread called those
     * wrappers.
     */
    private static void invokeGameFunction(String functionName) {
        NativeBridge.nativeGameAppCallFunction(functionName);
    }

    private static void invokeGameFunctionWithString(String functionName, String param) {
        NativeBridge.nativeGameAppCallFunctionWithString(functionName, param);
    }

    /**
     * Chooses between the two public natives by the flag captured in logToConsole; for example,
     * true sends the message to nativeLogToConsoleOnly and false to nativeLogToConsole.
     */
    private static void printLog(boolean toConsoleOnly, String message) {
        if (toConsoleOnly) {
            NativeBridge.nativeLogToConsoleOnly(message);
        } else {
            NativeBridge.nativeLogToConsole(message);
        }
    }

    /**
     * Queued on the GL thread by purchaseCompleted; notifyPurchaseFailed is the matching helper
     * for purchaseFailed.
     */
    private static void notifyPurchaseCompleted(String productId) {
        NativeBridge.nativeOnPurchaseCompleted(productId);
    }

    private static void notifyPurchaseFailed(String productId) {
        NativeBridge.nativeOnPurchaseFailed(productId);
    }

    /**
     * These private natives are implemented in the native library and are reached only from the
     * public Java wrappers further down, which choose the thread each call runs on.
     */
    private static native void nativeIAPHandlerConfirmId(String productId);

    private static native void nativeIAPHandlerOnPurchaseCallback(String productId, boolean success, String purchaseData, String signature);

    /**
     * Returns the product ids known to the native side; getAllIapIds calls it directly because a
     * value cannot come back through a queued runnable.
     */
    private static native String[] nativeIAPHandlerGetAllIds();

    private static native boolean nativeIAPHandlerIsIdConsumable(String productId);

    private static native void nativeIAPHandlerOnInAppPurchaseManagerInited();

    private static native void nativeOnPurchaseCompleted(String productId);

    private static native void nativeOnPurchaseFailed(String productId);

    /**
     * Maps the numeric code from native code to an AnalyticsEvent; a code for which
     * AnalyticsEvent.fromCode returns null is logged as an error and nothing is reported.
     */
    private static void reportEvent(int eventCode) {
        AnalyticsEvent eventType = AnalyticsEvent.fromCode(eventCode);
        if (eventType == null) {
            Logger.error("NativeBridge", "ReportEvent doesn't exists with id = " + eventCode);
            return;
        }

        // A resolved GAME_HINT_REQUEST stops here without reaching bridge.reportEvent; every other
        // known event is forwarded.
        if (eventType != AnalyticsEvent.GAME_HINT_REQUEST)
            bridge.reportEvent(eventType);
    }

    /**
     * Builds a map from key and value with MapUtils.createMap and records it under name;
     * ReportCustomEventWithParameterName passes (paramName, value, eventName), so event level_end
     * with parameter level and value 7 arrives here as key level, value 7, name level_end.
     */
    private static void reportEventWithParams(String key, String value, String name) {
        Map params = MapUtils.createMap(key, value);
        Analytics.getInstance().recordEvent(name, params, false);
    }

    private static void reportCustomEvent(String name, String value) {
        bridge.reportCustomEvent(name, value, false);
    }

    /**
     * The map from native code is handed to Analytics as it arrives, with the same false flag that
     * reportEventWithParams passes.
     */
    private static void reportCustomEventWithMap(String name, Map map) {
        Analytics.getInstance().recordEvent(name, map, false);
    }

    /**
     * Uses the same code lookup and null handling as reportEvent but has no GAME_HINT_REQUEST
     * exception, so that event is forwarded here together with its string parameter.
     */
    private static void reportEventWithId(int eventId, String param) {
        AnalyticsEvent event = AnalyticsEvent.fromCode(eventId);
        if (event == null) {
            Logger.error("NativeBridge", "ReportEvent doesn't exists with id = " + eventId);
            return;
        }
        bridge.reportEventWithId(event, param);
    }

    private static void setEmailWithDeviceInfo(boolean withDeviceInfo) {
        bridge.setEmailWithDeviceInfo(withDeviceInfo);
    }

    private static void earnVirtualCurrency(int amount, String place) {
        Analytics.getInstance().recordEarnVirtualCurrency(amount, place);
    }

    private static void recordSpendVirtualCurrency(int currencyAmount, String sceneName) {
        Analytics.getInstance().recordSpendVirtualCurrency(currencyAmount, sceneName);
    }

    private static void setNativeLocale(int languageId) {
        bridge.setNativeLocale(languageId);
    }

    private static void saveUserDefault(String key, String value) {
        bridge.saveUserDefault(key, value);
    }

    private static void setRuntimeProperty(String key, String value) {
        bridge.setRuntimeProperty(key, value);
    }

    private static void setUseFriendsKeyboard(boolean enable) {
        Cocos2dxActivity.getInstance().setUseFriendsKeyboard(enable);
    }

    /**
     * Replaces the filters on the engine's edit text with the ones built by
     * KeyboardFilters.create; SetKeyboardProperties feeds its isCanPasteText argument in as
     * allowSpace.
     */
    private static void setKeyboardFilters(int maxLength, boolean allowSpace) {
        TextView textView = Cocos2dxActivity.getInstance().getGLSurfaceView().getCocos2dxEditText();
        // With no edit text the call has no effect, and the requested limits are not kept for
        // later.
        if (textView != null) {
            textView.setFilters(KeyboardFilters.create(maxLength, allowSpace));
        }
    }

    private static void preventSleep(boolean enable) {
        Cocos2dxActivity.getInstance().setKeepScreenOn(enable);
    }

    /**
     * Passes enable straight to the progress indicator's hide method; HideLongOperationUI reaches
     * it with true.
     */
    private static void toggleLongOperation(boolean enable) {
        Cocos2dxActivity.getInstance().getProgress().hide(enable);
    }

    /**
     * Shows the progress indicator in the current activity's frame layout with the same enable
     * flag; ShowLongOperationUI reaches it with true.
     */
    private static void showLongOperationDialog(boolean enable) {
        Cocos2dxActivity currentActivity = Cocos2dxActivity.getInstance();
        currentActivity.getProgress().show(currentActivity, currentActivity.getFrameLayout(), enable);
    }

    private static void moreGames() {
        bridge.openMoreGames();
    }

    private static void privacyPolicy() {
        bridge.openPrivacyPolicy();
    }

    private static void rateNow() {
        bridge.showRateDialog();
    }

    private static void rateTriggered() {
        bridge.showRateDialogIfMeetsConditions();
    }

    private static void support() {
        bridge.openSupport();
    }

    private static void termsOfUse() {
        bridge.openTermsOfUse();
    }

    private static void unlockNow() {
        ControllerBase.getInstance().getPurchase().OnUnlockAllPressed();
    }

    private static void composeEmail(String email, String subject, String body) {
        bridge.openEmail(email, subject, body);
    }

    private static void openGameStoreUrl(String url) {
        bridge.openUrl(url);
    }

    /**
     * Looks the method up by reflection on the purchase handler's runtime class, so it only takes
     * effect when that class has a public no-argument method with exactly this name.
     */
    private static void samsungSetOperationModeTest() {
        IapHandler iapController = ControllerBase.getInstance().getPurchase();
        try {
            Method method = iapController.getClass().getMethod("Samsung_SetOperationModeTest");
            method.invoke(iapController);
            // The toast is reached only after invoke returns normally; a missing method or an
            // exception thrown inside it goes to the catch and is logged at debug level instead.
            Toast.makeText(Cocos2dxActivity.getInstance(), "Samsung: OPERATION_MODE_TEST is set successfully!", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            log.debug("IPurchaseController has no method Samsung_SetOperationModeTest");
        }
    }

    private static void sendCrashReport(String line, String text) {
        CrashManagerFactory.reportCrash(line, text);
    }

    /**
     * Success and failure differ only in which two resource strings are passed to showDialog.
     */
    private static void saveWallpaper(byte[] wallpaper) {
        Cocos2dxActivity currentActivity = Cocos2dxActivity.getInstance();
        String res;
        String res2;
        // WallpaperSaver.save receives the raw bytes from native code, and its boolean result
        // picks which pair of strings is shown.
        if (WallpaperSaver.save(wallpaper, currentActivity)) {
            res = currentActivity.getResources().getString(R.string.wallpaper_saved_title);
            res2 = currentActivity.getResources().getString(R.string.wallpaper_saved_message);
            currentActivity.showDialog(res, res2);
        } else {
            res = currentActivity.getResources().getString(R.string.wallpaper_not_saved_title);
            res2 = currentActivity.getResources().getString(R.string.wallpaper_not_saved_message);
            currentActivity.showDialog(res, res2);
        }
    }

    /**
     * Public natives implemented in the native library; the logging and function-call ones are
     * wrapped in this class by lambdas posted to the GL thread.
     */
    public static native boolean nativeIsPurchased();

    public static native void nativeLogToConsole(String str);

    public static native void nativeLogToConsoleOnly(String str);

    public static native void nativeGameAppCallFunction(String name);

    public static native void nativeGameAppCallFunctionWithString(String functionName, String param);


    public static void runNoop() {
        Cocos2dxHelper.runOnGLThread(NativeBridge::noop);
    }

    public static void runNoopWithFlag(boolean flag) {
        Cocos2dxHelper.runOnGLThread(NativeBridge::noopWithFlag);
    }

    /**
     * functionName is captured in the lambda and the native call happens later on the GL thread,
     * so this returns before the game function has run.
     */
    public static void callGameFunction(String functionName) {
        Cocos2dxHelper.runOnGLThread(() -> invokeGameFunction(functionName));
    }

    public static void callGameFunctionWithString(String functionName, String param) {
        Cocos2dxHelper.runOnGLThread(() -> invokeGameFunctionWithString(functionName, param));
    }

    /**
     * Replays each queued message through logToConsole in the order it was queued, then empties
     * the list; with nothing queued it returns at once.
     */
    public static void flushPendingCalls() {
        if (pendingCalls.isEmpty()) return;

        for (String message : pendingCalls) {
            logToConsole(message, false);
        }
        pendingCalls.clear();
    }

    /**
     * While Cocos2dxHelper.getActivity() is null the message is queued in pendingCalls instead of being
     * printed. The consoleOnly flag is not stored with it, so flushPendingCalls replays every
     * queued message with consoleOnly set to false.
     */
    public static void logToConsole(String message, boolean consoleOnly) {
        if (Cocos2dxHelper.getActivity() == null) {
            pendingCalls.add(message);
            return;
        }

        // Both the flag and the message are captured by the lambda, so the choice made here holds
        // until printLog runs on the GL thread.
        Cocos2dxHelper.runOnGLThread(() -> printLog(consoleOnly, message));
    }

    /**
     * Both wrap the private native in a lambda passed to Cocos2dxHelper.runOnGLThread instead of calling it
     * directly.
     */
    public static void purchaseCompleted(String iapId) {
        Cocos2dxHelper.runOnGLThread(() -> notifyPurchaseCompleted(iapId));
    }

    public static void purchaseFailed(String iapId) {
        Cocos2dxHelper.runOnGLThread(() -> notifyPurchaseFailed(iapId));
    }

    /**
     * Calls the native method on the caller's thread, unlike the void wrappers around it, because
     * the id array has to be returned to the caller.
     */
    public static String[] getAllIapIds() {
        return nativeIAPHandlerGetAllIds();
    }

    public static boolean isIapIdConsumable(String purchaseId) {
        return nativeIAPHandlerIsIdConsumable(purchaseId);
    }

    /**
     * Goes through the private nativeConfirmIapId, which calls nativeIAPHandlerConfirmId once the
     * runnable runs on the GL thread; iapPurchaseCallback and initIapHandler have the same shape.
     */
    public static void confirmIapId(String iapId) {
        Cocos2dxHelper.runOnGLThread(() -> nativeConfirmIapId(iapId));
    }

    private static void nativeConfirmIapId(String iapId) {
        nativeIAPHandlerConfirmId(iapId);
    }

    /**
     * The success flag, receipt and signature are captured and handed to the native side as
     * success, purchaseData and signature on the GL thread.
     */
    public static void iapPurchaseCallback(String productId, boolean success, String receipt, String signature) {
        Cocos2dxHelper.runOnGLThread(() -> nativeIapPurchaseCallback(productId, success, receipt, signature));
    }

    private static void nativeIapPurchaseCallback(String productId, boolean success, String receipt, String signature) {
        nativeIAPHandlerOnPurchaseCallback(productId, success, receipt, signature);
    }

    public static void initIapHandler() {
        Cocos2dxHelper.runOnGLThread(NativeBridge::nativeInitIapHandler);
    }

    private static void nativeInitIapHandler() {
        nativeIAPHandlerOnInAppPurchaseManagerInited();
    }

    private static void runAfterPermission(Runnable runnable, boolean isGranted) {
        runnable.run();
    }

    /**
     * Runs the task at once when PermissionChecker reports the permission as granted; otherwise
     * asks the activity's permission helper for write permission and runs the task from its
     * callback, so the task may run after this method has returned.
     */
    private static void runWithStoragePermission(Runnable runnable) {
        Cocos2dxActivity currentActivity = Cocos2dxActivity.getInstance();
        if (PermissionChecker.isGranted(currentActivity)) {
            runnable.run();
        } else {
            currentActivity.getPermissions().requestWritePermission((isGranted) -> runAfterPermission(runnable, isGranted));
        }
    }

    /**
     * Returns the same shared instance held in the bridge field.
     */
    public static ControllerApi getBridge() {
        return bridge;
    }

    /**
     * Logs, then queues toggleLongOperation through runOnMain with the enable flag captured in the
     * lambda.
     */
    public static void hideLongOperation(boolean enable) {
        log.debug("HideLongOperationUI");
        NativeBridge.runOnMain(() -> toggleLongOperation(enable));
    }

    public static void showLongOperation(boolean enable) {
        log.debug("ShowLongOperationUI");
        NativeBridge.runOnMain(() -> showLongOperationDialog(enable));
    }

    /**
     * Dispatch point for most native entry points below; the work is handed to bridge.runOnMain,
     * whose implementation decides the thread and timing.
     */
    private static void runOnMain(Runnable runnable) {
        bridge.runOnMain(runnable);
    }

    /**
     * Entry points from here on pair a native-facing public method with a private helper: void
     * calls mostly hand the helper to runOnMain, while methods that return a value query their
     * service directly on the calling thread.
     */
    @CalledFromNative
    public static void PreventDeviceFromSleeping(boolean enable) {
        NativeBridge.runOnMain(() -> preventSleep(enable));
    }

    @CalledFromNative
    public static void SetIsUseFriendsKeyboard(boolean enable) {
        NativeBridge.runOnMain(() -> setUseFriendsKeyboard(enable));
    }

    @CalledFromNative
    public static void SetKeyboardProperties(int sysMaxLen, boolean isCanPasteText) {
        NativeBridge.runOnMain(() -> setKeyboardFilters(sysMaxLen, isCanPasteText));
    }

    @CalledFromNative
    public static void EmailSetProps(boolean withDeviceInfo) {
        NativeBridge.runOnMain(() -> setEmailWithDeviceInfo(withDeviceInfo));
    }

    @CalledFromNative
    public static void UserDefaults_Save(String key, String value) {
        NativeBridge.runOnMain(() -> saveUserDefault(key, value));
    }

    /**
     * Answers immediately on the calling thread; a value saved by UserDefaults_Save just before
     * may not be visible yet, since that save is queued through runOnMain.
     */
    @CalledFromNative
    public static String UserDefaults_Get(String key) {
        return bridge.getUserDefault(key);
    }

    @CalledFromNative
    public static void RuntimePlatformMap_Put(String key, String value) {
        NativeBridge.runOnMain(() -> setRuntimeProperty(key, value));
    }

    @CalledFromNative
    public static String RuntimePlatformMap_Get(String key) {
        return bridge.getRuntimeProperty(key);
    }

    @CalledFromNative
    public static String GetDeviceUDID() {
        return FirebaseService.getInstance().getUdid();
    }

    /**
     * Asks ActivityManager for this process's memory info and returns its total PSS, which
     * Debug.MemoryInfo reports in kilobytes; any exception yields 0.
     */
    @CalledFromNative
    public static int GetMemoryUsageInKb() {
        try {
            int[] pids = {Process.myPid()};
            ActivityManager activityManager = (ActivityManager) Cocos2dxActivity.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
            Debug.MemoryInfo[] memInfo = activityManager.getProcessMemoryInfo(pids);
            // Only one pid is requested, so the result array holds a single entry at index 0.
            return memInfo[0].getTotalPss();
        } catch (Exception e) {
            return 0;
        }
    }

    @CalledFromNative
    public static String GetDeviceInfo() {
        return DeviceInfo.describe();
    }

    /**
     * Combines versionName and versionCode as name (code); for versionName 2.4.1 and code 57 the
     * result is 2.4.1 (57), and any exception returns the fixed fallback string instead.
     */
    @CalledFromNative
    public static String GetGameVersion() {
        try {
            Context context = Cocos2dxActivity.getInstance();
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

            int versionCode;
            // getLongVersionCode exists from API 28 (P); older devices read the int field. The
            // long value is narrowed to int by the cast.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = (int) pInfo.getLongVersionCode();
            } else {
                versionCode = pInfo.versionCode;
            }

            return String.format("%s (%d)", pInfo.versionName, versionCode);
        } catch (Exception e) {
            return "1.0.0";
        }
    }

    /**
     * Returns the API level, not the marketing version, for example 33 on Android 13.
     */
    @CalledFromNative
    public static int GetAndroidOSVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Sends a fixed marker message to the crash manager; nothing from the native caller is
     * included.
     */
    @CalledFromNative
    public static void SaveJavaDummyException() {
        CrashManagerFactory.sendMessage("LUA CRASH");
    }

    @CalledFromNative
    public static void ScriptManager_OnBeforeLuaCrash() {
        // Calls CrashManagerFactory.onResume directly on the calling thread.
        CrashManagerFactory.onResume();
    }

    @CalledFromNative
    public static String AudioStreamFactory_GetAudioEngineName() {
        return FriendsApplication.getInstance().getAudioEngineName();
    }

    @CalledFromNative
    public static String CopyUserFilesInternal(boolean copyOverWrite, boolean onExportFileNotFound, boolean skipCopyingReadme) {
        return bridge.copyUserFilesInternal(copyOverWrite, onExportFileNotFound, skipCopyingReadme);
    }

    @CalledFromNative
    public static String GetExternalFolderPath() {
        return bridge.getExternalFolderPath();
    }

    @CalledFromNative
    public static String RequestExternalWritePermission() {
        return bridge.requestExternalWritePermission();
    }

    @CalledFromNative
    public static String GetCurrentGameAlias() {
        return bridge.getCurrentGameAlias();
    }

    @CalledFromNative
    public static boolean IsUseExternalWritableDirectory() {
        return FriendsApplication.getInstance().isUseExternalWritableDirectory();
    }

    @CalledFromNative
    public static boolean IsCanSendEmail() {
        return bridge.canSendEmail();
    }

    @CalledFromNative
    public static boolean IsInternetConnectionPresent() {
        return bridge.isInternetConnectionPresent();
    }

    /**
     * Reads a product property by id and item index directly from the purchase handler on the
     * calling thread; what itemIndex selects is up to that handler.
     */
    @CalledFromNative
    public static String IAPHandler_GetIAPProperty(String productPropertyId, int itemIndex) {
        return ControllerBase.getInstance().getPurchase().IAPHandler_GetIAPProperty(productPropertyId, itemIndex);
    }

    @CalledFromNative
    public static void OpenEmail(String email, String subject, String body) {
        NativeBridge.runOnMain(() -> composeEmail(email, subject, body));
    }

    @CalledFromNative
    public static void OpenGameStoreURL(String url) {
        NativeBridge.runOnMain(() -> openGameStoreUrl(url));
    }

    /**
     * Unlike the purchase start calls, this and the next two reach the purchase handler directly
     * on the calling thread without runOnMain.
     */
    @CalledFromNative
    public static void Purchase_HandledInAppFromLuaSide(String productId, String productReceiptUrl) {
        ControllerBase.getInstance().getPurchase().HandledInAppFromLuaSide(productId, productReceiptUrl);
    }

    @CalledFromNative
    public static void Purchase_RestoreInterruptedPurchases() {
        ControllerBase.getInstance().getPurchase().RestoreInterruptedPurchases();
    }

    @CalledFromNative
    public static void Purchase_SetTestMode(int mode) {
        ControllerBase.getInstance().getPurchase().SetTestMode(mode);
    }

    @CalledFromNative
    public static void Purchase_SamsungSetOperationModeTest() {
        NativeBridge.runOnMain(() -> samsungSetOperationModeTest());
    }

    @CalledFromNative
    public static boolean IsDebugDefined() {
        return FriendsApplication.getInstance().isDebugDefined();
    }

    @CalledFromNative
    public static boolean IsEnabledCryptedSavefiles() {
        return FriendsApplication.getInstance().isCryptedSavefilesEnabled();
    }

    /**
     * Returns a constant, so native code sees the corruption check as enabled on every build.
     */
    @CalledFromNative
    public static boolean IsEnableSaveDocumentCorruptionCheck() {
        return true;
    }

    @CalledFromNative
    public static int GetScriptPackingMode() {
        return FriendsApplication.getInstance().getScriptPackingMode();
    }

    @CalledFromNative
    public static boolean IsFullGame() {
        return FriendsApplication.getInstance().isFullGame();
    }

    @CalledFromNative
    public static boolean IsVersionAmazon() {
        return FriendsApplication.getInstance().isAmazon();
    }

    @CalledFromNative
    public static boolean IsVersionStandalone() {
        return FriendsApplication.getInstance().isStandalone();
    }

    @CalledFromNative
    public static boolean IsVersionF2P() {
        return FriendsApplication.getInstance().isF2P();
    }

    @CalledFromNative
    public static boolean IsVersionHuawei() {
        return FriendsApplication.getInstance().isHuawei();
    }

    @CalledFromNative
    public static boolean IsVersionSamsung() {
        return FriendsApplication.getInstance().isSamsung();
    }

    /**
     * Returns true only when the current activity's PackageManager reports this system feature
     * string.
     */
    @CalledFromNative
    public static boolean IsRunningOnGooglePlayGamesOnPC() {
        return Cocos2dxActivity.getInstance().getPackageManager().hasSystemFeature("com.google.android.play.feature.HPE_EXPERIENCE");
    }

    @CalledFromNative
    public static void PlayField_SetCurrentSceneName(String sceneName) {
        NativeBridge.runOnMain(() -> setCurrentSceneName(sceneName));
    }

    @CalledFromNative
    public static void OnAlreadyPurchasedPressed() {
        Logger.info("NativeBridge", "OnAlreadyPurchasedPressed");
        NativeBridge.runOnMain(NativeBridge::restoreAlreadyPurchased);
    }

    @CalledFromNative
    public static void RestorePurchases(boolean inGame) {
        NativeBridge.runOnMain(() -> restorePurchase(inGame));
    }

    @CalledFromNative
    public static void OnRateNowPressed() {
        Logger.info("NativeBridge", "OnRateNowPressed");
        NativeBridge.runOnMain(NativeBridge::rateNow);
    }

    @CalledFromNative
    public static void OnRateTriggered() {
        Logger.info("NativeBridge", "OnRateTriggered");
        NativeBridge.runOnMain(NativeBridge::rateTriggered);
    }

    @CalledFromNative
    public static void OnMainMenuAppeared() {
        Logger.info("NativeBridge", "OnMainMenuAppeared");
    }

    @CalledFromNative
    public static void OnMainMenuDisappeared() {
        Logger.info("NativeBridge", "OnMainMenuDisappeared");
    }

    @CalledFromNative
    public static void InAppPurchaseManager_InitPricesCompleted() {
        NativeBridge.runOnMain(NativeBridge::initPricesCompleted);
    }

    @CalledFromNative
    public static void InAppPurchaseManager_PurchaseNonConsumableIAP(String iapId) {
        Logger.info("NativeBridge", "InAppPurchaseManager_PurchaseNonConsumableIAP");
        NativeBridge.runOnMain(() -> purchaseNonConsumable(iapId));
    }

    @CalledFromNative
    public static void InAppPurchaseManager_PurchaseConsumableIAP(String iapId) {
        Logger.info("NativeBridge", "InAppPurchaseManager_PurchaseConsumableIAP");
        NativeBridge.runOnMain(() -> purchaseConsumable(iapId));
    }

    @CalledFromNative
    public static void SetNativeLocale(int langID) {
        NativeBridge.runOnMain(() -> setNativeLocale(langID));
    }

    /**
     * Arguments are reordered on the way to reportEventWithParams, which takes key, value and then
     * the event name.
     */
    @CalledFromNative
    public static void ReportCustomEventWithParameterName(String eventName, String paramName, String value) {
        NativeBridge.runOnMain(() -> reportEventWithParams(paramName, value, eventName));
    }

    @CalledFromNative
    public static void ReportEventEarnVirtualCurrency(int amount, String place) {
        NativeBridge.runOnMain(() -> earnVirtualCurrency(amount, place));
    }

    @CalledFromNative
    public static void ReportCustomEvent(String customEventName, String value) {
        NativeBridge.runOnMain(() -> reportCustomEvent(customEventName, value));
    }

    @CalledFromNative
    public static void ReportCustomEventWithMap(String name, Map<String, String> map) {
        NativeBridge.runOnMain(() -> reportCustomEventWithMap(name, map));
    }

    @CalledFromNative
    public static void ReportEventSpendVirtualCurrency(int currencyAmount, String sceneName) {
        NativeBridge.runOnMain(() -> recordSpendVirtualCurrency(currencyAmount, sceneName));
    }

    @CalledFromNative
    public static void ReportEvent(int eventCode) {
        // The code is resolved on the runOnMain side, so an unknown code is only logged there and
        // the native caller gets no signal.
        NativeBridge.runOnMain(() -> reportEvent(eventCode));
    }

    /**
     * Passes the line to the crash manager on the calling thread, without runOnMain.
     */
    @CalledFromNative
    public static void SendLogFromCppToJava(String line) {
        CrashManagerFactory.onMessage(line);
    }

    @CalledFromNative
    public static void ReportEventWithID(int eventCode, String eventName) {
        NativeBridge.runOnMain(() -> reportEventWithId(eventCode, eventName));
    }

    @CalledFromNative
    public static void OnUnlockNowPressed() {
        Logger.info("NativeBridge", "OnUnlockNowPressed");
        NativeBridge.runOnMain(NativeBridge::unlockNow);
    }

    @CalledFromNative
    public static void OnTermsOfUsePressed() {
        Logger.info("NativeBridge", "OnTermsOfUsePressed");
        NativeBridge.runOnMain(NativeBridge::termsOfUse);
    }

    @CalledFromNative
    public static void OnSupportPressed() {
        Logger.info("NativeBridge", "OnSupportPressed");
        NativeBridge.runOnMain(NativeBridge::support);
    }

    @CalledFromNative
    public static void OnPrivacyPolicyPressed() {
        Logger.info("NativeBridge", "OnPrivacyPolicyPressed");
        NativeBridge.runOnMain(NativeBridge::privacyPolicy);
    }

    @CalledFromNative
    public static void OnMoreGamesPressed() {
        Logger.info("NativeBridge", "OnMoreGamesPressed");
        NativeBridge.runOnMain(NativeBridge::moreGames);
    }

    /**
     * Both long-operation entry points pass true: ShowLongOperationUI to the show call and
     * HideLongOperationUI to the hide call.
     */
    @CalledFromNative
    public static void ShowLongOperationUI() {
        showLongOperation(true);
    }

    @CalledFromNative
    public static void HideLongOperationUI() {
        hideLongOperation(true);
    }

    @CalledFromNative
    public static void Firebase_SignOutCurrentUser() {
        NativeBridge.runOnMain(() -> signOutFirebaseUser());
    }

    @CalledFromNative
    public static void Firebase_LoadF2PDatabasePrices() {
        NativeBridge.runOnMain(() -> loadF2PDatabasePrices());
    }

    @CalledFromNative
    public static String Firebase_GetUsersUID() {
        return FirebaseService.getInstance().getUid();
    }

    @CalledFromNative
    public static int Firebase_GetF2PPrice(String key) {
        return FirebaseContracts.getInstance().GetF2PPrice(key);
    }

    @CalledFromNative
    public static String Firebase_GetOptions(String key) {
        return Analytics.getInstance().getOptions(key);
    }

    @CalledFromNative
    public static void Firebase_OnCatalogAppKeysPassed() {
        // Queues CrashManagerFactory.onPause through runOnMain.
        NativeBridge.runOnMain(NativeBridge::pauseCrashManager);
    }

    @CalledFromNative
    public static void Firebase_RequestDatabaseMessageInfoConnection() {
        FirebaseContracts.getInstance().RequestDatabaseMessageInfoConnection();
    }

    @CalledFromNative
    public static String Firebase_GetDatabaseMessageURL() {
        return FirebaseContracts.getInstance().GetDatabaseMessageURL();
    }

    /**
     * Queues authentication through runOnMain and returns false at once, so the return value never
     * reflects the result of that authentication.
     */
    @CalledFromNative
    public static boolean Firebase_AuthenticateUser() {
        NativeBridge.runOnMain(NativeBridge::authenticateFirebaseUser);
        return false;
    }

    @CalledFromNative
    public static void Firebase_AuthenticateViaGoogle() {
        NativeBridge.runOnMain(NativeBridge::authenticateViaGoogle);
    }

    @CalledFromNative
    public static void Firebase_AuthenticateViaMail(String email, String password) {
        NativeBridge.runOnMain(() -> authenticateViaMail(email, password));
    }

    @CalledFromNative
    public static void Firebase_AuthenticateViaApple() {
        NativeBridge.runOnMain(NativeBridge::authenticateViaApple);
    }

    @CalledFromNative
    public static void Firebase_AuthenticateViaFacebook() {
        NativeBridge.runOnMain(NativeBridge::authenticateViaFacebook);
    }

    @CalledFromNative
    public static void Firestore_SetUserData(String userData) {
        NativeBridge.runOnMain(() -> setUserData(userData));
    }

    @CalledFromNative
    public static void Firestore_SetUserDocumentStringField(String key, String value) {
        NativeBridge.runOnMain(() -> setUserDocumentStringField(key, value));
    }

    @CalledFromNative
    public static void Firestore_SetUserDocumentBoolField(String key, boolean value) {
        NativeBridge.runOnMain(() -> setUserDocumentBoolField(key, value));
    }

    @CalledFromNative
    public static void Firestore_IncUserDocumentNumField(String key) {
        NativeBridge.runOnMain(() -> incUserDocumentNumField(key));
    }

    @CalledFromNative
    public static void Firebase_LoadGamesCatalogVersion2() {
        NativeBridge.runOnMain(NativeBridge::loadGamesCatalogVersion2);
    }

    @CalledFromNative
    public static void Firestore_LoadGamesCatalog() {
        NativeBridge.runOnMain(NativeBridge::loadGamesCatalog);
    }

    /**
     * The count and element getters read FirestoreService directly; pos is passed through
     * unchecked, so FirestoreService decides what an out-of-range position returns.
     */
    @CalledFromNative
    public static int Firestore_GetUserDataCount() {
        return FirestoreService.getInstance().getUserDataCount();
    }

    @CalledFromNative
    public static String Firestore_GetUserDataElement(int pos) {
        return FirestoreService.getInstance().getUserDataElement(pos);
    }

    @CalledFromNative
    public static int Firestore_GetGamesDataCount() {
        return FirestoreService.getInstance().getGamesDataCount();
    }

    @CalledFromNative
    public static String Firestore_GetGamesDataElement(int pos) {
        return FirestoreService.getInstance().getGamesDataElement(pos);
    }

    @CalledFromNative
    public static void OnGuidePressed() {
    }

    @CalledFromNative
    public static void Firestore_UpdateDBWalletValue(int count, int cooldown, int createTime) {
        NativeBridge.runOnMain(() -> updateDBWalletValue(count, cooldown, createTime));
    }

    @CalledFromNative
    public static void Firestore_GetDBWalletValue(boolean checkCooldown) {
        NativeBridge.runOnMain(() -> getDBWalletValue(checkCooldown));
    }

    @Deprecated
    @CalledFromNative
    public static void LocalNotifications_SetBehavior(int behavior) {
        NativeBridge.runOnMain(NativeBridge::setNotificationBehavior);
    }

    @CalledFromNative
    public static void LocalNotifications_RequestAccess() {
        NativeBridge.runOnMain(NativeBridge::requestNotificationAccess);
    }

    @CalledFromNative
    public static void LocalNotifications_AddTrigger(boolean requestAccess, String title, String firstMessage, String secondMessage, String thirdMessage) {
        // The four strings are captured unchanged and used for the trigger built on the runOnMain
        // side.
        NativeBridge.runOnMain(() -> addLocalNotificationTrigger(requestAccess, title, firstMessage, secondMessage, thirdMessage));
    }

    @CalledFromNative
    public static void LocalNotifications_RemoveTrigger() {
        NativeBridge.runOnMain(NativeBridge::removeLocalNotificationTrigger);
    }

    @Deprecated
    @CalledFromNative
    public static void LocalNotifications_DebugTriggerNotification(int triggerType) {
        NativeBridge.runOnMain(NativeBridge::debugTriggerNotification);
    }

    @CalledFromNative
    public static void CrashReporter_SendReport(String eventName, String eventValue) {
        NativeBridge.runOnMain(() -> sendCrashReport(eventName, eventValue));
    }

    /**
     * Two steps are nested: runOnMain first reaches runWithStoragePermission, which runs saveTask
     * either at once or from the permission callback, and saveWallpaper then shows the result
     * dialog.
     */
    @CalledFromNative
    public static void SaveWallpaperJpg(byte[] wallpaper) {
        Logger.info("NativeBridge", "SaveWallpaperJpg");
        Runnable saveTask = () -> saveWallpaper(wallpaper);
        NativeBridge.runOnMain(() -> runWithStoragePermission(saveTask));
    }

    /**
     * callbackId is handed to DevModeValidator unchanged; this method and
     * ValidateDeveloperModePassword call the validator directly on the calling thread, without
     * runOnMain.
     */
    @CalledFromNative
    public static void CheckDeveloperModeValidatorAvailability(String callbackId) {
        DevModeValidator.getInstance().checkAvailability(callbackId);
    }

    @CalledFromNative
    public static void ValidateDeveloperModePassword(String callbackId, String password) {
        DevModeValidator.getInstance().validatePassword(callbackId, password);
    }
}
