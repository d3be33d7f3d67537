/*
 * Drives NativeBridge's static methods by name from text lines, for tests and for the file replay
 * in run(). start() and call() each add every live thread to the shared set known. settle() then
 * treats any thread outside that set as work started by a bridge call, and waits until none is
 * running for three passes in a row. So call() or start() must come before settle() for its
 * snapshot to be current. run() replays the file and prints each result, every activity started
 * and each newly shown alert dialog.
 */
package com.ralverex;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import app.core.ControllerBase;

import com.ralverex.bridge.NativeBridge;
import com.ralverex.bridge.ShadowNativeBridge;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

/**
 * The native game's part: starts AppActivity and calls NativeBridge's entry points from a file,
 * one call a line, "MethodName|arg|arg" ("#" starts a comment). Run with
 * mvn -q test -Dtest=NativeHost -Dcalls=calls.txt
 */
@RunWith(RobolectricTestRunner.class)
public class NativeHost {
    /**
     * Keys are held weakly, so threads that have ended and been collected drop out of the set.
     */
    private static final Set<Thread> known = Collections.newSetFromMap(new WeakHashMap<>());

    @Test
    public void run() throws Exception {
        AppActivity activity = start();
        System.out.println("started: AppActivity, purchase handler " + ControllerBase.getInstance().getPurchase().getClass().getSimpleName());
        Dialog shown = null;
        // The file is named by the "calls" system property; blank lines and lines starting with
        // "#" are skipped.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            if (line.isBlank() || line.trim().startsWith("#")) {
                continue;
            }
            System.out.println("call: " + line + " -> " + call(line));
            settle();
            // Takes every activity start the call caused, oldest first, until none is left.
            for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
                System.out.println("  activity started: " + intent + " " + intent.getExtras());
            }
            // Only a dialog different from the last one seen is printed. The assignment inside the
            // condition updates shown even for a dialog that is not an AlertDialog, so no dialog
            // is considered twice.
            if (ShadowDialog.getLatestDialog() != shown && (shown = ShadowDialog.getLatestDialog()) instanceof AlertDialog) {
                System.out.println("  dialog shown: " + shadowOf((AlertDialog) shown).getTitle() + " | " + shadowOf((AlertDialog) shown).getMessage());
            }
        }
        System.out.println("native calls:");
        ShadowNativeBridge.calls.forEach(c -> System.out.println("  " + c));
    }

    public static AppActivity start() {
        // The snapshot is taken before the activity is built, so threads created during setup
        // count as new and settle() waits for them.
        known.addAll(Thread.getAllStackTraces().keySet());
        // Clears the recorded native calls, so each test sees only calls made since its own start.
        ShadowNativeBridge.reset();
        ShadowBitmapFactory.setAllowInvalidImageData(false); // junk is no image, as on a device
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        settle();
        return activity;
    }

    /** Calls the NativeBridge method named first in the line with the rest converted to its parameter types. */
    public static Object call(String line) throws Exception {
        // The snapshot is taken before invoking, so the next settle() waits only for threads this
        // call creates.
        known.addAll(Thread.getAllStackTraces().keySet());
        // Limit -1 keeps trailing empty parts: "A|x|" gives ["A", "x", ""], which matches a
        // two-parameter method with an empty second argument.
        String[] parts = line.trim().split("\\|", -1);
        for (Method method : NativeBridge.class.getMethods()) {
            // Overloads are told apart only by argument count; the first public method with a
            // matching name and count, in getMethods order, is used.
            if (method.getName().equals(parts[0]) && method.getParameterCount() == parts.length - 1) {
                Class<?>[] types = method.getParameterTypes();
                Object[] args = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    args[i] = convert(parts[i + 1], types[i]);
                }
                Object result = method.invoke(null, args);
                // String arrays are joined with commas so they print and compare as one string.
                return result instanceof String[] ? String.join(",", (String[]) result) : result;
            }
        }
        // Thrown when no method matches both the name and the count, such as a misspelled name or
        // a wrong number of "|" parts.
        throw new NoSuchMethodException(line);
    }

    private static Object convert(String text, Class<?> type) throws Exception {
        // parseInt throws NumberFormatException on text that is not a number; parseBoolean gives
        // false for anything except "true" in any letter case.
        if (type == int.class) {
            return Integer.parseInt(text);
        } else if (type == boolean.class) {
            return Boolean.parseBoolean(text);
        } else if (type == byte[].class) {
            // "@path" reads a file; other text gives its own bytes.
            return text.startsWith("@") ? Files.readAllBytes(Paths.get(text.substring(1))) : text.getBytes("UTF-8");
        } else if (type == Map.class) {
            Map<String, String> map = new HashMap<>();
            // "k=1,m=2" becomes {k=1, m=2}. A pair without "=" maps to "", and empty text gives a
            // single entry from "" to "".
            for (String pair : text.split(",")) {
                String[] kv = pair.split("=", 2);
                map.put(kv[0], kv.length > 1 ? kv[1] : "");
            }
            return map;
        }
        // The literal word "null" passes a null reference; any other text is passed as a string.
        return text.equals("null") ? null : text;
    }

    /** Calls, then lets what the call started finish; returns what the call returned. */
    public static Object callSettled(String line) throws Exception {
        Object result = call(line);
        settle();
        return result;
    }

    /** Lets the main looper and the threads started since the last call finish their work. */
    public static void settle() {
        // The loop ends after three quiet passes in a row; a busy pass resets the count to zero,
        // so a short pause between a thread's steps does not end settling early.
        for (int quiet = 0; quiet < 3; ) {
            // Runs the main looper's pending tasks first, because they can start background
            // threads.
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = false;
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                Thread.State state = thread.getState();
                // Only threads new since the last snapshot count, and only while RUNNABLE or
                // BLOCKED. Waiting or sleeping threads count as quiet, so idle workers do not keep
                // the loop running.
                busy |= !known.contains(thread) && thread != Thread.currentThread()
                        && (state == Thread.State.RUNNABLE || state == Thread.State.BLOCKED);
            }
            quiet = busy ? 0 : quiet + 1;
            try {
                // Sleeps longer after a busy pass to give the new threads time to finish.
                Thread.sleep(busy ? 10 : 1);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and returns without waiting for three quiet passes.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
