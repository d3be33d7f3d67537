/*
 * Robolectric tests drive the app the way the native game does, sending NativeHost commands
 * written as a name plus "|"-separated arguments. They check return values, started intents,
 * copied files, crash reports and the calls ShadowNativeBridge records. Each test starts its own
 * activity through NativeHost.start, and the helper run sends a command with callSettled and hands
 * back the intent the activity started next.
 */
package app.core;

import static com.ralverex.NativeHost.call;
import static com.ralverex.NativeHost.callSettled;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.ralverex.AppActivity;
import com.ralverex.FriendsApplication;
import com.ralverex.NativeHost;
import com.ralverex.bridge.ShadowNativeBridge;
import com.ralverex.purchase.PurchaseController;

import crashservice.CrashReports;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    private AppActivity activity;

    @Before
    public void start() {
        activity = NativeHost.start();
    }

    /**
     * Returns null when the command started no activity, since getNextStartedActivity then has
     * nothing queued.
     */
    private Intent run(String line) throws Exception {
        callSettled(line);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startReachesControllerAndPurchaseHandler() {
        // Starting alone must install a PurchaseController as the purchase handler and make the
        // bridge's IAP init call, with no purchase made.
        assertTrue(ControllerBase.getInstance().getPurchase() instanceof PurchaseController);
        assertTrue(ShadowNativeBridge.calls.contains("nativeIAPHandlerOnInAppPurchaseManagerInited()"));
    }

    @Test
    public void valuesAndPropertiesRoundTrip() throws Exception {
        call("UserDefaults_Save|volume|7");
        callSettled("RuntimePlatformMap_Put|scene|intro");
        // The two stores differ on absent keys: UserDefaults_Get answers an empty string, while
        // RuntimePlatformMap_Get answers null.
        assertEquals("7", call("UserDefaults_Get|volume"));
        assertEquals("", call("UserDefaults_Get|missing"));
        assertEquals("intro", call("RuntimePlatformMap_Get|scene"));
        assertNull(call("RuntimePlatformMap_Get|missing"));
    }

    @Test
    public void linksAndEmailStartIntents() throws Exception {
        assertEquals("https://www.game-vendor.example/privacy", run("OnPrivacyPolicyPressed").getDataString());
        assertEquals("https://www.game-vendor.example/support", run("OnSupportPressed").getDataString());
        assertEquals("market://details?id=x", run("OpenGameStoreURL|market://details?id=x").getDataString());
        Intent mail = run("OpenEmail|help@game-vendor.example|Hi|Body");
        assertEquals("mailto:help@game-vendor.example", mail.getDataString());
        assertEquals("Body", mail.getStringExtra(Intent.EXTRA_TEXT));
        call("EmailSetProps|true");
        // With EmailSetProps|true the body gets more text after a blank line, so only the start of
        // the text is checked.
        assertTrue(run("OpenEmail|a@b.c|Hi|Body").getStringExtra(Intent.EXTRA_TEXT).startsWith("Body\n\n"));
        // No app in the test package manager takes mailto, so the answer stays false until an
        // activity with an ACTION_SENDTO mailto filter in the default category is added.
        assertFalse((Boolean) call("IsCanSendEmail"));
        ComponentName mailApp = new ComponentName("mail.app", "mail.app.Compose");
        IntentFilter sendTo = new IntentFilter(Intent.ACTION_SENDTO);
        sendTo.addDataScheme("mailto");
        sendTo.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(mailApp);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(mailApp, sendTo);
        assertTrue((Boolean) call("IsCanSendEmail"));
    }

    @Test
    public void networkAnswerFollowsActiveNetwork() throws Exception {
        assertTrue((Boolean) call("IsInternetConnectionPresent"));
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network info is enough to turn the answer false.
        shadowOf(manager).setActiveNetworkInfo(null);
        assertFalse((Boolean) call("IsInternetConnectionPresent"));
    }

    @Test
    public void copyUserFilesFollowsFlags() throws Exception {
        String target = (String) call("GetExternalFolderPath");
        // With all three flags false nothing is copied and the answer is empty; the other settings
        // answer the external folder path.
        assertEquals("", call("CopyUserFilesInternal|false|false|false"));
        assertEquals(target, call("CopyUserFilesInternal|false|true|false"));
        File root = new File(FriendsApplication.getRootDirectory(), "Saves");
        root.mkdirs();
        Files.writeString(new File(root, "slot.xml").toPath(), "new");
        Files.writeString(new File(root.getParentFile(), "README.txt").toPath(), "read me");
        File copy = new File(target, "Saves/slot.xml");
        copy.getParentFile().mkdirs();
        Files.writeString(copy.toPath(), "old");
        // With only the third flag, the existing copy keeps "old" and the root-level README.txt is
        // not copied; with only the first, the copy is overwritten with "new" and README.txt
        // arrives.
        assertEquals(target, call("CopyUserFilesInternal|false|false|true"));
        assertEquals("old", Files.readString(copy.toPath()));
        assertFalse(new File(target, "README.txt").exists());
        call("CopyUserFilesInternal|true|false|false");
        assertEquals("new", Files.readString(copy.toPath()));
        assertTrue(new File(target, "README.txt").exists());
    }

    @Test
    public void aliasPermissionAndSceneAnswer() throws Exception {
        assertEquals("friends", call("GetCurrentGameAlias"));
        // The permission request answers the external folder path, the same value
        // GetExternalFolderPath gives.
        assertEquals(call("GetExternalFolderPath"), call("RequestExternalWritePermission"));
        call("ScriptManager_OnBeforeLuaCrash");
        callSettled("PlayField_SetCurrentSceneName|Menu");
        callSettled("CrashReporter_SendReport|crash|boom");
        // The scene set just before the report is the last line of the log sent with it, written
        // as "Scene: Menu".
        List<String> log = CrashReports.sent.get(CrashReports.sent.size() - 1).log;
        assertEquals("Scene: Menu", log.get(log.size() - 1));
    }
}
