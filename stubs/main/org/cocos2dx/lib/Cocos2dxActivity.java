// Stand-in for the engine's activity (the engine and its renderer are native and not rebuilt): a
// content view with the game's text field, the screen-on flag, the long-operation indicator, the
// storage permission request and the engine's message dialog.
package org.cocos2dx.lib;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import app.core.LifecycleActivity;

public class Cocos2dxActivity extends LifecycleActivity {
    private static Cocos2dxActivity current;
    private FrameLayout container;
    private Cocos2dxGLSurfaceView gameView;
    private final Cocos2dxProgress progress = new Cocos2dxProgress();
    private final Cocos2dxPermissions permissions = new Cocos2dxPermissions(this);
    private boolean useOwnKeyboard;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        current = this;
        container = new FrameLayout(this);
        EditText editText = new EditText(this);
        container.addView(editText);
        gameView = new Cocos2dxGLSurfaceView(editText);
        setContentView(container);
        Cocos2dxHelper.activity = this;
    }

    public static Cocos2dxActivity getInstance() {
        return current;
    }

    public void setUseFriendsKeyboard(boolean enable) {
        useOwnKeyboard = enable;
    }

    public Cocos2dxGLSurfaceView getGLSurfaceView() {
        return gameView;
    }

    public void setKeepScreenOn(boolean keepScreenOn) {
        if (keepScreenOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public Cocos2dxProgress getProgress() {
        return progress;
    }

    public FrameLayout getFrameLayout() {
        return container;
    }

    public Cocos2dxPermissions getPermissions() {
        return permissions;
    }

    /**
     * The engine's own activity passes the title and message to its handler, which shows the
     * dialog later on the main thread; this stub builds and shows the dialog at once, on whatever
     * thread calls it.
     */
    public void showDialog(String title, String message) {
        new AlertDialog.Builder(this).setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissionList, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissionList, grantResults);
        if (requestCode == Cocos2dxPermissions.REQUEST_CODE) {
            permissions.onResult(grantResults);
        }
    }
}
