/*
 * Drives the Titan test flows end to end under Robolectric: the drawer entry that depends on a
 * purchase, the create wizard with its invitation and privacy rules, joining an open test, the
 * result screen with its analytics and per-answer screens, leaving an ongoing test, and the alarm
 * that saves and then submits a running attempt. Each test seeds a purchase with
 * backend.recordPurchase, logs in through HomeTest.start, then clicks views and follows each
 * nextStarted() intent into open(). Outcomes are checked in the JSON tree at backend.data, where
 * lastAttempt() picks the newest stored attempt. Timed behaviour is driven either by idling the
 * main looper or by moving the times saved in BMPrefs back with passMinutes before an alarm fires.
 */
package com.sytevik.iitprep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.sytevik.iitprep.activities.BaseActivity;
import com.sytevik.iitprep.activities.BuySubscriptionActivity;
import com.sytevik.iitprep.activities.CreateTitanTestActivity;
import com.sytevik.iitprep.activities.JoinTitanTestActivity;
import com.sytevik.iitprep.activities.MyTitanTestActivity;
import com.sytevik.iitprep.activities.SingleTitanTestActivity;
import com.sytevik.iitprep.activities.SuccessActivity;
import com.sytevik.iitprep.activities.TitanTestActivity;
import com.sytevik.iitprep.helper.BMPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TitanTest extends StandInTest {
    @Test
    public void titanTestsMenuOffersCreateAndJoinToSubscribersOnly() throws Exception {
        // Recording a purchase is what makes this login a subscriber; the same menu item behaves
        // differently for the second login below, which has none.
        backend.recordPurchase("asha", "prime", 3, 2);
        Activity home = open(menu(HomeTest.start("asha", "secret1"), "Titan Tests"));
        home.findViewById(R.id.btnCreateTest).performClick();
        assertEquals(CreateTitanTestActivity.class.getName(), nextStarted().getComponent().getClassName());
        home.findViewById(R.id.btnJoinTest).performClick();
        assertEquals(JoinTitanTestActivity.class.getName(), nextStarted().getComponent().getClassName());
        // With no purchase recorded, the Titan Tests item starts BuySubscriptionActivity rather
        // than the screen with the create and join buttons.
        assertEquals(BuySubscriptionActivity.class.getName(), menu(HomeTest.start("ravi", "secret2"), "Titan Tests").getComponent().getClassName());
    }

    @Test
    public void createdOpenTestIsTakenAndSubmittedAndPrivateNeedsFiveInvitees() throws Exception {
        backend.recordPurchase("asha", "prime", 3, 2);
        CreateTitanTestActivity create = toInvites();
        AutoCompleteTextView search = create.findViewById(R.id.et_search_user);
        // Suggestions arrive asynchronously, so the test waits for the adapter to hold at least
        // one before calling the item listener directly with position 0, which picks the first
        // suggestion as an invitee.
        search.setText("ravi");
        await(() -> search.getAdapter().getCount() > 0);
        search.getOnItemClickListener().onItemClick(null, null, 0, 0);
        // One invitee is fewer than the five a private test needs, so the radio button stays
        // unchecked and a toast explains why.
        create.findViewById(R.id.rd_private).performClick();
        assertFalse(((RadioButton) create.findViewById(R.id.rd_private)).isChecked());
        assertEquals("Invite at least 5 students to create a Private Test", ShadowToast.getTextOfLatestToast());
        create.findViewById(R.id.iv_next).performClick();
        // The question count reading "3" shows the wizard has loaded the questions of the chosen
        // topic before Start is pressed.
        await(() -> ((TextView) create.findViewById(R.id.tv_questions)).getText().toString().equals("3"));
        create.findViewById(R.id.btn_start_test).performClick();
        Intent start = nextStarted();
        // The single picked invitee travels to the test screen as the id string "2".
        assertEquals("2", start.getStringExtra("student_ids"));
        TitanTestActivity test = open(start);
        answerFirstQuestion(test);
        test.findViewById(R.id.img_question_list_menu).performClick();
        // The menu icon opens the question list, whose submit button ends the attempt and starts
        // SuccessActivity.
        open(nextStarted()).findViewById(R.id.btnSubmit).performClick();
        assertEquals(SuccessActivity.FROM_TITAN_TEST, nextStarted().getIntExtra("From", 0));
        // Only question 101 was answered, with option a, so that is the whole stored answer map.
        assertEquals("{\"101\":\"a\"}", lastAttempt().get("answers").toString());
        assertTrue(lastAttempt().get("submitted").getAsBoolean());
    }

    @Test
    public void startWithNoTestsLeftOpensCheckout() throws Exception {
        // Zero as the third argument leaves no tests available, which the sheet below reports as
        // "You have 0 Tests".
        backend.recordPurchase("asha", "prime", 0, 2);
        CreateTitanTestActivity create = toInvites();
        // Skipping the invite step leaves no invitees, which is why the open option is chosen here
        // rather than private.
        create.findViewById(R.id.btn_skip).performClick();
        await(() -> ((TextView) create.findViewById(R.id.tv_questions)).getText().toString().equals("3"));
        create.findViewById(R.id.rd_open).performClick();
        create.findViewById(R.id.btn_start_test).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("You have 0 Tests available. Do you want to buy Tests?", ((TextView) sheet.findViewById(R.id.tv_coins_count)).getText().toString());
        // The sheet reuses the btn_start_test id for its buy button, which leaves the app through
        // an ACTION_VIEW intent.
        sheet.findViewById(R.id.btn_start_test).performClick();
        assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());
    }

    @Test
    public void joinListsOpenTestsWithTheirTopicsPreviewsAndStartsOne() throws Exception {
        backend.recordPurchase("asha", "prime", 3, 0);
        JoinTitanTestActivity join = open(new Intent(HomeTest.start("asha", "secret1"), JoinTitanTestActivity.class));
        RecyclerView list = join.findViewById(R.id.rv_join_titan_test);
        await(() -> list.getChildCount() > 0);
        // The row text joins creator, access type, question count and duration with newlines, as
        // visibleText gathers them.
        assertTrue(visibleText(list).contains("Created by: Meera Iyer\nOpen Test\n4 Questions | 10 mins"));
        list.getChildAt(0).findViewById(R.id.tv_more_topics).performClick();
        RecyclerView topics = ShadowDialog.getLatestDialog().findViewById(R.id.rv_review);
        // The extra topics are shown in a dialog list, filled asynchronously, hence the wait.
        assertTrue(await(() -> visibleText(topics).contains("Kinematics\nMole Concept")));
        list.getChildAt(0).performClick();
        Activity preview = open(nextStarted());
        assertTrue(await(() -> ((TextView) preview.findViewById(R.id.tv_questions)).getText().toString().equals("4")));
        preview.findViewById(R.id.btn_start_test).performClick();
        TitanTestActivity test = open(nextStarted());
        answerFirstQuestion(test);
        // Starting the test used one of the three tests recorded above, leaving two.
        assertEquals(2, backend.user("asha").get("test_count").getAsInt());
        // Idling the looper by the paper's full ten minutes lets the screen's own timer end the
        // attempt with nothing clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10)); // the paper's time runs out
        ScheduledTestTest.assertResult(SuccessActivity.FROM_TITAN_TEST);
        ScheduledTestTest.assertNoSecondSubmitOnReturn(test);
        assertEquals("{\"101\":\"a\"}", lastAttempt().get("answers").toString());
    }

    @Test
    public void resultShowsScoreAndRankAndLeadsToAnalyticsAndReview() throws Exception {
        backend.recordPurchase("meera", "prime", 5, 5);
        BaseActivity home = HomeTest.start("meera", "secret3");
        // Opening the result by id alone, without going through a list, is how the result screen
        // must cope with being started from a notification.
        Activity result = open(new Intent(home, SingleTitanTestActivity.class).putExtra("titan_test_id", "1")); // as the titan-result push builds it
        // Name, score, time taken and rank appear in that order on the screen.
        assertTrue(await(() -> visibleText(result.getWindow().getDecorView()).contains("Meera Iyer\n7/16\n04:00\n1st")));
        result.findViewById(R.id.btn_analytics).performClick();
        Activity analytics = open(nextStarted());
        assertTrue(await(() -> visibleText(analytics.getWindow().getDecorView()).contains("7/16")));
        result.findViewById(R.id.btn_review).performClick();
        Activity review = open(nextStarted());
        // The first answer is marked correct and followed by its solution text.
        assertTrue(await(() -> visibleText(review.getWindow().getDecorView()).contains("CORRECT\nv = u + at")));
        review.findViewById(R.id.tv_ask_a_doubt).performClick();
        assertEquals("101", nextStarted().getStringExtra("question_id"));
        review.findViewById(R.id.tv_bookmark).performClick();
        // Bookmarks are stored per student key; the store is polled because the request completes
        // asynchronously.
        assertTrue(await(() -> String.valueOf(backend.data.getAsJsonObject("content").getAsJsonObject("bookmarks").get("3")).equals("[101]")));
    }

    @Test
    public void answerLaterOnTheLastQuestionOpensTheListToSubmitAndTheReviewMarksEachAnswer() throws Exception {
        backend.recordPurchase("asha", "prime", 1, 0);
        BaseActivity home = HomeTest.start("asha", "secret1");
        TitanTestActivity test = open(new Intent(home, TitanTestActivity.class).putExtra("titan_test_id", "1").putExtra("fromJoinTest", true));
        // Question 1 gets option a (right) and question 2 option b (wrong); the two further next
        // taps reach question 4 without answering 3 or 4.
        answerFirstQuestion(test); // Q1 right
        test.findViewById(R.id.btn_next).performClick();
        test.findViewById(R.id.lnl_optionb2).performClick(); // Q2 wrong, Q3 and Q4 unanswered
        test.findViewById(R.id.btn_next).performClick();
        test.findViewById(R.id.btn_next).performClick();
        // Answer Later on the last question has no next question to move to, so it opens the
        // question list, from which the attempt is submitted.
        test.findViewById(R.id.btn_ans_later).performClick(); // on the last question
        open(nextStarted()).findViewById(R.id.btnSubmit).performClick();
        ScheduledTestTest.assertResult(SuccessActivity.FROM_TITAN_TEST);
        RecyclerView completed = open(menu(home, "My Titan Tests")).findViewById(R.id.rv_list);
        await(() -> completed.getChildCount() > 0);
        completed.getChildAt(0).performClick();
        Activity result = open(nextStarted());
        // One right and one wrong answer out of four give the score 3/16 shown here.
        await(() -> visibleText(result.getWindow().getDecorView()).contains("3/16"));
        result.findViewById(R.id.btn_review).performClick();
        Activity review = open(nextStarted());
        ScheduledTestTest.assertReviewMarks(review);
        // The doubt button of the third card carries that question's id, 103.
        review.findViewById(R.id.tv_ask_a_doubt3).performClick();
        assertEquals("103", nextStarted().getStringExtra("question_id"));
    }

    @Test
    public void myTitanTestsLeaveAnOngoingTestAndOpenAFinishedOnesResult() throws Exception {
        backend.recordPurchase("asha", "prime", 1, 0);
        BaseActivity home = HomeTest.start("asha", "secret1");
        // Answering one question without submitting leaves the attempt running, so it appears
        // under ongoing tests.
        answerFirstQuestion(open(new Intent(home, TitanTestActivity.class).putExtra("titan_test_id", "1").putExtra("fromJoinTest", true)));
        // The controller is kept so the screen can be paused, stopped and destroyed later, which
        // open() would not allow.
        ActivityController<MyTitanTestActivity> mine = Robolectric.buildActivity(MyTitanTestActivity.class, menu(home, "My Titan Tests")).setup();
        RecyclerView ongoing = mine.get().findViewById(R.id.rv_ongoing);
        await(() -> ongoing.getChildCount() > 0);
        assertTrue(visibleText(ongoing).contains("Kinematics sprint is in progress"));
        ongoing.getChildAt(0).findViewById(R.id.btn_leave).performClick();
        assertEquals(SuccessActivity.FROM_LEAVE_TITAN_TEST, nextStarted().getIntExtra("From", 0));
        // The countdown view is taken before the screen is destroyed; two equal readings two
        // seconds apart show its timer stopped with the screen.
        TextView countdown = ongoing.getChildAt(0).findViewById(R.id.tv_result_time);
        mine.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        String shown = countdown.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(shown, countdown.getText().toString()); // the countdown ended with its screen
        // An empty alarm list means no further periodic saves of the left attempt are scheduled.
        assertTrue(shadowOf((AlarmManager) home.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty()); // no more saves
        // An empty test-on preference means no running test is recorded any longer.
        assertEquals("", new BMPrefs(home).getPrefsTestOn());
        RecyclerView completed = open(menu(home, "My Titan Tests")).findViewById(R.id.rv_list);
        await(() -> completed.getChildCount() > 0);
        // The left attempt is scored as it stands and lists as 0/16.
        assertTrue(visibleText(completed).contains("0/16"));
        completed.getChildAt(0).performClick();
        assertEquals("1", nextStarted().getStringExtra("titan_test_id"));
    }

    @Test
    public void theAlarmSavesARunningTitanTestAndSubmitsItOnceTimeIsUp() throws Exception {
        backend.recordPurchase("asha", "prime", 3, 2);
        BaseActivity home = HomeTest.start("asha", "secret1");
        TitanTestActivity test = open(new Intent(home, TitanTestActivity.class).putExtra("titan_test_id", "1").putExtra("fromJoinTest", true));
        answerFirstQuestion(test);
        test.findViewById(R.id.btn_next).performClick();
        BMPrefs prefs = new BMPrefs(home);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) home.getSystemService(Context.ALARM_SERVICE));
        // Nine of the paper's ten minutes are marked as passed, so the alarm that fires next still
        // has time left and only saves the answers.
        passMinutes(prefs, 9); // of the paper's 10
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        assertTrue(await(() -> lastAttempt().get("answers").toString().equals("{\"101\":\"a\"}")));
        assertFalse(lastAttempt().get("submitted").getAsBoolean());
        // Two more minutes make eleven, past the ten-minute limit, so the next alarm submits the
        // attempt.
        passMinutes(prefs, 2);
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        assertTrue(await(() -> lastAttempt().get("submitted").getAsBoolean()));
    }

    /** Logs asha in and walks the create wizard: Kinematics (Physics) chosen, on the invite step. */
    private static CreateTitanTestActivity toInvites() throws Exception {
        CreateTitanTestActivity create = open(new Intent(HomeTest.start("asha", "secret1"), CreateTitanTestActivity.class));
        RecyclerView physics = create.findViewById(R.id.rv_physics);
        // The topic list's adapter is only set once the subjects load; pressing next before that
        // would leave nothing to pick.
        await(() -> physics.getAdapter() != null);
        create.findViewById(R.id.iv_next).performClick();
        await(() -> physics.getChildCount() > 0);
        // The first row of the physics list is the topic chosen; the two further next taps pass
        // the step after it and land on invitations.
        physics.getChildAt(0).performClick();
        create.findViewById(R.id.iv_next).performClick();
        create.findViewById(R.id.iv_next).performClick();
        return create;
    }

    /** Moves the running test's start and last save back, as if the minutes had passed. */
    private static void passMinutes(BMPrefs prefs, int minutes) {
        // Both the start time and the last save time are moved back by the same amount, so code
        // that measures elapsed time from them sees the minutes as gone; nine minutes subtract
        // 540000 ms from each.
        prefs.setPrefsTestLogin(prefs.getPrefsTestLogin() - TimeUnit.MINUTES.toMillis(minutes));
        prefs.setPrefsTestSubmit(prefs.getPrefsTestSubmit() - TimeUnit.MINUTES.toMillis(minutes));
    }

    private static void answerFirstQuestion(TitanTestActivity test) throws Exception {
        TextView question = test.findViewById(R.id.txt_question_english_text);
        // Option a is tapped only once the question text shows, since the options belong to the
        // question that has loaded.
        await(() -> question.getText().length() > 0);
        test.findViewById(R.id.lnl_optiona).performClick();
    }

    private static JsonObject lastAttempt() {
        com.google.gson.JsonArray attempts = backend.data.getAsJsonObject("content").getAsJsonArray("attempts");
        // The newest attempt is the last array element; with no stored attempts the index is -1
        // and the get throws.
        return attempts.get(attempts.size() - 1).getAsJsonObject();
    }

    /** Taps a drawer menu item and returns the screen it starts. */
    private static Intent menu(BaseActivity from, String item) throws Exception {
        // The returned intent is not yet opened, so callers can check its target class before, or
        // instead of, opening it.
        HomeTest.menu(from, item);
        return nextStarted();
    }
}
