/*
 * Runs a multi-step wizard that builds a test. The user picks topics from three subject lists,
 * invites students found through a debounced server search, reviews the test details the server
 * returns, and then either launches TitanTestActivity or sees a dialog offering to buy tests.
 * onCreate wires the views and listeners and ends with getData, which fetches the topics and
 * creates the three topic adapters. onClick moves the wizard forward or back by checking which
 * panel is currently visible. Chosen topic and student IDs are joined into comma-separated strings
 * that the review request, the student search, the start button and the dialog all read.
 */
package com.sytevik.iitprep.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.adapters.StudentSearchAdapter;
import com.sytevik.iitprep.adapters.TitanTestSelectedStudentListAdapter;
import com.sytevik.iitprep.adapters.TitanTestTopicListAdapter;
import com.sytevik.iitprep.helper.BMPrefs;
import com.sytevik.iitprep.helper.OpenSansRegularTextView;
import com.sytevik.iitprep.models.BaseModel;
import com.sytevik.iitprep.network.NetworkClientVolley;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the navigation controls, as the removal callback for the
 * invited-student list, and as the callback that the review topic list uses when a topic is
 * removed.
 */
public class CreateTitanTestActivity extends BaseActivity implements View.OnClickListener, TitanTestSelectedStudentListAdapter.OnStudentRemoveListener, TitanTestTopicListAdapter.TitanTestTopicListListener {

    private DrawerLayout drawer;
    /**
     * Review-panel values, filled in by getTestDetails from the server response, except
     * invitesText, which shows the local invite count.
     */
    TextView titleText,timeText, validityText, invitesText, questionsText;

    TextView skipButton,startTestButton;

    /**
     * The three subject lists, usersLayout and reviewLayout are the wizard's panels; whichever one
     * is visible marks the current step for onClick.
     */
    RecyclerView biologyList, physicsList, chemistryList, usersList, reviewList;
    /**
     * The three subject adapters stay null until getData's response assigns them. checkForImages,
     * getTestDetails(null) and the chemistry step of onClick expect all three to exist.
     */
    private TitanTestTopicListAdapter topicListAdapterBiology, topicListAdapterPhysics, topicListAdapterChemistry, topicListAdapterReview;
    private JsonArray jsonArrayBiology = new JsonArray(), jsonArrayPhysics = new JsonArray(), jsonArrayChemistry = new JsonArray(), jsonArrayUsers = new JsonArray();

    TextView instructionText;

    RadioButton openRadio, privateRadio;

    LinearLayout  usersLayout, reviewLayout, userGifLayout;
    ImageView biologyIcon,physicsIcon,chemistryIcon,usersIcon,doneIcon,searchGifView,nextIcon,prevIcon;

    NestedScrollView scrollView;

    BMPrefs prefs;
    TextView pageTitle;

    CardView addEventCard;

    AutoCompleteTextView searchInput;
    StudentSearchAdapter studentSearchAdapter;
    /**
     * callMethod is set once a search request has been fired. patientClicked is set when a
     * suggestion is picked, so that a pending timer task does not search again.
     */
    private boolean callMethod = false, patientClicked = false;
    private Filter filter;
    /**
     * Holds the latest non-empty search response. The item-click handler indexes it by dropdown
     * position, which matches because studentResults is rebuilt from this same array in the same
     * order.
     */
    private  JsonArray jsonArray;

    TitanTestSelectedStudentListAdapter selectedStudentAdapter;
    /**
     * The invited students. The same JsonArray instance is handed to selectedStudentAdapter, so
     * edits here followed by notifyDataSetChanged redraw the list.
     */
    JsonArray selectedStudents = new JsonArray();
    /**
     * Comma-joined IDs, for example "12,15". topic_ids is written only by getTestDetails and stays
     * empty until the review step has been requested.
     */
    private String topic_ids = "", student_ids="";
    /**
     * Rebuilt from the three subject adapters at the chemistry step and in getTestDetails, and
     * trimmed by onRemoveTopicSelected.
     */
    ArrayList<String> selectedTopicIds = new ArrayList<>();

    /**
     * Backs studentSearchAdapter. It is only replaced when a search returns at least one student,
     * so an empty result leaves the previous suggestions in place.
     */
    List<JsonObject> studentResults = new ArrayList<>();

