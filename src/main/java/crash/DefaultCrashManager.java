package crash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ralverex.AppStateTracker;
import com.ralverex.crashmanager.CrashManagerBase;

import crashservice.CrashReports;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends crash reports and messages (not as crashes) to the crash-report service, each with the
 * game's log lines since the last report and the current profile file. While paused nothing is
 * sent; the log lines wait for the next report.
 */
public class DefaultCrashManager extends CrashManagerBase {
    private final List<String> log = new ArrayList<>();
    private final boolean messageAsCrash;
    private boolean paused;

    public DefaultCrashManager(Activity activity, Runnable runnable) {
        this(activity, false, runnable);
    }

    /**
     * Registers with AppStateTracker, then runs the runnable: the crash manager is ready.
     */
    protected DefaultCrashManager(Activity activity, boolean messageAsCrash, Runnable runnable) {
        this.messageAsCrash = messageAsCrash;
        AppStateTracker.addListener(this);
        runnable.run();
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public synchronized void onMessage(String message) {
        log.add(message);
    }

    @Override
    public void onPause() {
        paused = true;
    }

    @Override
    public void onResume() {
        paused = false;
    }

    @Override
    protected void reportCrash(String type, String name) {
        send(true, type, name);
    }

    @Override
    protected void sendMessage(String message) {
        send(messageAsCrash, message, null);
    }

    private synchronized void send(boolean crash, String title, String detail) {
        if (paused) {
            return;
        }
        CrashReports.send(crash, title, detail, new ArrayList<>(log), findProfileFile());
        log.clear();
    }

    // The crash manager follows only pause, resume and stop.
    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
