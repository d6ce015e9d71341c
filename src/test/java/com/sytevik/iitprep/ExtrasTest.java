/*
 * Drives the app's extra screens under Robolectric against the shared `backend` data, logging in
 * with HomeTest.start and reaching each screen through the left menu, the account menu or a
 * simulated push. Each test edits backend data (purchases, claimed rewards, user flags) before or
 * during the flow. It then checks visible text, started Intents, toasts and dialogs, and what was
 * written back to `backend.data`. The HomeTest helpers idle the main looper after each click so
 * that posted work has run. `await` wraps every check on content that loads asynchronously, so a
 * screen is only read after its data has arrived.
 */
package com.sytevik.iitprep;

import static com.sytevik.iitprep.HomeTest.account;
import static com.sytevik.iitprep.HomeTest.click;
import static com.sytevik.iitprep.HomeTest.dialogText;
import static com.sytevik.iitprep.HomeTest.menu;
import static com.sytevik.iitprep.HomeTest.push;
import static com.sytevik.iitprep.HomeTest.screen;
import static com.sytevik.iitprep.HomeTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;
import com.sytevik.iitprep.activities.AppointmentDetailsActivity;
import com.sytevik.iitprep.activities.BirthdayVideoActivity;
import com.sytevik.iitprep.activities.BuySubscriptionActivity;
import com.sytevik.iitprep.activities.GroupChatActivity;
import com.sytevik.iitprep.activities.HomeActivity;
import com.sytevik.iitprep.activities.SuccessActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Rewards, coins, transactions, calendar, appointments, stories, testimonials, near you. */
@RunWith(RobolectricTestRunner.class)
public class ExtrasTest extends StandInTest {

    /**
     * Takes the Intent the app most recently started and opens it as a screen. T is inferred from
     * the caller's variable, so callers storing the result as Activity or calling findViewById on
     * it directly need no cast.
     */
    private static <T extends Activity> T next() throws Exception {
        return open(nextStarted());
    }

    @Test
    public void aCompletedBadgeIsClaimedWithItsVideoAndARefusedClaimStaysLocked() throws Exception {
        // Holds a live reference to this user's claimed-rewards array in the backend data. Later
        // add and remove calls therefore change what the backend reports as claimed while the test
        // runs.
        JsonArray claimed = backend.data.getAsJsonObject("claimed_rewards").getAsJsonArray("asha");
        backend.recordPurchase("asha", "prime", 5, 2);
        // Pre-claims one badge, so the rewards list opens with a mix of claimed and claimable
        // entries.
        claimed.add("tests/first-test");
        HomeActivity home = start("asha", "secret1");
        account(home, "My Rewards");
        Activity rewards = next();
        assertTrue(await(() -> screen(rewards).contains("Test Master - Claim now")));
        // The five-tests badge is marked claimed only after the list already offers it. The claim
        // below is therefore refused by the backend while the screen still shows the button, and
        // the toast plus the still-visible "Claim Reward" prove a refusal leaves the badge locked.
        claimed.add("tests/five-tests");
        click(rewards.getWindow().getDecorView(), "Test Master - Claim now");
        View badge = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        click(badge, "Claim Reward");
        assertTrue(await(() -> "You have already claimed this reward.".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(visibleText(badge).contains("Claim Reward"));
        // Taking the entry out again lets the second claim succeed. The array must then contain it
        // once more, which shows the claim was written back rather than only drawn on screen.
        claimed.remove(new JsonPrimitive("tests/five-tests"));
        click(badge, "Claim Reward");
        assertTrue(await(() -> visibleText(badge).contains("Claimed")));
        assertTrue(claimed.contains(new JsonPrimitive("tests/five-tests")));
        // The play icon on the freshly claimed badge starts the video screen and passes the
        // badge's video id as the "birthday_video" extra.
        badge.findViewById(R.id.iv_play).performClick();
        Intent video = nextStarted();
        assertEquals(BirthdayVideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("testmaster01", video.getStringExtra("birthday_video"));
        // The badge that was already claimed at login opens a dialog whose video row is hidden.
        click(rewards.getWindow().getDecorView(), "First Step - Claimed");
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.rl_youtube).getVisibility());
    }

    @Test
    public void nextRewardsListWhatAStudentHasStillToEarn() throws Exception {
        // The second student's list shows a "What comes next" entry leading to the rewards still
        // to be earned.
        HomeActivity home = start("ravi", "secret2");
        account(home, "My Rewards");
        Activity rewards = next();
        assertTrue(await(() -> screen(rewards).contains("What comes next")));
        click(rewards.getWindow().getDecorView(), "What comes next");
        String next = screen(next());
        // Passing the screen text as the assertion message makes a failure print everything that
        // was listed.
        assertTrue(next, next.contains("5 tests") && next.contains("Test Master") && next.contains("Curious"));
    }

    @Test
    public void aCoinsPushOpensTheWalletWhoseBuyButtonOpensTheCheckoutPage() throws Exception {
        start("asha", "secret1");
        // An empty link is enough here: the "coins" type alone routes the notification to the
        // wallet.
        Activity wallet = open(push("coins", ""));
        assertTrue(await(() -> screen(wallet).contains("31 Mar 2027")));
        // The balance and the cost of asking a doubt are read from the same screen text once the
        // wallet has loaded.
        assertTrue(screen(wallet).contains("40") && screen(wallet).contains("to ask a doubt"));
        wallet.findViewById(R.id.btn_buy_coins).performClick();
        // The buy button opens the purchase screen, and its second button hands off to a browser.
        // The Intent is ACTION_VIEW, not an in-app screen, and carries the login token in the
        // query.
        next().findViewById(R.id.btn_two).performClick();
        Intent page = nextStarted();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString().contains("bmcoin-transactions?token="));
    }

