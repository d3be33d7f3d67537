/*
 * Provides the Google store's rating prompt for the game. ShowRateDialog hands off to an inherited
 * rating method. The private custom variant builds a plain Android dialog with rate, remind-later
 * and decline buttons. That dialog shares one private preferences file, "apprater". Its
 * "dontshowagain" flag is checked before anything is built, and the rate and decline buttons set
 * it, so either choice ends the prompt for good while remind-later leaves it unset.
 */
package com.ralverex.helpers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.ralverex.FriendsApplication;
import com.ralverex.StoreHelperBase;

import logging.Logger;

import org.cocos2dx.lib.Cocos2dxActivity;

@Keep
public class GooglePlatformHelper extends StoreHelperBase {
    private static final Logger _log = Logger.getLogger("GooglePlatformHelper");

    private static void OnRateTriggeredPlayCore() {
        FriendsApplication.isRatingAllowed();
    }

    /**
     * Returns without showing anything when rating is not allowed or the flag is already set; the
     * dialog is attached to the current game activity.
     */
    private void ShowRateDialogCustom() {
        if (!FriendsApplication.isRatingAllowed()) {
            return;
        }
        String packageName = FriendsApplication.getInstance().getPackageName();
        Activity activity = Cocos2dxActivity.getInstance();

        final SharedPreferences apprater = activity.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        if (apprater.getBoolean("dontshowagain", false)) { return ; }

        final Dialog dialog = new Dialog(activity);
        dialog.setTitle("Rate Blind Desire");

        LinearLayout ll = new LinearLayout(activity);
        ll.setOrientation(LinearLayout.VERTICAL);

        TextView tv = new TextView(activity);
        tv.setText("If you enjoy using Blind Desire, please take a moment to rate it. Thanks for your support!");
        tv.setWidth(480);
        tv.setPadding(4, 0, 4, 10);
        ll.addView(tv);

        Button b1 = new Button(activity);
        b1.setText("Rate Blind Desire");
        b1.setOnClickListener(view -> {
            // commit() writes the flag synchronously, so it is stored before the store page opens
            // and the dialog closes.
            SharedPreferences.Editor editor = apprater.edit();
            editor.putBoolean("dontshowagain", true);
            editor.commit();
            // Opens the store's details page for this app's own package id through the market
            // scheme.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
            dialog.dismiss();
        });
        ll.addView(b1);

        Button b2 = new Button(activity);
        b2.setText("Remind me later");
        // Only closes the dialog, leaving the flag unset so the prompt can appear on a later call.
        b2.setOnClickListener(view -> dialog.dismiss());
        ll.addView(b2);

        Button b3 = new Button(activity);
        b3.setText("No, thanks");
        b3.setOnClickListener(v -> {
            SharedPreferences.Editor editor = apprater.edit();
            editor.putBoolean("dontshowagain", true);
            editor.commit();
            dialog.dismiss();
        });
        ll.addView(b3);

        dialog.setContentView(ll);
        dialog.show();
    }

    /**
     * Delegates to the inherited rating flow rather than the custom dialog above.
     */
    @Override
    public void ShowRateDialog() {
        this.ShowRateDialogVorlonsoft();
    }
}
