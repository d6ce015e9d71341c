/*
 * Shows one battalion's details, with its name, thumbnail, member count, two commanders and a list
 * of students, and lets the user search that list by name or re-sort it. onCreate binds the views
 * and calls getData, whose network callback fills the header and keeps the student JSON in fields
 * that the search watcher, the sort dialog and applyFilterAndSorting read later. Every search,
 * sort or reset builds a new SingleBattalionAdapter and swaps it into the RecyclerView instead of
 * changing an existing adapter. Tapping a commander opens a detail sheet. Tapping a student opens
 * a web page, but only for commanders.
 */
package com.sytevik.iitprep.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.adapters.SingleBattalionAdapter;
import com.sytevik.iitprep.customview.RoundedImageView;
import com.sytevik.iitprep.helper.BMPrefs;
import com.sytevik.iitprep.models.BaseModel;
import com.sytevik.iitprep.network.NetworkClientVolley;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as its own click listener for the header views and as the adapter's row-click listener, so
 * every adapter it creates is passed this activity for both roles.
 */
public class MyBattalionActivity extends BaseActivity implements View.OnClickListener, SingleBattalionAdapter.SingleBattalionClickListener {

    /**
     * Bound in onCreate; onBackPressed reads it to close whichever side drawer is open.
     */
    private DrawerLayout drawer;
    /**
     * The six sort* option views belong to the sort bottom sheet, not the activity layout, and are
     * bound again each time showSortDialog builds a new sheet.
     */
    TextView pageTitle, noDataView, memberCount, commander1Name, commander2Name, sortButton, sortNameAscView,
            sortNameDescView, sortMostRecentView, sortOldestFirstView, sortPrimeFirstView, sortSubsFirstView;
    RoundedImageView profileImage, commander1Image, commander2Image;
    RelativeLayout commander1Layout, commander2Layout;
    private BottomSheetDialog dialog_sort;
    /**
     * Starts as an empty string so the equalsIgnoreCase checks in showSortDialog run safely before
     * any sort is chosen; filterKey is only ever cleared, by the reset button.
     */
    String sortOrder = "", filterKey;
    CardView addEventCard;
    LinearLayout sortLayout, filterLayout, sortTitleLayout, filterTitleLayout;
    private RecyclerView rv_commandos_list;
    private SingleBattalionAdapter singleBattalionAdapter;
    private BMPrefs bmPrefs;
    /**
     * Filled only when the details request succeeds; until then a tap on a commander passes null
     * to showCommanderDetailDialog, which throws inside its try block, so no sheet appears.
     */
    private JsonObject commander1, commander2;
    /**
     * Both student arrays are read from the same "students" key of the response; search and reset
     * read studentsArray, sorting reads temp_studentsArray, and searched_battalions holds the
     * latest search matches.
     */
    private JsonArray studentsArray, temp_studentsArray, searched_battalions;
    private EditText iv_search;

