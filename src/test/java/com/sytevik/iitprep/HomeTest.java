/*
 * Supplies the navigation helpers ExtrasTest imports statically, and tests the home screen, both
 * menus, search, push routing, night mode, attendance, web pages and daily commands. start resets
 * tokens, preferences and the started-activity queue, runs Splash and logs in, so every test
 * begins from a fresh session even though earlier screens stay alive in the same process. menu and
 * account find an entry by its label, click it and advance the main looper past the drawer's
 * delay, and walk chains them while started() records what each click produced. screen,
 * dialogText, click and find act only on view text that is currently visible. push feeds a data
 * message to the messaging service and returns the Intent its notification would open.
 */
package com.sytevik.iitprep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.sytevik.iitprep.activities.BaseActivity;
import com.sytevik.iitprep.activities.HomeActivity;
import com.sytevik.iitprep.activities.SearchActivity;
import com.sytevik.iitprep.activities.WebViewAppInterface;
import com.sytevik.iitprep.adapters.MenuExpandableListAdapter;
import com.sytevik.iitprep.helper.BMPrefs;
import com.sytevik.iitprep.service.AttendanceService;
import com.sytevik.iitprep.service.BMFirebaseMessagingService;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends StandInTest {

    @Test
    public void homeShowsTopicsToAStudentAndTheBattalionDashboardToACommander() throws Exception {
        // Both logins share one test. start clears the previous session, so the commander's home
        // screen replaces the student's.
        HomeActivity student = start("asha", "secret1");
        assertTrue(await(() -> visibleText(student.findViewById(R.id.home_container)).contains("Mechanics")));
        HomeActivity commander = start("meera", "secret3");
        assertTrue(await(() -> visibleText(commander.findViewById(R.id.home_container)).contains("Schedule Calls")));
    }

    /** The app's start on a fresh install, no session open elsewhere: Splash stores the stand-in's settings, then the login opens Home. */
    static HomeActivity start(String user, String password) throws Exception {
        backend.tokens.clear();
        // Wiping the stored preferences makes Splash behave as on a first launch.
        new BMPrefs(RuntimeEnvironment.getApplication()).clearAll();
        // Dropping any leftover Intents ensures the nextStarted below consumes the one Splash
        // itself starts, not one left from an earlier test.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Discards the Intent Splash starts, so no later check mistakes it for one the test
        // caused.
        nextStarted();
        return logIn(user, password);
    }

    /** Clicks a left-menu entry (a header, or a child under its header) and waits out the drawer's delay. */
    static void menu(BaseActivity screen, String label) {
        ExpandableListView list = screen.findViewById(R.id.expandableListView);
        MenuExpandableListAdapter menu = (MenuExpandableListAdapter) list.getExpandableListAdapter();
        for (int g = 0; g < menu.getGroupCount(); g++) {
            // c = -1 stands for the group header itself; 0 and up are that group's children. A
            // single loop therefore matches headers and child entries in display order, and the
            // first match wins when labels repeat.
            for (int c = -1; c < menu.getChildrenCount(g); c++) {
                if (!label.equals(c < 0 ? menu.getGroup(g).menuName : menu.getChild(g, c).menuName)) continue;
                // A child has a flat list position only while its group is expanded. Without this,
                // getFlatListPosition would not map to a row.
                if (c >= 0) list.expandGroup(g);
                long packed = c < 0 ? ExpandableListView.getPackedPositionForGroup(g) : ExpandableListView.getPackedPositionForChild(g, c);
                list.performItemClick(null, list.getFlatListPosition(packed), 0);
                // Advancing the clock by 300 ms runs the delayed action the menu schedules after
                // closing the drawer.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
                return;
            }
        }
        throw new AssertionError("no menu entry " + label);
    }

    /** Clicks an account-menu entry. */
    static void account(BaseActivity screen, String label) {
        RecyclerView list = screen.findViewById(R.id.recycleRightMenu);
        // Robolectric does not lay out a RecyclerView on its own. Measuring with an unspecified
        // size and laying it out in a 1000 by 3000 box creates the row views that getChildAt
        // walks. Rows falling outside that box would not be found.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Matching is by substring on the row's whole visible text, so the first row
            // containing the label wins.
            if (!visibleText(list.getChildAt(i)).contains(label)) continue;
            // The click goes to relItem inside the row, the view that carries the row's click
            // listener.
            list.getChildAt(i).findViewById(R.id.relItem).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            return;
        }
        throw new AssertionError("no account entry " + label);
    }

    /** The text the user sees on a screen, and on the dialogs still showing. */
    static String screen(Activity screen) {
        return visibleText(screen.getWindow().getDecorView());
    }

    static String dialogText() {
        StringBuilder text = new StringBuilder();
        // getShownDialogs also returns dialogs that were dismissed, so the isShowing filter keeps
        // only those still on screen. Their texts are joined in the order they were shown.
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog.isShowing()) text.append(visibleText(dialog.getWindow().getDecorView()));
        return text.toString();
    }

    /** Clicks the first view, top to bottom, whose text contains the given text (or the row holding it). */
    static void click(View root, String text) {
        View found = find(root, text);
        if (found == null) throw new AssertionError("nothing shows " + text);
        while (!found.hasOnClickListeners() && found.getParent() instanceof View) found = (View) found.getParent();
        found.performClick();
        // Idling runs the work the click posted, such as starting an Activity or showing a dialog,
        // before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        // Any view that is not VISIBLE (INVISIBLE or GONE) ends the search for its whole subtree,
        // so hidden text never matches.
        if (view.getVisibility() != View.VISIBLE) return null;
        // The search is depth-first in child order, and the first TextView whose text contains the
        // query is returned.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** A data message as the push service receives it; returns the Intent its notification opens. */
    static Intent push(String type, String link) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // each notification is numbered by the time it comes
        // Each call sets up a fresh service instance and hands it one data message, the same way
        // the messaging library delivers a data push.
        BMFirebaseMessagingService service = Robolectric.setupService(BMFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage.Builder("app").addData("type", type).addData("link", link)
                .addData("title", "News: " + type).addData("body", "About " + type).build());
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Collections.max ranks first by whether the title belongs to this push type (true above
        // false), then by post time. The newest notification of this type therefore wins over
        // newer ones of other types, and if none match, the newest overall is returned. An empty
        // notification list makes Collections.max throw.
        Notification newest = Collections.max(shadowOf(manager).getAllNotifications(), Comparator.comparing((Notification n) -> ("News: " + type).equals(
                String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))).thenComparingLong(n -> n.when));
        // The PendingIntent's saved Intent is what tapping the notification would launch.
        return shadowOf(newest.contentIntent).getSavedIntent();
    }

    static String started() {
        // Each call consumes one started Intent from the queue.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Reports the class name without its package, for example ".activities.HomeActivity"
        // becomes "HomeActivity". An Intent with no component reports its action instead. With no
        // Intent at all, the result is "dialog" if a dialog is showing, otherwise "nothing".
        return next == null ? (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() ? "dialog" : "nothing")
                : next.getComponent() == null ? next.getAction() : next.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    /**
     * Produces one "label -> result" line per click, left-menu entries first and then account
     * entries, so a single string comparison checks every route and their order.
     */
    private static String walk(BaseActivity screen, String[] leftMenu, String[] accountMenu) {
        StringBuilder seen = new StringBuilder();
        for (String item : leftMenu) {
            menu(screen, item);
            seen.append(item).append(" -> ").append(started()).append('\n');
        }
        for (String item : accountMenu) {
            account(screen, item);
            seen.append(item).append(" -> ").append(started()).append('\n');
        }
        return seen.toString();
    }

    @Test
    public void everyMenuItemOpensItsScreenForASubscribedStudentAndACommander() throws Exception {
        backend.recordPurchase("asha", "prime", 3, 2);
        backend.recordPurchase("meera", "prime", 5, 5);
        // Home yields "nothing" because the home screen is already showing and no new Activity
        // starts.
        assertEquals("Home -> nothing\nTraining Schedule -> CourseTrainingActivity\nTopics (Playlist) -> TopicActivityV2\nVideos -> RecentVideosActivity\n"
                        + "Daily Practice Papers -> DPSActivity\nDownloads -> DownloadActivityV2\nBooklets -> BookletsActivity\nAudioBooks -> AudioBookActivity\n"
                        + "My Tests -> MyTestV2\nTest Papers -> TestPapersActivity\nOn Demand Tests -> OnDemandTestActivity\n"
                        + "On Demand Tests Results -> OnDemandTestResultsActivity\nTitan Tests -> TitanTestHomeSelectionActivity\nMy Titan Tests -> MyTitanTestActivity\n"
                        + "My Performance -> MyPerformanceActivity\nAsk Doubts -> DoubtsActivity\nTop Unanswered Discussions -> TopUnansweredDiscussionActivity\n"
                        + "Open Discussions -> OpenDiscussionActivity\nMarked Discussions -> MarkedDiscussionActivity\nExtend Package -> BuySubscriptionActivity\n"
                        + "Daily Commands -> CommandsOftheDayActivity\nNear You -> SytevikNearYouActivity\nHelp -> HelpActivity\nTestimonials -> TestimonialsActivity\n"
                        + "Success Stories -> SuccessStoriesActivity\nMy Profile -> ProfileActivity\nChange Password -> ChangePasswordActivity\nMy Rewards -> MyRewardsActivity\n"
                        + "My Transactions -> MyTransactionListActivity\nCounsellor Appointment -> CounsellorAppointmentActivity\n"
                        + "My Bookmarked Videos -> MyBookmarkedVideosActivity\nMy Bookmarked Questions -> BookmarkedDPSQuestionsActivity\n"
                        + "My Downloads -> MyAllDownloadedActivity\nMy Discussion Threads -> MyDiscussionThreadsActivity\n",
                walk(start("asha", "secret1"), new String[]{"Home", "Training Schedule", "Topics (Playlist)", "Videos", "Daily Practice Papers", "Downloads",
                        "Booklets", "AudioBooks", "My Tests", "Test Papers", "On Demand Tests", "On Demand Tests Results", "Titan Tests", "My Titan Tests",
                        "My Performance", "Ask Doubts", "Top Unanswered Discussions", "Open Discussions", "Marked Discussions", "Extend Package",
                        "Daily Commands", "Near You", "Help", "Testimonials", "Success Stories"},
                        new String[]{"My Profile", "Change Password", "My Rewards", "My Transactions", "Counsellor Appointment", "My Bookmarked Videos",
                                "My Bookmarked Questions", "My Downloads", "My Discussion Threads"}));
        assertEquals("Training Schedule -> CourseTrainingActivity\nTest Toppers -> TestPapersActivity\nBattalion -> MyBattalionActivity\n"
                        + "Best Battalion -> BestBattalionActivity\nCall List -> BattalionCallListActivity\nCall History -> CallHistoryListActivity\n"
                        + "Commands -> BattalionCommandsActivity\nNew Problems -> NewProblemsActivity\nResolved Problems -> DeclinedProblemsActivity\n"
                        + "Declined Problems -> DeclinedProblemsActivity\nTopics -> TopicActivityV2\nPayment History -> CommanderPaymentHistoryActivity\n"
                        + "Reports -> WebViewActivity\n",
                walk(start("meera", "secret3"), new String[]{"Training Schedule", "Test Toppers", "Battalion", "Best Battalion", "Call List",
                        "Call History", "Commands", "New Problems", "Resolved Problems", "Declined Problems", "Topics"}, new String[]{"Payment History", "Reports"}));
    }

    @Test
    public void gatedItemsSendAnUnsubscribedStudentToBuyAndAClosedFeatureShowsComingSoon() throws Exception {
        assertEquals("My Tests -> BuySubscriptionActivity\nAsk Doubts -> BuySubscriptionActivity\nMy Performance -> BuySubscriptionActivity\n"
                        + "Near You -> BuySubscriptionActivity\nTitan Tests -> BuySubscriptionActivity\nMy Bookmarked Questions -> BuySubscriptionActivity\n",
                walk(start("ravi", "secret2"), new String[]{"My Tests", "Ask Doubts", "My Performance", "Near You", "Titan Tests"},
                        new String[]{"My Bookmarked Questions"}));
        // Reaches the Titan Tests switch inside the features of the course key the students use.
        JsonObject titan = backend.data.getAsJsonObject("settings").getAsJsonObject("features").getAsJsonObject("JEE2027").getAsJsonObject("titan_tests");
        titan.addProperty("open", false);
        backend.recordPurchase("asha", "prime", 3, 2);
        // `backend` is shared by every test, so the finally block reopens the feature even if an
        // assertion fails, keeping later tests unaffected.
        try {
            menu(start("asha", "secret1"), "Titan Tests");
            // "dialog" means the click started no Activity and left a dialog showing instead.
            assertEquals("dialog", started());
            assertTrue(dialogText().contains("Titan Tests\nThis feature will be available soon."));
        } finally {
            titan.addProperty("open", true);
        }
    }

    @Test
    public void searchFromTheToolbarListsMatchesByTabAndSaysWhatWasNotFound() throws Exception {
        HomeActivity home = start("asha", "secret1");
        ((SearchView) home.findViewById(R.id.iv_search)).setQuery("kinematics", true);
        Intent search = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("kinematics", search.getStringExtra("search_key"));
        Activity results = open(search);
        assertTrue(await(() -> screen(results).contains("Kinematics basics")));
        assertTrue(screen(results).contains("No videos found for this search."));
        // A query that matches nothing shows a not-found message for each tab, checked here on the
        // DPS tab.
        Activity none = open(new Intent(home, SearchActivity.class).putExtra("search_key", "zzz"));
        assertTrue(await(() -> screen(none).contains("No DPS found for this search.")));
    }

    @Test
    public void pushesAreStoredShownAndRoutedAndTheNewTokenIsRegistered() throws Exception {
        HomeActivity home = start("asha", "secret1");
        home.findViewById(R.id.iv_notification).performClick();
        // Before any push arrives, the notification center is empty.
        assertTrue(screen(open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity())).contains("No data found"));
        StringBuilder routes = new StringBuilder();
        for (String type : new String[]{"video", "dps", "download", "discussion", "doubt", "test", "result", "titan-test", "titan-result", "coins",
                "calendar", "points", "battalion_command", "problem", "call"})
            routes.append(type).append(" -> ").append(push(type, "7").getComponent().getShortClassName().replaceAll(".*\\.", "")).append('\n');
        assertEquals("video -> VideoDetailActivityV2\ndps -> TestActivity\ndownload -> DownloadActivityV2\ndiscussion -> OpenDiscussionSingleThreadActivity\n"
                + "doubt -> SingleDoubtActivity\ntest -> InstructionsV2\nresult -> TestToppersListActivity\ntitan-test -> JoinTitanTestPreviewActivity\n"
                + "titan-result -> SingleTitanTestActivity\ncoins -> BMCoinsTransactionListActivity\ncalendar -> CalendarActivity\npoints -> ProfileActivity\n"
                + "battalion_command -> BattalionCommandsActivity\nproblem -> SingleProblemDetailsActivity\ncall -> HomeActivity\n", routes.toString());
        // A "call" push with an empty link reopens the home screen, which shows the push title and
        // body in a dialog.
        open(push("call", ""));
        assertTrue(dialogText(), dialogText().contains("News: call\nAbout call"));
        home.findViewById(R.id.iv_notification).performClick();
        Activity center = open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The most recent push must head the notification center, right below its title.
        assertTrue(screen(center).startsWith("Notifications\nNews: call\nAbout call\n"));
        // Tapping a stored notification routes the same way as tapping the original push.
        click(center.getWindow().getDecorView(), "News: problem");
        assertEquals("SingleProblemDetailsActivity", started());
        // A new messaging token must be sent to the backend's device registrations.
        Robolectric.setupService(BMFirebaseMessagingService.class).onNewToken("token-42");
        assertTrue(await(() -> String.valueOf(backend.data.get("devices")).contains("\"registration_id\":\"token-42\"")));
    }

    @Test
    public void theNightModeSwitchIsStoredAndTheNextScreensOpenInNightMode() throws Exception {
        // Screens of earlier tests live on in this process; the switch would recreate them all.
        Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        // Clearing the registry of live delegates stops the night mode switch from recreating
        // screens left open by earlier tests.
        delegates.setAccessible(true);
        ((Collection<?>) delegates.get(null)).clear();
        Field mode = AppCompatDelegate.class.getDeclaredField("sDefaultNightMode");
        mode.setAccessible(true);
        // Saves the process-wide default night mode so the finally block can restore it.
        int before = mode.getInt(null);
        HomeActivity home = start("asha", "secret1");
        try {
            home.findViewById(R.id.night_mode).performClick();
            assertTrue(new BMPrefs(home).getNightMode());
            Activity next = open(push("coins", ""));
            // Masking uiMode isolates the night bits from the rest of the configuration flags.
            assertEquals(Configuration.UI_MODE_NIGHT_YES, next.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
            // The next screen's switch reflects the stored preference.
            assertTrue(((Switch) next.findViewById(R.id.night_mode)).isChecked());
        } finally {
            mode.setInt(null, before); // as the next tests expect it
        }
    }

    @Test
    public void aPrimeStudentMarksAttendanceAndTheServiceReportsHerTimeInTheApp() throws Exception {
        backend.recordPurchase("asha", "prime", 3, 2);
        HomeActivity home = start("asha", "secret1");
        // At login a subscribed student is prompted with the attendance dialog.
        assertTrue(dialogText().contains("Mark attendance"));
        home.findViewById(R.id.iv_attendance).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Mark attendance");
        // Marking attendance is asynchronous; the stored date of the last mark becomes non-empty
        // once the backend has answered.
        assertTrue(await(() -> new BMPrefs(home).getLastAttendanceMarked().length() > 0));
        String lastEntry = backend.data.getAsJsonObject("attendance").getAsJsonObject("asha").get("last_entry").getAsString();
        // The app keeps exactly the entry the backend recorded for this student.
        assertEquals(lastEntry, new BMPrefs(home).getLastAttendanceMarked());
        home.findViewById(R.id.iv_attendance).performClick();
        // A second tap on the same day shows a notice instead of marking again.
        assertTrue(dialogText().contains("Your attendance is already marked for today."));

        // Attendance tracking starts AttendanceService, which the test now runs by hand using the
        // Intent the app sent.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AttendanceService.class.getName(), service.getComponent().getClassName());
        ServiceController<AttendanceService> counting =
                Robolectric.buildService(AttendanceService.class, service).create().startCommand(0, 1).startCommand(0, 2);
        // A real sleep is used rather than looper idling, because the counter advances on
        // wall-clock time. The 1 to 3 range allows for scheduling slack around 2.5 seconds.
        Thread.sleep(2500);
        int seconds = counting.get().counter;
        assertTrue("counted " + seconds, seconds >= 1 && seconds <= 3);
        counting.destroy();
        // Destroying the service reports the counted time, so the backend's session_time must be
        // at least that count.
        assertTrue(await(() -> backend.data.getAsJsonObject("attendance").getAsJsonObject("asha").get("session_time").getAsInt() >= seconds));
    }

    @Test
    public void webPagesOpenTheirAddressSignedInAndCheckoutOpensTheBrowser() throws Exception {
        backend.recordPurchase("asha", "prime", 3, 2);
        HomeActivity home = start("asha", "secret1");
        // Signed-in web pages get this query appended: a flag marking the Android app, plus the
        // stored login token.
        String token = "android=1&token=" + new BMPrefs(home).getBmToken();
        menu(home, "Help");
        WebView help = open(nextStarted()).findViewById(R.id.webView);
        assertEquals("https://www.acme.example/help?" + token, shadowOf(help).getLastLoadedUrl());
        // The page exposes an app bridge to JavaScript under the name "android".
        assertTrue(shadowOf(help).getJavascriptInterface("android") instanceof WebViewAppInterface);
        menu(home, "My Performance");
        assertEquals("https://www.acme.example/my-performance?" + token, shadowOf((WebView) open(nextStarted()).findViewById(R.id.webView)).getLastLoadedUrl());
        home.findViewById(R.id.btnContact).performClick();
        // The contact button uses the same delay as the menu, so the clock is advanced before the
        // started Intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("https://www.acme.example/contact-us?" + token, shadowOf((WebView) open(nextStarted()).findViewById(R.id.webView)).getLastLoadedUrl());
        menu(home, "About Us");
        // About Us opens as a dialog fragment over the home screen, and its address carries no
        // token.
        DialogFragment about = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("WebViewDialogFragment");
        assertTrue(visibleText(about.requireView()).contains("About Us"));
        assertEquals("https://base.acme.example/about-us", shadowOf((WebView) about.requireView().findViewById(R.id.webView)).getLastLoadedUrl());
        menu(home, "Extend Package");
        open(nextStarted()).findViewById(R.id.btn_two).performClick();
        Intent checkout = nextStarted();
        assertEquals(Intent.ACTION_VIEW, checkout.getAction());
        // The checkout is handed to the browser as ACTION_VIEW with the token in the query.
        assertTrue(checkout.getDataString().startsWith("https://www.coaching-site.example/subscription?token="));
    }

    @Test
    public void dailyCommandsListTheCommandsOfTheDayNewestFirstAndOpenOne() throws Exception {
        menu(start("asha", "secret1"), "Daily Commands");
        Activity commands = open(nextStarted());
        // Two commands separated only by a line break means they are adjacent rows, in the
        // asserted newest-first order.
        assertTrue(await(() -> screen(commands).contains("Solve ten problems before noon\nSleep eight hours")));
        ((ListView) commands.findViewById(R.id.lv_list)).performItemClick(null, 1, 0);
        assertTrue(screen(open(nextStarted())).contains("A rested mind remembers more"));
    }
}
