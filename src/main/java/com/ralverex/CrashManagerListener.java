package com.ralverex;

import android.content.Intent;
import android.os.Bundle;

/**
 * The activity's lifecycle as the controller, the purchase handlers and the crash managers receive it.
 */
public interface CrashManagerListener {
    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onPause();

    default void onStop() {
        AppStateTracker.notifyStopped(this);
    }

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
