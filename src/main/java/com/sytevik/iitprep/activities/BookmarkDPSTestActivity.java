/*
 * Shows the bookmarked questions one per page in a ViewPager. On create it posts offset 0 to the
 * topic or subject endpoint, keeps the returned array in shown and builds the pager from it. The
 * question-list button passes shown, the mode and the pager position to BookmarkDPSQuestionList
 * under request code 2001. onActivityResult takes back a possibly longer array and a position and
 * rebuilds the pager through the same showQuestions path. Asking a doubt is gated by the doubts
 * start time and open flag stored in BMPrefs.
 */
package com.sytevik.iitprep.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sytevik.iitprep.R;
import com.sytevik.iitprep.adapters.BookmarkDPSTestPaperAdapter;
import com.sytevik.iitprep.helper.BMPrefs;
import com.sytevik.iitprep.network.NetworkClientVolley;
import com.sytevik.iitprep.util.LoadingDialog;

import java.util.Calendar;
import java.util.HashMap;

/**
 * Pages through the bookmarked questions of one topic (extra "id"), or of a whole subject when
 * "all" is "y", as the bookmarked question list loads them.
 */
public class BookmarkDPSTestActivity extends AppCompatActivity implements BookmarkDPSTestPaperAdapter.DPSTestListener {

    /**
     * Filled from the extras in onCreate and read later by the grid intent and onAskDoubtClicked;
     * it stays "" when the extra is absent.
     */
    private String subject = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_bookmark_dps_test);
            Bundle extras = getIntent().getExtras();
            subject = extras.getString("subject", "");
            ((TextView) findViewById(R.id.tv_page_title)).setText(extras.getString("title", ""));

            HashMap<String, String> params = new HashMap<>();
            // Offset 0 asks for the first batch only; load_more below tells the grid whether more
            // may follow.
            params.put("offset", "0");
            String url = "questions/bookmarkedtopic";
            // equalsIgnoreCase on a null "all" is false, so a missing extra selects topic mode.
            if ("y".equalsIgnoreCase(extras.getString("all"))) {
                url = "questions/getbookmarkedsubject";
                // Subject mode sends the lowercased subject as "type" instead of a topic_id.
                params.put("type", subject.toLowerCase());
            } else {
                params.put("topic_id", extras.getString("id"));
            }
            LoadingDialog.showLoadingDialog(this, "Loading...");
            NetworkClientVolley.post(this, url, params, (isError, response) -> {
                // Cancelled before parsing, so the dialog closes on both the error and the success
                // path.
                LoadingDialog.cancelLoading();
                try {
                    // Both answers are read as JSON; a body that is not JSON throws and is only
                    // printed, with nothing shown to the user.
                    JsonObject json = JsonParser.parseString(response.toString()).getAsJsonObject();
                    if (isError) {
                        Toast.makeText(this, json.get("message").getAsString(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    JsonArray questions = json.getAsJsonObject("data").getAsJsonArray("questions");
                    // An empty array still falls through to showQuestions, so shown is set and the
                    // pager gets an empty adapter under the no-data text.
                    if (questions.size() == 0) {
                        TextView noDataText = findViewById(R.id.tv_no_data_found);
                        noDataText.setText("No bookmarked questions");
                        noDataText.setVisibility(View.VISIBLE);
                    }
                    showQuestions(questions, 0);
                    // The question grid (BookmarkDPSQuestionList) scores the answers given here and loads more
                    findViewById(R.id.tv_question_list).setOnClickListener(v -> {
                        Intent grid = new Intent(this, BookmarkDPSQuestionList.class);
                        // Sends whatever the pager shows now, including questions added by an
                        // earlier grid result.
                        grid.putExtra("TestPaper", shown.toString());
                        grid.putExtra("all", extras.getString("all", ""));
                        grid.putExtra("subject", subject);
                        grid.putExtra("topic_id", extras.getString("id"));
                        // Is 1 only when shown holds a positive multiple of 50: 50 or 100
                        // questions give 1, 37 or 0 give 0.
                        grid.putExtra("load_more", shown.size() % 50 == 0 && shown.size() > 0 ? 1 : 0);
                        grid.putExtra("current_page", ((ViewPager) findViewById(R.id.viewPager)).getCurrentItem());
                        // The request code 2001 is the one onActivityResult matches.
                        startActivityForResult(grid, 2001);
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null until the first successful load; each showQuestions call replaces it, and the grid
     * intent serialises it.
     */
    private JsonArray shown;

    /**
     * Always builds a fresh adapter instead of updating the old one, then moves to page; ViewPager
     * clamps a page outside the range.
     */
    private void showQuestions(JsonArray questions, int page) {
        shown = questions;
        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new BookmarkDPSTestPaperAdapter(this, questions, new BMPrefs(this).getIsIITStudent(), this));
        viewPager.setCurrentItem(page);
    }

    /** The grid returns the paper (with any loaded more) and, on a tap, the question to show. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return carrying TestPaper rebuilds the pager; resultCode is not looked at. Without
        // QuestionNumber the current position is kept.
        if (requestCode == 2001 && data != null && data.hasExtra("TestPaper"))
            showQuestions(JsonParser.parseString(data.getStringExtra("TestPaper")).getAsJsonArray(),
                    data.getIntExtra("QuestionNumber", ((ViewPager) findViewById(R.id.viewPager)).getCurrentItem()));
    }

    /**
     * As on the test screen: doubts open only once their start time has passed and while open.
     */
    @Override
    public void onAskDoubtClicked(String questionId) {
        try {
            BMPrefs prefs = new BMPrefs(this);
            // A start time of 0 means unset and fails the second test; otherwise the current time
            // must be past it, e.g. start 1000 ms and now 2000 ms passes on to the open flag.
            if (Calendar.getInstance().getTimeInMillis() > prefs.getDoubtsStartTime() && prefs.getDoubtsStartTime() > 0) {
                // Once started, the open flag chooses between AskADoubt, with the question id and
                // subject, and the unavailable toast.
                if (prefs.getIsDoubtsOpen()) {
                    Intent intent = new Intent(this, AskADoubt.class);
                    intent.putExtra("question_id", questionId);
                    intent.putExtra("subject", subject);
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "Doubt resolution is not available on weekends and public holidays OR if faculty is not available.", Toast.LENGTH_SHORT).show();
                }
            } else {
                // Reached when the doubts start time is unset or still ahead.
                BaseActivity.showComingSoonDialog(this, "doubts");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
