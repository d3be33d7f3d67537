/*
 * Enumerates analytics events, each with a fixed integer code, and maps a code back to its
 * constant through a table that is built once when the enum class loads.
 */
package app.core;

import java.util.Map;
import java.util.TreeMap;

public enum AnalyticsEvent {
    MAIN_MENU_SHOWN(10),
    RATE_MAIN_MENU_CANCELED(11),
    OPTIONS_SHOWN(12),
    PURCHASE_MAIN_MENU_SHOWN(13),
    PURCHASE_MAIN_MENU_CLOSED(14),
    GAME_COMPLETED(15),
    GAME_HINT_REQUEST(16),

    PURCHASE_PAYWALL_SHOWN(20),
    PURCHASE_PAYWALL_CLOSED(21),

    LEVEL_START(22),
    LEVEL_FINISHED(23),

    MINIGAME_START(24),
    MINIGAME_SKIPPED(25),
    MINIGAME_FINISHED(26),

    ACHIEVEMENT_EARNED(27);


    public final int code;

    /**
     * Filled by the static block below. The codes here are unique, so each constant gets its own
     * entry.
     */
    private static Map<Integer, AnalyticsEvent> byCode = new TreeMap<>();
    static {
        for (AnalyticsEvent e : AnalyticsEvent.values()) {
            byCode.put(e.code, e);
        }
    }


    AnalyticsEvent(int code) {
        this.code = code;
    }

    /**
     * Returns null for a code that no constant carries, e.g. fromCode(17).
     */
    public static AnalyticsEvent fromCode(int code) {
        return byCode.get(code);
    }

}
