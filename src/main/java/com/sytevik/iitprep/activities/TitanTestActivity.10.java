package com.sytevik.iitprep.activities;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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

/**
 * Shows a test one question at a time in three panels: questionCardLayout, explanationPanel and
 * answerPanel. Only one is visible at a time, and each move rotates visibility to the next panel.
 * The same screen serves three launches: review, joining a test, and a test built from topic and
 * student ids.
 */
public class TitanTestActivity extends AppCompatActivity implements DPSTestPaperAdapter.DPSTestListener {
    TextView explanationVideoButton, explanationVideoView3, explanationVideoButton2;
    BMPrefs prefs;
    TextView testNameText;
    TextView subtitleText, answerLaterButton, bookmarkButton;
    ImageView backButtonImage;
    ImageView nextImageView, leftArrow;
    TextView pageCountText;
    TextView nextButton;
    JsonArray questions;
    JsonObject testData;
    ProgressBar questionEnglishProgress,
            loadingBar,
            optionAProgress2,
            optionBProgress,
            optionCProgress,
            optionDProgress2,
            explanationProgress3,
            questionEnglishProgress2,
            questionHindiProgress,
            optionAProgress3,
            optionBProgress2,
            optionCProgress2,
            optionDProgress,
            explanationProgress,
            englishProgress3,
            explanationProgress2,
            optionAProgress,
            optionBAltProgress,
            optionCAltProgress,
            optionDAltProgress,
            explanationAltProgress;
    LinearLayout questionCardLayout, explanationPanel, answerPanel;
    NestedScrollView scrollView;
    RelativeLayout englishLayout1, hindiLayout1, latexRowC, latexRowD, latexRowF, latexRowD2, explanationLayout1, englishLayout2, hindiLayout2, optionALayout22, optionBLayout22, extraLatexRow, optionDLayout22, explanationLayout2, englishLayout3, hindiLayout3, answerContainer, latexOptionBPanel, latexOptionCPanel, latexOptionDPanel, explanationLayout3;
    TextView statusText;
    private Database db;
    String testId;
    /**
     * current_page is a zero-based index into questions and starts at 0. Every move handler
     * changes it first and then saves it, so the saved index is always the page being moved to.
     * open_test defaults to 1 when the launch omits it.
     */
    private int current_page, open_test;

