// Stand-in for androidx.appcompat's AppCompatActivity: its AAR needs resource merging that this
// build's aapt can't do, and the game uses nothing of it beyond a plain Activity.
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
