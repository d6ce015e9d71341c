/*
 * Robolectric tests open the paper list from the drawer menu and open papers in TestActivity with
 * t_type, id and subject extras. They answer cards and check the feedback text, the timer, the
 * result sheet, reviews, bookmarks, doubts and what an unsubscribed student is refused. Private
 * helpers find drawer children by label, find RecyclerView rows by their text, open a paper and
 * wait for its first card, and answer paper 21 in one fixed way. Checks read the screen through
 * visibleText and backend.data, where solved papers and bookmarks sit under the key "1".
 */
package com.sytevik.iitprep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sytevik.iitprep.activities.AskADoubt;
import com.sytevik.iitprep.activities.BaseActivity;
import com.sytevik.iitprep.activities.BuySubscriptionActivity;
import com.sytevik.iitprep.activities.TestActivity;
import com.sytevik.iitprep.adapters.MenuExpandableListAdapter;
import com.sytevik.iitprep.helper.BMPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Daily practice papers: the list, solving, review and mock test, bookmarks, doubts. */
@RunWith(RobolectricTestRunner.class)
public class DpsTest extends StandInTest {
    @Test
    public void menuListsThePapersBySubjectSortsAndOpensOne() throws Exception {
        // logIn returns the home screen, and the drawer menu helper below starts the paper list
        // from it.
        Activity list = open(menu(logIn("asha", "secret1"), "Daily Practice Papers"));
        View root = list.getWindow().getDecorView();
        // Rows arrive after the screen opens, so a paper title is awaited until its row is found.
        assertTrue(await(() -> row(root, "Kinematics basics") != null));
        assertTrue(visibleText(root).contains("DPS No. 8\nLimits practice") && visibleText(root).contains("DPS No. 9\nMoles and mass"));
        list.findViewById(R.id.card_add_event).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.tv_sort_oldest_first).performClick();
        // Picking a sort closes the sheet at once. The list then reloads, so the row is awaited
        // again before it is clicked.
        assertFalse(sheet.isShowing());
        assertTrue(await(() -> row(root, "Kinematics basics") != null));
        row(root, "Kinematics basics").performClick();
        Intent paper = nextStarted();
        assertEquals(TestActivity.class.getName(), paper.getComponent().getClassName());
        // A paper row passes t_type 3 with its id and subject, and paper() below opens papers with
        // the same extras.
        assertEquals("3 21 Physics", paper.getIntExtra("t_type", 0) + " " + paper.getStringExtra("id") + " " + paper.getStringExtra("subject"));
    }

    @Test
    public void solvingMarksEachAnswerTimesAndScoresThePaper() throws Exception {
        backend.recordPurchase("asha", "prime", 3, 2);
        logIn("asha", "secret1");
        TestActivity paper = paper("21", "Physics");
        paper.findViewById(R.id.lnl_optiona).performClick(); // right
        assertTrue(visibleText(paper.findViewById(R.id.ll_card)).contains("CORRECT\nv = u + at"));
        paper.findViewById(R.id.btn_next).performClick();
        paper.findViewById(R.id.lnl_optiona2).performClick(); // wrong: c
        assertTrue(visibleText(paper.findViewById(R.id.ll_card2)).contains("INCORRECT. The correct answer is c\na = dv/dt"));
        // Sixty-five seconds of main-looper time move the timer into its second minute. The
        // pattern accepts anything from 01:00 to 01:09.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
        assertTrue(((TextView) paper.findViewById(R.id.txt_timer)).getText().toString().matches("Time - 01:0\\d"));
        paper.findViewById(R.id.btn_next).performClick();
        paper.findViewById(R.id.lnl_optionb3).performClick(); // right, with an explanation image and video
        assertEquals(View.VISIBLE, paper.findViewById(R.id.img_explanation3).getVisibility());
        paper.findViewById(R.id.video_explanation3).performClick();
        assertEquals(backend.baseUrl() + "files/video-11/index.m3u8", nextStarted().getStringExtra("video_link")); // the CDN player
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The result sheet shows the elapsed minutes and seconds, the counts 3, 2 and 1, and a
        // score of 7 / 12. The sheet's text doubles as the failure message.
        assertTrue(visibleText(sheet), visibleText(sheet).matches("(?s).*01 Min 0\\d Sec.*") && visibleText(sheet).contains("3\n2\n1\n7 / 12"));
        // The solved mark is stored after the screen updates, under key "1", as a list of paper
        // ids.
        assertTrue(await(() -> "[21]".equals(String.valueOf(backend.data.getAsJsonObject("content").getAsJsonObject("solved_dps").get("1")))));
        // LaTeX: the questions go to the WebViews with the MathJax asset
        WebView latex = paper("22", "Mathematics").findViewById(R.id.txt_question_english);
        assertEquals("file:///android_asset/", shadowOf(latex).getLastLoadDataWithBaseURL().baseUrl);
        assertTrue(shadowOf(latex).getLastLoadDataWithBaseURL().data.contains("src='MathJax.js"));
        // Opening the asset throws an IOException if MathJax.js is not among the app's assets.
        RuntimeEnvironment.getApplication().getAssets().open("MathJax.js").close();
    }

    @Test
    public void reviewShowsTheAnswersGivenAndTheMockTestKeepsItsOwn() throws Exception {
        logIn("asha", "secret1");
        TestActivity paper = paper("21", "Physics");
        answerAll(paper);
        // The result dialog's review button starts the same paper with t_type 7.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_review).performClick();
        Intent reviewIntent = nextStarted();
        assertEquals(7, reviewIntent.getIntExtra("t_type", 0));
        TestActivity review = open(reviewIntent);
        assertTrue(await(() -> visibleText(review.findViewById(R.id.ll_card)).contains("Q 1. \nA body starts")));
        assertTrue(visibleText(review.findViewById(R.id.ll_card)).contains("CORRECT"));
        review.findViewById(R.id.btn_next).performClick();
        assertTrue(visibleText(review.findViewById(R.id.ll_card2)).contains("INCORRECT. The correct answer is c"));
        // the course day's mock test (t_type 6, as SingleDayTrainingActivity opens it)
        TestActivity mock = open(new Intent(RuntimeEnvironment.getApplication(), TestActivity.class).putExtra("t_type", 6).putExtra("id", "21"));
        assertTrue(await(() -> visibleText(mock.findViewById(R.id.ll_card)).contains("Q 1. \nA body starts")));
        assertEquals("Bookmark Question", ((TextView) mock.findViewById(R.id.tv_bookmark)).getText().toString());
        mock.findViewById(R.id.lnl_optionc).performClick();
        mock.findViewById(R.id.img_question_list_menu).performClick();
        // The question grid is started with Type 6, the same value as the mock test's t_type.
        assertEquals(6, nextStarted().getIntExtra("Type", 0));
        // The mock test keeps its answers in the BMPrefs question list, where the chosen option is
        // stored as user_answer "c".
        assertTrue(new BMPrefs(mock).getQuestionsList().contains("\"user_answer\":\"c\""));
    }

    @Test
    public void bookmarkedQuestionsAreListedByTopicScoredAndCleared() throws Exception {
        backend.recordPurchase("asha", "prime", 3, 2);
        BaseActivity home = logIn("asha", "secret1"); // asha has question 102 bookmarked
        TestActivity paper = paper("21", "Physics");
        paper.findViewById(R.id.tv_bookmark).performClick();
        assertTrue(await(() -> "Question Bookmarked".equals(((TextView) paper.findViewById(R.id.tv_bookmark)).getText().toString())));
        // Bookmarking question 101 appends it after the already bookmarked 102.
        assertEquals("[102,101]", backend.data.getAsJsonObject("content").getAsJsonObject("bookmarks").get("1").toString());
        RecyclerView account = home.findViewById(R.id.recycleRightMenu);
        // The account RecyclerView is laid out by hand so its rows exist before they are searched
        // by text.
        account.measure(0, 0);
        account.layout(0, 0, 1000, 3000);
        row(account, "My Bookmarked Questions").findViewById(R.id.relItem).performClick();
        Activity bookmarks = open(nextStarted());
        View root = bookmarks.getWindow().getDecorView();
        // The topic row shows its name, with the count of 2 on the next line, covering 102 and
        // 101.
        assertTrue(await(() -> visibleText(root).contains("Kinematics\n2 bookmarked")));
        row(root, "Kinematics").performClick();
        Activity topic = open(nextStarted());
        assertTrue(await(() -> visibleText(topic.findViewById(R.id.viewPager)).contains("The slope of a velocity-time graph")));
        ((ViewGroup) topic.findViewById(R.id.viewPager)).getChildAt(0).findViewById(R.id.lnl_optionc).performClick(); // right
        topic.findViewById(R.id.tv_question_list).performClick();
        Activity grid = open(nextStarted());
        // The regex keeps only the trailing "n / m" score, which may be negative, and drops any
        // label before it.
        assertEquals("4 / 8", ((TextView) grid.findViewById(R.id.tv_neet_score)).getText().toString().replaceAll(".*?(-?\\d+ / \\d+)$", "$1"));
        // The grid lists both bookmarked questions.
        assertEquals(2, ((RecyclerView) grid.findViewById(R.id.rv_question_list)).getAdapter().getItemCount());
        bookmarks.findViewById(R.id.card_add_event).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        // Confirming the clear empties the stored bookmarks, and the topic row then disappears
        // from the screen.
        assertTrue(await(() -> backend.data.getAsJsonObject("content").getAsJsonObject("bookmarks").get("1").toString().equals("[]")));
        assertTrue(await(() -> !visibleText(root).contains("Kinematics")));
    }

    @Test
    public void askingADoubtFromACardSendsTheQuestionAndSubject() throws Exception {
        logIn("asha", "secret1");
        TestActivity paper = paper("21", "Physics");
        paper.findViewById(R.id.btn_next).performClick();
        paper.findViewById(R.id.lnl_optiona2).performClick(); // the button shows once the question is answered
        assertEquals(View.VISIBLE, paper.findViewById(R.id.tv_ask_a_doubt2).getVisibility());
        paper.findViewById(R.id.tv_ask_a_doubt2).performClick();
        Intent doubt = nextStarted();
        assertEquals(AskADoubt.class.getName(), doubt.getComponent().getClassName());
        // The doubt intent carries the second card's question id, 102, and the paper's subject.
        assertEquals("102 Physics", doubt.getStringExtra("question_id") + " " + doubt.getStringExtra("subject"));
    }

    @Test
    public void anUnsubscribedStudentIsRefusedLockedPapersBookmarksAndTheSolvedMark() throws Exception {
        Activity list = open(menu(logIn("ravi", "secret2"), "Daily Practice Papers"));
        View root = list.getWindow().getDecorView();
        assertTrue(await(() -> row(root, "Limits practice") != null));
        row(root, "Limits practice").performClick();
        // The locked paper is refused with a toast naming the Prime Package.
        assertEquals("You must buy a Prime Package to view this DPS", ShadowToast.getTextOfLatestToast());
        TestActivity paper = paper("21", "Physics");
        paper.findViewById(R.id.tv_bookmark).performClick();
        // Without a subscription, the bookmark button starts BuySubscriptionActivity.
        assertEquals(BuySubscriptionActivity.class.getName(), nextStarted().getComponent().getClassName());
        answerAll(paper);
        // The paper is still scored, at 7 / 12, but no dpssolved request was made.
        assertTrue(visibleText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("7 / 12"));
        assertFalse(backend.requests.toString().contains("dpssolved"));
    }

    /** The paper as RecycleDPSAdapter opens it, once its first card shows. */
    private static TestActivity paper(String id, String subject) throws Exception {
        TestActivity paper = open(new Intent(RuntimeEnvironment.getApplication(), TestActivity.class)
                .putExtra("t_type", 3).putExtra("id", id).putExtra("subject", subject));
        // Waits until the first card shows, so callers can click its options at once.
        assertTrue(await(() -> visibleText(paper.findViewById(R.id.ll_card)).contains("Q 1.")));
        return paper;
    }

    /** DPS 21 answered a (right), a (wrong), b (right). */
    private static void answerAll(TestActivity paper) {
        paper.findViewById(R.id.lnl_optiona).performClick();
        // btn_next moves to the next card, whose option views carry the suffixes 2 and then 3.
        paper.findViewById(R.id.btn_next).performClick();
        paper.findViewById(R.id.lnl_optiona2).performClick();
        paper.findViewById(R.id.btn_next).performClick();
        paper.findViewById(R.id.lnl_optionb3).performClick();
    }

    /** Opens a drawer menu entry (a group or a child) and returns the screen it starts. */
    private static Intent menu(BaseActivity home, String label) throws Exception {
        ExpandableListView list = home.findViewById(R.id.expandableListView);
        MenuExpandableListAdapter menu = (MenuExpandableListAdapter) list.getExpandableListAdapter();
        // Only child entries are searched, so a label that names a group alone fails with an
        // AssertionError.
        for (int g = 0; g < menu.getGroupCount(); g++)
            for (int c = 0; c < menu.getChildrenCount(g); c++)
                if (label.equals(menu.getChild(g, c).menuName)) {
                    // The group is expanded first so that the child is in the flat list and has a
                    // valid flat position for the click.
                    list.expandGroup(g);
                    list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
                    return nextStarted();
                }
        throw new AssertionError("no menu entry " + label);
    }

    /** The list row (a RecyclerView child) that shows the text. */
    private static View row(View view, String text) {
        // A TextView whose text matches exactly is climbed until its parent is a RecyclerView, so
        // the whole row is returned. A match outside any RecyclerView climbs to the root, where
        // the parent is not a View and the cast throws.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
            return view;
        }
        // The search is depth-first over the children, so the first match in child order wins; it
        // returns null when nothing matches.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = row(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
