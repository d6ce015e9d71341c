/*
 * Robolectric tests that take on-demand tests from start to finish against the backend. Each test
 * logs in, walks the menu with ScheduledTestTest.menu, waits on InstructionsV2 until its start
 * button has a tag, and passes the sheet that shows the test count. It answers in TestActivity,
 * submits from QuestionListV2, and then checks the backend's recorded attempts and the results
 * screen. The test in progress is known through BMPrefs.getPrefsTestOn, which the helpers poll
 * until it is set. row() keeps searching the screen's view tree until a RecyclerView row that
 * contains the text appears.
 */
package com.sytevik.iitprep;

import static com.sytevik.iitprep.ScheduledTestTest.menu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sytevik.iitprep.activities.HomeActivity;
import com.sytevik.iitprep.activities.InstructionsV2;
import com.sytevik.iitprep.activities.OnDemandTestResultsActivity;
import com.sytevik.iitprep.activities.QuestionListV2;
import com.sytevik.iitprep.activities.SuccessActivity;
import com.sytevik.iitprep.activities.TestActivity;
import com.sytevik.iitprep.activities.TestAnalyticsActivity;
import com.sytevik.iitprep.helper.BMPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** On-demand tests: the topic list, the test count gate, the test, results, analysis, review, paper, reset. */
@RunWith(RobolectricTestRunner.class)
public class OnDemandTestTest extends StandInTest {

    @Test
    public void takeOnDemandTestSpendingOneOfTheCount() throws Exception {
        // A purchase recorded as (3, 2) makes the count sheet report 3 tests.
        backend.recordPurchase("asha", "prime", 3, 2);
        HomeActivity home = logIn("asha", "secret1");
        TestActivity test = startMoleConcept(home);
        // Starting a test spends one: the count goes from 3 to 2 before anything is submitted.
        assertEquals(2, backend.user("asha").get("test_count").getAsInt());
        submit(test);
        // The attempt must hold answer "a" for question 105 and be marked submitted. The substring
        // check relies on these two fields being serialised next to each other in this order.
        assertTrue(backend.data.getAsJsonObject("content").get("attempts").toString().contains("\"answers\":{\"105\":\"a\"},\"submitted\":true"));
    }

    @Test
    public void onDemandTestRefusedWhenTheCountIsZero() throws Exception {
        // ravi has no purchase, so the count is 0.
        logIn("ravi", "secret2");
        // The instructions screen is opened directly with the extras the topic list would pass.
        InstructionsV2 instructions = open(new Intent(RuntimeEnvironment.getApplication(), InstructionsV2.class)
                .putExtra("topic_id", "5").putExtra("onDemandTest", "y").putExtra("subject", "Chemistry"));
        await(() -> instructions.findViewById(R.id.btn_start_test).getTag() != null);
        instructions.findViewById(R.id.btn_start_test).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("You have 0 Tests available. Do you want to buy Tests?", ((TextView) sheet.findViewById(R.id.tv_coins_count)).getText().toString());
        // The sheet reuses the btn_start_test id. With 0 tests it starts an ACTION_VIEW to a
        // checkout page for buying tests.
        sheet.findViewById(R.id.btn_start_test).performClick();
        Intent checkout = nextStarted();
        assertEquals(Intent.ACTION_VIEW, checkout.getAction());
        assertTrue(checkout.getDataString().contains("checkout-tests"));
    }

