/*
 * Declares the operations the platform side exposes to the game: opening pages, email and URLs,
 * reading and saving user defaults and runtime properties, reporting analytics and custom events,
 * sound, viewport and locale settings, and running work on the main thread.
 * ControllerFactory.createBridge builds the implementation.
 */
package app.core;

public interface ControllerApi {
    void openPrivacyPolicy();
    void openSupport();
    String requestExternalWritePermission();
    String getRuntimeProperty(String key);
    String getSessionId();
    String getUserDefault(String key);
    String getCurrentGameAlias();
    String getExternalFolderPath();
    boolean isInternetConnectionPresent();
    boolean canSendEmail();
    void openUrl(String url);
    void showRateDialog();
    void reportCustomEvent(String name, String value, boolean noDelegate);
    void reportEvent(AnalyticsEvent event);
    void showRateDialogIfMeetsConditions();
    void runOnMain(Runnable action);
    void openEmail(String email, String subject, String body);
    void setNativeLocale(int languageId);
    void setEmailWithDeviceInfo(boolean withDeviceInfo);
    void setRuntimeProperty(String key, String value);
    void setViewport(int width, int height);
    void openTermsOfUse();
    void setCurrentSceneName(String sceneName);
    void openMoreGames();
    void saveUserDefault(String key, String value);
    boolean toggleSound(boolean enabled);
    String copyUserFilesInternal(boolean copyOverWrite, boolean onExportFileNotFound, boolean skipCopyingReadme);
    /**
     * Takes the same event enum as reportEvent, with an id string passed alongside it.
     */
    void reportEventWithId(AnalyticsEvent event, String id);

}
