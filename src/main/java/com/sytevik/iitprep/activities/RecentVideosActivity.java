/*
 * Shows recent videos split into four subject tabs and lets the user reorder them from a bottom
 * sheet. onCreate builds the pager and its tabs, then getData fetches "videos/recent" once and
 * splits the response's data object by subject key into four JsonArray fields. It hands each array
 * to the matching tab fragment through setList. Those four fields keep the server order and are
 * shared by the sort and reset paths. showSortDialog stores the chosen key in sortOrder;
 * applyFilterAndSorting then sorts a copy of every array by that key and pushes the copies to all
 * four tabs, while Reset Sort pushes the stored arrays back unchanged.
 */
package com.sytevik.iitprep.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.adapters.SelectTopicAdapter;
import com.sytevik.iitprep.fragments.RecentVideosFragment;
import com.sytevik.iitprep.helper.BMPrefs;
import com.sytevik.iitprep.helper.CustomTextView;
import com.sytevik.iitprep.models.BaseModel;
import com.sytevik.iitprep.network.NetworkClientVolley;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the click listener for both the sort text and the card around it, and passes itself as
 * the third argument of every RecentVideosFragment.setList call made here.
 */
public class RecentVideosActivity extends BaseActivity implements View.OnClickListener, RecentVideosFragment.LoadMoreDataListener {

