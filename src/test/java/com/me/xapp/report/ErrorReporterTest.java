/*
 * Sends failure, feedback, crash and success reports to an in-process issue tracker and checks
 * their summaries, projects and how repeats are limited. setUp starts a fresh session and a new
 * tracker, and points AppSettings at the tracker before building ErrorReporter, so each test sees
 * only its own issues. issue(n) both waits for the n-th issue and checks that no more arrive.
 */
package com.me.xapp.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.me.sipstack.AppConfig;
import com.me.sipstack.AppSettings;
import com.me.xapp.Session;

import issuetracker.IssueTrackerServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ErrorReporterTest {
    private IssueTrackerServer tracker;
    private ErrorReporter reporter;

    @Before
    public void setUp() throws Exception {
        Session.fresh();
        tracker = new IssueTrackerServer();
        AppSettings.set(AppConfig.KEY_ISSUE_TRACKER_URL, tracker.issueUrl());
        reporter = new ErrorReporter(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        tracker.stop();
    }

    /** The issue filed n-th, once n have arrived and no more. */
    private JSONObject issue(int n) throws Exception {
        // Waits for n issues, then sleeps 300 ms and checks that the count is still n, so a late
        // extra report fails the test.
        Session.await(() -> tracker.issues().size() >= n);
        Thread.sleep(300);
        assertEquals(n, tracker.issues().size());
        return tracker.issues().get(n - 1);
    }

    @Test
    public void failuresAndFeedbackReachTheTracker() throws Exception {
        reporter.reportFailure(ErrorReporter.ACTION_LOGIN, "wrong password");
        JSONObject failure = issue(1);
        assertEquals("[ufchat] Login failed", failure.getString("summary"));
        // Failures are filed to project XAFR and feedback to XAF.
        assertEquals("XAFR", failure.getJSONObject("project").getString("key"));
        assertTrue(failure.getString("description").startsWith("wrong password. Dev Info: "));
        reporter.reportFailure(ErrorReporter.ACTION_SLOW_LOGIN, "took 40 s");
        assertEquals("[ufchat] Login slow", issue(2).getString("summary"));
        reporter.reportFeedback("alice", "works well");
        JSONObject feedback = issue(3);
        assertEquals("[ufchat] [FB] alice", feedback.getString("summary"));
        assertEquals("XAF", feedback.getJSONObject("project").getString("key"));
        reporter.reportFailure(ErrorReporter.ACTION_GET_FB_ID, "no id");
        // A failure to get the FB id files nothing: the count stays at three.
        issue(3);
    }

    @Test
    public void crashesCarryTheCrashLogAndStopAtFive() throws Exception {
        // The default uncaught handler is fed an exception directly; the crash report filed next
        // must carry its text.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                new IllegalStateException("boom"));
        reporter.reportCrash("alice");
        JSONObject crash = issue(1);
        assertEquals("[ufchat] [alice]crashes", crash.getString("summary"));
        assertTrue(crash.getString("description").contains("IllegalStateException: boom"));
        // Five more reports make six in all, yet exactly five issues arrive, one of them counted
        // [5].
        for (int i = 2; i <= 6; i++) {
            reporter.reportCrash("alice");
        }
        issue(5);
        assertTrue(tracker.issues().stream().anyMatch(i -> "[ufchat] [5] [alice]crashes".equals(i.optString("summary"))));
    }

    @Test
    public void successReportsBackOffTenfold() throws Exception {
        // Ten identical successes file only two issues, one with the count [10] in its summary.
        for (int i = 1; i <= 10; i++) {
            reporter.reportSuccess(ErrorReporter.ACTION_LOGIN, "ok");
        }
        issue(2);
        assertTrue(tracker.issues().stream().anyMatch(i -> "[ufchat] [10] Login successfully".equals(i.optString("summary"))));
    }
}
