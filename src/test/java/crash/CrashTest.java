/*
 * Robolectric tests of crash reporting, driven through NativeHost.callSettled with pipe-separated
 * commands and checked on the last entry of CrashReports.sent. Log lines sent before a report
 * belong to that report only. The report's profile is the file named by the current profile key in
 * Saves/Players.xml. While the manager is paused, reports are held and their log lines kept for
 * the next report sent after resuming.
 */
package crash;

import static com.ralverex.NativeHost.callSettled;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralverex.FriendsApplication;
import com.ralverex.NativeHost;

import crashservice.CrashReports;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// The crash manager outlives each test (the first create wins): every test resumes it first.
@RunWith(RobolectricTestRunner.class)
public class CrashTest {
    @Before
    public void clear() {
        // Reports from an earlier test would otherwise stay in sent, and last() could return one
        // of them.
        CrashReports.sent.clear();
    }

    /**
     * List.get(-1) throws IndexOutOfBoundsException when nothing was sent, so a missing report
     * fails the test rather than giving null.
     */
    private static CrashReports.Report last() {
        return CrashReports.sent.get(CrashReports.sent.size() - 1);
    }

    @Test
    public void logLinesGoWithTheNextReportOnly() throws Exception {
        NativeHost.start();
        // Resumes the manager, which an earlier test may have left paused.
        callSettled("ScriptManager_OnBeforeLuaCrash");
        callSettled("SendLogFromCppToJava|after");
        // Type and Name arrive as the title and detail, and the line logged just before is the
        // report's last log entry.
        callSettled("CrashReporter_SendReport|Type|Name");
        assertTrue(last().crash);
        assertEquals("Type Name", last().title + " " + last().detail);
        assertEquals("after", last().log.get(last().log.size() - 1));

        // The next report has an empty log, so the earlier line went with the first report only.
        callSettled("SaveJavaDummyException");
        assertFalse(last().crash);
        assertEquals("LUA CRASH", last().title);
        assertTrue(last().log.isEmpty());
    }

    @Test
    public void reportCarriesTheNamedProfile() throws Exception {
        NativeHost.start();
        callSettled("ScriptManager_OnBeforeLuaCrash");
        callSettled("CrashReporter_SendReport|T|N");
        // No Saves/Players.xml exists yet, so the report carries no profile.
        assertNull(last().profile);
        File saves = new File(FriendsApplication.getRootDirectory(), "Saves");
        saves.mkdirs();
        // With key p1, the report then carries Saves/p1_profile.xml, which is the key plus
        // _profile.xml.
        Files.writeString(new File(saves, "Players.xml").toPath(), "<Players><CurrentProfile Key=\"p1\"/></Players>");
        File profile = new File(saves, "p1_profile.xml");
        Files.writeString(profile.toPath(), "<Profile/>");
        callSettled("CrashReporter_SendReport|T|N");
        assertEquals(profile, last().profile);
    }

    @Test
    public void pausedManagerSendsNothingUntilResumed() throws Exception {
        NativeHost.start();
        // Pauses the manager, so the log line is held and the report that follows is not sent.
        callSettled("Firebase_OnCatalogAppKeysPassed");
        callSettled("SendLogFromCppToJava|paused");
        callSettled("CrashReporter_SendReport|T|N");
        assertTrue(CrashReports.sent.isEmpty());
        callSettled("ScriptManager_OnBeforeLuaCrash");
        callSettled("SaveJavaDummyException");
        // The line logged while paused still goes with the first report sent after resuming.
        assertEquals("paused", last().log.get(last().log.size() - 1));
    }
}