    /**
     * Handles back presses in this order: it closes the start drawer if open, else the end drawer,
     * and only when neither is open does it leave the screen.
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds views and configures the list before getData runs, because the response handler writes
     * into pageTitle, profileImage, memberCount, the commander views, rv_commandos_list and
     * noDataView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_single_battalion);
            setUpNavigation(this);
            bmPrefs = new BMPrefs(this);
            drawer = findViewById(R.id.drawer_layout);
            pageTitle = findViewById(R.id.tv_page_title);
            // Placeholder title, replaced by the battalion name when the details response is
            // parsed.
            pageTitle.setText("Battalion Name");
            profileImage = findViewById(R.id.iv_profile);
            commander1Layout = findViewById(R.id.rl_commander1);
            commander2Layout = findViewById(R.id.rl_commander2);
            commander1Layout.setOnClickListener(this);
            commander2Layout.setOnClickListener(this);
            commander1Image = findViewById(R.id.iv_profile1);
            commander2Image = findViewById(R.id.iv_profile2);
            memberCount = findViewById(R.id.tv_member_count);
            commander1Name = findViewById(R.id.tv_name1);
            commander2Name = findViewById(R.id.tv_name2);
            rv_commandos_list = findViewById(R.id.rv_commandos_list);
            noDataView = findViewById(R.id.tv_no_data_found);
            DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL);
            mDividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.recycler_divider));
            // Only this vertical divider is added to the list, so rows get the platform's default
            // divider drawable.
            DividerItemDecoration dividerItemDecoration =
                    new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
            rv_commandos_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            rv_commandos_list.setHasFixedSize(false);
            rv_commandos_list.addItemDecoration(dividerItemDecoration);
            // Starts the details request; everything it writes to has been bound on the lines
            // above.
            getData();
            sortButton = findViewById(R.id.tv_add_event);
            sortButton.setText("Sort");
            sortButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_sort_amount_down_solid, 0, 0, 0);
            sortButton.setCompoundDrawablePadding(10);
            addEventCard = findViewById(R.id.card_add_event);
            // The sort entry points are wired only for commanders; for other users the card stays
            // in its layout default state and the sort button gets no listener, so onClick never
            // opens the sort dialog for them.
            if(bmPrefs.getIsCommander()) {
                addEventCard.setVisibility(View.VISIBLE);
                addEventCard.setOnClickListener(this);
                sortButton.setOnClickListener(this);
            }
            try {
                iv_search = findViewById(R.id.edt_search);
                if (iv_search != null) {
                    // Filters on every keystroke, using studentsArray in server order, so a search
                    // result ignores any sort chosen earlier.
                    iv_search.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                            try {
                                // Clearing the field restores the full unsorted list rather than
                                // the last sorted view.
                                if (charSequence.length() == 0) {
                                    singleBattalionAdapter = new SingleBattalionAdapter(MyBattalionActivity.this, studentsArray, MyBattalionActivity.this);
                                    rv_commandos_list.setAdapter(singleBattalionAdapter);
                                } else {
                                    // Builds a fresh result array on each change; matching is a
                                    // case-insensitive substring test on "name", so typing "an"
                                    // matches both "Anita" and "Rohan".
                                    searched_battalions = new JsonArray();
                                    for (int j = 0; j < studentsArray.size(); j++) {
                                        // If the response has not arrived yet, studentsArray is
                                        // null, this loop throws, and the catch leaves the list as
                                        // it was.
                                        String s = studentsArray.get(j).getAsJsonObject().get("name").getAsString().toLowerCase();
                                        if (s.contains(charSequence.toString().toLowerCase())) {
                                            searched_battalions.add(studentsArray.get(j).getAsJsonObject());
                                        }
                                    }

                                    singleBattalionAdapter = new SingleBattalionAdapter(MyBattalionActivity.this, searched_battalions, MyBattalionActivity.this);
                                    rv_commandos_list.setAdapter(singleBattalionAdapter);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {

                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the battalion stored in BMPrefs from the "battalion/{id}/details" path, showing a
     * blocking "Loading..." dialog that the callback dismisses before any other work.
     */
    private void getData() {
        try {
            ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
            Map<String, String> mapData = new HashMap<>();
            // The empty mapData is never sent; the final false argument goes to
            // NetworkClientVolley, whose meaning is not shown here.
            NetworkClientVolley.get(this, "battalion/" + bmPrefs.getBattalionId() + "/details", new NetworkClientVolley.ClientResponseHandler() {
                @Override
                public void onResponse(boolean status, Object response) {
                    try {
                        progressDialog.dismiss();
                        // A true status only surfaces the response's non-null "message" as a
                        // toast; the battalion data is parsed solely in the else branch below.
                        if (status) {
                            if (response != null) {
                                JSONObject jsonObject = new JSONObject(response.toString());
                                if (jsonObject.has("message") && !jsonObject.isNull("message")) {
                                    Toast.makeText(MyBattalionActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            // Gson maps the body to BaseModel and its data field must be a JSON
                            // object; any missing key or wrong type below throws, and the catch
                            // stops filling the screen at that point.
                            BaseModel baseModel = new Gson().fromJson(response.toString(), BaseModel.class);
                            JsonObject battalionObject = baseModel.data.getAsJsonObject();
                            pageTitle.setText(battalionObject.get("name").getAsString());
                            // The thumbnail field holds only a path, appended to a fixed storage
                            // bucket URL; Picasso shows the user-circle drawable while loading and
                            // on failure.
                            Picasso.with(MyBattalionActivity.this)
                                    .load("https://storage.googleapis.com/media_bucket_v1/" + battalionObject.get("thumbnail").getAsString())
                                    .placeholder(R.drawable.user_circle_solid)
                                    .error(R.drawable.user_circle_solid)
                                    .fit()
                                    .into(profileImage);
                            memberCount.setText(battalionObject.get("members").getAsString());
                            // Both commanders are kept in fields so onClick can later pass them to
                            // showCommanderDetailDialog.
                            commander1 = battalionObject.getAsJsonObject("commander_1");
                            commander2 = battalionObject.getAsJsonObject("commander_2");
                            commander1Name.setText(commander1.get("username").getAsString());
                            commander2Name.setText(commander2.get("username").getAsString());
                            // A JSON null picture is skipped, so the image view keeps whatever its
                            // layout gives it instead of loading a URL.
                            if (!commander1.get("profile_picture").isJsonNull()) {
                                Picasso.with(MyBattalionActivity.this)
                                        .load(commander1.get("profile_picture").getAsString())
                                        .placeholder(R.drawable.user_circle_solid)
                                        .error(R.drawable.user_circle_solid)
                                        .fit()
                                        .into(commander1Image);
                            }
                            if (!commander2.get("profile_picture").isJsonNull()) {
                                Picasso.with(MyBattalionActivity.this)
                                        .load(commander2.get("profile_picture").getAsString())
                                        .placeholder(R.drawable.user_circle_solid)
                                        .error(R.drawable.user_circle_solid)
                                        .fit()
                                        .into(commander2Image);
                            }
                            // These fields feed later searching, sorting and resetting, so they
                            // must be set before the user can use any of those.
                            studentsArray = battalionObject.getAsJsonArray("students");
                            temp_studentsArray = battalionObject.getAsJsonArray("students");
                            // An empty array hides the list and shows "No commandos." instead; a
                            // non-empty one gets a fresh adapter in server order.
                            if(studentsArray.size() > 0){
                                rv_commandos_list.setVisibility(View.VISIBLE);
                                noDataView.setVisibility(View.GONE);
                                singleBattalionAdapter = new SingleBattalionAdapter(MyBattalionActivity.this, studentsArray, MyBattalionActivity.this);
                                rv_commandos_list.setAdapter(singleBattalionAdapter);
                            }else {
                                rv_commandos_list.setVisibility(View.GONE);
                                noDataView.setVisibility(View.VISIBLE);
                                noDataView.setText("No commandos.");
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
     * Commander taps and sort taps are checked separately, so one click could match both groups;
     * only the add-event card and the sort button open the sort sheet.
     */
    @Override
    public void onClick(View view) {
        try {
            if (view == commander1Layout) {
                showCommanderDetailDialog(commander1);
            } else if (view == commander2Layout) {
                showCommanderDetailDialog(commander2);
            }
            if (view == addEventCard || view == sortButton) {
                showSortDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a new bottom sheet on every call, rebinding the sort view fields; resetSortSelection
     * depends on those fields, so calling it before the first sheet exists throws and is caught
     * silently.
     */
    private void showSortDialog() {
        try {
            // The sheet layout also holds a filter section, which is hidden just below so that
            // only sorting shows.
            dialog_sort = new BottomSheetDialog(this, R.style.CustomBottomSheetDialogTheme);
            dialog_sort.setContentView(R.layout.dialog_filter_and_sort);
            dialog_sort.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            sortTitleLayout = dialog_sort.findViewById(R.id.ll_sort_title);
            sortLayout = dialog_sort.findViewById(R.id.ll_sort);
            filterLayout = dialog_sort.findViewById(R.id.ll_filter);
            filterTitleLayout = dialog_sort.findViewById(R.id.ll_filter_title);
            // Filter title and filter list are hidden for this screen; the sort title's click
            // handler also keeps the filter list hidden.
            filterTitleLayout.setVisibility(View.GONE);
            filterLayout.setVisibility(View.GONE);
            sortNameAscView = dialog_sort.findViewById(R.id.tv_sort_name_asc);
            sortNameDescView = dialog_sort.findViewById(R.id.tv_sort_name_desc);
            sortMostRecentView = dialog_sort.findViewById(R.id.tv_sort_most_recent);
            sortOldestFirstView = dialog_sort.findViewById(R.id.tv_sort_oldest_first);
            sortPrimeFirstView = dialog_sort.findViewById(R.id.tv_sort_prime_exc_first);
            sortSubsFirstView = dialog_sort.findViewById(R.id.tv_sort_sub_exc_first);
            TextView resetView = dialog_sort.findViewById(R.id.tv_reset);
            resetView.setText("Reset Sort");
            resetView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        resetSortSelection();
                        sortOrder = "";
                        filterKey = "";
                        // Reset shows studentsArray in server order, ignoring any search text
                        // still in the field.
                        SingleBattalionAdapter singleBattalionAdapter = new SingleBattalionAdapter(MyBattalionActivity.this, studentsArray, MyBattalionActivity.this);
                        rv_commandos_list.setAdapter(singleBattalionAdapter);
                        dialog_sort.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            // All options are first drawn as unselected, then only the one matching the saved
            // sortOrder gets the selected background and white text, so reopening the sheet shows
            // the current choice.
            resetSortSelection();
            if (sortOrder.equalsIgnoreCase("name_asc")) {
                sortNameAscView.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                sortNameAscView.setTextColor(getResources().getColor(R.color.white));
            } else if (sortOrder.equalsIgnoreCase("name_desc")) {
                sortNameDescView.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                sortNameDescView.setTextColor(getResources().getColor(R.color.white));
            } else if (sortOrder.equalsIgnoreCase("most_recent")) {
                sortMostRecentView.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                sortMostRecentView.setTextColor(getResources().getColor(R.color.white));
            } else if (sortOrder.equalsIgnoreCase("oldest_first")) {
                sortOldestFirstView.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                sortOldestFirstView.setTextColor(getResources().getColor(R.color.white));
            } else if (sortOrder.equalsIgnoreCase("prime_first")) {
                sortPrimeFirstView.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                sortPrimeFirstView.setTextColor(getResources().getColor(R.color.white));
            } else if (sortOrder.equalsIgnoreCase("subs_first")) {
                sortSubsFirstView.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                sortSubsFirstView.setTextColor(getResources().getColor(R.color.white));
            }
            // Tapping the sort title only re-shows the sort options and keeps the filter list
            // hidden.
            sortTitleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        sortLayout.setVisibility(View.VISIBLE);
                        filterLayout.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            sortNameAscView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each option follows the same steps: store the key, clear the highlights,
                    // mark this option, sort, close the sheet. The stored key must be set before
                    // applyFilterAndSorting, which reads it.
                    sortOrder = "name_asc";
                    resetSortSelection();
                    sortNameAscView.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                    applyFilterAndSorting();
                    dialog_sort.dismiss();
                }
            });
            sortNameDescView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sortOrder = "name_desc";
                    resetSortSelection();
                    sortNameDescView.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                    applyFilterAndSorting();
                    dialog_sort.dismiss();

                }
            });
            sortMostRecentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sortOrder = "most_recent";
                    resetSortSelection();
                    sortMostRecentView.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                    applyFilterAndSorting();
                    dialog_sort.dismiss();

                }
            });
            sortOldestFirstView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sortOrder = "oldest_first";
                    resetSortSelection();
                    sortOldestFirstView.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                    applyFilterAndSorting();
                    dialog_sort.dismiss();

                }
            });
            sortPrimeFirstView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sortOrder = "prime_first";
                    resetSortSelection();
                    sortPrimeFirstView.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                    applyFilterAndSorting();
                    dialog_sort.dismiss();

                }
            });
            sortSubsFirstView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sortOrder = "subs_first";
                    resetSortSelection();
                    sortSubsFirstView.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                    applyFilterAndSorting();
                    dialog_sort.dismiss();

                }
            });
            dialog_sort.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies temp_studentsArray into a list, sorts it by the key in sortOrder, and installs a new
     * adapter over the result; an empty or unknown sortOrder matches no branch, so the list is
     * left as it is.
     */
    private void applyFilterAndSorting() {
        try {
            // The sort works on this list of references, so the JsonArray order itself is
            // untouched, and the sort ignores any search text in the field.
            List<JsonObject> transfactions = new ArrayList<JsonObject>();
            for (int i = 0; i < temp_studentsArray.size(); i++) {
                JsonObject jsonObject = temp_studentsArray.get(i).getAsJsonObject();
                transfactions.add(jsonObject);
            }
            if (sortOrder.equalsIgnoreCase("name_asc")) {
                JsonArray sortedJsonArray = new JsonArray();
                Collections.sort(transfactions, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject o1, JsonObject o2) {
                        // String.compareTo is case-sensitive, so capitals sort before lower case:
                        // "Zed" comes before "amy".
                        return o1.get("name").getAsString().compareTo(o2.get("name").getAsString());
                    }
                });
                for (int i = 0; i < transfactions.size(); i++) {
                    sortedJsonArray.add(transfactions.get(i));
                }
                SingleBattalionAdapter singleBattalionAdapter = new SingleBattalionAdapter(MyBattalionActivity.this, sortedJsonArray, this);
                rv_commandos_list.setAdapter(singleBattalionAdapter);
            } else if (sortOrder.equalsIgnoreCase("name_desc")) {
                JsonArray sortedJsonArray = new JsonArray();
                Collections.sort(transfactions, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject o1, JsonObject o2) {
                        return o1.get("name").getAsString().compareTo(o2.get("name").getAsString());
                    }
                });
                // Descending name order is the ascending sort reversed, so names equal under
                // compareTo also swap their relative order.
                Collections.reverse(transfactions);
                for (int i = 0; i < transfactions.size(); i++) {
                    sortedJsonArray.add(transfactions.get(i));
                }
                SingleBattalionAdapter singleBattalionAdapter = new SingleBattalionAdapter(MyBattalionActivity.this, sortedJsonArray, this);
                rv_commandos_list.setAdapter(singleBattalionAdapter);
            } else if (sortOrder.equalsIgnoreCase("most_recent")) {
                JsonArray sortedJsonArray = new JsonArray();
                Collections.sort(transfactions, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject o1, JsonObject o2) {
                        // created_at is read as a BigInteger, so values must be numeric; ascending
                        // order here is reversed below to put the largest value first, for example
                        // 300, 200, 100.
                        return o1.get("created_at").getAsBigInteger().compareTo(o2.get("created_at").getAsBigInteger());
                    }
                });
                // Reversal turns the ascending created_at order into newest first; oldest_first
                // below uses the same comparator without it.
                Collections.reverse(transfactions);
                for (int i = 0; i < transfactions.size(); i++) {
                    sortedJsonArray.add(transfactions.get(i));
                }
                SingleBattalionAdapter singleBattalionAdapter = new SingleBattalionAdapter(MyBattalionActivity.this, sortedJsonArray, this);
                rv_commandos_list.setAdapter(singleBattalionAdapter);
            } else if (sortOrder.equalsIgnoreCase("oldest_first")) {
                JsonArray sortedJsonArray = new JsonArray();
                Collections.sort(transfactions, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject o1, JsonObject o2) {
                        return o1.get("created_at").getAsBigInteger().compareTo(o2.get("created_at").getAsBigInteger());
                    }
                });
                for (int i = 0; i < transfactions.size(); i++) {
                    sortedJsonArray.add(transfactions.get(i));
                }
                SingleBattalionAdapter singleBattalionAdapter = new SingleBattalionAdapter(MyBattalionActivity.this, sortedJsonArray, this);
                rv_commandos_list.setAdapter(singleBattalionAdapter);
            } else if (sortOrder.equalsIgnoreCase("prime_first")) {
                JsonArray sortedJsonArray = new JsonArray();
                Collections.sort(transfactions, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject o1, JsonObject o2) {
                        // prime_exclusive is compared as text and then reversed, so the larger
                        // string comes first: with values "1" and "0", the "1" rows lead.
                        // subs_first does the same with subscription_exclusive.
                        return o1.get("prime_exclusive").getAsString().compareTo(o2.get("prime_exclusive").getAsString());
                    }
                });
                Collections.reverse(transfactions);
                for (int i = 0; i < transfactions.size(); i++) {
                    sortedJsonArray.add(transfactions.get(i));
                }
                SingleBattalionAdapter singleBattalionAdapter = new SingleBattalionAdapter(MyBattalionActivity.this, sortedJsonArray, this);
                rv_commandos_list.setAdapter(singleBattalionAdapter);
            } else if (sortOrder.equalsIgnoreCase("subs_first")) {
                JsonArray sortedJsonArray = new JsonArray();
                Collections.sort(transfactions, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject o1, JsonObject o2) {
                        return o1.get("subscription_exclusive").getAsString().compareTo(o2.get("subscription_exclusive").getAsString());
                    }
                });
                Collections.reverse(transfactions);
                for (int i = 0; i < transfactions.size(); i++) {
                    sortedJsonArray.add(transfactions.get(i));
                }
                SingleBattalionAdapter singleBattalionAdapter = new SingleBattalionAdapter(MyBattalionActivity.this, sortedJsonArray, this);
                rv_commandos_list.setAdapter(singleBattalionAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sets every sort option to the normal background and tab colour, so each caller can then
     * highlight only one option.
     */
    private void resetSortSelection() {
        try {
            sortNameAscView.setBackground(getResources().getDrawable(R.drawable.sorting_normal));
            sortNameDescView.setBackground(getResources().getDrawable(R.drawable.sorting_normal));
            sortMostRecentView.setBackground(getResources().getDrawable(R.drawable.sorting_normal));
            sortOldestFirstView.setBackground(getResources().getDrawable(R.drawable.sorting_normal));
            sortPrimeFirstView.setBackground(getResources().getDrawable(R.drawable.sorting_normal));
            sortSubsFirstView.setBackground(getResources().getDrawable(R.drawable.sorting_normal));
            sortNameAscView.setTextColor(getResources().getColor(R.color.tab_color));
            sortNameDescView.setTextColor(getResources().getColor(R.color.tab_color));
            sortMostRecentView.setTextColor(getResources().getColor(R.color.tab_color));
            sortOldestFirstView.setTextColor(getResources().getColor(R.color.tab_color));
            sortPrimeFirstView.setTextColor(getResources().getColor(R.color.tab_color));
            sortSubsFirstView.setTextColor(getResources().getColor(R.color.tab_color));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills a fresh commander bottom sheet from the JSON passed in; a missing or null username,
     * passout, college or degree throws before show(), so no sheet appears.
     */
    private void showCommanderDetailDialog(JsonObject jsonObject) {
        try {
            BottomSheetDialog commanderDialog = new BottomSheetDialog(this, R.style.CustomBottomSheetDialogTheme);
            commanderDialog.setContentView(R.layout.dialog_battalion_commander);
            commanderDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            TextView commanderNameView = commanderDialog.findViewById(R.id.tv_name);
            TextView passoutView = commanderDialog.findViewById(R.id.tv_passout);
            TextView collegeView = commanderDialog.findViewById(R.id.tv_college);
            TextView degreeView = commanderDialog.findViewById(R.id.tv_degree);
            ImageView commanderImageView = commanderDialog.findViewById(R.id.iv_profile);
            // The picture is loaded only when the field is not JSON null, with the user-circle
            // drawable used while loading and on error.
            if (!jsonObject.get("profile_picture").isJsonNull()) {
                Picasso.with(this).load(jsonObject.get("profile_picture").getAsString())
                        .placeholder(R.drawable.user_circle_solid)
                        .error(R.drawable.user_circle_solid)
                        .fit()
                        .into(commanderImageView);
            }

            commanderNameView.setText(jsonObject.get("username").getAsString());
            passoutView.setText(jsonObject.get("passout").getAsString());
            collegeView.setText(jsonObject.get("college").getAsString());
            degreeView.setText(jsonObject.get("degree").getAsString());
            commanderDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Row taps from the adapter arrive here with that student's JSON object.
     */
    @Override
    public void onCommandosClick(JsonObject commandosObject) {
        try {
            // Non-commanders' taps do nothing; commanders get a web view whose URL is built from
            // the row's student_id, passed as the "pageURL" extra.
            if(bmPrefs.getIsCommander()) {
                Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
                intent.putExtra("pageURL", "https://www.app-host.example/battalion/" + commandosObject.get("student_id").getAsString() + "/performance");
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
