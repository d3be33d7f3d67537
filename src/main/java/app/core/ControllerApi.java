package app.core;

/**
 * Operations game code calls on the host; createBridge in ControllerFactory supplies
 * ControllerApiImpl.
 */
public interface ControllerApi {
    void dismiss();
    void finishLevel();
    String getLocale();
    String getLocalized(String key);
    String getSessionId();
    String getString(String key);
    String getUserId();
    String getVersion();
    boolean isPurchased();
    boolean isReady();
    void openUrl(String url);
    void pause();
    void recordChoice(String current, String next, boolean positive);
    /**
     * Events are typed as AnalyticsEvent, so only the codes listed there can be reported.
     */
    void reportEvent(AnalyticsEvent event);
    void reset();
    void runOnMain(Runnable action);
    void saveProgress(String battle, String chapterId, String currentNode);
    void setLevel(int level);
    void setMusicEnabled(boolean enabled);
    void setProperty(String key, String value);
    void setViewport(int width, int height);
    void showMenu();
    void showMessage(String message);
    void start();
    void storeValue(String key, String value);
    boolean toggleSound(boolean enabled);
    String buildOptions(boolean soundEnabled, boolean musicEnabled, boolean iapHints);
    void trackEvent(AnalyticsEvent event, String id);

}
