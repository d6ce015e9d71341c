package com.sytevik.iitprep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ExpandableListView;

import androidx.recyclerview.widget.RecyclerView;

import com.sytevik.iitprep.activities.BaseActivity;
import com.sytevik.iitprep.activities.HomeActivity;
import com.sytevik.iitprep.adapters.MenuExpandableListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends StandInTest {

    @Test
    public void homeShowsTopicsToAStudentAndTheBattalionDashboardToACommander() throws Exception {
        HomeActivity student = start("asha", "secret1");
        assertTrue(await(() -> visibleText(student.findViewById(R.id.home_container)).contains("Mechanics")));
        HomeActivity commander = start("meera", "secret3");
        assertTrue(await(() -> visibleText(commander.findViewById(R.id.home_container)).contains("Schedule Calls")));
    }

    /** The app's start on a fresh install: Splash stores the stand-in's settings, then the login opens Home. */
    static HomeActivity start(String user, String password) throws Exception {
        new com.sytevik.iitprep.helper.BMPrefs(org.robolectric.RuntimeEnvironment.getApplication()).clearAll();
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Robolectric.buildActivity(SplashActivity.class).setup();
        nextStarted();
        return logIn(user, password);
    }

    /** Clicks a left-menu entry (a header, or a child under its header) and waits out the drawer's delay. */
    static void menu(BaseActivity screen, String label) {
        ExpandableListView list = screen.findViewById(R.id.expandableListView);
        MenuExpandableListAdapter menu = (MenuExpandableListAdapter) list.getExpandableListAdapter();
        for (int g = 0; g < menu.getGroupCount(); g++) {
            for (int c = -1; c < menu.getChildrenCount(g); c++) {
                if (!label.equals(c < 0 ? menu.getGroup(g).menuName : menu.getChild(g, c).menuName)) continue;
                if (c >= 0) list.expandGroup(g);
                long packed = c < 0 ? ExpandableListView.getPackedPositionForGroup(g) : ExpandableListView.getPackedPositionForChild(g, c);
                list.performItemClick(null, list.getFlatListPosition(packed), 0);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
                return;
            }
        }
        throw new AssertionError("no menu entry " + label);
    }

    /** Clicks an account-menu entry. */
    static void account(BaseActivity screen, String label) {
        RecyclerView list = screen.findViewById(R.id.recycleRightMenu);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (!visibleText(list.getChildAt(i)).contains(label)) continue;
            list.getChildAt(i).findViewById(R.id.relItem).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            return;
        }
        throw new AssertionError("no account entry " + label);
    }

    /** The text the user sees on a screen, and on the latest dialog. */
    static String screen(android.app.Activity screen) {
        return visibleText(screen.getWindow().getDecorView());
    }

    static String dialogText() {
        return visibleText(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** Clicks the first view, top to bottom, whose text contains the given text. */
    static void click(android.view.View root, String text) {
        android.view.View found = find(root, text);
        if (found == null) throw new AssertionError("nothing shows " + text);
        found.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static android.view.View find(android.view.View view, String text) {
        if (view.getVisibility() != android.view.View.VISIBLE) return null;
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().toString().contains(text)) return view;
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.view.View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** A data message as the push service receives it; returns the Intent its notification opens. */
    static Intent push(String type, String link) {
        com.sytevik.iitprep.service.BMFirebaseMessagingService service = Robolectric.setupService(com.sytevik.iitprep.service.BMFirebaseMessagingService.class);
        service.onMessageReceived(new com.google.firebase.messaging.RemoteMessage.Builder("app").addData("type", type).addData("link", link)
                .addData("title", "News: " + type).addData("body", "About " + type).build());
        android.app.NotificationManager manager = (android.app.NotificationManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        java.util.List<android.app.Notification> shown = shadowOf(manager).getAllNotifications();
        return shadowOf(shown.get(shown.size() - 1).contentIntent).getSavedIntent();
    }

    static String started() {
        Intent next = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null ? (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() ? "dialog" : "nothing")
                : next.getComponent() == null ? next.getAction() : next.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    @Test
    public void everyStudentMenuItemOpensItsScreen() throws Exception {
        HomeActivity home = start("asha", "secret1");
        StringBuilder seen = new StringBuilder();
        for (String item : new String[]{"Training Schedule", "Topics (Playlist)", "Videos", "Daily Practice Papers", "Downloads", "Booklets", "AudioBooks",
                "My Tests", "Test Papers", "On Demand Tests", "On Demand Tests Results", "Titan Tests", "My Titan Tests", "Ask Doubts",
                "Top Unanswered Discussions", "Open Discussions", "Marked Discussions", "Extend Package", "Daily Commands", "Testimonials"}) {
            menu(home, item);
            seen.append(item).append(" -> ").append(started()).append('\n');
        }
        for (String item : new String[]{"My Profile", "Change Password", "My Rewards", "My Transactions", "Counsellor Appointment",
                "My Bookmarked Videos", "My Bookmarked Questions", "My Downloads", "My Discussion Threads"}) {
            account(home, item);
            seen.append(item).append(" -> ").append(started()).append('\n');
        }
        assertEquals("", seen.toString());
    }
}
