/*
 * Shows one student's result for a titan test picked by the "titan_test_id" intent extra. onCreate
 * binds the views, starts a confetti stream, reads the id and then calls getData. getData fetches
 * the result list and fills in the test details, the student's own score and rank, the topic
 * titles, the top three photos and the full results list. Two values from that response are kept
 * in fields for later clicks: the topics array, which the topics bottom sheet shows, and the
 * student's own result id, which the review button sends. onClick works out which action to run by
 * comparing the clicked view with the bound fields.
 */
package com.sytevik.iitprep.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.adapters.SingleTitanTestResultsAdapter;
import com.sytevik.iitprep.adapters.TitanTestTopicListAdapter;
import com.sytevik.iitprep.customview.RoundedImageView;
import com.sytevik.iitprep.helper.BMPrefs;
import com.sytevik.iitprep.models.BaseModel;
import com.sytevik.iitprep.network.NetworkClientVolley;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.emitters.StreamEmitter;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

import pl.droidsonroids.gif.GifImageView;

/**
 * Acts as its own click listener for the topic list text, the analytics button and the review
 * button, all of which are registered in onCreate.
 */
public class SingleTitanTestActivity extends BaseActivity implements View.OnClickListener {

    TextView pageTitle, testNameText, studentNameText, scoreText, timeTakenText, rankText, analyticsButton, reviewButton, topicListText, createdByText, startTimeText, testLengthText, participantCountText;
    RoundedImageView firstPlaceImage, secondPlaceImage, thirdPlaceImage, profileImage;

    RecyclerView resultsList;
    CardView toppersCard;
    /**
     * Read from the intent in onCreate. It builds the request path in getData and is passed on to
     * the analytics screen.
     */
    private String titan_test_id;
    /**
     * Stays 0 until getData's response sets it, so a review click made before loading finishes
     * sends "0".
     */
    private int student_test_id;

    private KonfettiView konfettiView;


    /**
     * Starts empty, so opening the topics dialog before the response arrives shows an empty list.
     * It is replaced by the response's "topics" array.
     */
    private JsonArray jsonTopics = new JsonArray();