    /**
     * Looked up only after setUpNavigation has run, so it stays null if onCreate fails before that
     * point; onBackPressed then hits a NullPointerException, which its catch logs.
     */
    private DrawerLayout drawer;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private SelectTopicAdapter selectTopicAdapter;
    TextView pageTitle;
    CardView addEventCard;
    /**
     * sortOrder holds the key of the chosen sort: name_asc, name_desc, most_recent, oldest_first,
     * longest_first, shortest_first, prime_first or subs_first. It starts as an empty string, so
     * the first dialog highlights no option and applyFilterAndSorting matches none of its
     * branches. filterType starts null and is set to empty by Reset Sort.
     */
    String sortOrder = "", filterType;
    /**
     * Section containers of the sort dialog, rebound to the new dialog's views every time
     * showSortDialog runs.
     */
    LinearLayout sortTitleLayout, sortLayout, filterTitleLayout, filterLayout;
    /**
     * sortButton is bound once in onCreate, while the eight option views are rebound on every
     * showSortDialog call. They stay null until the dialog has been opened at least once.
     */
    TextView sortButton, sortNameAsc, sortNameDesc, sortMostRecent, sortOldestFirst, sortLongestFirst, sortShortestFirst, sortPrimeFirst, sortSubsFirst;
    /**
     * A new dialog is built on each open and replaces this reference; the option listeners dismiss
     * whichever dialog this field points to when they run.
     */
    private BottomSheetDialog dialog_sort;
    /**
     * These fields hold the per-tab video arrays in the order the server sent them.
     * jsonArrayBiology holds the "Mathematics" list for tab 0, and the next three hold Physics,
     * Chemistry and Others for tabs 1 to 3. They start as empty arrays, so sorting or resetting
     * before the response arrives pushes empty lists to the tabs.
     */
    private JsonArray jsonArrayBiology = new JsonArray();
    private JsonArray jsonArrayPhysics = new JsonArray();
    private JsonArray jsonArrayChemistry = new JsonArray();
    /**
     * applyFilterAndSorting reads these four arrays but never rewrites them, and that is what lets
     * Reset Sort bring back the server order after any number of sorts.
     */
    private JsonArray jsonArrayOthers = new JsonArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception in setup is printed and the remaining steps are skipped, including the
        // data request at the end.
        try {
            setContentView(R.layout.activity_recent_videos);
            pageTitle = findViewById(R.id.tv_page_title);
            pageTitle.setText("Videos");
            BMPrefs prefs = new BMPrefs(this);
            sortButton = findViewById(R.id.tv_add_event);
            sortButton.setText("Sort");
            // Puts the sort icon on the start side of the text, with 10 pixels between icon and
            // label.
            sortButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_sort_amount_down_solid, 0, 0, 0);
            sortButton.setCompoundDrawablePadding(10);
            addEventCard = findViewById(R.id.card_add_event);
            addEventCard.setVisibility(View.VISIBLE);
            // The card and the text inside it both route to onClick, which opens the same dialog
            // whichever of the two receives the touch.
            addEventCard.setOnClickListener(this);
            sortButton.setOnClickListener(this);
            setUpNavigation(this);
            drawer = findViewById(R.id.drawer_layout);
            viewPager = findViewById(R.id.viewPager);
            tabLayout = findViewById(R.id.tab_layout);
            // getData and the sort code cast each getItem result to RecentVideosFragment, so in
            // TYPE_VIDEOS mode the adapter must supply that fragment type for positions 0 to 3.
            // Any other type throws a ClassCastException, which the surrounding catch prints.
            selectTopicAdapter = new SelectTopicAdapter(getSupportFragmentManager(), SelectTopicAdapter.TYPE_VIDEOS);
            viewPager.setAdapter(selectTopicAdapter);
            // setupWithViewPager creates one tab per adapter page, so it has to follow setAdapter
            // and come before the getTabAt calls below, or those calls find no tabs.
            tabLayout.setupWithViewPager(viewPager);
            // With four pages, a limit of 3 keeps every page other than the visible one alive. All
            // four tab fragments therefore stay attached while the user switches tabs.
            viewPager.setOffscreenPageLimit(3);
            // The tab styling has its own try so that a failure here, for example getTabAt
            // returning null when the adapter reports fewer than four pages, still lets getData(0)
            // run afterwards.
            try {
                // Each tab gets its own inflated customtab_v2 view holding an icon and a label.
                // Inflating with a null parent leaves the layout parameters to the tab once it is
                // attached.
                View tabOne = getLayoutInflater().inflate(R.layout.customtab_v2, null);
                tabOne.findViewById(R.id.icon).setBackgroundResource(R.drawable.ic_dna_structure);
                ((CustomTextView) tabOne.findViewById(R.id.txtTab)).setText(R.string.maths);
                // getTabAt(0) is null if the adapter reports no pages; the NullPointerException
                // jumps to the catch and leaves this tab and every later tab with their default
                // views.
                tabLayout.getTabAt(0).setCustomView(tabOne);

                View tabTwo = getLayoutInflater().inflate(R.layout.customtab_v2, null);
                tabTwo.findViewById(R.id.icon).setBackgroundResource(R.drawable.ic_pulley);
                ((CustomTextView) tabTwo.findViewById(R.id.txtTab)).setText("Physics");
                tabLayout.getTabAt(1).setCustomView(tabTwo);

                View tabThree = getLayoutInflater().inflate(R.layout.customtab_v2, null);
                tabThree.findViewById(R.id.icon).setBackgroundResource(R.drawable.ic_atom);
                ((CustomTextView) tabThree.findViewById(R.id.txtTab)).setText("Chemistry");
                tabLayout.getTabAt(2).setCustomView(tabThree);

                View tabFour = getLayoutInflater().inflate(R.layout.customtab_v2, null);
                tabFour.findViewById(R.id.icon).setBackgroundResource(R.drawable.ic_knowledge);
                ((CustomTextView) tabFour.findViewById(R.id.txtTab)).setText("Others");
                tabLayout.getTabAt(3).setCustomView(tabFour);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This is the only request this screen makes. Sorting and resetting work on the arrays
            // kept from this response and never fetch again.
            getData(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            if (drawer.isDrawerOpen(Gravity.START)) {
                drawer.closeDrawer(Gravity.START);
            } else if (drawer.isDrawerOpen(Gravity.END)) {
                drawer.closeDrawer(Gravity.END);
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Compares by reference with the two registered views; a click from any other view does
        // nothing.
        try {
            if (view == addEventCard || view == sortButton) {
                showSortDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadMoreData(int count) {
    }


    /**
     * Loads every subject list in a single request and fills all four tabs from the result. The
     * callback replaces only the fields whose key is present, so a missing key leaves the matching
     * field as it was, an empty array on first load.
     */
    private void getData(int position) {
        try {
            // The progress dialog is shown before the request and dismissed first thing in the
            // callback, so it closes on both success and failure.
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
            HashMap<String, String> params = new HashMap<>();
            // The response arrives later through onResponse; nothing after this call depends on
            // the data having loaded.
            NetworkClientVolley.get(RecentVideosActivity.this, "videos/recent", new NetworkClientVolley.ClientResponseHandler() {
                @Override
                public void onResponse(boolean isFailure, Object responseString) {
                    try {
                        progressDialog.dismiss();
                        // On failure the fields and the tabs keep whatever they already had, and
                        // only a toast is shown.
                        if (isFailure) {
                            Toast.makeText(RecentVideosActivity.this, "Please try again later!", Toast.LENGTH_SHORT).show();
                        } else {
                            Gson gson = new Gson();
                            // Parses the whole body into BaseModel. The instanceof check below
                            // sends an array, a primitive or a null data value to the branch that
                            // empties all four tabs.
                            BaseModel baseModel = gson.fromJson(responseString.toString(), BaseModel.class);
                            if (baseModel.data instanceof JsonObject) {
                                // Each subject key is handled on its own: if present, its array is
                                // stored and handed to the tab with its index as a string ("0" to
                                // "3"); if absent, the tab gets a new empty array and an empty
                                // string instead.
                                if (((JsonObject) baseModel.data).has("Mathematics")) {
                                    jsonArrayBiology = ((JsonObject) baseModel.data).get("Mathematics").getAsJsonArray();
                                    ((RecentVideosFragment) selectTopicAdapter.getItem(0)).setList(jsonArrayBiology, "0", RecentVideosActivity.this);
                                } else {
                                    ((RecentVideosFragment) selectTopicAdapter.getItem(0)).setList(new JsonArray(), "", RecentVideosActivity.this);
                                }
                                if (((JsonObject) baseModel.data).has("Physics")) {
                                    // getAsJsonArray throws IllegalStateException when the value
                                    // is not an array. For example, if "Physics" held an object,
                                    // tab 0 would already be set, while tabs 1 to 3 would keep
                                    // their previous contents after the catch below prints the
                                    // error.
                                    jsonArrayPhysics = ((JsonObject) baseModel.data).get("Physics").getAsJsonArray();
                                    ((RecentVideosFragment) selectTopicAdapter.getItem(1)).setList(jsonArrayPhysics, "1", RecentVideosActivity.this);
                                } else {
                                    ((RecentVideosFragment) selectTopicAdapter.getItem(1)).setList(new JsonArray(), "", RecentVideosActivity.this);
                                }
                                if (((JsonObject) baseModel.data).has("Chemistry")) {
                                    jsonArrayChemistry = ((JsonObject) baseModel.data).get("Chemistry").getAsJsonArray();
                                    ((RecentVideosFragment) selectTopicAdapter.getItem(2)).setList(jsonArrayChemistry, "2", RecentVideosActivity.this);
                                } else {
                                    ((RecentVideosFragment) selectTopicAdapter.getItem(2)).setList(new JsonArray(), "", RecentVideosActivity.this);
                                }
                                if (((JsonObject) baseModel.data).has("Others")) {
                                    jsonArrayOthers = ((JsonObject) baseModel.data).get("Others").getAsJsonArray();
                                    ((RecentVideosFragment) selectTopicAdapter.getItem(3)).setList(jsonArrayOthers, "3", RecentVideosActivity.this);
                                } else {
                                    ((RecentVideosFragment) selectTopicAdapter.getItem(3)).setList(new JsonArray(), "", RecentVideosActivity.this);
                                }
                            } else {
                                ((RecentVideosFragment) selectTopicAdapter.getItem(0)).setList(new JsonArray(), "", RecentVideosActivity.this);
                                ((RecentVideosFragment) selectTopicAdapter.getItem(1)).setList(new JsonArray(), "", RecentVideosActivity.this);
                                ((RecentVideosFragment) selectTopicAdapter.getItem(2)).setList(new JsonArray(), "", RecentVideosActivity.this);
                                ((RecentVideosFragment) selectTopicAdapter.getItem(3)).setList(new JsonArray(), "", RecentVideosActivity.this);
                            }
                        }
                    } catch (Exception e) {
                        // Parse errors and cast errors end up here, after the progress dialog has
                        // already been dismissed.
                        e.printStackTrace();
                    }
                }
            }, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns all eight options to the unselected background and the tab_color text. It needs the
     * option views that showSortDialog binds; before the first dialog they are null, the first
     * call throws, and the catch leaves everything unchanged.
     */
    private void resetSortSelection() {
        try {
            sortNameAsc.setBackground(getResources().getDrawable(R.drawable.sorting_normal));
            sortNameDesc.setBackground(getResources().getDrawable(R.drawable.sorting_normal));
            sortMostRecent.setBackground(getResources().getDrawable(R.drawable.sorting_normal));
            sortOldestFirst.setBackground(getResources().getDrawable(R.drawable.sorting_normal));
            sortLongestFirst.setBackground(getResources().getDrawable(R.drawable.sorting_normal));
            sortShortestFirst.setBackground(getResources().getDrawable(R.drawable.sorting_normal));
            sortPrimeFirst.setBackground(getResources().getDrawable(R.drawable.sorting_normal));
            sortSubsFirst.setBackground(getResources().getDrawable(R.drawable.sorting_normal));
            sortNameAsc.setTextColor(getResources().getColor(R.color.tab_color));
            sortNameDesc.setTextColor(getResources().getColor(R.color.tab_color));
            sortMostRecent.setTextColor(getResources().getColor(R.color.tab_color));
            sortOldestFirst.setTextColor(getResources().getColor(R.color.tab_color));
            sortLongestFirst.setTextColor(getResources().getColor(R.color.tab_color));
            sortShortestFirst.setTextColor(getResources().getColor(R.color.tab_color));
            sortPrimeFirst.setTextColor(getResources().getColor(R.color.tab_color));
            sortSubsFirst.setTextColor(getResources().getColor(R.color.tab_color));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showSortDialog() {
        try {
            // Builds a fresh dialog on every open, so option views and listeners are never reused
            // between opens.
            dialog_sort = new BottomSheetDialog(this, R.style.CustomBottomSheetDialogTheme);
            dialog_sort.setContentView(R.layout.dialog_filter_and_sort);
            // Sets the window animation through the window's attribute object before show is
            // called.
            dialog_sort.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            sortTitleLayout = dialog_sort.findViewById(R.id.ll_sort_title);
            sortLayout = dialog_sort.findViewById(R.id.ll_sort);
            filterLayout = dialog_sort.findViewById(R.id.ll_filter);
            filterTitleLayout = dialog_sort.findViewById(R.id.ll_filter_title);
            // The shared layout also holds a filter section and a video-length section. The length
            // section is shown here while both filter parts are hidden, which leaves a sort-only
            // sheet.
            LinearLayout videoLength = dialog_sort.findViewById(R.id.ll_video_length);
            videoLength.setVisibility(View.VISIBLE);
            filterTitleLayout.setVisibility(View.GONE);
            filterLayout.setVisibility(View.GONE);
            // These lookups must happen before resetSortSelection and the highlighting below,
            // which read these fields.
            sortNameAsc = dialog_sort.findViewById(R.id.tv_sort_name_asc);
            sortNameDesc = dialog_sort.findViewById(R.id.tv_sort_name_desc);
            sortMostRecent = dialog_sort.findViewById(R.id.tv_sort_most_recent);
            sortOldestFirst = dialog_sort.findViewById(R.id.tv_sort_oldest_first);
            sortLongestFirst = dialog_sort.findViewById(R.id.tv_sort_longest_first);
            sortShortestFirst = dialog_sort.findViewById(R.id.tv_sort_shortest_first);
            sortPrimeFirst = dialog_sort.findViewById(R.id.tv_sort_prime_exc_first);
            sortSubsFirst = dialog_sort.findViewById(R.id.tv_sort_sub_exc_first);
            TextView reset = dialog_sort.findViewById(R.id.tv_reset);
            reset.setText("Reset Sort");
            // Reset clears the sort key and pushes the four stored arrays back in server order,
            // with indexes "0" to "3" as on load. The dialog then closes.
            reset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        resetSortSelection();
                        sortOrder = "";
                        filterType = "";
                        ((RecentVideosFragment) selectTopicAdapter.getItem(0)).setList(jsonArrayBiology, "0", RecentVideosActivity.this);
                        ((RecentVideosFragment) selectTopicAdapter.getItem(1)).setList(jsonArrayPhysics, "1", RecentVideosActivity.this);
                        ((RecentVideosFragment) selectTopicAdapter.getItem(2)).setList(jsonArrayChemistry, "2", RecentVideosActivity.this);
                        ((RecentVideosFragment) selectTopicAdapter.getItem(3)).setList(jsonArrayOthers, "3", RecentVideosActivity.this);
                        dialog_sort.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Every option starts from the normal look, and only the one matching sortOrder is
            // then marked. The comparison ignores case, so "NAME_ASC" would also mark
            // name-ascending, and an empty key marks nothing.
            resetSortSelection();
            if (sortOrder.equalsIgnoreCase("name_asc")) {
                sortNameAsc.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                sortNameAsc.setTextColor(getResources().getColor(R.color.white));
            } else if (sortOrder.equalsIgnoreCase("name_desc")) {
                sortNameDesc.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                sortNameDesc.setTextColor(getResources().getColor(R.color.white));
            } else if (sortOrder.equalsIgnoreCase("most_recent")) {
                sortMostRecent.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                sortMostRecent.setTextColor(getResources().getColor(R.color.white));
            } else if (sortOrder.equalsIgnoreCase("oldest_first")) {
                sortOldestFirst.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                sortOldestFirst.setTextColor(getResources().getColor(R.color.white));
            } else if (sortOrder.equalsIgnoreCase("longest_first")) {
                sortLongestFirst.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                sortLongestFirst.setTextColor(getResources().getColor(R.color.white));
            } else if (sortOrder.equalsIgnoreCase("shortest_first")) {
                sortShortestFirst.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                sortShortestFirst.setTextColor(getResources().getColor(R.color.white));
            } else if (sortOrder.equalsIgnoreCase("prime_first")) {
                sortPrimeFirst.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                sortPrimeFirst.setTextColor(getResources().getColor(R.color.white));
            } else if (sortOrder.equalsIgnoreCase("subs_first")) {
                sortSubsFirst.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                sortSubsFirst.setTextColor(getResources().getColor(R.color.white));
            }
            // Tapping the sort title shows the sort options and hides the filter section. The
            // filter section was already hidden above, so this only matters if something else has
            // shown it.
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
            // Each option listener sets sortOrder before calling applyFilterAndSorting, because
            // that method reads the field to choose its branch. The dialog is dismissed right
            // after the lists are updated.
            sortNameAsc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sortOrder = "name_asc";
                    resetSortSelection();
                    sortNameAsc.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                    applyFilterAndSorting();
                    dialog_sort.dismiss();
                }
            });
            sortNameDesc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sortOrder = "name_desc";
                    resetSortSelection();
                    sortNameDesc.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                    applyFilterAndSorting();
                    dialog_sort.dismiss();
                }
            });
            sortMostRecent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sortOrder = "most_recent";
                    resetSortSelection();
                    sortMostRecent.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                    applyFilterAndSorting();
                    dialog_sort.dismiss();
                }
            });
            sortOldestFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sortOrder = "oldest_first";
                    resetSortSelection();
                    sortOldestFirst.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                    applyFilterAndSorting();
                    dialog_sort.dismiss();
                }
            });
            // The longest and shortest options both sort on each video's "length"; only the order
            // of the result differs.
            sortLongestFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sortOrder = "longest_first";
                    resetSortSelection();
                    sortLongestFirst.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                    applyFilterAndSorting();
                    dialog_sort.dismiss();
                }
            });
            sortShortestFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sortOrder = "shortest_first";
                    resetSortSelection();
                    sortShortestFirst.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                    applyFilterAndSorting();
                    dialog_sort.dismiss();
                }
            });
            // The prime and subscription options sort on string flags, not numbers; see the
            // matching branches in applyFilterAndSorting.
            sortPrimeFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sortOrder = "prime_first";
                    resetSortSelection();
                    sortPrimeFirst.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                    applyFilterAndSorting();
                    dialog_sort.dismiss();
                }
            });
            sortSubsFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sortOrder = "subs_first";
                    resetSortSelection();
                    sortSubsFirst.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                    applyFilterAndSorting();
                    dialog_sort.dismiss();
                }
            });
            // Shown only after every view has been bound and every listener has been set.
            dialog_sort.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies each stored array into a list, sorts the list by the key in sortOrder and pushes a
     * new JsonArray to each tab in turn, from tab 0 to tab 3. The stored arrays are never changed.
     * Descending orders sort ascending and then reverse the list. Because Collections.sort is
     * stable, ties keep server order in ascending sorts and come out in reverse server order in
     * descending ones.
     */
    private void applyFilterAndSorting() {
        try {
            int selectedTabPosition = tabLayout.getSelectedTabPosition();
            // Copying into plain lists is needed because JsonArray cannot be sorted with
            // Collections.sort. Each entry must be an object, or getAsJsonObject throws before any
            // tab is updated.
            List<JsonObject> biologyList = new ArrayList<>();
            List<JsonObject> physicsList = new ArrayList<>();
            List<JsonObject> chemistryList = new ArrayList<>();
            List<JsonObject> othersList = new ArrayList<>();
            for (int i = 0; i < jsonArrayBiology.size(); i++) {
                biologyList.add(jsonArrayBiology.get(i).getAsJsonObject());
            }
            for (int i = 0; i < jsonArrayPhysics.size(); i++) {
                physicsList.add(jsonArrayPhysics.get(i).getAsJsonObject());
            }
            for (int i = 0; i < jsonArrayChemistry.size(); i++) {
                chemistryList.add(jsonArrayChemistry.get(i).getAsJsonObject());
            }
            for (int i = 0; i < jsonArrayOthers.size(); i++) {
                othersList.add(jsonArrayOthers.get(i).getAsJsonObject());
            }
            // Titles are compared with String.compareTo, which is case-sensitive by character
            // code. For example, "b", "A", "c" sort to "A", "b", "c", because capital letters come
            // before lowercase ones.
            if (sortOrder.equalsIgnoreCase("name_asc")) {
                JsonArray filteredBiologyList = new JsonArray();
                Collections.sort(biologyList, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject o1, JsonObject o2) {
                        // A video without a "title" makes get return null, and the resulting
                        // exception stops the method. Tabs updated before it keep their new order.
                        return o1.get("title").getAsString().compareTo(o2.get("title").getAsString());
                    }
                });
                // The sorted elements are added to a new JsonArray, leaving jsonArrayBiology in
                // server order for Reset Sort.
                for (int i = 0; i < biologyList.size(); i++) {
                    filteredBiologyList.add(biologyList.get(i));
                }
                ((RecentVideosFragment) selectTopicAdapter.getItem(0)).setList(filteredBiologyList, "0", RecentVideosActivity.this);
                JsonArray filteredPhysicsList = new JsonArray();
                Collections.sort(physicsList, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject o1, JsonObject o2) {
                        return o1.get("title").getAsString().compareTo(o2.get("title").getAsString());
                    }
                });
                for (int i = 0; i < physicsList.size(); i++) {
                    filteredPhysicsList.add(physicsList.get(i));
                }
                ((RecentVideosFragment) selectTopicAdapter.getItem(1)).setList(filteredPhysicsList, "1", RecentVideosActivity.this);
                JsonArray filteredChemistryList = new JsonArray();
                Collections.sort(chemistryList, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject o1, JsonObject o2) {
                        return o1.get("title").getAsString().compareTo(o2.get("title").getAsString());
                    }
                });
                for (int i = 0; i < chemistryList.size(); i++) {
                    filteredChemistryList.add(chemistryList.get(i));
                }
                ((RecentVideosFragment) selectTopicAdapter.getItem(2)).setList(filteredChemistryList, "2", RecentVideosActivity.this);
                JsonArray filteredOthersList = new JsonArray();
                Collections.sort(othersList, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject o1, JsonObject o2) {
                        return o1.get("title").getAsString().compareTo(o2.get("title").getAsString());
                    }
                });
                for (int i = 0; i < othersList.size(); i++) {
                    filteredOthersList.add(othersList.get(i));
                }
                ((RecentVideosFragment) selectTopicAdapter.getItem(3)).setList(filteredOthersList, "3", RecentVideosActivity.this);
            } else if (sortOrder.equalsIgnoreCase("name_desc")) {
                // This is the same title order as name_asc, reversed. For example, "b", "A", "c"
                // sort to "A", "b", "c" and then become "c", "b", "A".
                JsonArray filteredBiologyList = new JsonArray();
                Collections.sort(biologyList, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject o1, JsonObject o2) {
                        return o1.get("title").getAsString().compareTo(o2.get("title").getAsString());
                    }
                });
                Collections.reverse(biologyList);
                for (int i = 0; i < biologyList.size(); i++) {
                    filteredBiologyList.add(biologyList.get(i));
                }
                ((RecentVideosFragment) selectTopicAdapter.getItem(0)).setList(filteredBiologyList, "0", RecentVideosActivity.this);
                JsonArray filteredPhysicsList = new JsonArray();
                Collections.sort(physicsList, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject o1, JsonObject o2) {
                        return o1.get("title").getAsString().compareTo(o2.get("title").getAsString());
                    }
                });
                Collections.reverse(physicsList);
                for (int i = 0; i < physicsList.size(); i++) {
                    filteredPhysicsList.add(physicsList.get(i));
                }
                ((RecentVideosFragment) selectTopicAdapter.getItem(1)).setList(filteredPhysicsList, "1", RecentVideosActivity.this);
                JsonArray filteredChemistryList = new JsonArray();
                Collections.sort(chemistryList, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject o1, JsonObject o2) {
                        return o1.get("title").getAsString().compareTo(o2.get("title").getAsString());
                    }
                });
                Collections.reverse(chemistryList);
                for (int i = 0; i < chemistryList.size(); i++) {
                    filteredChemistryList.add(chemistryList.get(i));
                }
                ((RecentVideosFragment) selectTopicAdapter.getItem(2)).setList(filteredChemistryList, "2", RecentVideosActivity.this);
                JsonArray filteredOthersList = new JsonArray();
                Collections.sort(othersList, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject o1, JsonObject o2) {
                        return o1.get("title").getAsString().compareTo(o2.get("title").getAsString());
                    }
                });
                Collections.reverse(othersList);
                for (int i = 0; i < othersList.size(); i++) {
                    filteredOthersList.add(othersList.get(i));
                }
                ((RecentVideosFragment) selectTopicAdapter.getItem(3)).setList(filteredOthersList, "3", RecentVideosActivity.this);
            } else if (sortOrder.equalsIgnoreCase("most_recent")) {
                // Newest first: created_at is read as a whole number, sorted ascending and then
                // reversed. For example, 100, 300, 200 become 100, 200, 300 and then 300, 200,
                // 100.
                JsonArray filteredBiologyList = new JsonArray();
                Collections.sort(biologyList, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject o1, JsonObject o2) {
                        // getAsBigInteger parses the value as an integer, so a value such as
                        // "12.5" or an empty string throws NumberFormatException. A missing
                        // "created_at" throws as well, and the catch at the end prints either
                        // error.
                        return o1.get("created_at").getAsBigInteger().compareTo(o2.get("created_at").getAsBigInteger());
                    }
                });
                Collections.reverse(biologyList);
                for (int i = 0; i < biologyList.size(); i++) {
                    filteredBiologyList.add(biologyList.get(i));
                }
                ((RecentVideosFragment) selectTopicAdapter.getItem(0)).setList(filteredBiologyList, "0", RecentVideosActivity.this);
                JsonArray filteredPhysicsList = new JsonArray();
                Collections.sort(physicsList, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject o1, JsonObject o2) {
                        return o1.get("created_at").getAsBigInteger().compareTo(o2.get("created_at").getAsBigInteger());
                    }
                });
                Collections.reverse(physicsList);
                for (int i = 0; i < physicsList.size(); i++) {
                    filteredPhysicsList.add(physicsList.get(i));
                }
                ((RecentVideosFragment) selectTopicAdapter.getItem(1)).setList(filteredPhysicsList, "1", RecentVideosActivity.this);
                JsonArray filteredChemistryList = new JsonArray();
                Collections.sort(chemistryList, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject o1, JsonObject o2) {
                        return o1.get("created_at").getAsBigInteger().compareTo(o2.get("created_at").getAsBigInteger());
                    }
                });
                Collections.reverse(chemistryList);
                for (int i = 0; i < chemistryList.size(); i++) {
                    filteredChemistryList.add(chemistryList.get(i));
                }
                ((RecentVideosFragment) selectTopicAdapter.getItem(2)).setList(filteredChemistryList, "2", RecentVideosActivity.this);
                JsonArray filteredOthersList = new JsonArray();
                Collections.sort(othersList, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject o1, JsonObject o2) {
                        return o1.get("created_at").getAsBigInteger().compareTo(o2.get("created_at").getAsBigInteger());
                    }
                });
                Collections.reverse(othersList);
                for (int i = 0; i < othersList.size(); i++) {
                    filteredOthersList.add(othersList.get(i));
                }
                ((RecentVideosFragment) selectTopicAdapter.getItem(3)).setList(filteredOthersList, "3", RecentVideosActivity.this);
            } else if (sortOrder.equalsIgnoreCase("oldest_first")) {
                // Oldest first uses the same created_at comparison without reversing. For example,
                // 100, 300, 200 give 100, 200, 300, and equal timestamps keep server order.
                JsonArray filteredBiologyList = new JsonArray();
                Collections.sort(biologyList, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject o1, JsonObject o2) {
                        return o1.get("created_at").getAsBigInteger().compareTo(o2.get("created_at").getAsBigInteger());
                    }
                });
                for (int i = 0; i < biologyList.size(); i++) {
                    filteredBiologyList.add(biologyList.get(i));
                }
                ((RecentVideosFragment) selectTopicAdapter.getItem(0)).setList(filteredBiologyList, "0", RecentVideosActivity.this);
                JsonArray filteredPhysicsList = new JsonArray();
                Collections.sort(physicsList, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject o1, JsonObject o2) {
                        return o1.get("created_at").getAsBigInteger().compareTo(o2.get("created_at").getAsBigInteger());
                    }
                });
                for (int i = 0; i < physicsList.size(); i++) {
                    filteredPhysicsList.add(physicsList.get(i));
                }
                ((RecentVideosFragment) selectTopicAdapter.getItem(1)).setList(filteredPhysicsList, "1", RecentVideosActivity.this);
                JsonArray filteredChemistryList = new JsonArray();
                Collections.sort(chemistryList, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject o1, JsonObject o2) {
                        return o1.get("created_at").getAsBigInteger().compareTo(o2.get("created_at").getAsBigInteger());
                    }
                });
                for (int i = 0; i < chemistryList.size(); i++) {
                    filteredChemistryList.add(chemistryList.get(i));
                }
                ((RecentVideosFragment) selectTopicAdapter.getItem(2)).setList(filteredChemistryList, "2", RecentVideosActivity.this);
                JsonArray filteredOthersList = new JsonArray();
                Collections.sort(othersList, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject o1, JsonObject o2) {
                        return o1.get("created_at").getAsBigInteger().compareTo(o2.get("created_at").getAsBigInteger());
                    }
                });
                for (int i = 0; i < othersList.size(); i++) {
                    filteredOthersList.add(othersList.get(i));
                }
                ((RecentVideosFragment) selectTopicAdapter.getItem(3)).setList(filteredOthersList, "3", RecentVideosActivity.this);
            } else if (sortOrder.equalsIgnoreCase("longest_first")) {
                // Longest first sorts the numeric "length" ascending and then reverses. For
                // example, 90, 30, 60 become 30, 60, 90 and then 90, 60, 30, and two videos of
                // equal length come out in reverse server order.
                JsonArray filteredBiologyList = new JsonArray();
                Collections.sort(biologyList, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject o1, JsonObject o2) {
                        return o1.get("length").getAsBigInteger().compareTo(o2.get("length").getAsBigInteger());
                    }
                });
                Collections.reverse(biologyList);
                for (int i = 0; i < biologyList.size(); i++) {
                    filteredBiologyList.add(biologyList.get(i));
                }
                ((RecentVideosFragment) selectTopicAdapter.getItem(0)).setList(filteredBiologyList, "0", RecentVideosActivity.this);
                JsonArray filteredPhysicsList = new JsonArray();
                Collections.sort(physicsList, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject o1, JsonObject o2) {
                        return o1.get("length").getAsBigInteger().compareTo(o2.get("length").getAsBigInteger());
                    }
                });
                Collections.reverse(physicsList);
                for (int i = 0; i < physicsList.size(); i++) {
                    filteredPhysicsList.add(physicsList.get(i));
                }
                ((RecentVideosFragment) selectTopicAdapter.getItem(1)).setList(filteredPhysicsList, "1", RecentVideosActivity.this);
                JsonArray filteredChemistryList = new JsonArray();
                Collections.sort(chemistryList, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject o1, JsonObject o2) {
                        return o1.get("length").getAsBigInteger().compareTo(o2.get("length").getAsBigInteger());
                    }
                });
                Collections.reverse(chemistryList);
                for (int i = 0; i < chemistryList.size(); i++) {
                    filteredChemistryList.add(chemistryList.get(i));
                }
                ((RecentVideosFragment) selectTopicAdapter.getItem(2)).setList(filteredChemistryList, "2", RecentVideosActivity.this);
                JsonArray filteredOthersList = new JsonArray();
                Collections.sort(othersList, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject o1, JsonObject o2) {
                        return o1.get("length").getAsBigInteger().compareTo(o2.get("length").getAsBigInteger());
                    }
                });
                Collections.reverse(othersList);
                for (int i = 0; i < othersList.size(); i++) {
                    filteredOthersList.add(othersList.get(i));
                }
                ((RecentVideosFragment) selectTopicAdapter.getItem(3)).setList(filteredOthersList, "3", RecentVideosActivity.this);
            } else if (sortOrder.equalsIgnoreCase("shortest_first")) {
                // Shortest first is the ascending length order with no reverse. For example, 90,
                // 30, 60 become 30, 60, 90, and equal lengths keep server order.
                JsonArray filteredBiologyList = new JsonArray();
                Collections.sort(biologyList, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject o1, JsonObject o2) {
                        return o1.get("length").getAsBigInteger().compareTo(o2.get("length").getAsBigInteger());
                    }
                });
                for (int i = 0; i < biologyList.size(); i++) {
                    filteredBiologyList.add(biologyList.get(i));
                }
                ((RecentVideosFragment) selectTopicAdapter.getItem(0)).setList(filteredBiologyList, "0", RecentVideosActivity.this);
                JsonArray filteredPhysicsList = new JsonArray();
                Collections.sort(physicsList, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject o1, JsonObject o2) {
                        return o1.get("length").getAsBigInteger().compareTo(o2.get("length").getAsBigInteger());
                    }
                });
                for (int i = 0; i < physicsList.size(); i++) {
                    filteredPhysicsList.add(physicsList.get(i));
                }
                ((RecentVideosFragment) selectTopicAdapter.getItem(1)).setList(filteredPhysicsList, "1", RecentVideosActivity.this);
                JsonArray filteredChemistryList = new JsonArray();
                Collections.sort(chemistryList, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject o1, JsonObject o2) {
                        return o1.get("length").getAsBigInteger().compareTo(o2.get("length").getAsBigInteger());
                    }
                });
                for (int i = 0; i < chemistryList.size(); i++) {
                    filteredChemistryList.add(chemistryList.get(i));
                }
                ((RecentVideosFragment) selectTopicAdapter.getItem(2)).setList(filteredChemistryList, "2", RecentVideosActivity.this);
                JsonArray filteredOthersList = new JsonArray();
                Collections.sort(othersList, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject o1, JsonObject o2) {
                        return o1.get("length").getAsBigInteger().compareTo(o2.get("length").getAsBigInteger());
                    }
                });
                for (int i = 0; i < othersList.size(); i++) {
                    filteredOthersList.add(othersList.get(i));
                }
                ((RecentVideosFragment) selectTopicAdapter.getItem(3)).setList(filteredOthersList, "3", RecentVideosActivity.this);
            } else if (sortOrder.equalsIgnoreCase("prime_first")) {
                // "prime_exclusive" is compared as a string and the result reversed, so lexically
                // larger values come first. For example, "1", "0", "1" sort to "0", "1", "1" and
                // then become "1", "1", "0", with the two "1" entries in reverse server order.
                JsonArray filteredBiologyList = new JsonArray();
                Collections.sort(biologyList, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject o1, JsonObject o2) {
                        // A JSON number or boolean here is turned into its text by getAsString, so
                        // 1 and true compare as "1" and "true". A JSON null or a missing key
                        // throws instead.
                        return o1.get("prime_exclusive").getAsString().compareTo(o2.get("prime_exclusive").getAsString());
                    }
                });
                Collections.reverse(biologyList);
                for (int i = 0; i < biologyList.size(); i++) {
                    filteredBiologyList.add(biologyList.get(i));
                }
                ((RecentVideosFragment) selectTopicAdapter.getItem(0)).setList(filteredBiologyList, "0", RecentVideosActivity.this);
                JsonArray filteredPhysicsList = new JsonArray();
                Collections.sort(physicsList, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject o1, JsonObject o2) {
                        return o1.get("prime_exclusive").getAsString().compareTo(o2.get("prime_exclusive").getAsString());
                    }
                });
                Collections.reverse(physicsList);
                for (int i = 0; i < physicsList.size(); i++) {
                    filteredPhysicsList.add(physicsList.get(i));
                }
                ((RecentVideosFragment) selectTopicAdapter.getItem(1)).setList(filteredPhysicsList, "1", RecentVideosActivity.this);
                JsonArray filteredChemistryList = new JsonArray();
                Collections.sort(chemistryList, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject o1, JsonObject o2) {
                        return o1.get("prime_exclusive").getAsString().compareTo(o2.get("prime_exclusive").getAsString());
                    }
                });
                Collections.reverse(chemistryList);
                for (int i = 0; i < chemistryList.size(); i++) {
                    filteredChemistryList.add(chemistryList.get(i));
                }
                ((RecentVideosFragment) selectTopicAdapter.getItem(2)).setList(filteredChemistryList, "2", RecentVideosActivity.this);
                JsonArray filteredOthersList = new JsonArray();
                Collections.sort(othersList, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject o1, JsonObject o2) {
                        return o1.get("prime_exclusive").getAsString().compareTo(o2.get("prime_exclusive").getAsString());
                    }
                });
                Collections.reverse(othersList);
                for (int i = 0; i < othersList.size(); i++) {
                    filteredOthersList.add(othersList.get(i));
                }
                ((RecentVideosFragment) selectTopicAdapter.getItem(3)).setList(filteredOthersList, "3", RecentVideosActivity.this);
            } else if (sortOrder.equalsIgnoreCase("subs_first")) {
                // "subscription_exclusive" goes through the same string sort and reverse. For
                // example, "0", "1" becomes "1", "0", so lexically larger values lead each tab.
                JsonArray filteredBiologyList = new JsonArray();
                Collections.sort(biologyList, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject o1, JsonObject o2) {
                        return o1.get("subscription_exclusive").getAsString().compareTo(o2.get("subscription_exclusive").getAsString());
                    }
                });
                Collections.reverse(biologyList);
                for (int i = 0; i < biologyList.size(); i++) {
                    filteredBiologyList.add(biologyList.get(i));
                }
                ((RecentVideosFragment) selectTopicAdapter.getItem(0)).setList(filteredBiologyList, "0", RecentVideosActivity.this);
                JsonArray filteredPhysicsList = new JsonArray();
                Collections.sort(physicsList, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject o1, JsonObject o2) {
                        return o1.get("subscription_exclusive").getAsString().compareTo(o2.get("subscription_exclusive").getAsString());
                    }
                });
                Collections.reverse(physicsList);
                for (int i = 0; i < physicsList.size(); i++) {
                    filteredPhysicsList.add(physicsList.get(i));
                }
                ((RecentVideosFragment) selectTopicAdapter.getItem(1)).setList(filteredPhysicsList, "1", RecentVideosActivity.this);
                JsonArray filteredChemistryList = new JsonArray();
                Collections.sort(chemistryList, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject o1, JsonObject o2) {
                        return o1.get("subscription_exclusive").getAsString().compareTo(o2.get("subscription_exclusive").getAsString());
                    }
                });
                Collections.reverse(chemistryList);
                for (int i = 0; i < chemistryList.size(); i++) {
                    filteredChemistryList.add(chemistryList.get(i));
                }
                ((RecentVideosFragment) selectTopicAdapter.getItem(2)).setList(filteredChemistryList, "2", RecentVideosActivity.this);
                JsonArray filteredOthersList = new JsonArray();
                Collections.sort(othersList, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject o1, JsonObject o2) {
                        return o1.get("subscription_exclusive").getAsString().compareTo(o2.get("subscription_exclusive").getAsString());
                    }
                });
                Collections.reverse(othersList);
                for (int i = 0; i < othersList.size(); i++) {
                    filteredOthersList.add(othersList.get(i));
                }
                ((RecentVideosFragment) selectTopicAdapter.getItem(3)).setList(filteredOthersList, "3", RecentVideosActivity.this);
            }
        } catch (Exception e) {
            // If a branch throws midway, tabs already pushed keep their new order and later tabs
            // keep their previous list. sortOrder still holds the new key, so the next dialog
            // highlights it.
            e.printStackTrace();
        }
    }
}
