/*
 * Checks the analytics entry points through the events recorded in FirebaseAnalytics.events, each
 * as "name {params}". events() issues all its calls without settling in between, settles once, and
 * returns the recorded list. Unknown event codes are reported through the native bridge instead.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ralverex.NativeHost;
import com.ralverex.bridge.ShadowNativeBridge;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    @Before
    public void start() {
        NativeHost.start();
        // Cleared after start(), so events logged during startup are not counted.
        FirebaseAnalytics.events.clear();
    }

    private static List<String> events(String... calls) throws Exception {
        for (String call : calls) {
            NativeHost.call(call);
        }
        NativeHost.settle();
        return FirebaseAnalytics.events;
    }

    @Test
    public void eventCodes() throws Exception {
        // Only codes 10 and 22 log an event. 16 is accepted but logs nothing, while 17 and 99 are
        // unknown and produce the "doesn't exists" messages checked below.
        assertEquals(Arrays.asList("MAIN_MENU_SHOWN {}", "LEVEL_START {id=forest}"), events("ReportEvent|10",
                "ReportEvent|16", "ReportEvent|17", "ReportEventWithID|22|forest", "ReportEventWithID|99|x"));
        String log = ShadowNativeBridge.calls.toString();
        assertTrue(log.contains("ReportEvent doesn't exists with id = 17"));
        assertTrue(log.contains("ReportEvent doesn't exists with id = 99"));
    }

    @Test
    public void customEventsAreCleanedAndCut() throws Exception {
        // Characters other than letters, digits and underscores become "_": "Shop open: today"
        // turns into "Shop_open__today", and "level.1;boss" into "level_1_boss". The 45-character
        // name is cut to its first 40 characters.
        assertEquals(Arrays.asList("Shop_open__today {value=red}", "level_1_boss {stars=3}",
                "a123456789b123456789c123456789d123456789 {k=1, m=2}"), events("ReportCustomEvent|Shop open: today|red",
                "ReportCustomEventWithParameterName|level.1;boss|stars|3",
                "ReportCustomEventWithMap|a123456789b123456789c123456789d123456789e1234|k=1,m=2"));
    }

    @Test
    public void virtualCurrency() throws Exception {
        // The currency name is always RUBIES here; earning records the source under "from", and
        // spending records the scene under "scene_name".
        assertEquals(Arrays.asList("earn_virtual_currency {from=shop, value=5, virtual_currency_name=RUBIES}",
                "spend_virtual_currency {scene_name=forge, value=3, virtual_currency_name=RUBIES}"),
                events("ReportEventEarnVirtualCurrency|5|shop", "ReportEventSpendVirtualCurrency|3|forge"));
    }

    @Test
    public void options() throws Exception {
        assertEquals("https://friends-placeholder.database.example", NativeHost.call("Firebase_GetOptions|databaseURL"));
        // An unknown option name gives "".
        assertEquals("", NativeHost.call("Firebase_GetOptions|nope"));
    }
}