    /**
     * Shows a blocking progress dialog, requests "titan-tests/result-list/<id>" and fills every
     * result view from the callback.
     */
    private void getData() {
        try {
            final ProgressDialog progressDialog = new ProgressDialog(SingleTitanTestActivity.this);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
            NetworkClientVolley.get(SingleTitanTestActivity.this, "titan-tests/result-list/" + titan_test_id, new NetworkClientVolley.ClientResponseHandler() {
                @Override
                public void onResponse(boolean error, Object resObj) {
                    // The dialog is dismissed before any parsing, so a parse failure further down
                    // cannot leave it on screen.
                    progressDialog.dismiss();
                    try {
                        if (error) {
                            Toast.makeText(SingleTitanTestActivity.this, "Please try again later!", Toast.LENGTH_SHORT).show();
                        } else {
                            // The response's string form is parsed into BaseModel, and its data
                            // must be a JSON object. A missing key or a wrong type throws and is
                            // caught by the outer catch, which leaves the views filled only up to
                            // that point.
                            BaseModel tt_list = new Gson().fromJson(resObj.toString(), BaseModel.class);
                            JsonObject data = tt_list.data.getAsJsonObject();

                            JsonObject test_info = data.getAsJsonObject("test");
                            testNameText.setText(test_info.get("test_name").getAsString());
                            pageTitle.setText(test_info.get("test_name").getAsString());
                            createdByText.setText(test_info.get("created_by").getAsString());
                            startTimeText.setText(test_info.get("start_time").getAsString());
                            testLengthText.setText(test_info.get("duration").getAsString() + " Mins");
                            participantCountText.setText("Total Participant: " + test_info.get("total_participants").getAsString());

                            JsonObject student_result = data.getAsJsonObject("student_result");
                            // Kept for the review button, which sends this result id rather than
                            // the test id.
                            student_test_id = student_result.get("id").getAsInt();
                            studentNameText.setText(student_result.get("student_name").getAsString());
                            scoreText.setText(student_result.get("score").getAsString() + "/" + student_result.get("max_marks").getAsString());
                            timeTakenText.setText(student_result.get("time_taken").getAsString());
                            // For example, a rank of 2 shows as "2nd" and a rank of 12 shows as
                            // "12th".
                            rankText.setText(ordinal(student_result.get("rank").getAsInt()));

                            // Every rank below 4 starts another confetti stream, this one at speed
                            // 1 to 3. Higher ranks hide the confetti view entirely.
                            if (student_result.get("rank").getAsInt() < 4) {
                                konfettiView.setVisibility(View.VISIBLE);
                                Drawable myDrawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_heart);
                                Shape.DrawableShape drawableShape = new Shape.DrawableShape(myDrawable, true);

                                // The x range runs from 200 to the view width plus 650 and y is
                                // fixed at -50, just above the top edge. It emits 80 particles per
                                // second with no end, until onDestroy stops it.
                                konfettiView.build()
                                        .addColors(Color.YELLOW, Color.GREEN, Color.MAGENTA)
                                        .setDirection(0.0, 359.0)
                                        .setSpeed(1f, 3f)
                                        .setFadeOutEnabled(true)
                                        .setTimeToLive(2000L)
                                        .addShapes(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape)
                                        .addSizes(new Size(12, 5f))
                                        .setPosition(200f, konfettiView.getWidth() + 650f, -50f, -50f)
                                        .streamFor(80, StreamEmitter.INDEFINITE);
                            } else {
                                konfettiView.setVisibility(View.GONE);
                            }

                            // The photo is loaded only when the key exists and is not JSON null.
                            // The default avatar shows while the image loads and again if loading
                            // fails.
                            if (student_result.has("student_pic") && !student_result.get("student_pic").isJsonNull()) {

                                Picasso.with(SingleTitanTestActivity.this)
                                        .load(student_result.get("student_pic").getAsString())
                                        .fit()
                                        .error(R.drawable.user_circle_solid)
                                        .placeholder(R.drawable.user_circle_solid)
                                        .into(profileImage);
                            }

                            // Stored in the field so that showTopicsDialog can list the same
                            // topics later.
                            jsonTopics = data.getAsJsonArray("topics");
                            // Titles are joined with a comma and no space, so "Algebra" and
                            // "Vectors" become "Algebra,Vectors". An empty array leaves the text
                            // empty.
                            String chapters = "";
                            for (int i = 0; i < jsonTopics.size(); i++) {
                                JsonObject object = jsonTopics.get(i).getAsJsonObject();
                                if (chapters.isEmpty()) {
                                    chapters = object.get("title").getAsString();
                                } else {
                                    chapters = chapters + "," + object.get("title").getAsString();
                                }
                            }
                            topicListText.setText(chapters);

                            JsonArray results_list = data.getAsJsonArray("results");
                            // The toppers card appears only when there are at least five results,
                            // although only entries 0, 1 and 2 are read, for first, second and
                            // third place. Four or fewer results hide the card.
                            if (results_list.size() >= 5) {
                                toppersCard.setVisibility(View.VISIBLE);
                                // This inner catch means a bad topper entry skips only the
                                // remaining topper photos, and the results list below is still set
                                // up.
                                try {
                                    JsonObject topper1 = results_list.get(0).getAsJsonObject();

                                    if (topper1.has("student_pic") && !topper1.get("student_pic").isJsonNull()) {

                                        Picasso.with(SingleTitanTestActivity.this)
                                                .load(topper1.get("student_pic").getAsString())
                                                .fit()
                                                .error(R.drawable.user_circle_solid)
                                                .placeholder(R.drawable.user_circle_solid)
                                                .into(firstPlaceImage);
                                    }

                                    JsonObject topper2 = results_list.get(1).getAsJsonObject();

                                    if (topper2.has("student_pic") && !topper2.get("student_pic").isJsonNull()) {

                                        Picasso.with(SingleTitanTestActivity.this)
                                                .load(topper2.get("student_pic").getAsString())
                                                .fit()
                                                .error(R.drawable.user_circle_solid)
                                                .placeholder(R.drawable.user_circle_solid)
                                                .into(secondPlaceImage);
                                    }

                                    JsonObject topper3 = results_list.get(2).getAsJsonObject();

                                    if (topper3.has("student_pic") && !topper3.get("student_pic").isJsonNull()) {

                                        Picasso.with(SingleTitanTestActivity.this)
                                                .load(topper3.get("student_pic").getAsString())
                                                .fit()
                                                .error(R.drawable.user_circle_solid)
                                                .placeholder(R.drawable.user_circle_solid)
                                                .into(thirdPlaceImage);
                                    }


                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                toppersCard.setVisibility(View.GONE);
                            }
                            // The adapter is set only when the list is non-empty. Otherwise the
                            // RecyclerView keeps no adapter and shows nothing.
                            if (results_list.size() > 0) {
                                SingleTitanTestResultsAdapter adapter = new SingleTitanTestResultsAdapter(SingleTitanTestActivity.this, results_list);
                                resultsList.setAdapter(adapter);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a bottom sheet listing jsonTopics, so it shows whatever the last getData response
     * stored, or nothing if no response has arrived.
     */
    private void showTopicsDialog() {
        try {
            final BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.CustomBottomSheetDialogTheme);
            dialog.setContentView(R.layout.dialog_join_titan_test_topics);
            // The open and close animation is set through the dialog window's layout attributes.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            RecyclerView rv_list = (RecyclerView) dialog.findViewById(R.id.rv_review);
            rv_list.setLayoutManager(new LinearLayoutManager(this));
            rv_list.setHasFixedSize(false);
            rv_list.setNestedScrollingEnabled(false);
            DividerItemDecoration itemDecor = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
            rv_list.addItemDecoration(itemDecor);
            TitanTestTopicListAdapter adapter = new TitanTestTopicListAdapter(this, jsonTopics, true);
            rv_list.setAdapter(adapter);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        try {
            // Views are compared by identity with the fields bound in onCreate. Each field must
            // therefore be set before its listener can fire.
            if (v == topicListText) {
                showTopicsDialog();
            } else if (v == analyticsButton) {
                try {
                    // The analytics screen receives the test id together with the type
                    // "titantest".
                    Intent intent = new Intent(SingleTitanTestActivity.this, TestAnalyticsActivity.class);
                    intent.putExtra("type", "titantest");
                    intent.putExtra("titan_test_id", titan_test_id);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (v == reviewButton) {
                // The student's result id is sent under the key "titan_test_id", converted to a
                // string, and "fromReview" is set to "y".
                Intent i = new Intent(SingleTitanTestActivity.this, TitanTestActivity.class);
                i.putExtra("titan_test_id", String.valueOf(student_test_id));
                i.putExtra("fromReview", "y");
                startActivity(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_single_titan_test);
            setUpNavigation(SingleTitanTestActivity.this);

            konfettiView = findViewById(R.id.viewKonfetti);

            pageTitle = (TextView) findViewById(R.id.tv_page_title);
            // This title is temporary until getData replaces it with the test name.
            pageTitle.setText("Titan Test");
            new BMPrefs(this);

            toppersCard = (CardView) findViewById(R.id.cv_toppers);
            firstPlaceImage = (RoundedImageView) findViewById(R.id.iv_first);
            secondPlaceImage = (RoundedImageView) findViewById(R.id.iv_second);
            thirdPlaceImage = (RoundedImageView) findViewById(R.id.iv_third);

            testNameText = (TextView) findViewById(R.id.tv_test_name);
            profileImage = (RoundedImageView) findViewById(R.id.iv_profile);
            studentNameText = (TextView) findViewById(R.id.tv_name);
            scoreText = (TextView) findViewById(R.id.tv_score);
            timeTakenText = (TextView) findViewById(R.id.tv_time);
            rankText = (TextView) findViewById(R.id.tv_rank);

            analyticsButton = (TextView) findViewById(R.id.btn_analytics);
            analyticsButton.setOnClickListener(SingleTitanTestActivity.this);
            reviewButton = (TextView) findViewById(R.id.btn_review);
            reviewButton.setOnClickListener(SingleTitanTestActivity.this);
            topicListText = (TextView) findViewById(R.id.tv_topic_list);
            createdByText = (TextView) findViewById(R.id.tv_created_by);
            startTimeText = (TextView) findViewById(R.id.tv_start_time);
            testLengthText = (TextView) findViewById(R.id.tv_test_length);
            participantCountText = (TextView) findViewById(R.id.tv_participant_count);
            resultsList = (RecyclerView) findViewById(R.id.rv_single_titan_test);
            resultsList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
            resultsList.setHasFixedSize(false);
            DividerItemDecoration itemDecor = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
            resultsList.addItemDecoration(itemDecor);

            topicListText.setOnClickListener(this);

            GifImageView rocket1 = (GifImageView) findViewById(R.id.iv_rocket1);
            GifImageView rocket2 = (GifImageView) findViewById(R.id.iv_rocket2);

            // The view has not been laid out at this point in onCreate, so getWidth() returns 0
            // and the x range becomes 200 to 650. This opening stream runs at a fixed speed of 1,
            // whatever the rank turns out to be.
            konfettiView.setVisibility(View.VISIBLE);
            Drawable myDrawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_heart);
            Shape.DrawableShape drawableShape = new Shape.DrawableShape(myDrawable, true);

            konfettiView.build()
                    .addColors(Color.YELLOW, Color.GREEN, Color.MAGENTA)
                    .setDirection(0.0, 359.0)
                    .setSpeed(1f, 1f)
                    .setFadeOutEnabled(true)
                    .setTimeToLive(2000L)
                    .addShapes(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape)
                    .addSizes(new Size(12, 5f))
                    .setPosition(200f, konfettiView.getWidth() + 650f, -50f, -50f)
                    .streamFor(80, StreamEmitter.INDEFINITE);

            // The id must be read before getData, because the request path is built from it.
            titan_test_id = getIntent().getStringExtra("titan_test_id");
            getData();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The catch covers the case where konfettiView was never bound because onCreate threw
            // before reaching findViewById.
            konfettiView.stopGracefully();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an English ordinal from the last two digits: 1 gives "1st", 23 gives "23rd", 101
     * gives "101st", 111 gives "111th". A negative value gives a negative index and throws.
     */
    public String ordinal(int i) {
        String[] sufixes = new String[]{"th", "st", "nd", "rd", "th", "th", "th", "th", "th", "th"};
        // Remainders 11, 12 and 13 take "th" even though their last digit would pick "st", "nd" or
        // "rd".
        switch (i % 100) {
            case 11:
            case 12:
            case 13:
                return i + "th";
            default:
                return i + sufixes[i % 10];

        }
    }
}
