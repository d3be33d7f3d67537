package com.ralverex.purchase;

import com.ralverex.FriendsApplication;

/**
 * The id the store knows the app by: its package name, whichever purchase handler asks.
 */
public class StoreAppIdResolver {
    public static String getStoreAppId(IapHandler handler) {
        return FriendsApplication.getContext().getPackageName();
    }
}
