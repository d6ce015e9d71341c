/*
 * Checks browsing topics from the home screen and the drawer, the Filter & Sort sheets, a
 * sub-topic's mixed content list, and that a filter still works after the screen is recreated. The
 * helpers are shared with other tests: pick opens a screen's Filter & Sort sheet and clicks the
 * option by its text, tap clicks the list row around a matching text, and find is the depth-first
 * search over visible views that both use. The tall-screen qualifier makes sure short lists lay
 * out every row, so find can reach them.
 */
package com.sytevik.iitprep;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sytevik.iitprep.activities.HomeActivity;
import com.sytevik.iitprep.activities.SingleTopicActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A tall screen, so every row of the short lists is laid out. */
@Config(qualifiers = "h2000dp")
@RunWith(RobolectricTestRunner.class)
public class TopicsTest extends StandInTest {
    @Test
    public void topicsFromHomeAndMenuThroughTheSheetsToASubTopicsContent() throws Exception {
        HomeActivity home = HomeTest.start("asha", "secret1");
        assertTrue(await(() -> HomeTest.screen(home).contains("Optics")));
        HomeTest.menu(home, "Topics (Playlist)");
        Activity topics = open(nextStarted());
        assertTrue(await(() -> HomeTest.screen(topics).contains("Optics")));
        // Filtering to upcoming topics removes Mechanics, and the reset brings it back before it
        // is tapped.
        pick(topics, "Filter upcoming");
        assertFalse(HomeTest.screen(topics).contains("Mechanics"));
        pick(topics, "Reset Filter & Sort");
        tap(topics.getWindow().getDecorView(), "Mechanics");
        SingleTopicActivity mechanics = open(nextStarted());
        assertTrue(await(() -> HomeTest.screen(mechanics).contains("Kinematics")));
        pick(mechanics, "Filter 12");
        assertFalse(HomeTest.screen(mechanics).contains("Kinematics"));
        pick(mechanics, "Filter 11");
        tap(mechanics.getWindow().getDecorView(), "Kinematics");
        SingleTopicActivity kinematics = open(nextStarted());
        assertTrue(await(() -> HomeTest.screen(kinematics).contains("Kinematics recap")));
        for (String item : new String[]{"Motion in a straight line", "Kinematics basics", "Kinematics formula sheet"})
            assertTrue(HomeTest.screen(kinematics), HomeTest.screen(kinematics).contains(item));
        // The Videos filter keeps the video entry and drops the other content kinds of this
        // sub-topic.
        pick(kinematics, "Videos");
        assertTrue(HomeTest.screen(kinematics), await(() -> HomeTest.screen(kinematics).contains("Motion in a straight line") && !HomeTest.screen(kinematics).contains("Kinematics basics")));

        // Turned, the screen keeps one list, and Filter & Sort acts on it.
        SingleTopicActivity turned = Robolectric.buildActivity(SingleTopicActivity.class, kinematics.getIntent()).setup().recreate().get();
        assertTrue(await(() -> HomeTest.screen(turned).contains("Kinematics basics")));
        pick(turned, "Videos");
        assertTrue(HomeTest.screen(turned), await(() -> HomeTest.screen(turned).contains("Motion in a straight line") && !HomeTest.screen(turned).contains("Kinematics basics")));
    }

    /** Opens the screen's Filter & Sort sheet and taps the option it shows with the text. */
    static void pick(Activity screen, String option) {
        screen.findViewById(R.id.card_add_event).performClick();
        View shown = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), option);
        // The error lists the sheet's text so a failure shows which options were actually offered.
        if (shown == null) throw new AssertionError("no option " + option + " in\n" + HomeTest.dialogText());
        shown.performClick();
    }

    /** Taps the list row that shows the text. */
    static void tap(View root, String text) throws InterruptedException {
        View[] found = new View[1];
        // A one-element array carries the match out of the lambda, since a lambda can only capture
        // effectively final locals; await retries until the row is laid out.
        if (!await(() -> (found[0] = find(root, text)) != null)) throw new AssertionError("no row " + text + " in\n" + visibleText(root));
        View row = found[0];
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.performClick();
    }

    static View find(View view, String text) {
        // Hidden views and everything inside them are skipped, so text in a gone layout never
        // matches.
        if (!view.isShown()) return null;
        // contentEquals compares with any CharSequence, including styled text.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        // The instanceof check in the condition ends the loop at once for views that are not
        // groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
