/*
 * A logger fixed to one tag that writes through Logger.write, so each line reaches both
 * android.util.Log and the game console.
 */
package logging;

import android.util.Log;

public class TagLogger {
    private final String tag;

    private TagLogger(String tag) {
        this.tag = tag;
    }

    public static TagLogger forTag(String tag) {
        return new TagLogger(tag);
    }

    public void warn(String message) {
        Logger.write(Log.WARN, tag, message);
    }

    /**
     * The stack trace follows the message after ": " in one log entry.
     */
    public void error(String message, Throwable exception) {
        Logger.write(Log.ERROR, tag, message + ": " + Log.getStackTraceString(exception));
    }
}
