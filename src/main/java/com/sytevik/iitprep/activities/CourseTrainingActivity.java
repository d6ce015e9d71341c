/*
 * Shows a two-column grid of course training days loaded from the "courses" endpoint, plus six
 * shortcut panels that open other screens. onCreate finds the views and sets the grid's layout
 * manager, then calls getData. getData's response callback flattens every course's days into one
 * array, tags each day with its course's year and code, and hands that array to
 * CourseTrainingAdapter. Taps on a day come back through onCourseDayClicked, which opens either
 * that day's training screen or a test's instructions, depending on the day's "type". The back
 * button first closes any open navigation drawer before leaving the screen.
 */
package com.sytevik.iitprep.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.adapters.CourseTrainingAdapter;
import com.sytevik.iitprep.helper.BMPrefs;
import com.sytevik.iitprep.network.NetworkClientVolley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CourseTrainingActivity extends BaseActivity implements View.OnClickListener, CourseTrainingAdapter.CourseTrainingListener{

    /**
     * Read by onBackPressed to close whichever side drawer is open before the screen is left.
     */
    private DrawerLayout drawer;
    private BMPrefs bmPrefs;
    TextView pageTitle,noDataTextView;
    private RecyclerView rv_course_training,rv_course_training2;
    LinearLayout topicsLayout,dpsLayout,videosLayout,downloadsLayout,bookletsLayout,audioBooksLayout;

    /**
     * Grid position scrolled to after loading; 0 also means "not chosen yet", so getData keeps the
     * first rule that sets a non-zero index and skips the rest.
     */
    int selectedDayIndex = 0;

    /**
     * Fetches all courses and fills the grid; a progress dialog stays up until the callback runs,
     * a failed request only shows a toast, and a parse exception is printed and leaves the grid as
     * it was.
     */
    private void getData(){

        try {


            // Final so the asynchronous response callback can dismiss it.
            final ProgressDialog dialog = new ProgressDialog(this);
            dialog.setMessage("Loading...");
            dialog.show();

            Map<String, String> body = new HashMap<>();

            NetworkClientVolley.get(this, "courses", new NetworkClientVolley.ClientResponseHandler() {
                        @Override
                        public void onResponse(boolean hasError, Object response) {
                            try{
                                dialog.dismiss();
                                if (hasError) {
                                    Toast.makeText(CourseTrainingActivity.this, "Please try again later!", Toast.LENGTH_SHORT).show();
                                } else {

                            JSONArray coursesDays = new JSONArray();
                            JSONArray days = new JSONArray();

                                    // The response is expected to be a JSON object whose "data"
                                    // array holds courses, each with its own "days" array.
                                    JSONObject jsonObject = new JSONObject(response.toString());
                                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        jsonObject = jsonArray.getJSONObject(i);
                                        String course_year = jsonObject.optString("year");
                                        String course_code = jsonObject.optString("course_code");
                                        String course_name = jsonObject.optString("course_name");

                                        // getJSONArray throws when a course has no "days", which
                                        // ends parsing for every later course and skips the
                                        // adapter update below.
                                        days = jsonObject.getJSONArray("days");

                                        for(int j = 0; j<days.length();j++){

                                            // A missing percentage counts as 0; only a day
                                            // strictly between 0 and 100 counts as in progress, so
                                            // 40 qualifies while 0 and 100 do not.
                                            int percentage = days.getJSONObject(j).optInt("percentage",0);

                                            if(percentage>0 && percentage <100 && selectedDayIndex == 0){

                                                selectedDayIndex = j;

                                            }

                                            // put changes the day object in place and returns it,
                                            // so each day carries course_year and course_code for
                                            // onCourseDayClicked without a reference to its
                                            // course.
                                            coursesDays.put(days.getJSONObject(j).put("course_year",course_year).put("course_code",course_code));

                                            // open today's day
                                            if(selectedDayIndex == 0) {
                                                // The timestamp is in seconds and isToday expects
                                                // milliseconds, so 1,000 becomes 1,000,000 before
                                                // the check.
                                                long timestamp = days.getJSONObject(j).optLong("timestamp");

                                                if (DateUtils.isToday(timestamp * 1000)) {

                                                    selectedDayIndex = j;

                                                }
                                            }

                                        }


                                    }

                                    // An empty result hides the grid and shows the no-data text
                                    // instead.
                                    if (coursesDays.length()>0){

                                        rv_course_training.setVisibility(View.VISIBLE);
                                        noDataTextView.setVisibility(View.GONE);
                                        CourseTrainingAdapter courseTrainingAdapter = new CourseTrainingAdapter(CourseTrainingActivity.this,coursesDays,CourseTrainingActivity.this);
                                        rv_course_training.setAdapter(courseTrainingAdapter);
                                        // Relies on the layout manager set in onCreate; the scroll
                                        // happens after the adapter is attached so the target
                                        // position exists.
                                        rv_course_training.getLayoutManager().scrollToPosition(selectedDayIndex);

                                    }else{

                                        rv_course_training.setVisibility(View.GONE);
                                        noDataTextView.setVisibility(View.VISIBLE);

                                    }

                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, false
            );
        }catch(Exception e){

            e.printStackTrace();

        }

    }

    @Override
    public void onBackPressed() {
        try {
            // Checks the start drawer, then the end drawer, and only falls through to the default
            // back action when both are closed.
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else if (drawer.isDrawerOpen(GravityCompat.END)) {
                drawer.closeDrawer(GravityCompat.END);
            } else {
                super.onBackPressed();
            }
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View view) {
        try{
            // Matches the clicked view by identity against the six panels registered in onCreate;
            // any other view does nothing.
            if(view == topicsLayout) {

                startActivity(new Intent(getApplicationContext(), TopicActivityV2.class));

            }
            else if(view == dpsLayout) {

                startActivity(new Intent(getApplicationContext(), DPSActivity.class));

            }
            else if(view == videosLayout) {

                startActivity(new Intent(getApplicationContext(), RecentVideosActivity.class));

            }
            else if(view == downloadsLayout) {

                startActivity(new Intent(getApplicationContext(), DownloadActivityV2.class));

            }
            else if(view == bookletsLayout) {

                startActivity(new Intent(getApplicationContext(), BookletsActivity.class));

            }
            else if(view == audioBooksLayout) {

                startActivity(new Intent(getApplicationContext(), AudioBookActivity.class));

            }
        }catch (Exception e){

            e.printStackTrace();

        }
    }

    @Override
    public void onCourseDayClicked(JSONObject day) {
        try {
            // A missing type becomes an empty string, which matches neither branch, so the tap
            // does nothing.
            String  type = day.optString("type", "");

            if(type.equalsIgnoreCase("regular")) {

                Intent intent = new Intent(this, SingleDayTrainingActivity.class);
                intent.putExtra("course_year", day.optString("course_year"));
                intent.putExtra("course_code", day.optString("course_code"));
                intent.putExtra("course_day", day.optString("day"));
                intent.putExtra("course_id", day.optString("id"));
                startActivity(intent);
            }else if (type.equalsIgnoreCase("test")) {
                // getString throws when test_id is missing, and the catch below then leaves the
                // tap with no effect; the value "0" is handled as a test whose syllabus is not
                // set.
                String testId = day.getString("test_id");

                if (!testId.equalsIgnoreCase("0")) {

                    Intent i = new Intent(this, InstructionsV2.class);
                    i.putExtra("test_id", day.getString("test_id"));
                    startActivity(i);

                } else {
                    Toast.makeText(this, "The syllabus for this test is not decided yet.", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Every view is looked up before getData runs, because its callback writes to
            // rv_course_training and noDataTextView.
            setContentView(R.layout.activity_course_training);
            setUpNavigation(this);

            drawer = findViewById(R.id.drawer_layout);
            pageTitle = (TextView)findViewById(R.id.tv_page_title);
            pageTitle.setText("Course Training Programme");

            NestedScrollView nestedScrollView = findViewById(R.id.nestedScroll);
            topicsLayout = findViewById(R.id.ll_topics);
            dpsLayout = findViewById(R.id.ll_dps);
            videosLayout = findViewById(R.id.ll_videos);
            downloadsLayout = findViewById(R.id.ll_downloads);
            bookletsLayout = findViewById(R.id.ll_booklets);
            audioBooksLayout = findViewById(R.id.ll_audiobooks);


            topicsLayout.setOnClickListener(this);
            dpsLayout.setOnClickListener(this);
            videosLayout.setOnClickListener(this);
            downloadsLayout.setOnClickListener(this);
            bookletsLayout.setOnClickListener(this);
            audioBooksLayout.setOnClickListener(this);


            rv_course_training = (RecyclerView) findViewById(R.id.rv_course_training);
            rv_course_training2 = (RecyclerView) findViewById(R.id.rv_course_training2);
            noDataTextView = (TextView) findViewById(R.id.tv_no_data_found);

            DividerItemDecoration horizontalDecoration = new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL);
            Drawable horizontalDivider = ContextCompat.getDrawable(this, R.drawable.recycler_divider);
            horizontalDecoration.setDrawable(horizontalDivider);

            DividerItemDecoration verticalDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);

            // GridLayoutManager is a LinearLayoutManager with two vertical columns; getData's
            // scrollToPosition depends on this manager being set here.
            LinearLayoutManager horizontalLayout = new GridLayoutManager(CourseTrainingActivity.this, 2);
            rv_course_training.setLayoutManager(horizontalLayout);
            rv_course_training.setHasFixedSize(false);
            bmPrefs = new BMPrefs(this);

            getData();

        }catch(Exception e){
            e.printStackTrace();
        }
    }

}
