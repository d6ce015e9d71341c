/*
 * Drives the scheduled-test screens under Robolectric against the backend that StandInTest starts
 * for each test. Each test logs in, opens the instructions for a test id, starts the test, taps
 * options and navigation buttons, then checks what the screens show and what attempt the backend
 * stored. The private steps build on each other in order: instructions waits for the test name,
 * start waits for the first question card, and questionList and submit use up the Intents their
 * taps start, so the next nextStarted call returns the screen after them. attempt reads the
 * backend's JSON to report a user's answers and whether they were submitted.
 */
package com.sytevik.iitprep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sytevik.iitprep.activities.HomeActivity;
import com.sytevik.iitprep.activities.InstructionsV2;
import com.sytevik.iitprep.activities.MyTestV2;
import com.sytevik.iitprep.activities.QuestionListV2;
import com.sytevik.iitprep.activities.SuccessActivity;
import com.sytevik.iitprep.activities.TestActivity;
import com.sytevik.iitprep.activities.TestAnalyticsActivity;
import com.sytevik.iitprep.activities.TestPapersActivity;
import com.sytevik.iitprep.activities.TestToppersListActivity;
import com.sytevik.iitprep.helper.BMPrefs;
import com.sytevik.iitprep.helper.Database;
import com.sytevik.iitprep.models.MenuModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/** Scheduled tests: the test and its question list, alarm, reset, paper, review, analysis, My Tests, toppers. */
@RunWith(RobolectricTestRunner.class)
public class ScheduledTestTest extends StandInTest {

    @After
    public void deviceZone() {
        // Passing null makes the JVM recompute its default zone, so the zone one test fixes does
        // not reach the next.
        TimeZone.setDefault(null);
    }

