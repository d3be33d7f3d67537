/*
 * Runs the game's activity and passes each lifecycle callback to a controller chosen by
 * ControllerFactory, always after the engine's own handling in super. It also marks the app as in
 * the foreground on start, a flag the daily reminder reads.
 */
package com.ralverex;

import android.content.Intent;
import android.os.Bundle;

import alarm.ForegroundState;

import app.core.ControllerBase;
import app.core.ControllerFactory;

import com.ralverex.bridge.NativeBridge;
import com.ralverex.crashmanager.CrashManagerFactory;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The launcher activity: creates the controller and the crash manager and hands the lifecycle to
 * the controller.
 */
public class AppActivity extends Cocos2dxActivity {
    private ControllerBase controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pending native calls are flushed once the engine's onCreate has run, and the same flush
        // is handed to the crash manager as a callback.
        NativeBridge.flushPendingCalls();
        controller = ControllerFactory.createController(this);
        controller.onCreate(savedInstanceState);
        CrashManagerFactory.create(this, false, NativeBridge::flushPendingCalls);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The flag is set before the controller starts; it is cleared when a stop reaches
        // AppStateTracker.
        ForegroundState.set(this, true);
        controller.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        controller.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        controller.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        controller.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        controller.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        controller.onActivityResult(requestCode, resultCode, data);
    }
}
