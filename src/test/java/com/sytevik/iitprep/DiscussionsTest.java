/*
 * Robolectric tests drive the discussion screens the way a student would: open a category, a
 * subcategory and a thread, reply with a photo, vote, view an image, delete a post, follow and
 * mark threads, and create a thread. Each test records a prime purchase for asha, logs in through
 * HomeTest.start, then moves from screen to screen by clicking a row or button and opening the
 * intent that click started. Assertions check on-screen text and the JSON in backend.data, polling
 * with await where a screen fills in later. The row, menu, dialog and pickPhoto helpers come from
 * DoubtsTest.
 */
package com.sytevik.iitprep;

import static com.sytevik.iitprep.DoubtsTest.dialog;
import static com.sytevik.iitprep.DoubtsTest.menu;
import static com.sytevik.iitprep.DoubtsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.sytevik.iitprep.activities.BaseActivity;
import com.sytevik.iitprep.activities.CreateDiscussionThread;
import com.sytevik.iitprep.activities.HomeActivity;
import com.sytevik.iitprep.activities.OpenDiscussionActivity;
import com.sytevik.iitprep.activities.OpenDiscussionSingleThreadActivity;
import com.sytevik.iitprep.activities.OpenDiscussionSubCategoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DiscussionsTest extends StandInTest {
    /**
     * Returns the newest element of a named array in the backend's data, so a test can check the
     * record its own action appended. An empty array makes the index -1 and the get call throws.
     */
    private static JsonObject last(String list) {
        return backend.data.getAsJsonArray(list).get(backend.data.getAsJsonArray(list).size() - 1).getAsJsonObject();
    }

    /** Waits for a screen's list and opens its first row. */
    private static <T extends android.app.Activity> T openFirst(BaseActivity screen, int list) throws Exception {
        RecyclerView rows = screen.findViewById(list);
        // The adapter is set and filled after the screen opens, so the row count is polled.
        // Clicking earlier would make row() find no holder and fail.
        assertTrue(await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0));
        row(rows, 0).performClick();
        // The intent the click started is opened and returned as whatever type the caller assigns
        // it to. A wrong type fails with a ClassCastException at the caller's assignment.
        return open(nextStarted());
    }

    @Test
    public void openDiscussionsToAThreadReplyVoteDeleteAndViewAnImage() throws Exception {
        // The purchase is recorded before HomeTest.start logs asha in, so the session begins with
        // it in place.
        backend.recordPurchase("asha", "prime", 3, 2);
        OpenDiscussionActivity categories = open(menu(HomeTest.start("asha", "secret1"), "Open Discussions"));
        OpenDiscussionSubCategoryActivity physics = openFirst(categories, R.id.rv_open_discussion);
        assertTrue(await(() -> visibleText(physics.findViewById(R.id.rv_open_discussion)).contains("Kinematics")));
        assertEquals(View.VISIBLE, physics.findViewById(R.id.btn_create_thread).getVisibility());
        OpenDiscussionSingleThreadActivity thread = openFirst(physics, R.id.rv_open_discussion_thread);
        RecyclerView posts = thread.findViewById(R.id.rv_post);
        // Row 0 must show the seeded post text before the test replies, so the later counts
        // compare against a loaded list.
        assertTrue(await(() -> posts.getAdapter() != null && visibleText(row(posts, 0)).contains("sin 2θ")));
        assertEquals(View.VISIBLE, thread.findViewById(R.id.btn_mark_thread_answer).getVisibility());

        thread.findViewById(R.id.btn_reply_thread).performClick();
        // The reply form is a dialog, so its fields are found through the latest shown dialog
        // rather than through the activity.
        Dialog reply = dialog();
        ((TextView) reply.findViewById(R.id.et_message)).setText("Air resistance lowers the best angle.");
        reply.findViewById(R.id.txtUploadPhoto).performClick();
        // pickPhoto answers the chooser, the gallery pick and the cropper in turn, so the reply is
        // sent with an image attached.
        DoubtsTest.pickPhoto(thread);
        reply.findViewById(R.id.btn_reply).performClick();
        assertTrue(await(() -> posts.getAdapter().getItemCount() == 3));
        assertEquals("Air resistance lowers the best angle.", last("discussion_posts").get("post").getAsString());
        // The stored post_image name must be a key in uploads, which shows the picked photo was
        // uploaded and linked to the post.
        assertTrue(backend.data.getAsJsonObject("uploads").has(last("discussion_posts").get("post_image").getAsString()));

        row(posts, 0).findViewById(R.id.iv_downvote).performClick();
        // The first post's votes object is keyed by a string id; after the downvote, key "1" holds
        // -1.
        assertTrue(await(() -> backend.data.getAsJsonArray("discussion_posts").get(0).getAsJsonObject().getAsJsonObject("votes").get("1").getAsInt() == -1));
        row(posts, 0).findViewById(R.id.tv_view_image).performClick();
        // rl_full belongs to the activity, not to the row, so it is looked up on the thread
        // screen.
        assertEquals(View.VISIBLE, thread.findViewById(R.id.rl_full).getVisibility());
        row(posts, 2).findViewById(R.id.btn_delete_post).performClick();
        // Deleting row 2 brings the list from 3 posts down to 2, and row 0 then shows no delete
        // button.
        assertTrue(await(() -> posts.getAdapter().getItemCount() == 2));
        assertEquals(View.GONE, row(posts, 0).findViewById(R.id.btn_delete_post).getVisibility());
    }

    @Test
    public void topUnansweredAndMarkedDiscussionsOpenTheirThreadsToFollowAndUnmark() throws Exception {
        backend.recordPurchase("asha", "prime", 3, 2);
        HomeActivity home = HomeTest.start("asha", "secret1");
        // The Top Unanswered list opens a thread through its first row, and that thread's content
        // must include "45 degrees".
        OpenDiscussionSingleThreadActivity unanswered = openFirst(open(menu(home, "Top Unanswered Discussions")), R.id.rv_list);
        assertTrue(await(() -> visibleText(unanswered.findViewById(R.id.tv_content)).contains("45 degrees")));
        OpenDiscussionSingleThreadActivity thread = openFirst(open(menu(home, "Marked Discussions")), R.id.rv_list);
        TextView follow = thread.findViewById(R.id.btn_follow_thread), mark = thread.findViewById(R.id.btn_mark_thread);
        // Both labels are polled together because the follow and mark state appears only after the
        // thread screen has loaded.
        assertTrue(await(() -> "Marked".equals(mark.getText().toString()) && follow.getText().toString().contains("Follow Thread")));
        follow.performClick();
        assertTrue(await(() -> "Followed".equals(follow.getText().toString())));
        mark.performClick();
        assertTrue(await(() -> "Mark Thread".equals(mark.getText().toString())));
        // Index 1 of discussion_threads is the thread this test followed and unmarked. Its
        // followers become [1] and its markers become empty.
        JsonObject marked = backend.data.getAsJsonArray("discussion_threads").get(1).getAsJsonObject();
        assertEquals("[1] []", marked.get("followers") + " " + marked.get("markers"));
    }

    @Test
    public void createAThreadOpensItToMarkAnsweredAndMyThreadsListsIt() throws Exception {
        backend.recordPurchase("asha", "prime", 3, 2);
        HomeActivity home = HomeTest.start("asha", "secret1");
        // The subcategory screen is opened directly by intent with slug, category and is_thread
        // extras, instead of through the category list.
        OpenDiscussionSubCategoryActivity mathematics = open(new Intent(home, OpenDiscussionSubCategoryActivity.class)
                .putExtra("slug", "mathematics").putExtra("category", "Mathematics").putExtra("is_thread", "n"));
        assertTrue(await(() -> mathematics.findViewById(R.id.btn_create_thread).getVisibility() == View.VISIBLE));
        mathematics.findViewById(R.id.btn_create_thread).performClick();
        CreateDiscussionThread create = open(nextStarted());
        ((TextView) create.findViewById(R.id.et_title)).setText("Limits at infinity");
        ((TextView) create.findViewById(R.id.et_message)).setText("How do I find the limit of x sin(1/x)?");
        create.findViewById(R.id.txtUploadPhoto).performClick();
        DoubtsTest.pickPhoto(create);
        create.findViewById(R.id.btn_submit).performClick();
        OpenDiscussionSingleThreadActivity thread = open(nextStarted());
        assertTrue(await(() -> visibleText(thread.findViewById(R.id.tv_content)).contains("x sin(1/x)")));
        // The new thread is the last one in discussion_threads. Its category_id must be 3, and its
        // thread_image is set because a photo was picked.
        assertEquals(3, last("discussion_threads").get("category_id").getAsInt());
        assertFalse(last("discussion_threads").get("thread_image").isJsonNull());
        thread.findViewById(R.id.btn_mark_thread_answer).performClick();
        // Marking the thread answered hides the reply button and stores answered as true on the
        // thread.
        assertTrue(await(() -> thread.findViewById(R.id.btn_reply_thread).getVisibility() == View.GONE));
        assertTrue(last("discussion_threads").get("answered").getAsBoolean());

        // HomeTest.account clicks the account menu entry by its label. The first row of the list
        // it starts opens the thread just created.
        HomeTest.account(home, "My Discussion Threads");
        OpenDiscussionSingleThreadActivity mine = openFirst(open(nextStarted()), R.id.rv_list);
        assertTrue(await(() -> visibleText(mine.findViewById(R.id.tv_content)).contains("x sin(1/x)")));
    }
}
