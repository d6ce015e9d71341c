package com.sytevik.iitprep.activities;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import com.sytevik.iitprep.R;
import com.sytevik.iitprep.adapters.DPSTestPaperAdapter;
import com.sytevik.iitprep.helper.BMPrefs;
import com.sytevik.iitprep.helper.Database;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Question pager shared by several paper types, picked by the "t_type" extra. Three page layouts
 * are rotated in a ring, so the questions next to the visible one can be filled in before the user
 * reaches them.
 */
public class TestActivity extends AppCompatActivity implements DPSTestPaperAdapter.DPSTestListener {

    NestedScrollView scrollView;
    RelativeLayout englishLayout, hindiLayout, optionALayout, optionBLayout, optionCLayout, optionDLayout, explanationLayout,
            englishLayout2, hindiLayout2, optionALayout2, optionBLayout2, optionCLayout2, optionDLayout2, explanationLayout2,
            englishLayout3, hindiLayout3, optionALayout3, optionBLayout3, optionCLayout3, optionDLayout3, explanationLayout3;
    TextView titleText, timerText, answerLaterButton, bookmarkButton, prevButton, nextButton, resultText, difficultyText, typeText,
            difficultyText2, typeText2, difficultyText3, typeText3, explanationVideoButton, explanationVideoButton2, explanationVideoButton3;
    Handler handler = new Handler();
    ProgressBar englishProgress, hindiProgress, optionAProgress, optionBProgress, optionCProgress, optionDProgress, explanationProgress,
            englishProgress2, hindiProgress2, optionAProgress2, optionBProgress2, optionCProgress2, optionDProgress2, explanationProgress2,
            englishProgress3, hindiProgress3, optionAProgress3, optionBProgress3, optionCProgress3, optionDProgress3, explanationProgress3;
    ImageView questionListMenu, leftArrowIcon, nextArrow;
    JsonObject testData;
    JsonArray questions;
    // The three question pages the pager cycles through
    LinearLayout paperLayout, answerLayout2, cardLayout;
    LinearLayout difficultyAndTypeLayout, difficultyAndTypeLayout2, difficultyAndTypeLayout3;

    /**
     * Holds the "t_type" extra and defaults to 0 when it is absent. 0 matches no loading branch in
     * onCreate, so no paper is fetched for it.
     */
    int paperType = 0;
    String dpsId = "";
    /**
     * Index into questions of the question on the visible page. It starts at 0, which is why the
     * previous controls are hidden at the end of onCreate.
     */
    private int current_page = 0;
    /**
     * Used for every QuestionListV2 launch, from both the list menu and answer-later on the last
     * question.
     */
    private static final int REQUEST_CODE = 2001;
    private String test_type = "";
    private String subject_name = "";

    private String download_test_id = "";

