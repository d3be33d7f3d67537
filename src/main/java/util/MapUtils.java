/*
 * Shortcut for a one-entry insertion-ordered map built with Utils.MapBuilder.
 */
package util;

import java.util.Map;

public class MapUtils {
    public static Map<String, String> createMap(String key, String value) {
        return Utils.mapBuilder().put(key, value).build();
    }
}