    /**
     * Number of tests the user has available. It is seeded from preferences and overwritten by
     * test_count from the review response, and it decides between launching the test and showing
     * the purchase dialog.
     */
    int testCount = 0;

    /**
     * Binds the views, sets up the search box, the lists and the private-test rule, then starts
     * loading topics. Any exception during setup is printed and swallowed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_create_titan_test);

            pageTitle = findViewById(R.id.tv_page_title);
            pageTitle.setText("Create Titan Test");

            prefs = new BMPrefs(this);

            // Reading the cached count here means the start button has a value to test even before
            // the review response arrives.
            testCount = prefs.getTestCount();

            addEventCard = findViewById(R.id.card_add_event);
            addEventCard.setVisibility(View.GONE);

            setUpNavigation(this);

            drawer = findViewById(R.id.drawer_layout);

            biologyIcon = findViewById(R.id.iv_biology);
            physicsIcon = findViewById(R.id.iv_physics);
            chemistryIcon = findViewById(R.id.iv_chemistry);
            usersIcon = findViewById(R.id.iv_users);
            doneIcon = findViewById(R.id.iv_done);

            titleText = findViewById(R.id.tv_title);

            scrollView = findViewById(R.id.nestedScroll);

            openRadio = findViewById(R.id.rd_open);
            privateRadio = findViewById(R.id.rd_private);

            timeText = findViewById(R.id.tv_time);
            validityText = findViewById(R.id.tv_validity);
            invitesText = findViewById(R.id.tv_invites);
            questionsText = findViewById(R.id.tv_questions);

            nextIcon = findViewById(R.id.iv_next);
            prevIcon = findViewById(R.id.iv_prev);

            nextIcon.setOnClickListener(this);
            prevIcon.setOnClickListener(this);

            biologyList = findViewById(R.id.rv_biology);
            physicsList = findViewById(R.id.rv_physics);
            chemistryList = findViewById(R.id.rv_chemistry);
            reviewList = findViewById(R.id.rv_review);

            instructionText = findViewById(R.id.txt_instruction);

            skipButton = findViewById(R.id.btn_skip);
            skipButton.setOnClickListener(this);
            startTestButton = findViewById(R.id.btn_start_test);
            startTestButton.setOnClickListener(this);

            usersList = findViewById(R.id.rv_users);
            usersLayout = findViewById(R.id.ll_users);

            userGifLayout = findViewById(R.id.ll_user_gif);
            // The placeholder animation shows while nobody is invited. Picking a student hides it,
            // and checkForImages and onStudentRemovedClicked restore it when the list becomes
            // empty.
            userGifLayout.setVisibility(View.VISIBLE);

            searchGifView = findViewById(R.id.iv_search_gif);
            Glide.with(this).asGif().load(R.raw.search_here).into(searchGifView);

            reviewLayout  = findViewById(R.id.ll_review);

            searchInput = findViewById(R.id.et_search_user);

            // AutoCompleteTextView treats a threshold of zero or less as 1. The server search
            // itself waits for more than two characters.
            searchInput.setThreshold(0);

            // performFiltering only clears callMethod when there is text and no suggestion was
            // picked; it returns no results, and publishResults does nothing.
            filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    try {
                        if (constraint != null && constraint.length() > 0) {
                            if (callMethod && !patientClicked) {
                                callMethod = false;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                }
            };

            // The adapter shares the studentResults list, so refilling that list and notifying the
            // adapter updates the dropdown.
            studentSearchAdapter = new StudentSearchAdapter(this, R.layout.item_titan_test_student, studentResults);
            searchInput.setAdapter(studentSearchAdapter);

            // Debounces the search. Each edit cancels the pending timer and schedules a new one
            // 500 ms out, so typing "abcd" quickly sends one request for "abcd" after the pause.
            // Text of only "ab" sends nothing, because the length must exceed 2.
            searchInput.addTextChangedListener(new TextWatcher() {
                private final long DELAY = 500; // in ms
                private Timer timer;

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        // Cancelling here drops the task scheduled by the previous keystroke
                        // before afterTextChanged schedules a fresh one.
                        if (timer != null) {
                            timer.cancel();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        // Any new typing re-enables searching after an earlier pick from the
                        // dropdown.
                        patientClicked = false;
                        // A new Timer is created for each edit. java.util.Timer runs its task on
                        // its own background thread, not the UI thread.
                        timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                try {
                                    if (!patientClicked) {
                                        if (searchInput.getText().toString().length() > 2) {
                                            callStudentSearchMethod();
                                            callMethod = true;
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, DELAY);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Adds the clicked suggestion to the invite list. Nothing here compares it with
            // students already invited; instead, each search sends the current IDs to the server
            // as student_ids.
            searchInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // Order matters: setText("") fires the TextWatcher, which resets
                        // patientClicked to false and schedules a task. That task finds empty text
                        // (length 0, not above 2), so no new search runs.
                        patientClicked = true;
                        searchInput.setText("");
                        JsonObject studentData = jsonArray.get(position).getAsJsonObject();
                        selectedStudents.add(studentData);
                        selectedStudentAdapter.notifyDataSetChanged();
                        userGifLayout.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // One decoration instance is shared by all five lists.
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);

            biologyList.setLayoutManager(new LinearLayoutManager(this));
            biologyList.setHasFixedSize(false);
            // Nested scrolling is disabled so these lists scroll along with the surrounding
            // NestedScrollView instead of on their own.
            biologyList.setNestedScrollingEnabled(false);
            biologyList.addItemDecoration(dividerItemDecoration);

            physicsList.setLayoutManager(new LinearLayoutManager(this));
            physicsList.setHasFixedSize(false);
            physicsList.setNestedScrollingEnabled(false);
            physicsList.addItemDecoration(dividerItemDecoration);

            chemistryList.setLayoutManager(new LinearLayoutManager(this));
            chemistryList.setHasFixedSize(false);
            chemistryList.setNestedScrollingEnabled(false);
            chemistryList.addItemDecoration(dividerItemDecoration);

            usersList.setLayoutManager(new LinearLayoutManager(this));
            usersList.setHasFixedSize(false);
            usersList.setNestedScrollingEnabled(false);
            usersList.addItemDecoration(dividerItemDecoration);

            reviewList.setLayoutManager(new LinearLayoutManager(this));
            reviewList.setHasFixedSize(false);
            reviewList.setNestedScrollingEnabled(false);
            reviewList.addItemDecoration(dividerItemDecoration);

            // Passing this as the listener routes removal taps to onStudentRemovedClicked.
            selectedStudentAdapter = new TitanTestSelectedStudentListAdapter(this,selectedStudents,this);
            usersList.setAdapter(selectedStudentAdapter);

            // A private test is allowed only with at least 5 invited students. With 3 invited, the
            // click unchecks private, checks open and shows the hint.
            privateRadio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        if(selectedStudents.size() >= 5){
                            privateRadio.setChecked(true);
                        }else{
                            privateRadio.setChecked(false);
                            openRadio.setChecked(true);
                            Toast.makeText(CreateTitanTestActivity.this, "Invite at least 5 students to create a Private Test", Toast.LENGTH_SHORT).show();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            // Called last, so every view and list the response handler touches has already been
            // bound.
            getData();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the search text together with the IDs of students already invited, for example "4,9".
     * A successful non-empty result replaces the suggestions and opens the dropdown, an error
     * shows a toast, and an empty array changes nothing. It also overwrites the student_ids field,
     * which onClick rebuilds before using it.
     */
    private void callStudentSearchMethod(){
        try {
            student_ids = "";
            for (int i = 0; i < selectedStudents.size(); i++) {
                JsonObject studentData = selectedStudents.get(i).getAsJsonObject();
                if (student_ids.isEmpty()) {
                    student_ids = studentData.get("id").getAsString();
                } else {
                    student_ids = student_ids + "," + studentData.get("id").getAsString();
                }
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("search", searchInput.getText().toString());
            params.put("student_ids", student_ids);

            NetworkClientVolley.post(this, "titan-tests/getstudents/", params, new NetworkClientVolley.ClientResponseHandler() {
                @Override
                public void onResponse(boolean error, Object response) {
                    try {
                        if (error) {
                            Toast.makeText(CreateTitanTestActivity.this, "Please try again later!", Toast.LENGTH_SHORT).show();
                        } else {
                            Gson gson = new Gson();
                            BaseModel resp = gson.fromJson(response.toString(), BaseModel.class);
                            // The response data must be a JSON array of student objects; any other
                            // shape is ignored.
                            if (resp.data instanceof JsonArray) {
                                jsonArray = resp.data.getAsJsonArray();
                                if(jsonArray.size() > 0) {
                                    studentResults.clear();
                                    for (int i = 0; i < jsonArray.size(); i++) {
                                        JsonObject studentData = jsonArray.get(i).getAsJsonObject();
                                        studentResults.add(studentData);
                                    }
                                    studentSearchAdapter.notifyDataSetChanged();
                                    searchInput.showDropDown();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Before each navigation step, sets every step icon to its selected or disabled form according
     * to the current selections. onClick then overwrites the destination step's icon with its
     * active form, and doneIcon is reset here and only lit on entering review.
     */
    private void checkForImages(){
        try{
            if(topicListAdapterBiology.getSelectedTopicIds().size() > 0){
                biologyIcon.setImageResource(R.drawable.ic_biology_selected);
            }else{
                biologyIcon.setImageResource(R.drawable.ic_biology_disable);
            }
            if(topicListAdapterPhysics.getSelectedTopicIds().size() > 0){
                physicsIcon.setImageResource(R.drawable.ic_physics_selected);
            }else{
                physicsIcon.setImageResource(R.drawable.ic_physics_disable);
            }
            if(topicListAdapterChemistry.getSelectedTopicIds().size() > 0){
                chemistryIcon.setImageResource(R.drawable.ic_chemistry_selected);
            }else{
                chemistryIcon.setImageResource(R.drawable.ic_chemistry_disable);
            }
            if(selectedStudents.size() > 0){
                userGifLayout.setVisibility(View.GONE);
                usersIcon.setImageResource(R.drawable.ic_add_user_selected);
            }else{
                userGifLayout.setVisibility(View.VISIBLE);
                usersIcon.setImageResource(R.drawable.ic_add_user_disable);
            }
            doneIcon.setImageResource(R.drawable.ic_check_circle_disable);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Loads the topic catalogue with an empty request body. The response's data.topics object may
     * hold the keys "Mathematics", "Physics" and "Chemistry", filling biologyList, physicsList and
     * chemistryList respectively. A missing key leaves that adapter null.
     */
    private void getData() {
        try {
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Loading...");
            progressDialog.show();

            NetworkClientVolley.post(this, "titan-tests/gettitantopics/", new HashMap<String, String>(), new NetworkClientVolley.ClientResponseHandler() {
                @Override
                public void onResponse(boolean error, Object response) {
                    try {
                        // The dialog is dismissed before the error check, so it closes on both the
                        // error and success paths.
                        progressDialog.dismiss();
                        if (error) {
                            Toast.makeText(CreateTitanTestActivity.this, "Please try again later!", Toast.LENGTH_SHORT).show();
                        } else {
                            Gson gson = new Gson();
                            BaseModel resp = gson.fromJson(response.toString(), BaseModel.class);
                            if (resp.data instanceof JsonObject) {
                                JsonObject topicsObject = resp.data.getAsJsonObject();
                                JsonObject topics = topicsObject.getAsJsonObject("topics");
                                if(topics.has("Mathematics")){
                                    jsonArrayBiology = topics.get("Mathematics").getAsJsonArray();
                                    // Subject lists are built with the flag false, whereas the
                                    // review list in getTestDetails passes true.
                                    topicListAdapterBiology = new TitanTestTopicListAdapter(CreateTitanTestActivity.this,jsonArrayBiology,false,CreateTitanTestActivity.this);
                                    biologyList.setAdapter(topicListAdapterBiology);
                                }
                                if(topics.has("Physics")){
                                    jsonArrayPhysics = topics.get("Physics").getAsJsonArray();
                                    topicListAdapterPhysics = new TitanTestTopicListAdapter(CreateTitanTestActivity.this,jsonArrayPhysics,false,CreateTitanTestActivity.this);
                                    physicsList.setAdapter(topicListAdapterPhysics);
                                }
                                if(topics.has("Chemistry")){
                                    jsonArrayChemistry = topics.get("Chemistry").getAsJsonArray();
                                    topicListAdapterChemistry = new TitanTestTopicListAdapter(CreateTitanTestActivity.this,jsonArrayChemistry,false,CreateTitanTestActivity.this);
                                    chemistryList.setAdapter(topicListAdapterChemistry);
                                }
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds topic_ids and requests the review details. A null items argument gathers the selected
     * IDs from the three subject adapters, which is how forward navigation calls it; a non-null
     * list is used as given after a removal. For example, ["3","7","9"] becomes "3,7,9".
     */
    private void getTestDetails(final ArrayList<String> items){
        try {
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
            topic_ids = "";
            // A new list is assigned before copying. onRemoveTopicSelected passes the old
            // selectedTopicIds as items, and items still refers to that old list, so its contents
            // survive; clearing the same list instead would copy nothing.
            selectedTopicIds = new ArrayList<>();
            if(items == null) {
                selectedTopicIds.addAll(topicListAdapterBiology.getSelectedTopicIds());
                selectedTopicIds.addAll(topicListAdapterPhysics.getSelectedTopicIds());
                selectedTopicIds.addAll(topicListAdapterChemistry.getSelectedTopicIds());
            }else{
                selectedTopicIds.addAll(items);
            }
            for (int i = 0; i < selectedTopicIds.size(); i++) {
                if (topic_ids.isEmpty()) {
                    topic_ids = selectedTopicIds.get(i);
                } else {
                    topic_ids = topic_ids + "," + selectedTopicIds.get(i);
                }
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("topic_ids", topic_ids);
            NetworkClientVolley.post(this, "titan-tests/gettestdetails/", params, new NetworkClientVolley.ClientResponseHandler() {
                @Override
                public void onResponse(boolean error, Object response) {
                    try {
                        progressDialog.dismiss();
                        if (error) {
                            // On error, the response is parsed as JSON and its "message", if
                            // present, is shown. An unparsable body is only printed.
                            try {
                                JSONObject errorObject = new JSONObject(response.toString());
                                if(!errorObject.isNull("message")) {
                                    Toast.makeText(CreateTitanTestActivity.this, errorObject.getString("message"), Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Gson gson = new Gson();
                            BaseModel resp = gson.fromJson(response.toString(), BaseModel.class);
                            if (resp.data instanceof JsonObject) {
                                JsonObject testDataObject = resp.data.getAsJsonObject();

                                // The server count replaces the cached one and is stored, so the
                                // next onCreate starts from it.
                                testCount = testDataObject.get("test_count").getAsInt();
                                prefs.setTestCount(testCount);

                                timeText.setText(testDataObject.get("test_length").getAsString());
                                validityText.setText(testDataObject.get("test_duration").getAsString());
                                invitesText.setText(String.valueOf(selectedStudents.size()));
                                questionsText.setText(testDataObject.get("no_of_questions").getAsString());
                                // The instructions arrive as HTML and are rendered into styled
                                // text.
                                instructionText.setText(Html.fromHtml(testDataObject.get("test_instructions").getAsString()));

                                JsonArray topicArray = testDataObject.getAsJsonArray("topics");

                                // The review list is built from the topics the server returns, not
                                // from the local selection, with the flag true.
                                topicListAdapterReview = new TitanTestTopicListAdapter(CreateTitanTestActivity.this,topicArray,true,CreateTitanTestActivity.this);
                                reviewList.setAdapter(topicListAdapterReview);
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows a bottom sheet whose message, button label, button style and button action all branch
     * on testCount. A positive count launches the test with the current IDs; otherwise the button
     * opens the web checkout page in a browser.
     */
    private void showConfirmationDialog(){
        try {
            final BottomSheetDialog dialog = new BottomSheetDialog(this,R.style.CustomBottomSheetDialogTheme);
            dialog.setContentView(R.layout.dialog_give_test_using_bm_coins_confirmation);
            // The animation is set on the window's existing attribute object rather than on a
            // separate copy.
            WindowManager.LayoutParams lWindowParams = dialog.getWindow().getAttributes();
            lWindowParams.windowAnimations = R.style.DialogAnimation;
            TextView btnCancel = (OpenSansRegularTextView) dialog.findViewById(R.id.btn_cancel);
            TextView btnStartTest = (OpenSansRegularTextView) dialog.findViewById(R.id.btn_start_test);
            ImageView coinsImage = dialog.findViewById(R.id.iv_coins);
            TextView coinsCountText = dialog.findViewById(R.id.tv_coins_count);
            if(testCount > 0) {
                coinsImage.setImageResource(R.drawable.ic_coins_solid_big);
                coinsCountText.setText("You have "+testCount+" Tests available. Do you want to proceed?");
                btnStartTest.setText("Start Test");
                btnStartTest.setBackground(getResources().getDrawable(R.drawable.button_gradient));
            }else {
                coinsImage.setImageResource(R.drawable.ic_coins_solid_big);
                coinsCountText.setText("You have "+testCount+" Tests available. Do you want to buy Tests?");
                btnStartTest.setText("Buy Tests");
                btnStartTest.setBackground(getResources().getDrawable(R.drawable.button_gradient_gold));
            }

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            btnStartTest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        dialog.dismiss();
                        if(testCount > 0) {
                            Intent intent = new Intent(CreateTitanTestActivity.this, TitanTestActivity.class);
                            intent.putExtra("topic_ids", topic_ids);
                            intent.putExtra("student_ids", student_ids);
                            // The test activity receives 1 when the open option is checked and 0
                            // otherwise.
                            intent.putExtra("open_test", openRadio.isChecked() ? 1 : 0);
                            startActivity(intent);
                        }else{
                            // The user's token from preferences is appended as a query parameter
                            // to the checkout address.
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://www.testcoaching.example/checkout-tests?token="+prefs.getBmToken())));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            dialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Back first closes a drawer open on the start side, then one on the end side, and only then
     * performs the default back action.
     */
    @Override
    public void onBackPressed() {
        try {
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else if (drawer.isDrawerOpen(GravityCompat.END)) {
                drawer.closeDrawer(GravityCompat.END);
            } else {
                super.onBackPressed();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Dispatches taps on start, next, skip and previous. Next and skip behave identically, moving
     * Mathematics, then Physics, then Chemistry, then Invite, then Review. Previous walks the same
     * panels in reverse.
     */
    @Override
    public void onClick(View v) {
        try {
            // Rebuilds student_ids from the current invites, checks that a test type is chosen and
            // that topic_ids is non-empty, then launches the test if tests remain or else shows
            // the purchase dialog.
            if(v == startTestButton){
                student_ids = "";
                for (int i = 0; i < selectedStudents.size(); i++) {
                    JsonObject studentData = selectedStudents.get(i).getAsJsonObject();
                    if (student_ids.isEmpty()) {
                        student_ids = studentData.get("id").getAsString();
                    } else {
                        student_ids = student_ids + "," + studentData.get("id").getAsString();
                    }
                }

                if(!openRadio.isChecked() && !privateRadio.isChecked()){
                    Toast.makeText(CreateTitanTestActivity.this, "Please select Test type", Toast.LENGTH_SHORT).show();
                }
                else if(topic_ids.isEmpty()){
                    Toast.makeText(CreateTitanTestActivity.this, "Please select at least one topic", Toast.LENGTH_SHORT).show();
                }
                else{
                    if(testCount > 0) {
                        Intent intent = new Intent(CreateTitanTestActivity.this, TitanTestActivity.class);
                        intent.putExtra("topic_ids", topic_ids);
                        intent.putExtra("student_ids", student_ids);
                        intent.putExtra("open_test", openRadio.isChecked() ? 1 : 0);
                        startActivity(intent);
                    } else {
                        showConfirmationDialog();
                    }
                }
            }
            else if(v == nextIcon || v == skipButton){
                // Each step jumps back to the top of the page before switching panels.
                scrollView.scrollTo(0,0);
                checkForImages();
                if(biologyList.getVisibility() == View.VISIBLE){
                    titleText.setText("Select Physics Topics");
                    physicsIcon.setImageResource(R.drawable.ic_physics_icon);
                    biologyList.setVisibility(View.GONE);
                    physicsList.setVisibility(View.VISIBLE);
                    prevIcon.setVisibility(View.VISIBLE);
                }else if(physicsList.getVisibility() == View.VISIBLE){
                    titleText.setText("Select Chemistry Topics");
                    chemistryIcon.setImageResource(R.drawable.ic_chemistry_icon);
                    physicsList.setVisibility(View.GONE);
                    chemistryList.setVisibility(View.VISIBLE);
                }else if(chemistryList.getVisibility() == View.VISIBLE){
                    // Leaving the chemistry step requires at least one topic across all three
                    // subjects; otherwise the user stays put.
                    selectedTopicIds = new ArrayList<>();
                    selectedTopicIds.addAll(topicListAdapterBiology.getSelectedTopicIds());
                    selectedTopicIds.addAll(topicListAdapterPhysics.getSelectedTopicIds());
                    selectedTopicIds.addAll(topicListAdapterChemistry.getSelectedTopicIds());
                    if(selectedTopicIds.size() == 0){
                        Toast.makeText(this, "Please select at least one topic", Toast.LENGTH_SHORT).show();
                    }else {
                        titleText.setText("Invite Friends");
                        usersIcon.setImageResource(R.drawable.ic_add_user_round);
                        chemistryList.setVisibility(View.GONE);
                        usersLayout.setVisibility(View.VISIBLE);
                    }
                }else if(usersLayout.getVisibility() == View.VISIBLE){
                    // The request fires while the panel switches at once; the progress dialog
                    // covers the wait, and the review fields fill in when the response arrives.
                    getTestDetails(null);
                    titleText.setText("Review & Create Test");
                    doneIcon.setImageResource(R.drawable.ic_check_circle_regular);
                    usersLayout.setVisibility(View.GONE);
                    reviewLayout.setVisibility(View.VISIBLE);
                    nextIcon.setVisibility(View.GONE);
                    skipButton.setVisibility(View.GONE);
                    startTestButton.setVisibility(View.VISIBLE);
                }
            }
            else if(v == prevIcon){
                scrollView.scrollTo(0,0);
                checkForImages();
                if(reviewLayout.getVisibility() == View.VISIBLE){
                    titleText.setText("Invite Friends");
                    usersIcon.setImageResource(R.drawable.ic_add_user_round);
                    reviewLayout.setVisibility(View.GONE);
                    usersLayout.setVisibility(View.VISIBLE);
                    nextIcon.setVisibility(View.VISIBLE);
                    skipButton.setVisibility(View.VISIBLE);
                    startTestButton.setVisibility(View.GONE);
                }
                else if(usersLayout.getVisibility() == View.VISIBLE){
                    titleText.setText("Select Chemistry Topics");
                    chemistryIcon.setImageResource(R.drawable.ic_chemistry_icon);
                    usersLayout.setVisibility(View.GONE);
                    chemistryList.setVisibility(View.VISIBLE);
                }
                else if(chemistryList.getVisibility() == View.VISIBLE){
                    titleText.setText("Select Physics Topics");
                    physicsIcon.setImageResource(R.drawable.ic_physics_icon);
                    chemistryList.setVisibility(View.GONE);
                    physicsList.setVisibility(View.VISIBLE);
                }else if(physicsList.getVisibility() == View.VISIBLE){
                    titleText.setText("Select Mathematics Topics");
                    biologyIcon.setImageResource(R.drawable.ic_biology_icon);
                    physicsList.setVisibility(View.GONE);
                    biologyList.setVisibility(View.VISIBLE);
                    // The previous arrow is hidden on the first step, and forward navigation shows
                    // it again on leaving that step.
                    prevIcon.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by the review list when a topic is removed. It deletes the matching topic_id string
     * and reloads the details, so topic_ids, the counts and the review list reflect the removal.
     * If the ID is not in the list, the details reload unchanged.
     */
    @Override
    public void onRemoveTopicSelected(JsonObject removedTopicObject) {
        try{
            selectedTopicIds.remove(removedTopicObject.get("topic_id").getAsString());
            getTestDetails(selectedTopicIds);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Called by the invited-student adapter. It removes the student at position from the shared
     * array, refreshes the list, keeps the private-test minimum and toggles the placeholder
     * animation.
     */
    @Override
    public void onStudentRemovedClicked(int position, JsonObject data) {
        try{
            selectedStudents.remove(position);
            selectedStudentAdapter.notifyDataSetChanged();
            // A private test needs at least 5 invited students; with fewer, fall back to open.
            if(privateRadio.isChecked() && selectedStudents.size() < 5){
                privateRadio.setChecked(false);
                openRadio.setChecked(true);
            }
            // The placeholder follows the invite count, hidden once at least one student remains.
            if(selectedStudents.size() > 0) {
                userGifLayout.setVisibility(View.GONE);
            }else{
                userGifLayout.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
