// Stand-in for the crash-report service (not rebuilt): keeps each report it is given, in order.
package crashservice;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CrashReports {
    public static class Report {
        public final boolean crash;
        public final String title;
        public final String detail;
        public final List<String> log;
        public final File profile;

        Report(boolean crash, String title, String detail, List<String> log, File profile) {
            this.crash = crash;
            this.title = title;
            this.detail = detail;
            this.log = log;
            this.profile = profile;
        }
    }

    public static final List<Report> sent = new ArrayList<>();

    public static void send(boolean crash, String title, String detail, List<String> log, File profile) {
        sent.add(new Report(crash, title, detail, log, profile));
        System.out.println("crash report: " + (crash ? "crash " : "message ") + title + " | " + detail + " | log " + log + " | profile " + profile);
    }
}