    private Database db;
    BMPrefs prefs;
    boolean showMarkDpsSolved = false;
    boolean loaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception during setup is only printed. The activity stays open with whatever views
        // were bound before the failure.
        try {

            setContentView(R.layout.activity_test);
            scrollView = findViewById(R.id.scrollView);
            englishLayout = findViewById(R.id.rl_english);
            hindiLayout = findViewById(R.id.rl_hindi);
            optionALayout = findViewById(R.id.rl_optiona);
            optionBLayout = findViewById(R.id.rl_optionb);
            optionCLayout = findViewById(R.id.rl_optionc);
            optionDLayout = findViewById(R.id.rl_optiond);
            explanationLayout = findViewById(R.id.rl_explanation);
            englishProgress = findViewById(R.id.pb_english);
            hindiProgress = findViewById(R.id.pb_hindi);
            optionAProgress = findViewById(R.id.pb_optiona);
            optionBProgress = findViewById(R.id.pb_optionb);
            optionCProgress = findViewById(R.id.pb_optionc);
            optionDProgress = findViewById(R.id.pb_optiond);
            explanationProgress = findViewById(R.id.pb_explanation);
            englishLayout2 = findViewById(R.id.rl_english2);
            hindiLayout2 = findViewById(R.id.rl_hindi2);
            optionALayout2 = findViewById(R.id.rl_optiona2);
            optionBLayout2 = findViewById(R.id.rl_optionb2);
            optionCLayout2 = findViewById(R.id.rl_optionc2);
            optionDLayout2 = findViewById(R.id.rl_optiond2);
            explanationLayout2 = findViewById(R.id.rl_explanation2);
            englishProgress2 = findViewById(R.id.pb_english2);
            hindiProgress2 = findViewById(R.id.pb_hindi2);
            optionAProgress2 = findViewById(R.id.pb_optiona2);
            optionBProgress2 = findViewById(R.id.pb_optionb2);
            optionCProgress2 = findViewById(R.id.pb_optionc2);
            optionDProgress2 = findViewById(R.id.pb_optiond2);
            explanationProgress2 = findViewById(R.id.pb_explanation2);
            englishLayout3 = findViewById(R.id.rl_english3);
            hindiLayout3 = findViewById(R.id.rl_hindi3);
            optionALayout3 = findViewById(R.id.rl_optiona3);
            optionBLayout3 = findViewById(R.id.rl_optionb3);
            optionCLayout3 = findViewById(R.id.rl_optionc3);
            optionDLayout3 = findViewById(R.id.rl_optiond3);
            explanationLayout3 = findViewById(R.id.rl_explanation3);
            englishProgress3 = findViewById(R.id.pb_english3);
            hindiProgress3 = findViewById(R.id.pb_hindi3);
            optionAProgress3 = findViewById(R.id.pb_optiona3);
            optionBProgress3 = findViewById(R.id.pb_optionb3);
            optionCProgress3 = findViewById(R.id.pb_optionc3);
            optionDProgress3 = findViewById(R.id.pb_optiond3);
            explanationProgress3 = findViewById(R.id.pb_explanation3);
            explanationVideoButton = findViewById(R.id.video_explanation);
            explanationVideoButton2 = findViewById(R.id.video_explanation2);
            explanationVideoButton3 = findViewById(R.id.video_explanation3);

            difficultyText = findViewById(R.id.txt_difficulty);
            typeText = findViewById(R.id.txt_type);
            difficultyAndTypeLayout = findViewById(R.id.ll_difficultyandtype);

            difficultyText2 = findViewById(R.id.txt_difficulty2);
            typeText2 = findViewById(R.id.txt_type2);
            difficultyAndTypeLayout2 = findViewById(R.id.ll_difficultyandtype2);

            difficultyText3 = findViewById(R.id.txt_difficulty3);
            typeText3 = findViewById(R.id.txt_type3);
            difficultyAndTypeLayout3 = findViewById(R.id.ll_difficultyandtype3);

            prefs = new BMPrefs(TestActivity.this);
            db = new Database(TestActivity.this);

            bindViews1();
            bindViews2();
            bindViews3();

            titleText = findViewById(R.id.tv_title);
            timerText = findViewById(R.id.txt_timer);
            answerLaterButton = findViewById(R.id.btn_ans_later);
            bookmarkButton = findViewById(R.id.tv_bookmark);
            nextButton = findViewById(R.id.btn_next);
            prevButton = findViewById(R.id.btn_prev);
            questionListMenu = findViewById(R.id.img_question_list_menu);
            leftArrowIcon = findViewById(R.id.iv_left_arrow);
            nextArrow = findViewById(R.id.iv_right_arrow);
            // Without extras, paperType stays 0 and nothing is loaded.
            if (getIntent().getExtras() != null) {
                paperType = getIntent().getIntExtra("t_type", 0);
                // dpsId becomes "0" when the "id" extra is missing.
                dpsId = getIntent().getExtras().getString("id", "0");
                if (getIntent().getExtras().containsKey("subject")) {
                    subject_name = getIntent().getExtras().getString("subject", "");
                }
                if (getIntent().getExtras().containsKey("test_type")) {
                    test_type = getIntent().getExtras().getString("test_type");
                }
                if (getIntent().getExtras().containsKey("test_id")) {
                    download_test_id = getIntent().getExtras().getString("test_id");
                }
                // Types 3 and 6 load a DPS paper. Only the first page's difficulty/type row is
                // hidden here; the rows on pages 2 and 3 are left alone.
                if (paperType == 3 || paperType == 6) {
                    callGetDPSBookmarkQuestionsMethod();
                    getDPSPaper(dpsId);
                    difficultyAndTypeLayout.setVisibility(View.GONE);
                } else {
                    if (paperType == 1) {
                        // FLAG_SECURE is set while a type 1 paper is attempted. It keeps the
                        // window out of screenshots and off non-secure displays.
                        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                                WindowManager.LayoutParams.FLAG_SECURE);
                        getQuestionPaper(dpsId);
                        difficultyAndTypeLayout.setVisibility(View.GONE);
                        bookmarkButton.setVisibility(View.GONE);
                    } else if (paperType == 2 || paperType == 5) {
                        callGetDPSBookmarkQuestionsMethod();
                        // test_type is "" unless the "test_type" extra was supplied.
                        getSinglePaper(dpsId, test_type);
                    } else if (paperType == 7) {
                        try {
                            titleText.setText(getIntent().getExtras().getString("title", ""));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Type 7 takes its questions from the list stored in prefs instead of
                        // fetching a paper. The list menu below writes that same pref. A stored
                        // value that is not a JSON array makes getAsJsonArray throw, and setup
                        // then ends in the outer catch.
                        questions = new JsonParser().parse(prefs.getQuestionsList()).getAsJsonArray();
                        callGetDPSBookmarkQuestionsMethod();
                    } else if (paperType == 4) {
                        // On-demand papers need the "pattern" extra besides the id.
                        getOnDemandTestPaper(dpsId, getIntent().getExtras().getString("pattern"));
                        bookmarkButton.setVisibility(View.GONE);
                        difficultyAndTypeLayout.setVisibility(View.GONE);
                    }
                }
            }

            // The pager opens on question 0, which has nothing before it.
            prevButton.setVisibility(View.GONE);
            leftArrowIcon.setVisibility(View.GONE);

            questionListMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Types 1 and 4 save the current question before the list opens, so the
                        // list sees the latest answer.
                        if (paperType == 1 || paperType == 4) {
                            saveTest(current_page);
                        }
                        // The question array goes to the list screen through prefs, the same pref
                        // that type 7 reads at startup.
                        prefs.setQuestionsList(questions.toString());
                        Intent intent = new Intent(TestActivity.this, QuestionListV2.class);
                        intent.putExtra("dpp_id", dpsId);
                        intent.putExtra("Type", paperType);
                        intent.putExtra("time", timerText.getText().toString());

                        if (!download_test_id.equalsIgnoreCase("")) {
                            intent.putExtra("download_test_id", download_test_id);
                        }
                        if (paperType == 3 || paperType == 4) {
                            intent.putExtra("subject", subject_name);
                        }
                        if (paperType == 1 || paperType == 4) {
                            // The attempt id is kept under a different key for each type:
                            // "student_test_id" for type 1 and "ondemand_test_id" for type 4.
                            // testData must have the matching key, or getAsString fails and the
                            // list never opens.
                            intent.putExtra("student_test_id", testData.get(paperType == 1 ? "student_test_id" : "ondemand_test_id").getAsString());
                            if (paperType == 6) {
                                intent.putExtra("title", titleText.getText().toString());
                            }
                        }
                        if (paperType == 3) {
                            intent.putExtra("show_mark_dps_solved", showMarkDpsSolved);
                            intent.putExtra("dps_complete", loaded);
                        }

                        startActivityForResult(intent, REQUEST_CODE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            prevButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Backward ring order is paper -> card -> answerLayout2 -> paper, the
                        // reverse of Next. After the step, question current_page - 1 is loaded
                        // only if it exists. For example, going back from question 5 to 4 loads
                        // question 3.
                        current_page = current_page - 1;
                        if (paperLayout.getVisibility() == View.VISIBLE) {
                            paperLayout.setVisibility(View.GONE);
                            answerLayout2.setVisibility(View.GONE);
                            cardLayout.setVisibility(View.VISIBLE);
                            if (current_page > 0) {
                                if (paperType == 3) {
                                    setDPSPaper2(current_page - 1);
                                    // The second argument of setupExplanationVideo is the page now
                                    // shown: 1 for paperLayout, 2 for answerLayout2, 3 for
                                    // cardLayout. Explanation videos are set up only for types 2,
                                    // 3, 5 and 7.
                                    setupExplanationVideo(current_page, 3);
                                } else if (paperType == 1 || paperType == 4 || paperType == 6) {
                                    setQuestionPaper2(current_page - 1);
                                } else if (paperType == 2 || paperType == 5 || paperType == 7) {
                                    setTestReviewPaper2(current_page - 1);
                                    setupExplanationVideo(current_page, 3);
                                }
                            }
                        } else if (answerLayout2.getVisibility() == View.VISIBLE) {
                            paperLayout.setVisibility(View.VISIBLE);
                            answerLayout2.setVisibility(View.GONE);
                            cardLayout.setVisibility(View.GONE);
                            if (current_page > 0) {
                                if (paperType == 3) {
                                    setDPSPaper3(current_page - 1);
                                    setupExplanationVideo(current_page, 1);
                                } else if (paperType == 1 || paperType == 4 || paperType == 6) {
                                    setQuestionPaper3(current_page - 1);
                                } else if (paperType == 2 || paperType == 5 || paperType == 7) {
                                    setTestReviewPaper3(current_page - 1);
                                    setupExplanationVideo(current_page, 1);
                                }
                            } else if (current_page == 0) {
                                if (paperType == 3 || paperType == 2 || paperType == 5 || paperType == 7) {
                                    setupExplanationVideo(current_page, 1);
                                }
                            }
                        } else if (cardLayout.getVisibility() == View.VISIBLE) {
                            paperLayout.setVisibility(View.GONE);
                            answerLayout2.setVisibility(View.VISIBLE);
                            cardLayout.setVisibility(View.GONE);
                            if (current_page > 0) {
                                if (paperType == 3) {
                                    setDPSPaper(current_page - 1);
                                    setupExplanationVideo(current_page, 2);
                                } else if (paperType == 1 || paperType == 4 || paperType == 6) {
                                    setQuestionPaper(current_page - 1);
                                } else if (paperType == 2 || paperType == 5 || paperType == 7) {
                                    setTestReviewPaper(current_page - 1);
                                    setupExplanationVideo(current_page, 2);
                                }
                            }
                        }
                        // Types 1 and 4 save progress after every move, using the new index.
                        if (paperType == 1 || paperType == 4) {
                            saveTest(current_page);
                        }
                        checkForButtons(current_page);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Same logic as prevButton. Keep the two handlers in step.
            leftArrowIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        current_page = current_page - 1;
                        if (paperLayout.getVisibility() == View.VISIBLE) {
                            paperLayout.setVisibility(View.GONE);
                            answerLayout2.setVisibility(View.GONE);
                            cardLayout.setVisibility(View.VISIBLE);
                            if (current_page > 0) {
                                if (paperType == 3) {
                                    setDPSPaper2(current_page - 1);
                                    setupExplanationVideo(current_page, 3);
                                } else if (paperType == 1 || paperType == 4 || paperType == 6) {
                                    setQuestionPaper2(current_page - 1);
                                } else if (paperType == 2 || paperType == 5 || paperType == 7) {
                                    setTestReviewPaper2(current_page - 1);
                                    setupExplanationVideo(current_page, 3);
                                }
                            }
                        } else if (answerLayout2.getVisibility() == View.VISIBLE) {
                            paperLayout.setVisibility(View.VISIBLE);
                            answerLayout2.setVisibility(View.GONE);
                            cardLayout.setVisibility(View.GONE);
                            if (current_page > 0) {
                                if (paperType == 3) {
                                    setDPSPaper3(current_page - 1);
                                    setupExplanationVideo(current_page, 1);
                                } else if (paperType == 1 || paperType == 4 || paperType == 6) {
                                    setQuestionPaper3(current_page - 1);
                                } else if (paperType == 2 || paperType == 5 || paperType == 7) {
                                    setTestReviewPaper3(current_page - 1);
                                    setupExplanationVideo(current_page, 1);
                                }
                            } else if (current_page == 0) {
                                if (paperType == 3 || paperType == 2 || paperType == 5 || paperType == 7) {
                                    setupExplanationVideo(current_page, 1);
                                }
                            }
                        } else if (cardLayout.getVisibility() == View.VISIBLE) {
                            paperLayout.setVisibility(View.GONE);
                            answerLayout2.setVisibility(View.VISIBLE);
                            cardLayout.setVisibility(View.GONE);
                            if (current_page > 0) {
                                if (paperType == 3) {
                                    setDPSPaper(current_page - 1);
                                    setupExplanationVideo(current_page, 2);
                                } else if (paperType == 1 || paperType == 4 || paperType == 6) {
                                    setQuestionPaper(current_page - 1);
                                } else if (paperType == 2 || paperType == 5 || paperType == 7) {
                                    setTestReviewPaper(current_page - 1);
                                    setupExplanationVideo(current_page, 2);
                                }
                            }
                        }
                        if (paperType == 1 || paperType == 4) {
                            saveTest(current_page);
                        }
                        checkForButtons(current_page);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {

                        // Forward ring order is paper -> answerLayout2 -> card -> paper. After the
                        // step, question current_page + 1 is loaded ahead of the user. For
                        // example, moving from question 4 to 5 loads question 6.
                        current_page = current_page + 1;
                        if (paperLayout.getVisibility() == View.VISIBLE) {
                            paperLayout.setVisibility(View.GONE);
                            answerLayout2.setVisibility(View.VISIBLE);
                            cardLayout.setVisibility(View.GONE);
                            // The question ahead is loaded only while current_page + 1 is at most
                            // questions.size().
                            if (current_page + 1 <= questions.size()) {
                                if (paperType == 3) {
                                    setDPSPaper3(current_page + 1);
                                    // The slot passed here is the page that has just become
                                    // visible.
                                    setupExplanationVideo(current_page, 2);
                                } else if (paperType == 1 || paperType == 4 || paperType == 6) {
                                    setQuestionPaper3(current_page + 1);
                                } else if (paperType == 2 || paperType == 5 || paperType == 7) {
                                    setTestReviewPaper3(current_page + 1);
                                    setupExplanationVideo(current_page, 2);
                                }
                            }
                        } else if (answerLayout2.getVisibility() == View.VISIBLE) {
                            paperLayout.setVisibility(View.GONE);
                            answerLayout2.setVisibility(View.GONE);
                            cardLayout.setVisibility(View.VISIBLE);
                            if (current_page + 1 <= questions.size()) {
                                if (paperType == 3) {
                                    setDPSPaper(current_page + 1);
                                    setupExplanationVideo(current_page, 3);
                                } else if (paperType == 1 || paperType == 4 || paperType == 6) {
                                    setQuestionPaper(current_page + 1);
                                } else if (paperType == 2 || paperType == 5 || paperType == 7) {
                                    setTestReviewPaper(current_page + 1);
                                    setupExplanationVideo(current_page, 3);
                                }
                            }
                        } else if (cardLayout.getVisibility() == View.VISIBLE) {
                            paperLayout.setVisibility(View.VISIBLE);
                            answerLayout2.setVisibility(View.GONE);
                            cardLayout.setVisibility(View.GONE);
                            if (current_page + 1 <= questions.size()) {
                                if (paperType == 3) {
                                    setDPSPaper2(current_page + 1);
                                    setupExplanationVideo(current_page, 1);
                                } else if (paperType == 1 || paperType == 4 || paperType == 6) {
                                    setQuestionPaper2(current_page + 1);
                                } else if (paperType == 2 || paperType == 5 || paperType == 7) {
                                    setTestReviewPaper2(current_page + 1);
                                    setupExplanationVideo(current_page, 1);
                                }
                            }
                        }
                        if (paperType == 1 || paperType == 4) {
                            saveTest(current_page);
                        }
                        checkForButtons(current_page);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Same logic as nextButton. Keep the two handlers in step.
            nextArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {

                        current_page = current_page + 1;
                        if (paperLayout.getVisibility() == View.VISIBLE) {
                            paperLayout.setVisibility(View.GONE);
                            answerLayout2.setVisibility(View.VISIBLE);
                            cardLayout.setVisibility(View.GONE);
                            if (current_page + 1 <= questions.size()) {
                                if (paperType == 3) {
                                    setDPSPaper3(current_page + 1);
                                    setupExplanationVideo(current_page, 2);
                                } else if (paperType == 1 || paperType == 4 || paperType == 6) {
                                    setQuestionPaper3(current_page + 1);
                                } else if (paperType == 2 || paperType == 5 || paperType == 7) {
                                    setTestReviewPaper3(current_page + 1);
                                    setupExplanationVideo(current_page, 2);
                                }
                            }
                        } else if (answerLayout2.getVisibility() == View.VISIBLE) {
                            paperLayout.setVisibility(View.GONE);
                            answerLayout2.setVisibility(View.GONE);
                            cardLayout.setVisibility(View.VISIBLE);
                            if (current_page + 1 <= questions.size()) {
                                if (paperType == 3) {
                                    setDPSPaper(current_page + 1);
                                    setupExplanationVideo(current_page, 3);
                                } else if (paperType == 1 || paperType == 4 || paperType == 6) {
                                    setQuestionPaper(current_page + 1);
                                } else if (paperType == 2 || paperType == 5 || paperType == 7) {
                                    setTestReviewPaper(current_page + 1);
                                    setupExplanationVideo(current_page, 3);
                                }
                            }
                        } else if (cardLayout.getVisibility() == View.VISIBLE) {
                            paperLayout.setVisibility(View.VISIBLE);
                            answerLayout2.setVisibility(View.GONE);
                            cardLayout.setVisibility(View.GONE);
                            if (current_page + 1 <= questions.size()) {
                                if (paperType == 3) {
                                    setDPSPaper2(current_page + 1);
                                    setupExplanationVideo(current_page, 1);
                                } else if (paperType == 1 || paperType == 4 || paperType == 6) {
                                    setQuestionPaper2(current_page + 1);
                                } else if (paperType == 2 || paperType == 5 || paperType == 7) {
                                    setTestReviewPaper2(current_page + 1);
                                    setupExplanationVideo(current_page, 1);
                                }
                            }
                        }
                        if (paperType == 1 || paperType == 4) {
                            saveTest(current_page);
                        }
                        checkForButtons(current_page);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            answerLaterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Answer-later does nothing for type 3 papers.
                        if (paperType != 3) {
                            // The flag is written to the array inside testData, not to questions.
                            // For types 1 and 4 it is saved next, under the index of the question
                            // that was flagged, before any move.
                            testData.get("questions").getAsJsonArray().get(current_page).getAsJsonObject().addProperty("marklater", "1");
                            if (paperType == 1 || paperType == 4) {
                                saveTest(current_page);
                            }
                            // On the last question, there is no next page. The question list opens
                            // instead, carrying the whole paper as an extra.
                            if (current_page == questions.size() - 1) {
                                Intent intent = new Intent(TestActivity.this, QuestionListV2.class);
                                intent.putExtra("TestPaper", questions.toString());
                                if (!download_test_id.equalsIgnoreCase("")) {
                                    intent.putExtra("download_test_id", download_test_id);
                                }
                                if (paperType == 1 || paperType == 4) {
                                    intent.putExtra("student_test_id", testData.get(paperType == 1 ? "student_test_id" : "ondemand_test_id").getAsString());
                                }
                                if (paperType == 6) {
                                    intent.putExtra("title", titleText.getText().toString());
                                }
                                startActivityForResult(intent, REQUEST_CODE);
                            } else {
                                // This is the same forward step as Next, except that no
                                // explanation video is set up and nothing is saved after the move.
                                current_page = current_page + 1;
                                if (paperLayout.getVisibility() == View.VISIBLE) {
                                    paperLayout.setVisibility(View.GONE);
                                    answerLayout2.setVisibility(View.VISIBLE);
                                    cardLayout.setVisibility(View.GONE);
                                    if (current_page + 1 <= questions.size()) {
                                        if (paperType == 3) {
                                            setDPSPaper3(current_page + 1);
                                        } else if (paperType == 1 || paperType == 4 || paperType == 6) {
                                            setQuestionPaper3(current_page + 1);
                                        } else if (paperType == 2 || paperType == 5 || paperType == 7) {
                                            setTestReviewPaper3(current_page + 1);
                                        }
                                    }
                                } else if (answerLayout2.getVisibility() == View.VISIBLE) {
                                    paperLayout.setVisibility(View.GONE);
                                    answerLayout2.setVisibility(View.GONE);
                                    cardLayout.setVisibility(View.VISIBLE);
                                    if (current_page + 1 <= questions.size()) {
                                        if (paperType == 3) {
                                            setDPSPaper(current_page + 1);
                                        } else if (paperType == 1 || paperType == 4 || paperType == 6) {
                                            setQuestionPaper(current_page + 1);
                                        } else if (paperType == 2 || paperType == 5 || paperType == 7) {
                                            setTestReviewPaper(current_page + 1);
                                        }
                                    }
                                } else if (cardLayout.getVisibility() == View.VISIBLE) {
                                    paperLayout.setVisibility(View.VISIBLE);
                                    answerLayout2.setVisibility(View.GONE);
                                    cardLayout.setVisibility(View.GONE);
                                    if (current_page + 1 <= questions.size()) {
                                        if (paperType == 3) {
                                            setDPSPaper2(current_page + 1);
                                        } else if (paperType == 1 || paperType == 4 || paperType == 6) {
                                            setQuestionPaper2(current_page + 1);
                                        } else if (paperType == 2 || paperType == 5 || paperType == 7) {
                                            setTestReviewPaper2(current_page + 1);
                                        }
                                    }
                                }
                                // Only the button state is refreshed here. The flagged question
                                // was already saved above.
                                checkForButtons(current_page);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            bookmarkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // An empty or "Basic" subscription sends the user to the purchase screen
                        // instead of toggling the bookmark.
                        if (prefs.getBmSubscriptionType().equalsIgnoreCase("") || prefs.getBmSubscriptionType().equalsIgnoreCase("Basic")) {
                            Intent intent = new Intent(TestActivity.this, BuySubscriptionActivity.class);
                            intent.putExtra("for", "Regular");
                            startActivity(intent);
                        } else {
                            // The bookmark is keyed by the "id" of the question at current_page.
                            JsonObject questionObject = questions.get(current_page).getAsJsonObject();
                            callToggleBookmarkQuestionMethod(questionObject.get("id").getAsString());
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
