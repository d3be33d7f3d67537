/*
 * Activity base that forwards each lifecycle callback it overrides to a delegate built by
 * ControllerFactory, always after the superclass method has run. The delegate's hooks here are
 * empty, so any behavior comes from a delegate subclass.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public abstract class LifecycleActivity extends AppCompatActivity {
    /**
     * Field initializers run during construction, so the delegate holds this activity from before
     * onCreate is called.
     */
    private final LifecycleDelegate delegate = ControllerFactory.createLifecycle(this);

    /**
     * Its constructor is protected, so code outside this package gets an instance through
     * ControllerFactory.createLifecycle or by subclassing.
     */
    public static class LifecycleDelegate {
        protected final Activity activity;

        protected LifecycleDelegate(Activity activity) {
            this.activity = activity;
        }

        public void onCreateDelegate(Bundle bundle) {
        }

        public void onResumeDelegate() {
        }

        public void onStartDelegate() {
        }

        public void onNewIntentDelegate(Intent intent) {
        }

        public void onPauseDelegate() {
        }

        public void onStopDelegate() {
        }

        public void onFinishDelegate() {
        }
    }

    @Override
    public void finish() {
        // The superclass call runs first, so the delegate sees an activity that is already marked
        // as finishing.
        super.finish();
        this.delegate.onFinishDelegate();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.delegate.onCreateDelegate(bundle);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.delegate.onNewIntentDelegate(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.delegate.onPauseDelegate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.delegate.onResumeDelegate();
    }

    @Override
    protected void onStart() {
        super.onStart();
        this.delegate.onStartDelegate();
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.delegate.onStopDelegate();
    }
}
