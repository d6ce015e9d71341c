/*
 * Shows a test's questions as a five-column grid of numbered cells coloured by state. It returns
 * the chosen question, or a finish flag, to the screen that started it. The questions come from
 * the "TestPaper" extra, or else from the list stored in BMPrefs. The static submitTest sends a
 * running test's answers: it picks the endpoint and id key by the stored test type and sends each
 * answered option. On a successful final submit it clears the stored test state and cancels the
 * alarm.
 */
package com.sytevik.iitprep.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.helper.BMPrefs;
import com.sytevik.iitprep.helper.Database;
import com.sytevik.iitprep.network.NetworkClientVolley;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;

/**
 * The question grid of a test screen (request 2001). A tap returns "QuestionNumber"; during a
 * live attempt (a student_test_id is given) the button submits the test, otherwise it returns
 * "finish".
 */
public class QuestionListV2 extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_question_list_v2);
            // A launch without extras gets an empty Bundle, so every lookup below falls back to
            // its default.
            Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
            ((TextView) findViewById(R.id.txt_time)).setText(extras.getString("time", extras.getString("title", "")));

            // The answer-later launch passes the paper; the list menu leaves it in prefs.
            String paper = extras.getString("TestPaper", new BMPrefs(this).getQuestionsList());
            // The paper must be a JSON array of question objects. Anything else throws here, and
            // the catch leaves the grid and the button unset.
            JsonArray questions = JsonParser.parseString(paper).getAsJsonArray();

            RecyclerView rvQuestions = findViewById(R.id.rv_questions);
            rvQuestions.setLayoutManager(new GridLayoutManager(this, 5));
            // An anonymous adapter over the parsed array. Each cell is a plain TextView built in
            // code, so no item layout is used.
            rvQuestions.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                @NonNull
                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                    TextView cell = new TextView(QuestionListV2.this);
                    cell.setGravity(Gravity.CENTER);
                    cell.setPadding(0, 32, 0, 32);
                    return new RecyclerView.ViewHolder(cell) {
                    };
                }

                @Override
                public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                    TextView cell = (TextView) holder.itemView;
                    JsonObject question = questions.get(position).getAsJsonObject();
                    cell.setText(String.valueOf(position + 1));
                    // Marked for later: orange; answered: green; not answered: grey.
                    if (question.has("marklater") && question.get("marklater").getAsString().equals("1")) {
                        cell.setBackgroundColor(Color.parseColor("#FFB74D"));
                    } else if (isAnswered(question)) {
                        cell.setBackgroundColor(Color.parseColor("#81C784"));
                    } else {
                        cell.setBackgroundColor(Color.parseColor("#E0E0E0"));
                    }
                    cell.setOnClickListener(v -> {
                        // The position is read at tap time and is zero-based. For example, the
                        // cell labelled 7 returns 6.
                        setResult(RESULT_OK, new Intent().putExtra("QuestionNumber", holder.getAdapterPosition()));
                        finish();
                    });
                }

                @Override
                public int getItemCount() {
                    return questions.size();
                }
            });

            Button btnSubmit = findViewById(R.id.btnSubmit);
            // Only the key's presence matters, not its value.
            if (extras.containsKey("student_test_id")) {
                btnSubmit.setText("Submit test");
                // Both flags are true here, so the submit shows progress, ends the attempt and
                // opens the result screen.
                btnSubmit.setOnClickListener(v -> submitTest(this, true, true));
            } else {
                btnSubmit.setText("Finish");
                btnSubmit.setOnClickListener(v -> {
                    setResult(RESULT_OK, new Intent().putExtra("finish", true));
                    finish();
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An answer is kept in "option_e"; "e" means none, as the test screens' submit reads it.
     */
    private static boolean isAnswered(JsonObject question) {
        // The JSON-null check comes before getAsString, which cannot read a JSON null. For
        // example, "b" counts as answered, while "E" does not, since the comparison ignores case.
        return question.has("option_e") && !question.get("option_e").isJsonNull()
                && !question.get("option_e").getAsString().equalsIgnoreCase("e");
    }

    /**
     * Sends the running test's answers, read from the autosaved copy in the database, as the test
     * screens do. finalSubmit ends the attempt: the stored test state is cleared and the alarm
     * stopped; fromList also shows progress and opens the result screen. The alarm's periodic
     * saves pass final_submit 0.
     */
    public static void submitTest(Context context, boolean fromList, boolean finalSubmit) {
        try {
            BMPrefs prefs = new BMPrefs(context);
            Database db = new Database(context);
            // The answers autosaved in the database for the stored paper id are used first. If
            // nothing is saved there, the test data kept in prefs is used instead.
            String saved = db.getTestData("" + prefs.getPrefsTestPaper());
            JsonObject testData = saved.isEmpty() ? prefs.getPrefsTestData() : JsonParser.parseString(saved).getAsJsonObject();
            int testType = prefs.getPrefsTestType();

            HashMap<String, String> params = new HashMap<>();
            String url = "tests/savetest";
            int from = SuccessActivity.FROM_TEST;
            // The stored test type picks the endpoint, the id key and the success screen. Type 4
            // uses ondemand, type 6 uses titan-tests, and any other value uses tests/savetest with
            // student_test_id. All three read the id from getPrefsTestOn.
            if (testType == 4) {
                url = "ondemand/savetest";
                params.put("ondemand_test_id", prefs.getPrefsTestOn());
                from = SuccessActivity.FROM_ON_DEMAND_TEST;
            } else if (testType == 6) {
                url = "titan-tests/savetest";
                params.put("titan_test_id", prefs.getPrefsTestOn());
                from = SuccessActivity.FROM_TITAN_TEST;
            } else {
                params.put("student_test_id", prefs.getPrefsTestOn());
            }
            params.put("final_submit", finalSubmit ? "1" : "0");
            // Each answered question becomes a q<id> parameter, and unanswered ones are not sent.
            // For example, question id 42 answered "c" sends q42=c.
            for (JsonElement element : testData.get("questions").getAsJsonArray()) {
                JsonObject question = element.getAsJsonObject();
                if (isAnswered(question)) {
                    params.put("q" + question.get("id").getAsString(), question.get("option_e").getAsString());
                }
            }
            // The submit time is stamped before the request, whatever its outcome, and a
            // successful final submit sets it back to 0.
            prefs.setPrefsTestSubmit(System.currentTimeMillis());

            // Only a call with fromList gets a dialog, so the dismiss below is guarded by a null
            // check.
            final ProgressDialog progressDialog = fromList ? new ProgressDialog(context) : null;
            if (progressDialog != null) {
                progressDialog.setMessage("Submitting test...");
                progressDialog.show();
            }
            // from is reassigned above, so the lambda needs this final copy.
            final int successFrom = from;
            NetworkClientVolley.post(context, url, params, (isError, response) -> {
                try {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // An error is shown only when fromList is true; otherwise nothing else happens
                    // on failure.
                    if (isError) {
                        if (fromList) {
                            Toast.makeText(context, response.toString(), Toast.LENGTH_SHORT).show();
                        }
                    } else if (finalSubmit) {
                        // Only a successful final submit clears state, so non-final saves leave
                        // the attempt running. deleteTestData reads the paper id before it is set
                        // to 0 just below.
                        prefs.setPrefsTestOn("");
                        db.deleteTestData(prefs.getPrefsTestPaper());
                        prefs.setPrefsTestLogin(0L);
                        prefs.setPrefsTestSubmit(0L);
                        prefs.setPrefsTestPaper(0L);
                        prefs.setPrefsTestData("");
                        prefs.setPrefsLastQuestion(0);
                        TestPage.closeService(context);
                        if (fromList) {
                            Intent intent = new Intent(context, SuccessActivity.class);
                            intent.putExtra("From", successFrom);
                            intent.putExtra("MSG", JsonParser.parseString(response.toString()).getAsJsonObject().get("message").getAsString());
                            // CLEAR_TASK with NEW_TASK replaces the whole task with the success
                            // screen, so back cannot return to the test. NEW_TASK also lets a
                            // Context that is not an Activity start it.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
