/*
 * Robolectric tests of the battalion features, as a commander (meera) and as a student (asha):
 * commands, problems, scheduled and incoming calls, call history, the battalion list and payments.
 * Each test starts a signed-in Home through HomeTest.start. It reaches a screen through an Intent
 * from a menu helper or from nextStarted(), and ActivityController is used where the screen must
 * later be paused and resumed to reload. Results are checked against the JSON arrays in the
 * backend's data, read through the last and status helpers. Lists fill after the screen opens, so
 * tests wait with await or rows before touching a row. Date and time sheets need the main looper
 * idled between pickers.
 */
package com.sytevik.iitprep;

import static com.sytevik.iitprep.DoubtsTest.dialog;
import static com.sytevik.iitprep.DoubtsTest.menu;
import static com.sytevik.iitprep.DoubtsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.CheckBox;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.firebase.messaging.RemoteMessage;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sytevik.iitprep.activities.AddCommandActivity;
import com.sytevik.iitprep.activities.BaseActivity;
import com.sytevik.iitprep.activities.BattalionCallListActivity;
import com.sytevik.iitprep.activities.BattalionCommandsActivity;
import com.sytevik.iitprep.activities.HomeActivity;
import com.sytevik.iitprep.activities.MyProblemsActivity;
import com.sytevik.iitprep.activities.RaiseProblemActivity;
import com.sytevik.iitprep.activities.RespondProblemActivity;
import com.sytevik.iitprep.activities.SingleProblemDetailsActivity;
import com.sytevik.iitprep.service.BMFirebaseMessagingService;
import com.sytevik.iitprep.util.Constants;
import com.sytevik.iitprep.voicecall.IncomingCallService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BattalionTest extends StandInTest {
    /** Each test starts with no one signed in, so meera (a single-device user) needs no OTP. */
    @Before
    public void signedOut() {
        backend.tokens.clear();
    }

    /**
     * The newest entry of a backend array, which is where new or edited records are checked. An
     * empty array makes get(-1) throw.
     */
    private static JsonObject last(String list) {
        JsonArray items = backend.data.getAsJsonArray(list);
        return items.get(items.size() - 1).getAsJsonObject();
    }

    /**
     * Status of the record at a fixed position, for tests that know which seeded entry they
     * changed.
     */
    private static String status(String list, int index) {
        return backend.data.getAsJsonArray(list).get(index).getAsJsonObject().get("status").getAsString();
    }

    /**
     * Returns the list only once an adapter is set and has at least one item, so callers can
     * safely take row 0.
     */
    private static RecyclerView rows(BaseActivity screen, int list) throws Exception {
        RecyclerView rows = screen.findViewById(list);
        assertTrue(await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0));
        return rows;
    }

    @Test
    public void commanderHomeShowsTasksAndCallsATileOpensItsScreenAndACallReturnsToHome() throws Exception {
        HomeActivity home = HomeTest.start("meera", "secret3");
        View container = home.findViewById(R.id.home_container);
        RecyclerView calls = home.findViewById(R.id.rv_call_list);
        // The first call row must show Asha Rao before anything else is checked.
        assertTrue(await(() -> calls.getAdapter() != null && visibleText(row(calls, 0)).contains("Asha Rao")));
        assertTrue(visibleText(container).contains("Welcome to the new session"));
        android.view.ViewGroup tiles = home.findViewById(R.id.ll_task_list);
        // Tiles are found by their text, not their position, and the tap goes to each tile's
        // rl_main view.
        for (int i = 0; i < tiles.getChildCount(); i++)
            if (visibleText(tiles.getChildAt(i)).contains("Give a Command")) tiles.getChildAt(i).findViewById(R.id.rl_main).performClick();
        assertEquals(AddCommandActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The camera, phone, storage and audio permissions are granted before the call tap.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        row(calls, 0).findViewById(R.id.tv_call_now).performClick();
        Intent meeting = nextStarted();
        assertEquals("alphacall1", meeting.getStringExtra("meeting_id"));
        open(meeting);
        // Resuming Home by hand stands for returning from the meeting. That must clear
        // Constants.callPresent and mark the call completed without finishing Home.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home); // back from the meeting
        assertTrue(await(() -> !Constants.callPresent));
        assertEquals("completed", status("battalion_calls", 0));
        assertFalse(home.isFinishing());
    }

    @Test
    public void commanderGivesEditsAndDeletesACommand() throws Exception {
        // The controller is kept so the list screen can be paused and resumed after the command is
        // added.
        ActivityController<BattalionCommandsActivity> screen = Robolectric.buildActivity(BattalionCommandsActivity.class,
                menu(HomeTest.start("meera", "secret3"), "Commands")).setup();
        BattalionCommandsActivity commands = screen.get();
        commands.findViewById(R.id.btnGiveCommand).performClick();
        AddCommandActivity add = open(nextStarted());
        Spinner type = add.findViewById(R.id.spType);
        assertTrue(await(() -> type.getAdapter() != null && type.getAdapter().getCount() > 1));
        // Position 2 of the type spinner; the stored type checked below is "assignment".
        type.setSelection(2);
        ((TextView) add.findViewById(R.id.et_command)).setText("Solve ten integration problems today.");
        add.findViewById(R.id.tvStudents).performClick();
        dialog().findViewById(R.id.chkbx_all).performClick();
        dialog().findViewById(R.id.iv_close).performClick(); // closed without Submit: no one is picked
        shadowOf(Looper.getMainLooper()).idle();
        add.findViewById(R.id.btnSubmitCommand).performClick();
        assertEquals("Please select students", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.tvStudents).performClick();
        // Checking all and pressing Submit this time picks both students, stored as [1,2].
        dialog().findViewById(R.id.chkbx_all).performClick();
        dialog().findViewById(R.id.btn_submit).performClick();
        add.findViewById(R.id.btnSubmitCommand).performClick();
        assertTrue(await(add::isFinishing));
        assertEquals("assignment Solve ten integration problems today. [1,2]", last("battalion_commands").get("type").getAsString() + " "
                + last("battalion_commands").get("content").getAsString() + " " + last("battalion_commands").get("student_ids"));

        // Pause and resume reloads the list, which must then match the number of stored commands.
        screen.pause().resume();
        RecyclerView list = commands.findViewById(R.id.rv_battalion_command);
        assertTrue(await(() -> list.getAdapter().getItemCount() == backend.data.getAsJsonArray("battalion_commands").size()));
        row(list, 0).performClick();
        dialog().findViewById(R.id.btn_edit).performClick();
        AddCommandActivity edit = open(nextStarted());
        // Editing preselects the saved type at position 2 and fills in the saved text.
        assertTrue(await(() -> ((Spinner) edit.findViewById(R.id.spType)).getSelectedItemPosition() == 2));
        assertEquals("Solve ten integration problems today.", ((TextView) edit.findViewById(R.id.et_command)).getText().toString());
        ((TextView) edit.findViewById(R.id.et_command)).setText("Solve twelve.");
        edit.findViewById(R.id.btnSubmitCommand).performClick();
        // The edit updates the same record, still the last one, instead of adding another.
        assertTrue(await(() -> "Solve twelve.".equals(last("battalion_commands").get("content").getAsString())));

        int count = backend.data.getAsJsonArray("battalion_commands").size();
        row(commands.findViewById(R.id.rv_battalion_command), 0).performClick();
        dialog().findViewById(R.id.btn_delete).performClick();
        // Deleting removes exactly one stored command.
        assertTrue(await(() -> backend.data.getAsJsonArray("battalion_commands").size() == count - 1));
    }

    @Test
    public void aCommandsNotificationOpensItsSheetOnlyOnce() throws Exception {
        HomeTest.start("asha", "secret1");
        ActivityController<BattalionCommandsActivity> screen = Robolectric.buildActivity(BattalionCommandsActivity.class,
                HomeTest.push("battalion_command", "2")).setup();
        assertTrue(await(() -> dialog() instanceof BottomSheetDialog && dialog().isShowing()));
        assertTrue(visibleText(dialog().getWindow().getDecorView()).contains("Revise the kinematics formula sheet."));
        dialog().dismiss();
        screen.pause().resume(); // back from another screen: the list loads again
        // After the resume the latest dialog is the loading one. It closes and stays the latest,
        // so no second sheet opened.
        Dialog loading = dialog();
        assertTrue(await(() -> !loading.isShowing()));
        assertEquals(loading, dialog());
    }

    @Test
    public void aStudentSeesNoCommanderActionsAndRaisesAProblemOnACommand() throws Exception {
        HomeActivity home = HomeTest.start("asha", "secret1");
        BattalionCommandsActivity commands = open(new Intent(home, BattalionCommandsActivity.class));
        RecyclerView list = rows(commands, R.id.rv_battalion_command);
        // A student gets no Give Command button, and the command sheet's edit and delete buttons
        // are hidden.
        assertEquals(View.GONE, commands.findViewById(R.id.btnGiveCommand).getVisibility());
        row(list, 0).performClick();
        assertEquals(View.INVISIBLE, dialog().findViewById(R.id.ll_buttons).getVisibility());
        dialog().dismiss();
        // The help icon on a command row starts a problem about that command, stored with type
        // "command".
        row(list, 0).findViewById(R.id.iv_help).performClick();
        RaiseProblemActivity raise = open(nextStarted());
        ((TextView) raise.findViewById(R.id.et_problem)).setText("The formula sheet is missing two formulas.");
        raise.findViewById(R.id.btnSubmitProblem).performClick();
        SingleProblemDetailsActivity details = open(nextStarted());
        assertTrue(await(() -> visibleText(details.findViewById(R.id.txtQuestion_text)).contains("missing two formulas")));
        assertEquals(View.GONE, details.findViewById(R.id.btnReply).getVisibility());
        assertEquals("command", last("battalion_problems").get("type").getAsString());
    }

    @Test
    public void callListStartsACallReportedWhenBackAnIncomingCallRingsAndCallHistoryListsCalls() throws Exception {
        HomeActivity home = HomeTest.start("meera", "secret3");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        ActivityController<BattalionCallListActivity> screen = Robolectric.buildActivity(BattalionCallListActivity.class, menu(home, "Call List")).setup();
        row(rows(screen.get(), R.id.rv_scheduled_call_list), 0).findViewById(R.id.tv_call_now).performClick();
        Intent meeting = nextStarted();
        assertEquals("alphacall1", meeting.getStringExtra("meeting_id"));
        open(meeting);
        // The call is "ongoing" while the meeting screen is open and becomes "completed" after the
        // list resumes.
        assertEquals("ongoing", status("battalion_calls", 0));
        screen.pause().resume();
        assertTrue(await(() -> "completed".equals(status("battalion_calls", 0))));

        // The link is "<seconds since epoch>-<meeting id>", built from the current time so the
        // call counts as current.
        Robolectric.setupService(BMFirebaseMessagingService.class).onMessageReceived(new RemoteMessage.Builder("app").addData("type", "incoming_call")
                .addData("link", System.currentTimeMillis() / 1000 + "-" + meeting.getStringExtra("meeting_id")).addData("title", "Call").addData("body", "Your commander").build());
        Intent ring;
        // Other services may be started first, so started services are skipped until the
        // IncomingCallService one.
        do ring = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!ring.getComponent().getClassName().equals(IncomingCallService.class.getName()));
        IncomingCallService ringing = Robolectric.buildService(IncomingCallService.class, ring).create().startCommand(0, 1).get();
        // The ringing notification's content Intent must lead to the same meeting id.
        Intent answer = shadowOf(shadowOf(ringing).getLastForegroundNotification().contentIntent).getSavedIntent();
        assertEquals(meeting.getStringExtra("meeting_id"), answer.getStringExtra("meeting_id"));
        open(answer);
        // Opening the answer Intent makes the ringing service stop itself.
        assertTrue(shadowOf(ringing).isStoppedBySelf());
        // A link stamped 1000 seconds after the epoch is long past, and it yields a notification
        // titled "Missed Call".
        HomeTest.push("incoming_call", "1000-alphacall1");
        assertTrue(shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getAllNotifications().stream()
                .anyMatch(n -> "Missed Call".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))));

        BaseActivity history = open(menu(home, "Call History"));
        assertTrue(await(() -> visibleText(history.findViewById(R.id.rv_preferred_call_list)).contains("Ravi Kumar")));
    }

    /** Picks 20 Jan 2027 at the given hour and half past in a sheet's date and time pickers, then presses the sheet's button. */
    private static void pickTime(Dialog sheet, int hour, int button) {
        sheet.findViewById(R.id.tv_time).performClick();
        // Idling lets the date picker show before it is cast. The second idle does the same for
        // the time picker.
        shadowOf(Looper.getMainLooper()).idle();
        ((DatePickerDialog) dialog()).updateDate(2027, 0, 20);
        ((DatePickerDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((TimePickerDialog) dialog()).updateTime(hour, 30);
        ((TimePickerDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        sheet.findViewById(button).performClick();
    }

    @Test
    public void scheduleACallAtNoonRescheduleItFromHomeAndCancelItWithANote() throws Exception {
        HomeActivity home = HomeTest.start("meera", "secret3");
        BattalionCallListActivity calls = open(menu(home, "Call List"));
        row(rows(calls, R.id.rv_preferred_call_list), 0).findViewById(R.id.rl_call).performClick();
        // The 12 o'clock hour with half past on 20 Jan 2027 is stored as "2027-01-20 12:30:00".
        pickTime(dialog(), 12, R.id.btn_schedule);
        assertTrue(await(() -> "2027-01-20 12:30:00".equals(last("battalion_calls").get("scheduled_at").getAsString())));

        // Calling the Home fragment's onResume reloads the upcoming calls, whose last row shows
        // the new time.
        home.getSupportFragmentManager().findFragmentById(R.id.home_container).onResume();
        RecyclerView upcoming = home.findViewById(R.id.rv_call_list);
        assertTrue(await(() -> visibleText(row(upcoming, upcoming.getAdapter().getItemCount() - 1)).contains("20 Jan 2027, 12:30")));
        row(upcoming, upcoming.getAdapter().getItemCount() - 1).findViewById(R.id.rl_notes).performClick();
        Dialog sheet = dialog();
        ((CheckBox) sheet.findViewById(R.id.chkbx_reschedule)).setChecked(true);
        pickTime(sheet, 15, R.id.btn_schedule);
        assertTrue(await(() -> "2027-01-20 15:30:00".equals(last("battalion_calls").get("scheduled_at").getAsString())));

        BattalionCallListActivity again = open(menu(home, "Call List"));
        RecyclerView scheduled = rows(again, R.id.rv_scheduled_call_list);
        row(scheduled, scheduled.getAdapter().getItemCount() - 1).findViewById(R.id.rl_notes).performClick();
        ((TextView) dialog().findViewById(R.id.et_notes)).setText("Student unwell");
        ((Spinner) dialog().findViewById(R.id.sp_status)).setSelection(2);
        dialog().findViewById(R.id.btn_save).performClick();
        assertTrue(await(() -> "cancelled".equals(last("battalion_calls").get("status").getAsString())));
        assertEquals("[\"Student unwell\"]", last("battalion_calls").get("notes").toString());
    }

    @Test
    public void aStudentRaisesAProblemFromConnectWithCommander() throws Exception {
        backend.recordPurchase("asha", "prime", 3, 2);
        MyProblemsActivity problems = open(DoubtsTest.menu(HomeTest.start("asha", "secret1"), "Connect with Commander"));
        assertTrue(await(() -> visibleText(problems.findViewById(R.id.recycleMyProblems)).contains("sleeping late")));
        problems.findViewById(R.id.btnRaiseProblem).performClick();
        RaiseProblemActivity raise = open(nextStarted());
        // Submitting with no text only sets the field error.
        raise.findViewById(R.id.btnSubmitProblem).performClick();
        assertEquals("Please enter your problem", String.valueOf(((TextView) raise.findViewById(R.id.et_problem)).getError()));
        ((TextView) raise.findViewById(R.id.et_problem)).setText("I can't wake up early for the morning tests.");
        raise.findViewById(R.id.txtUploadPhoto).performClick();
        DoubtsTest.pickPhoto(raise);
        raise.findViewById(R.id.btnSubmitProblem).performClick();
        // Submitting returns to My Problems. The stored problem's image name must exist among the
        // uploads.
        assertEquals(MyProblemsActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(last("battalion_problems").get("problem").getAsString().endsWith("morning tests."));
        assertTrue(backend.data.getAsJsonObject("uploads").has(last("battalion_problems").get("problem_image").getAsString()));
    }

    @Test
    public void commanderAnswersANewProblemAndSeesResolvedOnes() throws Exception {
        HomeActivity home = HomeTest.start("meera", "secret3");
        BaseActivity fresh = open(menu(home, "New Problems"));
        row(rows(fresh, R.id.rv_new_problems), 0).findViewById(R.id.tv_reply).performClick();
        RespondProblemActivity respond = open(nextStarted());
        // A problem raised on a command shows that command, and iv_edit opens it for editing.
        assertTrue(await(() -> respond.findViewById(R.id.rl_command).getVisibility() == View.VISIBLE));
        respond.findViewById(R.id.iv_edit).performClick();
        AddCommandActivity edit = open(nextStarted());
        assertTrue(await(() -> ((Spinner) edit.findViewById(R.id.spType)).getSelectedItemPosition() > 0));
        ((TextView) edit.findViewById(R.id.et_command)).setText("Finish DPP 12 before Thursday.");
        edit.findViewById(R.id.btnSubmitCommand).performClick();
        // The edit changes the first stored command, the one the problem refers to.
        assertTrue(await(() -> "Finish DPP 12 before Thursday.".equals(backend.data.getAsJsonArray("battalion_commands").get(0).getAsJsonObject().get("content").getAsString())));
        ((TextView) respond.findViewById(R.id.et_problem)).setText("The answers are in the second sheet.");
        respond.findViewById(R.id.btnSubmitProblem).performClick();
        assertEquals(SingleProblemDetailsActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("Answered", status("battalion_problems", 1));
        BaseActivity resolved = open(menu(home, "Resolved Problems"));
        assertTrue(await(() -> visibleText(resolved.findViewById(R.id.rv_declined_problems)).contains("DPPs on time")));
    }

    @Test
    public void commanderReschedulesAProblemsCallAndDeclinesItWithAReason() throws Exception {
        BaseActivity fresh = open(menu(HomeTest.start("meera", "secret3"), "New Problems"));
        RecyclerView problems = rows(fresh, R.id.rv_new_problems);
        // The last new problem is the one shown with a call section.
        row(problems, problems.getAdapter().getItemCount() - 1).findViewById(R.id.tv_reply).performClick();
        RespondProblemActivity respond = open(nextStarted());
        assertTrue(await(() -> respond.findViewById(R.id.rl_call).getVisibility() == View.VISIBLE));
        respond.findViewById(R.id.rl_schedule).performClick();
        Dialog sheet = dialog();
        sheet.findViewById(R.id.tv_time).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((DatePickerDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dialog().cancel(); // the time picker, so the field holds a date with no time
        // Scheduling with a date but no time only closes the sheet. The test then schedules again
        // with a full time.
        sheet.findViewById(R.id.btn_schedule).performClick();
        assertFalse(dialog().isShowing());
        respond.findViewById(R.id.rl_schedule).performClick();
        pickTime(dialog(), 9, R.id.btn_schedule);
        // The rescheduled call is the third stored call, at 09:30 on 20 Jan 2027.
        assertTrue(await(() -> "2027-01-20 09:30:00".equals(backend.data.getAsJsonArray("battalion_calls").get(2).getAsJsonObject().get("scheduled_at").getAsString())));
        respond.findViewById(R.id.btnDeclineProblem).performClick();
        ((Spinner) dialog().findViewById(R.id.spType)).setSelection(1);
        dialog().findViewById(R.id.btn_decline).performClick();
        assertEquals(SingleProblemDetailsActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("Declined Duplicate", status("battalion_problems", 3) + " " + backend.data.getAsJsonArray("battalion_problems").get(3).getAsJsonObject().get("pr_text").getAsString());
    }

    @Test
    public void myBattalionBestBattalionAndPaymentHistory() throws Exception {
        backend.recordPurchase("meera", "prime", 5, 5);
        backend.recordPurchase("asha", "prime", 3, 2);
        HomeActivity home = HomeTest.start("meera", "secret3");
        BaseActivity mine = open(menu(home, "Battalion"));
        assertTrue(await(() -> visibleText(mine.findViewById(R.id.rv_commandos_list)).contains("Asha Rao")));
        StringBuilder firsts = new StringBuilder();
        // Each pick of the sort sheet records whether Ravi or Asha comes first. For example, name
        // descending puts Ravi before Asha and ascending puts Asha first, and the eight picks
        // alternate to give "RARARARA".
        for (int sort : new int[]{R.id.tv_sort_most_recent, R.id.tv_sort_oldest_first, R.id.tv_sort_name_desc, R.id.tv_sort_prime_exc_first,
                R.id.tv_sort_most_recent, R.id.tv_sort_sub_exc_first, R.id.tv_sort_name_desc, R.id.tv_sort_name_asc}) {
            mine.findViewById(R.id.tv_add_event).performClick();
            dialog().findViewById(sort).performClick();
            firsts.append(visibleText(row(mine.findViewById(R.id.rv_commandos_list), 0)).contains("Ravi") ? 'R' : 'A');
        }
        assertEquals("RARARARA", firsts.toString());
        ((TextView) mine.findViewById(R.id.edt_search)).setText("KUM");
        RecyclerView found = mine.findViewById(R.id.rv_commandos_list);
        assertTrue(found.getAdapter().getItemCount() == 1 && visibleText(row(found, 0)).contains("Ravi Kumar"));
        BaseActivity best = open(menu(home, "Best Battalion"));
        assertTrue(await(() -> visibleText(best.findViewById(R.id.rv_best_battalion_list)).contains("Charlie Battalion")));
        HomeTest.account(home, "Payment History");
        BaseActivity payments = open(nextStarted());
        assertTrue(await(() -> visibleText(payments.findViewById(R.id.rv_payment_history)).contains("Mentoring, January 2025")));
    }
}