    /**
     * fromReview selects the setTestReviewPaper* methods and the explanation videos. Both flags
     * stay false for the topic/student launch.
     */
    private boolean fromJoinTest, fromReview;
    private String topic_ids, student_ids;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An exception anywhere in setup is printed and skips every step after it. The view
        // lookups therefore stay ahead of the listeners that dereference them.
        try {
            setContentView(R.layout.activity_titan_test);
            scrollView = findViewById(R.id.scrollView);
            englishLayout1 = findViewById(R.id.rl_english);
            hindiLayout1 = findViewById(R.id.rl_hindi);
            latexRowC = findViewById(R.id.rl_optiona);
            latexRowD = findViewById(R.id.rl_optionb);
            latexRowF = findViewById(R.id.rl_optionc);
            latexRowD2 = findViewById(R.id.rl_optiond);
            explanationLayout1 = findViewById(R.id.rl_explanation);

            questionEnglishProgress = findViewById(R.id.pb_english);
            loadingBar = findViewById(R.id.pb_hindi);
            optionAProgress2 = findViewById(R.id.pb_optiona);
            optionBProgress = findViewById(R.id.pb_optionb);
            optionCProgress = findViewById(R.id.pb_optionc);
            optionDProgress2 = findViewById(R.id.pb_optiond);
            explanationProgress3 = findViewById(R.id.pb_explanation);

            englishLayout2 = findViewById(R.id.rl_english2);
            hindiLayout2 = findViewById(R.id.rl_hindi2);
            optionALayout22 = findViewById(R.id.rl_optiona2);
            optionBLayout22 = findViewById(R.id.rl_optionb2);
            extraLatexRow = findViewById(R.id.rl_optionc2);
            optionDLayout22 = findViewById(R.id.rl_optiond2);
            explanationLayout2 = findViewById(R.id.rl_explanation2);

            questionEnglishProgress2 = findViewById(R.id.pb_english2);
            questionHindiProgress = findViewById(R.id.pb_hindi2);
            optionAProgress3 = findViewById(R.id.pb_optiona2);
            optionBProgress2 = findViewById(R.id.pb_optionb2);
            optionCProgress2 = findViewById(R.id.pb_optionc2);
            optionDProgress = findViewById(R.id.pb_optiond2);
            explanationProgress = findViewById(R.id.pb_explanation2);

            englishLayout3 = findViewById(R.id.rl_english3);
            hindiLayout3 = findViewById(R.id.rl_hindi3);
            answerContainer = findViewById(R.id.rl_optiona3);
            latexOptionBPanel = findViewById(R.id.rl_optionb3);
            latexOptionCPanel = findViewById(R.id.rl_optionc3);
            latexOptionDPanel = findViewById(R.id.rl_optiond3);
            explanationLayout3 = findViewById(R.id.rl_explanation3);

            englishProgress3 = findViewById(R.id.pb_english3);
            explanationProgress2 = findViewById(R.id.pb_hindi3);
            optionAProgress = findViewById(R.id.pb_optiona3);
            optionBAltProgress = findViewById(R.id.pb_optionb3);
            optionCAltProgress = findViewById(R.id.pb_optionc3);
            optionDAltProgress = findViewById(R.id.pb_optiond3);
            explanationAltProgress = findViewById(R.id.pb_explanation3);

            explanationVideoButton = findViewById(R.id.video_explanation);
            explanationVideoButton2 = findViewById(R.id.video_explanation2);
            explanationVideoView3 = findViewById(R.id.video_explanation3);

            prefs = new BMPrefs(this);
            db = new Database(this);
            bindViews1();
            bindViews2();
            bindViews3();
            testNameText = findViewById(R.id.tv_title);
            subtitleText = findViewById(R.id.txt_timer);
            answerLaterButton = findViewById(R.id.btn_ans_later);
            bookmarkButton = findViewById(R.id.tv_bookmark);
            nextButton = findViewById(R.id.btn_next);
            pageCountText = findViewById(R.id.btn_prev);
            backButtonImage = findViewById(R.id.img_question_list_menu);
            leftArrow = findViewById(R.id.iv_left_arrow);
            nextImageView = findViewById(R.id.iv_right_arrow);

            // "fromReview" is checked before "fromJoinTest", so a launch carrying both is treated
            // as a review. With no extras at all, no paper is requested.
            if (getIntent().getExtras() != null) {
                if (getIntent().getExtras().containsKey("fromReview")) {
                    fromReview = true;
                    testId = getIntent().getExtras().getString("titan_test_id");
                    // The review path requests the bookmarked questions as well as the paper. It
                    // is the only path that leaves the bookmark button visible.
                    callGetDPSBookmarkQuestionsMethod();
                    getQuestionPaperReview();
                } else {
                    if (getIntent().getExtras().containsKey("fromJoinTest")) {
                        fromJoinTest = true;
                        testId = getIntent().getExtras().getString("titan_test_id");
                    } else {
                        // The ids default to "" and open_test to 1 when absent. testId stays unset
                        // on this path.
                        topic_ids = getIntent().getExtras().getString("topic_ids", "");
                        student_ids = getIntent().getExtras().getString("student_ids", "");
                        open_test = getIntent().getExtras().getInt("open_test", 1);
                    }
                    getQuestionPaper();
                    bookmarkButton.setVisibility(View.GONE);
                }
            }
            // The previous controls start hidden because the test opens on page 0.
            // checkForButtons(current_page) runs after each move.
            pageCountText.setVisibility(View.GONE);
            leftArrow.setVisibility(View.GONE);
            // Saves the current page and stores the questions JSON in prefs before opening the
            // question list. Type 7 is sent for review and 6 otherwise. student_test_id is only
            // added outside review. This and the answer-later launch share request code 2001.
            backButtonImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        saveTest(current_page);
                        prefs.setQuestionsList(questions.toString());
                        Intent intent = new Intent(TitanTestActivity.this, QuestionListV2.class);
                        intent.putExtra("Type", fromReview ? 7 : 6);
                        intent.putExtra("time", subtitleText.getText().toString());
                        if (!fromReview) {
                            intent.putExtra("student_test_id", testId);
                        }
                        startActivityForResult(intent, 2001);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Previous step. This handler is identical to leftArrow's, so change both together.
            // The panels rotate backwards: card to answer, explanation to card, answer to
            // explanation.
            pageCountText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        current_page--;
                        if (questionCardLayout.getVisibility() == View.VISIBLE) {
                            questionCardLayout.setVisibility(View.GONE);
                            explanationPanel.setVisibility(View.GONE);
                            answerPanel.setVisibility(View.VISIBLE);
                            // Before the new page is shown, the page before it (current_page - 1)
                            // is handed to the setter that matches the newly visible panel.
                            // Example: stepping back from page 2 to 1 passes 0. Stepping back to
                            // page 0 passes nothing, because no earlier page exists.
                            if (current_page > 0) {
                                if (fromReview) {
                                    setTestReviewPaper2(current_page - 1);
                                    // The second argument to showExplanationVideo always names the
                                    // visible panel: 1 for the question card, 2 for the
                                    // explanation panel, 3 for the answer panel. The same mapping
                                    // holds in all four move handlers.
                                    showExplanationVideo(current_page, 3);
                                } else {
                                    setQuestionPaper2(current_page - 1);
                                }
                            }
                        } else if (explanationPanel.getVisibility() == View.VISIBLE) {
                            questionCardLayout.setVisibility(View.VISIBLE);
                            explanationPanel.setVisibility(View.GONE);
                            answerPanel.setVisibility(View.GONE);
                            if (current_page > 0) {
                                if (fromReview) {
                                    setTestReviewPaper3(current_page - 1);
                                    showExplanationVideo(current_page, 1);
                                } else {
                                    setQuestionPaper3(current_page - 1);
                                }
                            }
                        } else if (answerPanel.getVisibility() == View.VISIBLE) {
                            questionCardLayout.setVisibility(View.GONE);
                            explanationPanel.setVisibility(View.VISIBLE);
                            answerPanel.setVisibility(View.GONE);
                            if (current_page > 0) {
                                if (fromReview) {
                                    setTestReviewPaper(current_page - 1);
                                    showExplanationVideo(current_page, 2);
                                } else {
                                    setQuestionPaper(current_page - 1);
                                }
                            }
                        }

                        // Saving happens after the decrement, so the stored index is the page now
                        // being shown.
                        saveTest(current_page);

                        checkForButtons(current_page);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });
            // This handler is the same as pageCountText's. Any change to the rotation or the
            // preload must be made in both.
            leftArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        current_page--;
                        if (questionCardLayout.getVisibility() == View.VISIBLE) {
                            questionCardLayout.setVisibility(View.GONE);
                            explanationPanel.setVisibility(View.GONE);
                            answerPanel.setVisibility(View.VISIBLE);
                            if (current_page > 0) {
                                if (fromReview) {
                                    setTestReviewPaper2(current_page - 1);
                                    showExplanationVideo(current_page, 3);
                                } else {
                                    setQuestionPaper2(current_page - 1);
                                }
                            }
                        } else if (explanationPanel.getVisibility() == View.VISIBLE) {
                            questionCardLayout.setVisibility(View.VISIBLE);
                            explanationPanel.setVisibility(View.GONE);
                            answerPanel.setVisibility(View.GONE);
                            if (current_page > 0) {
                                if (fromReview) {

                                    setTestReviewPaper3(current_page - 1);
                                    showExplanationVideo(current_page, 1);
                                } else {
                                    setQuestionPaper3(current_page - 1);
                                }
                            }
                        } else if (answerPanel.getVisibility() == View.VISIBLE) {
                            questionCardLayout.setVisibility(View.GONE);
                            explanationPanel.setVisibility(View.VISIBLE);
                            answerPanel.setVisibility(View.GONE);
                            if (current_page > 0) {
                                if (fromReview) {
                                    setTestReviewPaper(current_page - 1);
                                    showExplanationVideo(current_page, 2);
                                } else {
                                    setQuestionPaper(current_page - 1);
                                }
                            }
                        }
                        saveTest(current_page);
                        checkForButtons(current_page);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Next step. This handler is identical to nextImageView's. The panels rotate forwards:
            // card to explanation, explanation to answer, answer to card. The rotation is the
            // exact inverse of the previous handlers, so the two directions must be kept in step.
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        current_page++;
                        if (questionCardLayout.getVisibility() == View.VISIBLE) {
                            questionCardLayout.setVisibility(View.GONE);
                            explanationPanel.setVisibility(View.VISIBLE);
                            answerPanel.setVisibility(View.GONE);
                            // The forward neighbour (current_page + 1) goes to the setter chosen
                            // by the panel that just became visible. Setter 3 pairs with the
                            // explanation panel, setter 1 with the answer panel, and setter 2 with
                            // the card. This is the same pairing the previous handlers use for the
                            // panel two steps away.
                            if (current_page + 1 <= questions.size()) {
                                if (fromReview) {
                                    setTestReviewPaper3(current_page + 1);
                                    showExplanationVideo(current_page, 2);
                                } else {
                                    setQuestionPaper3(current_page + 1);
                                }
                            }
                        } else if (explanationPanel.getVisibility() == View.VISIBLE) {
                            questionCardLayout.setVisibility(View.GONE);
                            explanationPanel.setVisibility(View.GONE);
                            answerPanel.setVisibility(View.VISIBLE);
                            if (current_page + 1 <= questions.size()) {
                                if (fromReview) {
                                    setTestReviewPaper(current_page + 1);
                                    showExplanationVideo(current_page, 3);
                                } else {
                                    setQuestionPaper(current_page + 1);
                                }
                            }
                        } else if (answerPanel.getVisibility() == View.VISIBLE) {
                            questionCardLayout.setVisibility(View.VISIBLE);
                            explanationPanel.setVisibility(View.GONE);
                            answerPanel.setVisibility(View.GONE);
                            if (current_page + 1 <= questions.size()) {
                                if (fromReview) {

                                    setTestReviewPaper2(current_page + 1);
                                    showExplanationVideo(current_page, 1);
                                } else {
                                    setQuestionPaper2(current_page + 1);
                                }
                            }
                        }
                        // Saving happens after the increment, so the stored index is the page
                        // being moved to.
                        saveTest(current_page);
                        checkForButtons(current_page);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // This handler is the same as nextButton's, and both must change together.
            nextImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        current_page++;
                        if (questionCardLayout.getVisibility() == View.VISIBLE) {
                            questionCardLayout.setVisibility(View.GONE);
                            explanationPanel.setVisibility(View.VISIBLE);
                            answerPanel.setVisibility(View.GONE);
                            if (current_page + 1 <= questions.size()) {
                                if (fromReview) {
                                    setTestReviewPaper3(current_page + 1);
                                    showExplanationVideo(current_page, 2);
                                } else {
                                    setQuestionPaper3(current_page + 1);
                                }
                            }
                        } else if (explanationPanel.getVisibility() == View.VISIBLE) {
                            questionCardLayout.setVisibility(View.GONE);
                            explanationPanel.setVisibility(View.GONE);
                            answerPanel.setVisibility(View.VISIBLE);
                            if (current_page + 1 <= questions.size()) {
                                if (fromReview) {
                                    setTestReviewPaper(current_page + 1);
                                    showExplanationVideo(current_page, 3);
                                } else {
                                    setQuestionPaper(current_page + 1);
                                }
                            }
                        } else if (answerPanel.getVisibility() == View.VISIBLE) {
                            questionCardLayout.setVisibility(View.VISIBLE);
                            explanationPanel.setVisibility(View.GONE);
                            answerPanel.setVisibility(View.GONE);
                            if (current_page + 1 <= questions.size()) {
                                if (fromReview) {

                                    setTestReviewPaper2(current_page + 1);
                                    showExplanationVideo(current_page, 1);
                                } else {
                                    setQuestionPaper2(current_page + 1);
                                }
                            }
                        }
                        saveTest(current_page);
                        checkForButtons(current_page);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Marks the current question for later and then either advances or, on the last
            // question, opens the question list.
            answerLaterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The mark is written into testData's "questions" array at current_page.
                        // The launch below reads from questions, so both must hold the same
                        // question order.
                        JsonArray question_paper = testData.get("questions").getAsJsonArray();
                        JsonObject selectedObject = question_paper.get(current_page).getAsJsonObject();
                        selectedObject.addProperty("marklater", "1");
                        // Unlike the move handlers, saving happens before current_page changes, so
                        // it records the marked page.
                        saveTest(current_page);

                        // On the last index (size - 1) the screen does not advance. It opens the
                        // list with the paper and student_test_id instead. testData must have
                        // "student_test_id" here, or the lookup throws and is only printed.
                        if (current_page == questions.size() - 1) {
                            Intent intent = new Intent(TitanTestActivity.this, QuestionListV2.class);
                            intent.putExtra("TestPaper", questions.toString());
                            intent.putExtra("student_test_id", testData.get("student_test_id").getAsString());

                            startActivityForResult(intent, 2001);
                        } else {
                            // This repeats the forward rotation and preload from the next
                            // handlers, but without showExplanationVideo.
                            current_page++;
                            if (questionCardLayout.getVisibility() == View.VISIBLE) {
                                questionCardLayout.setVisibility(View.GONE);
                                explanationPanel.setVisibility(View.VISIBLE);
                                answerPanel.setVisibility(View.GONE);
                                if (current_page + 1 <= questions.size()) {
                                    if (fromReview) {
                                        setTestReviewPaper3(current_page + 1);
                                    } else {
                                        setQuestionPaper3(current_page + 1);
                                    }
                                }
                            } else if (explanationPanel.getVisibility() == View.VISIBLE) {
                                questionCardLayout.setVisibility(View.GONE);
                                explanationPanel.setVisibility(View.GONE);
                                answerPanel.setVisibility(View.VISIBLE);
                                if (current_page + 1 <= questions.size()) {
                                    if (fromReview) {
                                        setTestReviewPaper(current_page + 1);
                                    } else {
                                        setQuestionPaper(current_page + 1);
                                    }
                                }
                            } else if (answerPanel.getVisibility() == View.VISIBLE) {
                                questionCardLayout.setVisibility(View.VISIBLE);
                                explanationPanel.setVisibility(View.GONE);
                                answerPanel.setVisibility(View.GONE);
                                if (current_page + 1 <= questions.size()) {
                                    if (fromReview) {

                                        setTestReviewPaper2(current_page + 1);
                                    } else {
                                        setQuestionPaper2(current_page + 1);
                                    }
                                }
                            }
                            checkForButtons(current_page);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // The bookmark button is only visible on the review path.
            bookmarkButton.setOnClickListener(new View.OnClickListener() {
                  @Override
                    public void onClick(View v) {
                      try {
                          // An empty or "Basic" subscription type opens the purchase screen with
                          // "for" set to "Regular" instead of bookmarking. The comparison ignores
                          // case.
                          if (prefs.getBmSubscriptionType().equalsIgnoreCase("") || prefs.getBmSubscriptionType().equalsIgnoreCase("Basic")) {
                              Intent intent = new Intent(TitanTestActivity.this, BuySubscriptionActivity.class);
                              intent.putExtra("for", "Regular");
                              startActivity(intent);
                          } else {
                              // The bookmark toggle is keyed by the question's "id" as a string. A
                              // question without "id" throws, and the exception is only printed.
                              JsonObject question_obj = questions.get(current_page).getAsJsonObject();
                              callToggleBookmarkQuestionMethod(question_obj.get("id").getAsString());
                          }


                      } catch (Exception e) {
                          e.printStackTrace();
                      }

                  }
              }); } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
