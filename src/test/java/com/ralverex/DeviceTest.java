/*
 * Exercises device-level bridge calls against a Robolectric AppActivity: keyboard input limits,
 * the keep-screen-on flag, the progress view, saving a wallpaper with a result dialog, and plain
 * queries about the build and platform. Each test starts its own host. Outcomes are read from
 * views, window attributes, the latest alert dialog or the value a call returns.
 */
package com.ralverex;

import static com.ralverex.NativeHost.call;
import static com.ralverex.NativeHost.callSettled;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.view.View;
import android.widget.EditText;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    @Test
    public void keyboardLimitsLengthAndSpaces() throws Exception {
        NativeHost.start();
        EditText text = Cocos2dxActivity.getInstance().getGLSurfaceView().getCocos2dxEditText();
        // Maximum length 5 with spaces not allowed: "a b\tcdefg" loses its space and tab to become
        // "abcdefg", which is then cut to "abcde".
        callSettled("SetKeyboardProperties|5|false");
        text.setText("a b\tcdefg");
        assertEquals("abcde", text.getText().toString());
        // With spaces allowed, "a b cdefg" is only cut to its first five characters, "a b c".
        callSettled("SetKeyboardProperties|5|true");
        text.setText("a b cdefg");
        assertEquals("a b c", text.getText().toString());
    }

    @Test
    public void screenOnAndProgress() throws Exception {
        AppActivity activity = NativeHost.start();
        callSettled("PreventDeviceFromSleeping|true");
        // Masking with the flag value gives 128 while the flag is set and 0 after it is cleared.
        assertEquals(128, activity.getWindow().getAttributes().flags & 128); // FLAG_KEEP_SCREEN_ON
        callSettled("PreventDeviceFromSleeping|false");
        assertEquals(0, activity.getWindow().getAttributes().flags & 128);
        callSettled("ShowLongOperationUI");
        // The progress view is taken to be the last child added to the frame layout.
        View progress = activity.getFrameLayout().getChildAt(activity.getFrameLayout().getChildCount() - 1);
        assertEquals(View.VISIBLE, progress.getVisibility());
        callSettled("HideLongOperationUI");
        assertEquals(View.GONE, progress.getVisibility());
    }

    @Test
    public void wallpaperSavedOnlyWhenImage() throws Exception {
        NativeHost.start();
        File jpg = File.createTempFile("wallpaper", ".jpg");
        jpg.deleteOnExit();
        // A real 4x4 RGB JPEG, passed as "@path" so that NativeHost.convert reads the file's
        // bytes.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
        callSettled("SaveWallpaperJpg|@" + jpg);
        assertEquals("Wallpaper saved", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // "junk" is passed as its own UTF-8 bytes, which do not decode as an image because start()
        // disallows invalid image data.
        callSettled("SaveWallpaperJpg|junk");
        assertEquals("Wallpaper not saved", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void queriesAnswer() throws Exception {
        AppActivity activity = NativeHost.start();
        assertTrue(((String) call("GetDeviceInfo")).contains(Build.MODEL + ", Android " + Build.VERSION.RELEASE));
        assertEquals("1.0 (1)", call("GetGameVersion"));
        assertEquals(35, call("GetAndroidOSVersion")); // robolectric.properties: sdk=35
        assertEquals(false, call("IsRunningOnGooglePlayGamesOnPC"));
        // Declaring this system feature changes the answer to true.
        shadowOf(activity.getPackageManager()).setSystemFeature("com.google.android.play.feature.HPE_EXPERIENCE", true);
        assertEquals(true, call("IsRunningOnGooglePlayGamesOnPC"));
        // Each token is "name=expected". The loop calls the name and rebuilds the token from the
        // result, so a failure shows which flag differs; for example, GetScriptPackingMode must
        // come back as 1.
        for (String flag : ("IsDebugDefined=false IsEnabledCryptedSavefiles=true GetScriptPackingMode=1 IsFullGame=false "
                + "IsVersionAmazon=false IsVersionStandalone=false IsVersionF2P=false IsVersionHuawei=false IsVersionSamsung=false "
                + "IsUseExternalWritableDirectory=false AudioStreamFactory_GetAudioEngineName=OpenSL").split(" ")) {
            assertEquals(flag, flag.split("=")[0] + "=" + call(flag.split("=")[0]));
        }
    }
}
