// Stand-in for the engine's long-operation indicator: a ProgressBar in the activity's container.
package org.cocos2dx.lib;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

public class Cocos2dxProgress {
    private ProgressBar progressBar;

    public void show(Activity activity, ViewGroup container, boolean show) {
        if (progressBar == null) {
            progressBar = new ProgressBar(activity);
            container.addView(progressBar);
        }
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void hide(boolean hide) {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }
}