    @Test
    public void myTransactionsListPurchasesNewestFirstAndDownloadAnInvoice() throws Exception {
        account(start("asha", "secret1"), "My Transactions");
        Activity list = next();
        // Waiting for a formatted purchase line proves the list has loaded before its order is
        // compared.
        assertTrue(await(() -> screen(list).contains("100 coins purchased on 03 Dec 2026")));
        // Comparing text offsets checks row order: the higher order number must appear above the
        // lower one.
        assertTrue(screen(list).indexOf("#ORD1002") < screen(list).indexOf("#ORD1001"));
        // findViewById returns the first matching view in the hierarchy, which is the first row's
        // download button. That row is the newest order, hence the expected invoice name.
        list.findViewById(R.id.rl_download_drawable).performClick();
        // The invoice is expected under the public Downloads directory in an app subfolder, named
        // after the order number without its '#'.
        File invoice = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "IITPrep/Others/invoice-ORD1002.pdf");
        assertTrue(await(invoice::exists));
    }

    /** Picks a day of December 2026 and a time (half past the hour) with the form's pickers. */
    private static void pick(Dialog form, int field, int day, int hour) {
        // Clicking the form field opens the date picker, which is then the latest dialog shown.
        form.findViewById(field).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months count from zero, so 11 selects the last month of the year.
        date.updateDate(2026, 11, day);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the date confirmation posted, so the time picker is shown and
        // becomes the latest dialog before it is cast.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The minute is fixed at 30. For example, hour 10 yields the "10:30 AM" checked by the
        // calendar test.
        time.updateTime(hour, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aCalendarPushListsEventsByMonthAndOnlyAPrimeStudentAddsEditsAndDeletesHerOwn() throws Exception {
        backend.recordPurchase("asha", "prime", 3, 2);
        start("asha", "secret1");
        Activity calendar = open(push("calendar", ""));
        View page = calendar.getWindow().getDecorView();
        // A month heading immediately followed by an event, with only a line break between them,
        // is how the screen text proves events are grouped under their month.
        assertTrue(await(() -> screen(calendar).contains("December 2026\nRevise calculus")));
        assertTrue(screen(calendar).contains("January 2027\nDoubt clearing live class"));
        calendar.findViewById(R.id.card_add_event).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        ((TextView) form.findViewById(R.id.et_event_title)).setText("Mock test review");
        ((TextView) form.findViewById(R.id.et_description)).setText("Go through the wrong answers.");
        // Day 24 at hour 10 produces the entry text asserted two lines below.
        pick(form, R.id.tv_start_time, 24, 10);
        form.findViewById(R.id.btn_add_event).performClick();
        assertTrue(await(() -> screen(calendar).contains("Mock test review\n24 Dec 2026, 10:30 AM\n")));
        click(page, "Mock test review");
        // Choosing Edit reopens the same add form, prefilled, which is why the latest dialog is
        // fetched again.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Edit");
        form = ShadowDialog.getLatestDialog();
        ((TextView) form.findViewById(R.id.et_event_title)).setText("Mock test review (2)");
        form.findViewById(R.id.btn_add_event).performClick();
        assertTrue(await(() -> screen(calendar).contains("Mock test review (2)")));
        click(page, "Mock test review (2)");
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Delete");
        // The negative check matches the shared prefix, so it also waits out the renamed "(2)"
        // title.
        assertTrue(await(() -> !screen(calendar).contains("Mock test review")));
        // Checking the backend's event array confirms that the delete reached the server copy, not
        // only the screen.
        assertEquals(3, backend.data.getAsJsonArray("calendar_events").size());

        // A second login, as the unsubscribed student, sees events meant for others but not the
        // first student's own, and gets no add card.
        start("ravi", "secret2");
        Activity other = open(push("calendar", ""));
        assertTrue(await(() -> screen(other).contains("Physics full test")));
        assertFalse(screen(other).contains("Revise calculus"));
        assertEquals(View.GONE, other.findViewById(R.id.card_add_event).getVisibility());
    }

    @Test
    public void appointmentsListTheStudentsOwnAndOpenOneAndAnUnsubscribedStudentIsSentToBuy() throws Exception {
        backend.recordPurchase("asha", "prime", 3, 2);
        account(start("asha", "secret1"), "Counsellor Appointment");
        Activity list = next();
        assertTrue(await(() -> screen(list).contains("Study plan for the last three months")));
        ((ListView) list.findViewById(R.id.lv_list)).performItemClick(null, 1, 0);
        Intent details = nextStarted();
        assertEquals(AppointmentDetailsActivity.class.getName(), details.getComponent().getClassName());
        Activity appointment = open(details);
        assertTrue(await(() -> screen(appointment).contains("Kavya Menon")));
        assertTrue(screen(appointment).contains("one full test every Sunday"));

        // For the unsubscribed student the account entry skips the list entirely and starts the
        // purchase screen, with "Regular" as the plan it asks for.
        account(start("ravi", "secret2"), "Counsellor Appointment");
        Intent refused = nextStarted();
        assertEquals(BuySubscriptionActivity.class.getName(), refused.getComponent().getClassName());
        assertEquals("Regular", refused.getStringExtra("for"));
    }

    @Test
    public void successStoriesShowTheirVideosAndATestimonialIsSentForReview() throws Exception {
        HomeActivity home = start("asha", "secret1");
        menu(home, "Success Stories");
        Activity stories = next();
        assertTrue(await(() -> screen(stories).contains("Nikhil Verma")));
        // Each story shows a video label built from its id alongside the student's name.
        assertTrue(screen(stories).contains("Video story-nikhil") && screen(stories).contains("Priya Nair"));
        menu(home, "Testimonials");
        Activity testimonials = next();
        assertTrue(await(() -> screen(testimonials).contains("Karan Shah")));
        // Clicking by visible text finds the button's clickable row even when the label sits on a
        // child view.
        click(testimonials.getWindow().getDecorView(), "Write a Testimonial");
        Activity write = next();
        ((TextView) write.findViewById(R.id.et_testimonial)).setText("The practice papers helped me a lot.");
        write.findViewById(R.id.btnSubmit).performClick();
        Intent done = nextStarted();
        assertEquals(SuccessActivity.class.getName(), done.getComponent().getClassName());
        // The integer extra tells SuccessActivity which flow it is confirming.
        assertEquals(SuccessActivity.FROM_TESTIMONIAL_SUCECSS, done.getIntExtra("From", 0));
        // The submitted text must appear in the backend's testimonials array, showing it was sent
        // for review.
        assertTrue(backend.data.getAsJsonArray("testimonials").toString().contains("The practice papers helped me a lot."));
    }

    @Test
    public void nearYouCountsStudentsAroundAPrimeStudentAndOpensGroupChatOthersAreRefused() throws Exception {
        backend.recordPurchase("asha", "prime", 3, 2);
        menu(start("asha", "secret1"), "Near You");
        Activity near = next();
        // The student's stored coordinates and the name of a nearby student both show once the
        // screen loads.
        assertTrue(await(() -> screen(near).contains("12.97160,77.59460")));
        assertTrue(screen(near).contains("meera"));
        // tv_bio holds the count of nearby students here, not a biography.
        assertEquals("1", ((TextView) near.findViewById(R.id.tv_bio)).getText().toString());
        // On this screen the card_add_event id belongs to the group chat button.
        near.findViewById(R.id.card_add_event).performClick();
        assertEquals(GroupChatActivity.class.getName(), nextStarted().getComponent().getClassName());

        // The flag is changed on the backend user and the student logs in again, so the app picks
        // up the new value. The same button then shows a "Cannot access" dialog instead of opening
        // chat.
        backend.user("asha").addProperty("discussion_enabled", false);
        menu(start("asha", "secret1"), "Near You");
        next().findViewById(R.id.card_add_event).performClick();
        assertTrue(dialogText(), dialogText().contains("Cannot access"));

        // An unsubscribed student is sent straight to the purchase screen for the "prime" plan,
        // without opening Near You.
        menu(start("ravi", "secret2"), "Near You");
        Intent refused = nextStarted();
        assertEquals(BuySubscriptionActivity.class.getName(), refused.getComponent().getClassName());
        assertEquals("prime", refused.getStringExtra("for"));
    }
}
