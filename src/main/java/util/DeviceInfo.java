package util;

import android.os.Build;

public class DeviceInfo {
    /**
     * The device in one line, e.g. "Google Pixel 8, Android 14 (API 34)".
     */
    public static String describe() {
        return Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
    }
}
