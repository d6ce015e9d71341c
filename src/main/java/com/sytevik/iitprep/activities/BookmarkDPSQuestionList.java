/*
 * Shows bookmarked questions as a five-column grid with a score, and hands the outcome back to the
 * caller as an activity result. onCreate reads the question array and its flags from the intent
 * extras, computes the score once and wires the close button. When Load More is pressed,
 * getBookmarkedDPSPaper appends further pages from the server to that same array. Closing,
 * pressing back and tapping a question all return the possibly grown array as TestPaper, along
 * with load_more and reload_data. Only a question tap returns RESULT_OK, with that question's
 * position.
 */
package com.sytevik.iitprep.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.adapters.BookmarkDPSQuestionAdapter;
import com.sytevik.iitprep.models.BaseModel;
import com.sytevik.iitprep.network.NetworkClientVolley;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;

public class BookmarkDPSQuestionList extends AppCompatActivity implements BookmarkDPSQuestionAdapter.OnQuestionClickListener {


    TextView scoreText;
    private RecyclerView recyclerView;
    /**
     * Shared by the adapter and the paging request. New pages are appended in place and shown
     * after notifyDataSetChanged, and its size is the offset for the next page.
     */
    private JsonArray testData = null;
    private BookmarkDPSQuestionAdapter questionAdapter;
    /**
     * When the caller sets this to "y", paging goes by subject instead of by topic.
     */
    String showAll = "";
    private String subject = "";
    /**
     * A value of 1 shows the Load More button. It is read from the caller and passed back, so the
     * state survives the round trip.
     */
    int loadMoreFlag = 0;
    TextView loadMoreButton;
    /**
     * Becomes "y" once Load More is pressed, telling the caller through reload_data that the
     * returned array may differ from the one it sent.
     */
    String reloadFlag = "n";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_bookmark_dps_question_list);

            scoreText = findViewById(R.id.tv_neet_score);
            recyclerView = findViewById(R.id.rv_question_list);
            loadMoreButton = findViewById(R.id.btn_load_more);
            loadMoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set before the request starts, so it stays "y" even if the request fails.
                    reloadFlag = "y";
                    // topic_id is read from the intent again on each press. It is ignored when
                    // showAll is "y".
                    getBookmarkedDPSPaper(getIntent().getExtras().getString("topic_id"));
                }
            });

            JsonParser parser = new JsonParser();
            if (getIntent().hasExtra("TestPaper")) {
                // Without this extra testData stays null, yet the score loop, the returned results
                // and the paging offset all read it.
                testData = parser.parse(getIntent().getStringExtra("TestPaper")).getAsJsonArray();
            }
            if (getIntent().getExtras().containsKey("all")) {
                showAll = getIntent().getExtras().getString("all");
            }
            if (getIntent().getExtras().containsKey("load_more")) {
                loadMoreFlag = getIntent().getExtras().getInt("load_more");
            }
            if (getIntent().getExtras().containsKey("subject")) {
                subject = getIntent().getExtras().getString("subject");
            }
            GridLayoutManager layoutManager = new GridLayoutManager(this, 5);
            recyclerView.setLayoutManager(layoutManager);
            if (loadMoreFlag == 0) {
                loadMoreButton.setVisibility(View.GONE);
            } else {
                loadMoreButton.setVisibility(View.VISIBLE);
            }
            questionAdapter = new BookmarkDPSQuestionAdapter(this, testData, this);
            recyclerView.setAdapter(questionAdapter);

            int totalQuestion = testData.size();
            int total_correct = 0, total_wrong = 0;
            for (int i = 0; i < testData.size(); i++) {
                JsonObject jsonObject = testData.get(i).getAsJsonObject();
                // Questions marked for later are left out of both counts, whatever their
                // user_answer.
                if (jsonObject.has("marklater") && jsonObject.get("marklater").getAsString().equalsIgnoreCase("1")) {
                    continue;
                }
                if (jsonObject.has("user_answer")) {
                    // Comparison ignores case. Any question that has a user_answer must also have
                    // an answer key.
                    if (jsonObject.get("user_answer").getAsString().equalsIgnoreCase(jsonObject.get("answer").getAsString())) {
                        total_correct += 1;
                    } else if (!jsonObject.get("user_answer").getAsString().equalsIgnoreCase("e")) {
                        total_wrong += 1;
                    }
                }
            }

            // Each correct answer earns four marks and each wrong one loses one, while the maximum
            // counts every question. Example: 10 questions with 6 correct and 2 wrong give 24 - 2
            // = 22, shown as 22 / 40.
            int score = (total_correct * 4) - total_wrong;
            scoreText.setText(getString(R.string.neet_pattern_score_colon) + "" + (score) + " / " + (totalQuestion * 4));

            findViewById(R.id.imgClose).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("TestPaper", testData.toString());
                        // Closing returns current_page unchanged as QuestionNumber, whereas a
                        // question tap returns the tapped position.
                        resultIntent.putExtra("QuestionNumber", getIntent().getExtras().getInt("current_page"));
                        resultIntent.putExtra("reload_data", reloadFlag);

                        resultIntent.putExtra("load_more", loadMoreFlag);
                        // The result is cancelled, but the extras still carry the array and both
                        // flags.
                        setResult(RESULT_CANCELED, resultIntent);
                        finish();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("TestPaper", testData.toString());
            resultIntent.putExtra("load_more", loadMoreFlag);
            resultIntent.putExtra("reload_data", reloadFlag);
            resultIntent.putExtra("QuestionNumber", getIntent().getExtras().getInt("current_page"));
            setResult(RESULT_CANCELED, resultIntent);
            finish();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onQuestionClick(int position) {
        try {
            Intent resultIntent = new Intent();
            // The only exit that reports RESULT_OK, carrying the tapped grid position.
            resultIntent.putExtra("QuestionNumber", position);
            resultIntent.putExtra("load_more", loadMoreFlag);
            resultIntent.putExtra("reload_data", reloadFlag);
            resultIntent.putExtra("TestPaper", testData.toString());
            setResult(RESULT_OK, resultIntent);
            finish();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void getBookmarkedDPSPaper(final String topicId) {

        try {
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
            HashMap<String, String> params = new HashMap<>();
            String url = "questions/bookmarkedtopic";
            // The offset is the number of questions already held, so each request continues after
            // the last one loaded. Example: with 50 held, the next page starts at 50.
            params.put("offset", String.valueOf(testData.size()));
            if (showAll.equalsIgnoreCase("y")) {
                // Subject mode uses a different endpoint and sends the lowercased subject as type
                // instead of topic_id.
                url = "questions/getbookmarkedsubject";
                params.put("type", subject.toLowerCase());
            } else {
                params.put("topic_id", topicId);
            }
            NetworkClientVolley.post(this, url, params, new NetworkClientVolley.ClientResponseHandler() {
                @Override
                public void onResponse(boolean isError, Object response) {
                    try {
                        // Dismissed first so the dialog closes on both the error and success
                        // paths.
                        progressDialog.dismiss();
                        if (isError) {
                            // On error the button hides, but loadMoreFlag keeps its old value and
                            // is still returned to the caller.
                            loadMoreButton.setVisibility(View.GONE);
                        } else {
                            Gson gson = new Gson();
                            BaseModel baseModel = gson.fromJson(response.toString(), BaseModel.class);
                            JsonObject dataObj = baseModel.data.getAsJsonObject();
                            JsonArray questionsArray = dataObj.get("questions").getAsJsonArray();
                            for (int i = 0; i < questionsArray.size(); i++) {
                                JsonObject dataObject = questionsArray.get(i).getAsJsonObject();
                                // Every fetched question is flagged as bookmarked before it joins
                                // the list.
                                dataObject.addProperty("bookmarked", "y");
                            }

                            // A page of fewer than 50 is treated as the last one. Example: 37
                            // results hide the button and set loadMoreFlag to 0, while exactly 50
                            // keep it visible.
                            if (questionsArray.size() < 50) {
                                loadMoreFlag = 0;
                                loadMoreButton.setVisibility(View.GONE);
                            } else {
                                loadMoreFlag = 1;
                                loadMoreButton.setVisibility(View.VISIBLE);
                            }
                            // Appended after the flags are set. The score text from onCreate is
                            // not recomputed for the new questions.
                            testData.addAll(questionsArray);
                            if(questionAdapter != null)
                                questionAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