    @Test
    public void takeTestThroughTheQuestionListAndSubmit() throws Exception {
        logIn("asha", "secret1");
        InstructionsV2 instructions = instructions();
        // The instructions list the test's name and its figures one per line; read with the later
        // checks, 20 is the total marks, 30 the minutes and 5 the questions.
        assertTrue(visibleText(instructions.findViewById(R.id.drawer_layout)).contains("Weekly Test 1\n20\n30\n5\n"));
        TestActivity test = start(instructions);
        assertTrue(((TextView) test.findViewById(R.id.tv_title)).getText().toString().matches("00:(30:00|29:\\d\\d)")); // the 30-minute timer
        BMPrefs prefs = new BMPrefs(test);
        test.findViewById(R.id.lnl_optiona).performClick(); // Q1: a, right
        test.findViewById(R.id.btn_next).performClick();
        // Moving to the next question writes the chosen option into the local Database row for the
        // current paper before any submit.
        assertTrue(new Database(test).getTestData("" + prefs.getPrefsTestPaper()).contains("\"option_e\":\"a\""));
        assertEquals(1, prefs.getPrefsLastQuestion());
        test.findViewById(R.id.lnl_optionb2).performClick(); // Q2: b, wrong
        test.findViewById(R.id.btn_next).performClick();
        test.findViewById(R.id.lnl_optiona3).performClick(); // Q3: a, then again to clear
        // A second tap on the same option clears it, so Q3 ends with no answer and is left out of
        // the stored answers checked below.
        test.findViewById(R.id.lnl_optiona3).performClick();
        test.findViewById(R.id.btn_ans_later).performClick(); // Q3 later, on to Q4
        test.findViewById(R.id.btn_prev).performClick();
        assertTrue(visibleText(test.findViewById(R.id.ll_card3)).startsWith("Q 3. "));

        QuestionListV2 grid = questionList(test);
        // Q1 and Q2, both answered, share one colour; Q3, marked for later, has another; Q4 and Q5
        // share a third.
        assertEquals("[#81C784, #81C784, #FFB74D, #E0E0E0, #E0E0E0]", colours(grid));
        ((RecyclerView) grid.findViewById(R.id.rv_questions)).getChildAt(4).performClick();
        // Robolectric does not return a finished activity's result to its caller by itself, so the
        // grid's result code and Intent are handed back to the test screen here.
        shadowOf(test).receiveResult(new Intent(test, QuestionListV2.class), shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
        assertTrue(visibleText(test.findViewById(R.id.ll_card2)).startsWith("Q 5. "));

        questionList(test).findViewById(R.id.btnSubmit).performClick();
        assertResult(SuccessActivity.FROM_TEST);
        // Only 101 and 102 appear: the wrong answer to Q2 is still stored, while the cleared Q3
        // and the unvisited questions are left out.
        assertEquals("{\"101\":\"a\",\"102\":\"b\"} submitted", attempt(1));
    }

    @Test
    public void timeUpSubmitsByItself() throws Exception {
        logIn("asha", "secret1");
        TestActivity test = start(instructions());
        test.findViewById(R.id.lnl_optiona).performClick();
        // Advancing the main looper's clock by the whole 30 minutes runs the countdown to zero,
        // which shows the time-up dialog and submits without any tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        assertTrue(visibleText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Your time is up"));
        assertResult(SuccessActivity.FROM_TEST);
        assertEquals("{\"101\":\"a\"} submitted", attempt(1));
        assertNoSecondSubmitOnReturn(test);
    }

    @Test
    public void alarmSavesWhileTheTestRunsAndSubmitsAfterTheEnd() throws Exception {
        logIn("asha", "secret1");
        TestActivity test = start(instructions());
        test.findViewById(R.id.lnl_optiona).performClick();
        test.findViewById(R.id.btn_next).performClick();
        ShadowAlarmManager alarms = shadowOf(test.getSystemService(AlarmManager.class));
        BMPrefs prefs = new BMPrefs(test);
        long now = System.currentTimeMillis();
        // 600000 ms is ten minutes; the fired alarm then saves the answers, and the check that
        // follows shows the attempt is not submitted.
        prefs.setPrefsTestSubmit(now - 600000); // ten minutes after the last save
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        await(() -> attempt(1).startsWith("{\"101"));
        assertEquals("{\"101\":\"a\"} open", attempt(1));
        // 1860000 ms is 31 minutes, one past the test's 30, so the same alarm now submits instead
        // of saving.
        prefs.setPrefsTestLogin(now - 1860000); // 31 minutes into a 30-minute test, a minute after the last save
        prefs.setPrefsTestSubmit(now - 60000);
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        // The alarm stops rescheduling itself once it has submitted, so an empty schedule marks
        // the end of its work.
        assertTrue(await(() -> alarms.getScheduledAlarms().isEmpty()));
        assertEquals("{\"101\":\"a\"} submitted", attempt(1));
    }

    @Test
    public void resetStartedTestAndDownloadSubmittedPaper() throws Exception {
        logIn("asha", "secret1");
        start(instructions());
        InstructionsV2 again = instructions();
        // The reset button is tapped only once its tag is set, which happens after the backend has
        // answered the reopened instructions.
        await(() -> again.findViewById(R.id.btn_reset).getTag() != null);
        again.findViewById(R.id.btn_reset).performClick();
        // Idling lets the confirmation dialog appear before its Yes button is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertEquals(SuccessActivity.FROM_RESET, nextStarted().getIntExtra("From", 0));
        // After the reset the backend holds no attempt for this user.
        assertEquals("none", attempt(1));

        submit(start(instructions()));
        // Storage permissions are granted before the screen is opened, so the download tap goes
        // straight to writing the file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        InstructionsV2 done = instructions();
        await(() -> done.findViewById(R.id.btn_download_test).getVisibility() == View.VISIBLE);
        done.findViewById(R.id.btn_download_test).performClick();
        // The paper is written under the public Downloads folder, named after the test.
        File paper = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "IITPrep/Others/Weekly Test 1.pdf");
        assertTrue(await(paper::exists));
    }

    @Test
    public void reviewAndAnalysisOfSubmittedTest() throws Exception {
        backend.recordPurchase("asha", "prime", 3, 2);
        // A fixed zone makes the time shown on the analysis screen the same on every machine; the
        // @After method undoes it.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        logIn("asha", "secret1");
        TestActivity test = start(instructions());
        String studentTestId = new BMPrefs(test).getPrefsTestOn();
        test.findViewById(R.id.lnl_optiona).performClick();
        submit(test);
        // t_type 2 opens the test screen in review mode for the submitted attempt named by its id.
        TestActivity review = open(new Intent(test, TestActivity.class).putExtra("t_type", 2).putExtra("id", studentTestId));
        await(() -> visibleText(review.findViewById(R.id.ll_card)).contains("v = u + at"));
        assertTrue(visibleText(review.findViewById(R.id.ll_card)).contains("CORRECT"));
        TestAnalyticsActivity analysis = open(new Intent(test, TestAnalyticsActivity.class).putExtra("type", "test").putExtra("test_id", studentTestId));
        await(() -> ((TextView) analysis.findViewById(R.id.tv_score)).getText().length() > 0);
        // One right answer out of five gives 4 of the 20 marks, so each question is worth 4.
        assertEquals("4/20", ((TextView) analysis.findViewById(R.id.tv_score)).getText().toString());
        assertEquals("2nd\nRank", ((TextView) analysis.findViewById(R.id.tv_rank)).getText().toString()); // below Meera's 15 in the seed
        // The test was submitted within seconds, so the time taken begins with zero minutes.
        assertTrue(((TextView) analysis.findViewById(R.id.tv_timetaken)).getText().toString().startsWith("00:0"));
        // With the purchase recorded above, the lock over the analysis sections is hidden.
        assertEquals(View.GONE, analysis.findViewById(R.id.ll_lock1).getVisibility());
    }

