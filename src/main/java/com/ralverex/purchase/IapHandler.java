package com.ralverex.purchase;

import com.ralverex.CrashManagerListener;

/**
 * The purchase calls the game makes through NativeBridge. The controller also forwards the
 * activity's lifecycle to it.
 */
public interface IapHandler extends CrashManagerListener {
    /** The game has granted a consumable and confirms it with the receipt it was given. */
    void HandledInAppFromLuaSide(String productId, String payload);

    void OnUnlockAllPressed();

    void PurchaseConsumableIAP(String productId);

    void PurchaseNonConsumableIAP(String productId);

    void RestoreInterruptedPurchases();

    void SetTestMode(int eventsFlags);

    void InitPricesCompleted();

    /** byPlayer: the player asked for it, so the long-operation UI shows meanwhile. */
    void RestorePurchase(boolean byPlayer);

    void RestorePurchasesSilently();

    /** 1 = title, 2 = description, 3 = localized price; "" when unknown. */
    String IAPHandler_GetIAPProperty(String id, int typeOfProperty);

    String GetStoreAppId();
}
