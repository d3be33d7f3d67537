package com.ralverex;

import com.vorlonsoft.android.rate.AppRate;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The store's rating prompt. AppRate (AndroidRate) shows the dialog; its rate button opens the
 * game's store page.
 */
public abstract class StoreHelperBase {
    public abstract void ShowRateDialog();

    public void ShowRateDialogVorlonsoft() {
        if (!FriendsApplication.isRatingAllowed()) {
            return;
        }
        AppRate.with(FriendsApplication.getContext()).showRateDialog(Cocos2dxActivity.getInstance());
    }

    /**
     * Counts this as a launch, then shows the dialog only when AppRate's launch, install-day and
     * remind conditions are met.
     */
    public void ShowRateDialogIfMeetsConditions() {
        if (!FriendsApplication.isRatingAllowed()) {
            return;
        }
        AppRate.with(FriendsApplication.getContext()).monitor();
        AppRate.showRateDialogIfMeetsConditions(Cocos2dxActivity.getInstance());
    }
}
