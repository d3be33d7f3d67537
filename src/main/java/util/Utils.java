package util;

import java.util.LinkedHashMap;
import java.util.Map;

public class Utils {
    /**
     * Builds a map that keeps its pairs in the order they were put.
     */
    public static class MapBuilder {
        private final Map<String, String> map = new LinkedHashMap<>();

        public MapBuilder put(String key, String value) {
            map.put(key, value);
            return this;
        }

        public Map<String, String> build() {
            return map;
        }
    }

    public static MapBuilder mapBuilder() {
        return new MapBuilder();
    }

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
