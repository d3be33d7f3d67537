/*
 * Picks the purchase handler and the store helper for this build: no purchases when the game is
 * sold whole, else PurchaseController, plus a Google Play store helper made on first use.
 */
package app.core;

import android.app.Activity;

import com.ralverex.FriendsApplication;
import com.ralverex.StoreHelperBase;
import com.ralverex.helpers.GooglePlatformHelper;
import com.ralverex.purchase.IapHandler;
import com.ralverex.purchase.NoOpIapHandler;
import com.ralverex.purchase.PurchaseController;

/**
 * The Google Play build: Play Billing purchases, or none when the game is sold whole.
 */
public class ControllerImpl extends ControllerBase {
    private StoreHelperBase store;

    public ControllerImpl(Activity activity) {
        super(activity);
    }

    @Override
    protected IapHandler createPurchase() {
        if (FriendsApplication.getInstance().isFullGame()) {
            return new NoOpIapHandler();
        }
        return new PurchaseController();
    }

    @Override
    public StoreHelperBase getStore() {
        // Made on the first call and reused by every later one.
        if (store == null) {
            store = new GooglePlatformHelper();
        }
        return store;
    }
}
