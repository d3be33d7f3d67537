// Stand-in for the engine's permission requester: asks for WRITE_EXTERNAL_STORAGE and calls back
// with the grant.
package org.cocos2dx.lib;

import android.Manifest;
import android.content.pm.PackageManager;

public class Cocos2dxPermissions {
    static final int REQUEST_CODE = 7301;

    public interface Callback {
        void onResult(boolean isGranted);
    }

    private final Cocos2dxActivity activity;
    private Callback pending;

    Cocos2dxPermissions(Cocos2dxActivity activity) {
        this.activity = activity;
    }

    public void requestWritePermission(Callback callback) {
        pending = callback;
        activity.requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE);
    }

    void onResult(int[] grantResults) {
        if (pending == null) {
            return;
        }
        Callback callback = pending;
        pending = null;
        callback.onResult(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
    }
}
