package logging;

import android.util.Log;

import com.ralverex.bridge.NativeBridge;

/**
 * Writes to android.util.Log under the tag and hands each line to the game's console, which queues
 * it until the engine helper is up.
 */
public class Logger {
    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger getLogger(String tag) {
        return new Logger(tag);
    }

    public static Logger create(String tag) {
        return new Logger(tag);
    }

    public static void info(String tag, String message) {
        write(Log.INFO, tag, message);
    }

    public static void error(String tag, String message) {
        write(Log.ERROR, tag, message);
    }

    public void debug(String message) {
        write(Log.DEBUG, tag, message);
    }

    public void info(String message) {
        write(Log.INFO, tag, message);
    }

    public void warn(String message) {
        write(Log.WARN, tag, message);
    }

    static void write(int priority, String tag, String message) {
        Log.println(priority, tag, message);
        NativeBridge.logToConsole(tag + ": " + message, false);
    }
}