    @Test
    public void myTestsListsSubmittedTestsAndOpensTheirAnalysisAndReview() throws Exception {
        backend.recordPurchase("asha", "prime", 0, 0); // My Tests is for subscribers
        HomeActivity home = logIn("asha", "secret1");
        TestActivity test = start(instructions());
        String studentTestId = new BMPrefs(test).getPrefsTestOn();
        test.findViewById(R.id.lnl_optiona).performClick(); // Q1 right
        test.findViewById(R.id.btn_next).performClick();
        test.findViewById(R.id.lnl_optionb2).performClick(); // Q2 wrong, Q3-5 unanswered
        submit(test);
        menu(home, "Tests", "My Tests");
        MyTestV2 myTests = open(nextStarted());
        ListView list = myTests.findViewById(R.id.lv_list);
        await(() -> list.getCount() > 0);
        // Q1 right gives 4, Q2 wrong takes away 1, and the three unanswered questions give 0, so
        // the list shows 3 of 20.
        assertEquals("Weekly Test 1   3 / 20", list.getItemAtPosition(0));
        list.performItemClick(null, 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // Analysis
        Intent analysis = nextStarted();
        assertEquals(TestAnalyticsActivity.class.getName(), analysis.getComponent().getClassName());
        assertEquals(studentTestId, analysis.getStringExtra("test_id"));
        list.performItemClick(null, 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // Review
        assertReviewMarks(open(nextStarted()));
    }

    @Test
    public void testToppersFromTheCommandersMenuAndTestPapers() throws Exception {
        backend.recordPurchase("meera", "prime", 5, 5);
        HomeActivity home = logIn("meera", "secret3");
        // Test Toppers is a drawer group with no children, so no child name is given.
        menu(home, "Test Toppers", null);
        TestPapersActivity papers = open(nextStarted());
        RecyclerView rows = papers.findViewById(R.id.rv_list);
        await(() -> rows.getChildCount() > 0);
        assertTrue(visibleText(rows.getChildAt(0)).contains("Weekly Test 1\n20\n30"));
        rows.getChildAt(0).findViewById(R.id.btn_topper).performClick();
        TestToppersListActivity toppers = open(nextStarted());
        RecyclerView list = toppers.findViewById(R.id.rv_list);
        await(() -> list.getChildCount() > 0);
        // The first topper row shows the seeded user with 15 of 20 marks.
        assertTrue(visibleText(list.getChildAt(0)).contains("Meera Iyer\n15 / 20"));
    }

    @Test
    public void questionWithoutHindiTextShowsItsOptionsAndTakesAnAnswer() throws Exception {
        logIn("asha", "secret1");
        // Test 2's first question has no Hindi text, which is the case this test covers.
        TestActivity test = start(instructions("2")); // Q1 has question_hindi null
        String card = visibleText(test.findViewById(R.id.ll_card));
        // The card text is passed as the failure message, so a failing run shows what the card
        // held.
        assertTrue(card, card.startsWith("Q 1. \nA car covers 100 m in 5 s") && card.contains("20 m/s") && card.contains("95 m/s"));
        test.findViewById(R.id.lnl_optiona).performClick();
        test.findViewById(R.id.btn_next).performClick();
        assertTrue(new Database(test).getTestData("" + new BMPrefs(test).getPrefsTestPaper()).contains("\"option_e\":\"a\""));
    }

    // ---- steps

    /** Taps a drawer entry: a group without children, or a group's child. */
    static void menu(Activity screen, String group, String child) {
        // The drawer's adapter supplies MenuModel entries for its groups and their children,
        // matched below by menuName.
        ExpandableListView list = screen.findViewById(R.id.expandableListView);
        ExpandableListAdapter items = list.getExpandableListAdapter();
        for (int g = 0; g < items.getGroupCount(); g++) {
            if (!((MenuModel) items.getGroup(g)).menuName.equals(group)) continue;
            // The packed position starts at the group itself and is replaced only if a child of
            // that group has the given name; with null or an unmatched child name, the group is
            // clicked.
            long position = ExpandableListView.getPackedPositionForGroup(g);
            for (int c = 0; child != null && c < items.getChildrenCount(g); c++)
                if (((MenuModel) items.getChild(g, c)).menuName.equals(child)) position = ExpandableListView.getPackedPositionForChild(g, c);
            // The group is expanded before its flat position is computed, because the children of
            // a collapsed group have no place in the flat list.
            list.expandGroup(g);
            list.performItemClick(null, list.getFlatListPosition(position), 0);
        }
    }

    /** The instructions of test 1 as a course day or a push opens them. */
    private static InstructionsV2 instructions() throws Exception {
        return instructions("1");
    }

    private static InstructionsV2 instructions(String testId) throws Exception {
        InstructionsV2 screen = open(new Intent(RuntimeEnvironment.getApplication(), InstructionsV2.class).putExtra("test_id", testId));
        // The test name appears only once the backend has answered, so returning earlier would
        // hand back an empty screen.
        await(() -> ((TextView) screen.findViewById(R.id.txt_test_name)).getText().length() > 0);
        return screen;
    }

    /** Start → the test screen, once its paper is loaded. */
    private static TestActivity start(InstructionsV2 instructions) throws Exception {
        instructions.findViewById(R.id.btn_start_test).performClick();
        TestActivity test = open(nextStarted());
        // Both conditions are needed: the stored test-on id, read later through BMPrefs, is set
        // asynchronously, and the first question card fills in separately.
        await(() -> !new BMPrefs(test).getPrefsTestOn().isEmpty() && visibleText(test.findViewById(R.id.ll_card)).startsWith("Q 1. "));
        return test;
    }

    private static QuestionListV2 questionList(TestActivity test) throws Exception {
        test.findViewById(R.id.img_question_list_menu).performClick();
        QuestionListV2 grid = open(nextStarted());
        // The activity's own record of this for-result start is discarded, so it is gone before
        // the next question-list open.
        shadowOf(test).getNextStartedActivityForResult();
        return grid;
    }

    private static void submit(TestActivity test) throws Exception {
        questionList(test).findViewById(R.id.btnSubmit).performClick();
        // The result screen's Intent is used up here, so the caller's next nextStarted call
        // returns whatever comes after the submit.
        nextStarted();
    }

    private static String colours(QuestionListV2 grid) {
        RecyclerView cells = grid.findViewById(R.id.rv_questions);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < cells.getChildCount(); i++)
            out.add(String.format("#%06X", ((ColorDrawable) cells.getChildAt(i).getBackground()).getColor() & 0xFFFFFF));
        return out.toString();
    }

    /** A review of Q1 right, Q2 wrong, Q3 unanswered: each card shows its mark. */
    static void assertReviewMarks(Activity review) throws Exception {
        // A newline is put in front so that a CORRECT at the very start of the text also matches
        // \nCORRECT\n, while INCORRECT never does.
        assertTrue(await(() -> ("\n" + visibleText(review.findViewById(R.id.ll_card))).contains("\nCORRECT\n")));
        review.findViewById(R.id.btn_next).performClick();
        assertTrue(visibleText(review.findViewById(R.id.ll_card2)).contains("INCORRECT. The correct answer is c"));
        review.findViewById(R.id.btn_next).performClick();
        assertTrue(visibleText(review.findViewById(R.id.ll_card3)).contains("UNMARKED. The correct answer is b"));
    }

    /** The result screen the submit opens: its kind, and the stand-in's message shown. */
    static void assertResult(int from) throws Exception {
        Intent result = nextStarted();
        assertEquals(from, result.getIntExtra("From", 0));
        // The result screen is opened so its text can be read, and the message the backend
        // returned for the submit must be among it.
        assertTrue(visibleText(open(result).getWindow().getDecorView()).contains("Test submitted"));
    }

    /** Returns to a test's screen after its time-up submit: no second time-up alert, so no second submit. */
    static void assertNoSecondSubmitOnReturn(Activity test) {
        Dialog timeUp = ShadowDialog.getLatestDialog();
        // Pausing and then resuming the screen runs the code a return to it would run.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(test);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(test);
        // The latest dialog is still the same object, so resuming showed no new time-up dialog.
        assertSame(timeUp, ShadowDialog.getLatestDialog());
    }

    /** The user's attempt at test 1 as the stand-in keeps it: answers and state. */
    private static String attempt(int user) {
        // Only the content.attempts array of the backend's data is searched, and the first entry
        // whose kind is test and whose user id matches is taken.
        for (JsonElement e : backend.data.getAsJsonObject("content").getAsJsonArray("attempts")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("kind").getAsString().equals("test") && a.get("user").getAsInt() == user)
                return a.get("answers") + (a.get("submitted").getAsBoolean() ? " submitted" : " open");
        }
        // With no matching entry the result is the literal none, as the reset test expects.
        return "none";
    }
}
