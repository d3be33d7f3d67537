/*
 * Abstract base for the platform controller. The constructor registers the newest instance as a
 * static singleton and asks the subclass for a purchase handler. Each activity lifecycle callback
 * is then forwarded to that handler when one exists, and subclasses also supply the store helper.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ralverex.CrashManagerListener;
import com.ralverex.StoreHelperBase;
import com.ralverex.purchase.IapHandler;

import logging.TagLogger;

public abstract class ControllerBase implements CrashManagerListener {
    /**
     * Overwritten by every construction, so getInstance returns the most recently built
     * controller, or null before any exists.
     */
    private static ControllerBase instance;
    private final TagLogger logger = TagLogger.forTag("GameVendorControllerBase");
    protected final Activity activity;
    private final IapHandler purchase;

    protected abstract IapHandler createPurchase();

    public abstract StoreHelperBase getStore();

    public ControllerBase(Activity activity) {
        instance = this;
        this.activity = activity;
        // This runs inside the base constructor, before a subclass's own field initializers run,
        // so an override cannot rely on them. It may return null, which every forwarding method
        // below checks for.
        this.purchase = createPurchase();
    }

    public static ControllerBase getInstance() {
        return instance;
    }

    public IapHandler getPurchase() {
        return this.purchase;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Holding the handler as a CrashManagerListener compiles only because IapHandler is one.
        // Each callback below repeats this null-guarded forward.
        CrashManagerListener purchase = this.purchase;
        if (purchase != null) {
            purchase.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        CrashManagerListener purchase = this.purchase;
        if (purchase != null) {
            purchase.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onDestroy() {
        CrashManagerListener purchase = this.purchase;
        if (purchase != null) {
            purchase.onDestroy();
        }
    }

    @Override
    public void onPause() {
        CrashManagerListener purchase = this.purchase;
        if (purchase != null) {
            purchase.onPause();
        }
    }

    @Override
    public void onResume() {
        CrashManagerListener purchase = this.purchase;
        if (purchase != null) {
            purchase.onResume();
        }
    }

    @Override
    public void onStart() {
        CrashManagerListener purchase = this.purchase;
        if (purchase != null) {
            purchase.onStart();
        }
    }

    @Override
    public void onStop() {
        CrashManagerListener purchase = this.purchase;
        if (purchase != null) {
            purchase.onStop();
        }
    }
}
