// Stand-in for the game engine's helper (the engine itself is native and not rebuilt): the game
// thread is the main looper here.
package org.cocos2dx.lib;

import android.os.Handler;
import android.os.Looper;

public class Cocos2dxHelper {
    static Cocos2dxActivity activity;

    public static void runOnGLThread(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    public static Cocos2dxActivity getActivity() {
        return activity;
    }
}