    @Test
    public void resultsOfSubmittedTestOpenAnalysisReviewAndPaper() throws Exception {
        backend.recordPurchase("asha", "prime", 3, 2);
        HomeActivity home = logIn("asha", "secret1");
        TestActivity test = startMoleConcept(home);
        // The test id is read before submitting, so the same attempt can be reopened in review
        // mode later.
        String id = new BMPrefs(test).getPrefsTestOn();
        submit(test);
        View row = results(home, "Mole Concept");
        // One correct answer in Mole Concept is expected to show as "Score: 4 / 4".
        assertTrue(visibleText(row).contains("Score: 4 / 4"));
        row.performClick();
        TestAnalyticsActivity analysis = open(nextStarted());
        await(() -> ((TextView) analysis.findViewById(R.id.tv_score)).getText().length() > 0);
        assertEquals("4/4", ((TextView) analysis.findViewById(R.id.tv_score)).getText().toString());
        // t_type 5 with the attempt id opens TestActivity to review that attempt, where the
        // answered question is marked CORRECT.
        TestActivity review = open(new Intent(test, TestActivity.class).putExtra("t_type", 5).putExtra("id", id));
        assertTrue(await(() -> visibleText(review.findViewById(R.id.ll_card)).contains("CORRECT")));
        // Saving the paper needs storage access, so it is granted before the download tap.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        row.findViewById(R.id.tv_download).performClick();
        // The paper is expected under Download/IITPrep/Others with the topic as its file name.
        File paper = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "IITPrep/Others/Mole Concept.pdf");
        assertTrue(await(paper::exists));
    }

    @Test
    public void submittedTestOpensItsReviewFromItsResultsRow() throws Exception {
        backend.recordPurchase("asha", "prime", 0, 0); // the on-demand menus are for subscribers; Kinematics is free
        HomeActivity home = logIn("asha", "secret1");
        menu(home, "Tests", "On Demand Tests");
        row(open(nextStarted()), "Kinematics").performClick();
        InstructionsV2 instructions = open(nextStarted());
        await(() -> instructions.findViewById(R.id.btn_start_test).getTag() != null);
        instructions.findViewById(R.id.btn_start_test).performClick();
        TestActivity test = open(nextStarted());
        // A non-empty test id in prefs means the paper has loaded.
        await(() -> !new BMPrefs(test).getPrefsTestOn().isEmpty());
        // Goes to Q2, picks b there, and returns to Q1, where submit() then answers a.
        test.findViewById(R.id.btn_next).performClick();
        test.findViewById(R.id.lnl_optionb2).performClick(); // Q2 wrong, Q3 unanswered
        test.findViewById(R.id.btn_prev).performClick();
        submit(test); // Q1 right
        View row = results(home, "Kinematics");
        row.findViewById(R.id.tv_review).performClick();
        // The review opened from the results row must show the right, wrong and unanswered marks.
        ScheduledTestTest.assertReviewMarks(open(nextStarted()));
    }

    @Test
    public void resultsOfStartedTestStartAgainAndReset() throws Exception {
        backend.recordPurchase("asha", "prime", 3, 2);
        HomeActivity home = logIn("asha", "secret1");
        startMoleConcept(home);
        View row = results(home, "Mole Concept");
        // A started but unsubmitted attempt shows "Not submitted" with start-again and reset
        // actions.
        assertTrue(visibleText(row).contains("Not submitted"));
        row.findViewById(R.id.tv_start_test).performClick();
        InstructionsV2 again = open(nextStarted());
        // For a started attempt, the instructions screen offers a reset card once its reset button
        // is tagged.
        await(() -> again.findViewById(R.id.btn_reset).getTag() != null);
        assertEquals(View.VISIBLE, again.findViewById(R.id.cv_reset).getVisibility());
        // The row is still attached to the results screen, so its reset action can be tapped after
        // the instructions screen opened.
        row.findViewById(R.id.tv_reset).performClick();
        assertEquals(SuccessActivity.FROM_RESET, nextStarted().getIntExtra("From", 0));
        // After the reset, the backend must no longer hold any attempt of kind "ondemand".
        assertFalse(backend.data.getAsJsonObject("content").get("attempts").toString().contains("\"kind\":\"ondemand\""));
    }

    @Test
    public void resultsKeepOneListWhenRecreatedAndBackLeavesThemForHome() throws Exception {
        backend.recordPurchase("asha", "prime", 3, 2);
        HomeActivity home = logIn("asha", "secret1");
        startMoleConcept(home);
        menu(home, "Tests", "On Demand Tests Results");
        // A controller is kept so the screen can be recreated like a configuration change.
        ActivityController<OnDemandTestResultsActivity> results = Robolectric.buildActivity(OnDemandTestResultsActivity.class, nextStarted()).setup();
        row(results.get(), "Mole Concept");
        String shown = visibleText(results.get().getWindow().getDecorView());
        results.recreate(); // turned: the same results, once
        row(results.get(), "Mole Concept");
        assertEquals(shown, visibleText(results.get().getWindow().getDecorView()));
        // Back must start Home and finish the results screen instead of going back to the screen
        // underneath.
        results.get().onBackPressed();
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(results.get().isFinishing());
    }

    // ---- steps

    /** Tests → On Demand Tests → Chemistry's Mole Concept → the count sheet → Start Test → the paper. */
    private static TestActivity startMoleConcept(HomeActivity home) throws Exception {
        menu(home, "Tests", "On Demand Tests");
        // row() waits for the topic list to load before the tap.
        row(open(nextStarted()), "Mole Concept").performClick();
        InstructionsV2 instructions = open(nextStarted());
        await(() -> instructions.findViewById(R.id.btn_start_test).getTag() != null);
        instructions.findViewById(R.id.btn_start_test).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("You have 3 Tests available. Do you want to proceed?", ((TextView) sheet.findViewById(R.id.tv_coins_count)).getText().toString());
        sheet.findViewById(R.id.btn_start_test).performClick();
        TestActivity test = open(nextStarted());
        // Waiting for the test id makes sure the paper is ready before the caller answers.
        await(() -> !new BMPrefs(test).getPrefsTestOn().isEmpty());
        return test;
    }

    /** Answers a (right) and submits from the question list. */
    private static void submit(TestActivity test) throws Exception {
        test.findViewById(R.id.lnl_optiona).performClick();
        // The question list screen holds the submit button.
        test.findViewById(R.id.img_question_list_menu).performClick();
        ((QuestionListV2) open(nextStarted())).findViewById(R.id.btnSubmit).performClick();
        // Submitting must lead to the success screen for an on-demand test.
        ScheduledTestTest.assertResult(SuccessActivity.FROM_ON_DEMAND_TEST);
    }

    /** Tests → On Demand Tests Results, and the row of the topic. */
    private static View results(HomeActivity home, String title) throws Exception {
        menu(home, "Tests", "On Demand Tests Results");
        return row(open(nextStarted()), title);
    }

    /** The list row (in any tab) that shows the text, once loaded. */
    private static View row(Activity screen, String text) throws InterruptedException {
        // A one-element array lets the lambda hand the found view out, because lambdas may only
        // capture effectively final locals.
        View[] found = new View[1];
        // The wait's result is ignored, so found[0] is still null if no row matched.
        await(() -> (found[0] = find(screen.getWindow().getDecorView(), text)) != null);
        return found[0];
    }

    private static View find(View view, String text) {
        // A direct RecyclerView child matches when its whole visible text contains the text, so
        // "Mole Concept" also matches longer titles. The row is checked before its children, so
        // the row itself is returned, not a view inside it.
        if (view.getParent() instanceof RecyclerView && visibleText(view).contains(text)) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children are searched in order, and the first matching row in tree order wins.
                View hit = find(((ViewGroup) view).getChildAt(i), text);
                if (hit != null) return hit;
            }
        return null;
    }
}
