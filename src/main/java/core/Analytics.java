/*
 * A single process-wide instance whose methods each pass their arguments unchanged to one
 * AnalyticsService and return its answer; init hands the Context to the service, and the class
 * keeps no other state.
 */
package core;

import android.content.Context;

import com.ralverex.AnalyticsService;
import com.ralverex.analytics.FirebaseAnalyticsManager;

import java.util.Map;

/**
 * The app's one analytics entry: hands everything to its FirebaseAnalyticsManager, which the
 * application inits at start.
 */
public class Analytics {
    /**
     * Created eagerly at class load, so getInstance never returns null.
     */
    private static final Analytics instance = new Analytics();

    private final AnalyticsService service = new FirebaseAnalyticsManager();

    public static Analytics getInstance() {
        return instance;
    }

    public void init(Context context) {
        service.init(context);
    }

    /**
     * params is a raw Map and is passed as is, together with noDelegate.
     */
    public void recordEvent(String name, Map params, boolean noDelegate) {
        service.logEvent(name, params, noDelegate);
    }

    public void recordEarnVirtualCurrency(int value, String place) {
        service.earnVirtualCurrency(value, place);
    }

    public void recordSpendVirtualCurrency(int value, String name) {
        service.spendVirtualCurrency(value, name);
    }

    public String getOptions(String name) {
        return service.getConfigValue(name);
    }

    public void trackPurchase(String sku, String currency, double revenue) {
        service.logPurchase(sku, currency, revenue);
    }
}
