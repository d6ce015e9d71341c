/*
 * Shows study topics in four swipeable tabs (Mathematics, Physics, Chemistry, Others) and lets the
 * user filter and sort them from a bottom sheet. onViewCreated builds the pager and tab headers,
 * then getData posts to the topics endpoint, keeps one JsonArray per subject, adds a computed
 * "percentage" to every topic and hands each array to the matching tab's TopicListFragmentV2.
 * showSortDialog edits three state strings (standardFilter, statusFilter, sortOrder), and each
 * option click calls applyFilterAndSorting, which rebuilds all four tab lists from the stored
 * subject arrays: standard filter first, then status filter, then sort. Because every path reads
 * the same subject arrays, filtering before data arrives yields empty tabs.
 */
package com.sytevik.iitprep.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.adapters.SelectTopicAdapter;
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

import org.json.JSONObject;

/**
 * Implements TopicListFragmentV2.LoadMoreDataListener so this fragment can pass itself as the
 * second argument of every setList call on the tab fragments.
 */
public class TopicsFragmentV2 extends Fragment implements TopicListFragmentV2.LoadMoreDataListener{
    /**
     * Option views of the filter and sort bottom sheet; they stay null until showSortDialog binds
     * them, which is why both reset methods check for null before touching them.
     */
    TextView sortNameAscText,sortNameDescText,sortMostRecentText,sortOldestFirstText,sortCompleteAscText,sortCompleteDescText,filterStandard11Text,filterStandard12Text,filterInProgressText,filterCompletedText,filterOnHoldText,filterUpcomingText;
    /**
     * Containers inside the bottom sheet; showSortDialog rebinds them each time it builds a new
     * dialog, and the title click listeners toggle their visibility.
     */
    LinearLayout sortTitleLayout,filterTitleLayout,sortLayout,filterLayout,filterTopicsLayout;
    /**
     * Underline views under the Sort and Filter titles; exactly one is visible, matching whichever
     * panel is shown.
     */
    View filterDividerView,sortDividerView;
    /**
     * Created in onViewCreated; showSortDialog reads the stored standard and subscription type
     * from it, so the dialog must not be opened before the view exists.
     */
    BMPrefs prefs;
    /**
     * Kept as a field so the option click listeners created inside showSortDialog can dismiss the
     * same dialog after applying a choice.
     */
    private BottomSheetDialog dialog_sort;

    /**
     * Remembers which bottom-sheet panel was last shown (true means the filter panel), so
     * reopening the dialog shows the same panel; the title click listeners update it.
     */
    private boolean is_filter=true;
    /**
     * Shared filter and sort state read by applyFilterAndSorting and by the highlighting in
     * showSortDialog. An empty standardFilter means no standard filter, "all" means no status
     * filter, and an empty sortOrder means server order; the reset button restores exactly these
     * three values.
     */
    String standardFilter = "", statusFilter = "all", sortOrder = "";
    /**
     * Latest server data per subject, with "percentage" already added. getData replaces these
     * arrays rather than merging into them; they start empty, so resetting or filtering before a
     * response arrives produces empty lists.
     */
    private JsonArray jsonArrayMathematics = new JsonArray();
    private JsonArray jsonArrayPhysics = new JsonArray();
    private JsonArray jsonArrayChemistry = new JsonArray();
    private JsonArray jsonArrayOthers = new JsonArray();

    /**
     * Pager adapter whose items at indices 0 to 3 are cast to TopicListFragmentV2 and receive the
     * Mathematics, Physics, Chemistry and Others lists in that order.
     */
    private SelectTopicAdapter selectTopicAdapter;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private JSONObject settingsJson;
    /**
     * Static, so the value set by getInstance is shared by every instance of this fragment;
     * onViewCreated parses it as a tab index, and the default "0" opens the first tab.
     */
    public static String subject_pos="0";


    /**
     * Rebuilds all four tab lists from the stored subject arrays using the current state strings.
     * The standard filter comes first, then the status filter, then the sort, and each tab is
     * updated separately through setList. Any exception, such as a topic missing a key it reads,
     * lands in the outer catch; tabs updated before the failure keep their new lists and later
     * ones keep their old lists.
     */
    private void applyFilterAndSorting(){
        try {

            tabLayout.getSelectedTabPosition();
            // JsonArray cannot be sorted directly, so each subject's entries are copied into a
            // List for Collections.sort; the suffixes 2, 3, 4 and 5 stand for Mathematics,
            // Physics, Chemistry and Others throughout this method.
            List<JsonObject> listItems2 = new ArrayList<>();
            List<JsonObject> listItems3 = new ArrayList<>();
            List<JsonObject> listItems4 = new ArrayList<>();
            List<JsonObject> listItems5 = new ArrayList<>();
            // Hold the result of the standard filter per subject, using the same suffix mapping as
            // the lists above.
            JsonArray jsonArray2 = new JsonArray();
            JsonArray jsonArray3 = new JsonArray();
            JsonArray jsonArray4 = new JsonArray();
            JsonArray jsonArray5 = new JsonArray();

            // Standard "11" keeps topics whose "standard" is "11" or "both", ignoring case. For
            // example, entries with standard "11", "12" and "Both" leave the first and third.
            if (standardFilter.equalsIgnoreCase("11")) {
                for (int i = 0; i < jsonArrayMathematics.size(); i++) {
                    // JsonObject.get returns null for an absent key, so a topic without "standard"
                    // throws here and the whole method stops in the catch before any tab changes.
                    if (jsonArrayMathematics.get(i).getAsJsonObject().get("standard").getAsString().equalsIgnoreCase("11") || jsonArrayMathematics.get(i).getAsJsonObject().get("standard").getAsString().equalsIgnoreCase("both")) {
                        jsonArray2.add(jsonArrayMathematics.get(i).getAsJsonObject());
                    }
                }
                // Same "11"-or-"both" test applied to Physics, filling jsonArray3.
                for (int i = 0; i < jsonArrayPhysics.size(); i++) {
                    if (jsonArrayPhysics.get(i).getAsJsonObject().get("standard").getAsString().equalsIgnoreCase("11") || jsonArrayPhysics.get(i).getAsJsonObject().get("standard").getAsString().equalsIgnoreCase("both")) {
                        jsonArray3.add(jsonArrayPhysics.get(i).getAsJsonObject());
                    }
                }
                // Same test for Chemistry, filling jsonArray4.
                for (int i = 0; i < jsonArrayChemistry.size(); i++) {
                    if (jsonArrayChemistry.get(i).getAsJsonObject().get("standard").getAsString().equalsIgnoreCase("11") || jsonArrayChemistry.get(i).getAsJsonObject().get("standard").getAsString().equalsIgnoreCase("both")) {
                        jsonArray4.add(jsonArrayChemistry.get(i).getAsJsonObject());
                    }
                }
                // Same test for Others, filling jsonArray5.
                for (int i = 0; i < jsonArrayOthers.size(); i++) {
                    if (jsonArrayOthers.get(i).getAsJsonObject().get("standard").getAsString().equalsIgnoreCase("11") || jsonArrayOthers.get(i).getAsJsonObject().get("standard").getAsString().equalsIgnoreCase("both")) {
                        jsonArray5.add(jsonArrayOthers.get(i).getAsJsonObject());
                    }
                }
            } else if (standardFilter.equalsIgnoreCase("12")) {
                // Standard "12" mirrors the "11" branch: topics marked "12" or "both" are kept, so
                // a "both" topic appears under either standard.
                for (int i = 0; i < jsonArrayMathematics.size(); i++) {
                    if (jsonArrayMathematics.get(i).getAsJsonObject().get("standard").getAsString().equalsIgnoreCase("12") || jsonArrayMathematics.get(i).getAsJsonObject().get("standard").getAsString().equalsIgnoreCase("both")) {
                        jsonArray2.add(jsonArrayMathematics.get(i).getAsJsonObject());
                    }
                }
                for (int i = 0; i < jsonArrayPhysics.size(); i++) {
                    if (jsonArrayPhysics.get(i).getAsJsonObject().get("standard").getAsString().equalsIgnoreCase("12") || jsonArrayPhysics.get(i).getAsJsonObject().get("standard").getAsString().equalsIgnoreCase("both")) {
                        jsonArray3.add(jsonArrayPhysics.get(i).getAsJsonObject());
                    }
                }
                for (int i = 0; i < jsonArrayChemistry.size(); i++) {
                    if (jsonArrayChemistry.get(i).getAsJsonObject().get("standard").getAsString().equalsIgnoreCase("12") || jsonArrayChemistry.get(i).getAsJsonObject().get("standard").getAsString().equalsIgnoreCase("both")) {
                        jsonArray4.add(jsonArrayChemistry.get(i).getAsJsonObject());
                    }
                }
                for (int i = 0; i < jsonArrayOthers.size(); i++) {
                    if (jsonArrayOthers.get(i).getAsJsonObject().get("standard").getAsString().equalsIgnoreCase("12") || jsonArrayOthers.get(i).getAsJsonObject().get("standard").getAsString().equalsIgnoreCase("both")) {
                        jsonArray5.add(jsonArrayOthers.get(i).getAsJsonObject());
                    }
                }
            } else {
                // With no standard filter the local names point at the field arrays themselves; no
                // copy is made, so later steps that hand these arrays to tabs share the same
                // objects as the fields.
                jsonArray2 = jsonArrayMathematics;
                jsonArray3 = jsonArrayPhysics;
                jsonArray4 = jsonArrayChemistry;
                jsonArray5 = jsonArrayOthers;
            }

            // Receive the status-filtered entries. For Mathematics and Physics the result stays in
            // jsonArrayTemp2 and jsonArrayTemp3, which the later copy and sort steps read.
            JsonArray jsonArrayTemp2 = new JsonArray();
            JsonArray jsonArrayTemp3 = new JsonArray();
            JsonArray jsonArrayTemp4 = new JsonArray();
            JsonArray jsonArrayTemp5 = new JsonArray();

            // Chemistry and Others keep their status-filtered result in jsonArray4/jsonArray5
            if (statusFilter.equalsIgnoreCase("in_progress")) {
                // Status values from the server are compared with equalsIgnoreCase, so "In
                // Progress", "in progress" and "IN PROGRESS" all pass this filter.
                for (int i = 0; i < jsonArray2.size(); i++) {
                    if (jsonArray2.get(i).getAsJsonObject().get("status").getAsString().equalsIgnoreCase("In Progress")) {
                        jsonArrayTemp2.add(jsonArray2.get(i).getAsJsonObject());
                    }
                }
                for (int i = 0; i < jsonArray3.size(); i++) {
                    if (jsonArray3.get(i).getAsJsonObject().get("status").getAsString().equalsIgnoreCase("In Progress")) {
                        jsonArrayTemp3.add(jsonArray3.get(i).getAsJsonObject());
                    }
                }
                for (int i = 0; i < jsonArray4.size(); i++) {
                    if (jsonArray4.get(i).getAsJsonObject().get("status").getAsString().equalsIgnoreCase("In Progress")) {
                        jsonArrayTemp4.add(jsonArray4.get(i).getAsJsonObject());
                    }
                }
                for (int i = 0; i < jsonArray5.size(); i++) {
                    if (jsonArray5.get(i).getAsJsonObject().get("status").getAsString().equalsIgnoreCase("In Progress")) {
                        jsonArrayTemp5.add(jsonArray5.get(i).getAsJsonObject());
                    }
                }
                // Moves the filtered Chemistry and Others results back into jsonArray4 and
                // jsonArray5, the names the later steps read for those two subjects.
                jsonArray4 = jsonArrayTemp4;
                jsonArray5 = jsonArrayTemp5;
            } else if (statusFilter.equalsIgnoreCase("completed")) {
                // Keeps topics whose status is "Completed"; the later subjects are tested against
                // the lower-case literal, which matches the same values because the comparison
                // ignores case.
                for (int i = 0; i < jsonArray2.size(); i++) {
                    if (jsonArray2.get(i).getAsJsonObject().get("status").getAsString().equalsIgnoreCase("Completed")) {
                        jsonArrayTemp2.add(jsonArray2.get(i).getAsJsonObject());
                    }
                }
                for (int i = 0; i < jsonArray3.size(); i++) {
                    if (jsonArray3.get(i).getAsJsonObject().get("status").getAsString().equalsIgnoreCase("completed")) {
                        jsonArrayTemp3.add(jsonArray3.get(i).getAsJsonObject());
                    }
                }
                for (int i = 0; i < jsonArray4.size(); i++) {
                    if (jsonArray4.get(i).getAsJsonObject().get("status").getAsString().equalsIgnoreCase("completed")) {
                        jsonArrayTemp4.add(jsonArray4.get(i).getAsJsonObject());
                    }
                }
                for (int i = 0; i < jsonArray5.size(); i++) {
                    if (jsonArray5.get(i).getAsJsonObject().get("status").getAsString().equalsIgnoreCase("completed")) {
                        jsonArrayTemp5.add(jsonArray5.get(i).getAsJsonObject());
                    }
                }
                jsonArray4 = jsonArrayTemp4;
                jsonArray5 = jsonArrayTemp5;
            } else if (statusFilter.equalsIgnoreCase("on_hold")) {
                // Keeps topics whose status is "On Hold", ignoring case, for all four subjects.
                for (int i = 0; i < jsonArray2.size(); i++) {
                    if (jsonArray2.get(i).getAsJsonObject().get("status").getAsString().equalsIgnoreCase("On Hold")) {
                        jsonArrayTemp2.add(jsonArray2.get(i).getAsJsonObject());
                    }
                }
                for (int i = 0; i < jsonArray3.size(); i++) {
                    if (jsonArray3.get(i).getAsJsonObject().get("status").getAsString().equalsIgnoreCase("On Hold")) {
                        jsonArrayTemp3.add(jsonArray3.get(i).getAsJsonObject());
                    }
                }
                for (int i = 0; i < jsonArray4.size(); i++) {
                    if (jsonArray4.get(i).getAsJsonObject().get("status").getAsString().equalsIgnoreCase("On Hold")) {
                        jsonArrayTemp4.add(jsonArray4.get(i).getAsJsonObject());
                    }
                }
                for (int i = 0; i < jsonArray5.size(); i++) {
                    if (jsonArray5.get(i).getAsJsonObject().get("status").getAsString().equalsIgnoreCase("On Hold")) {
                        jsonArrayTemp5.add(jsonArray5.get(i).getAsJsonObject());
                    }
                }
                jsonArray4 = jsonArrayTemp4;
                jsonArray5 = jsonArrayTemp5;
            } else if (statusFilter.equalsIgnoreCase("upcoming")) {
                // Keeps topics whose status is "Upcoming", ignoring case, for all four subjects.
                for (int i = 0; i < jsonArray2.size(); i++) {
                    if (jsonArray2.get(i).getAsJsonObject().get("status").getAsString().equalsIgnoreCase("Upcoming")) {
                        jsonArrayTemp2.add(jsonArray2.get(i).getAsJsonObject());
                    }
                }
                for (int i = 0; i < jsonArray3.size(); i++) {
                    if (jsonArray3.get(i).getAsJsonObject().get("status").getAsString().equalsIgnoreCase("Upcoming")) {
                        jsonArrayTemp3.add(jsonArray3.get(i).getAsJsonObject());
                    }
                }
                for (int i = 0; i < jsonArray4.size(); i++) {
                    if (jsonArray4.get(i).getAsJsonObject().get("status").getAsString().equalsIgnoreCase("Upcoming")) {
                        jsonArrayTemp4.add(jsonArray4.get(i).getAsJsonObject());
                    }
                }
                for (int i = 0; i < jsonArray5.size(); i++) {
                    if (jsonArray5.get(i).getAsJsonObject().get("status").getAsString().equalsIgnoreCase("Upcoming")) {
                        jsonArrayTemp5.add(jsonArray5.get(i).getAsJsonObject());
                    }
                }
                jsonArray4 = jsonArrayTemp4;
                jsonArray5 = jsonArrayTemp5;
            } else if (statusFilter.equalsIgnoreCase("all")) {
                // With "all" no entries are dropped: Mathematics and Physics point their temp
                // names at the standard-filtered arrays, while Chemistry and Others already sit in
                // jsonArray4 and jsonArray5.
                jsonArrayTemp2 = jsonArray2;
                jsonArrayTemp3 = jsonArray3;
            } else {
                // A status string matching none of the known values leaves every temp array empty
                // and copies the empty Chemistry and Others temps over, so all four tabs receive
                // empty lists.
                jsonArray4 = jsonArrayTemp4;
                jsonArray5 = jsonArrayTemp5;
            }
            // Copies references into the lists; the JsonObject entries are shared with the stored
            // subject arrays, so sorting reorders only the lists and never changes the fields'
            // order.
            for (int i = 0; i < jsonArrayTemp2.size(); i++) {
                listItems2.add(jsonArrayTemp2.get(i).getAsJsonObject());
            }
            for (int i = 0; i < jsonArrayTemp3.size(); i++) {
                listItems3.add(jsonArrayTemp3.get(i).getAsJsonObject());
            }
            for (int i = 0; i < jsonArray4.size(); i++) {
                listItems4.add(jsonArray4.get(i).getAsJsonObject());
            }
            for (int i = 0; i < jsonArray5.size(); i++) {
                listItems5.add(jsonArray5.get(i).getAsJsonObject());
            }

            // Sorts each subject by "title" ascending and sends the result to its tab, one subject
            // at a time.
            if (sortOrder.equalsIgnoreCase("name_asc")) {
                JsonArray jsonArray = new JsonArray();
                Collections.sort(listItems2, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        // String.compareTo is case-sensitive and orders by character code, so
                        // uppercase titles come before lowercase ones: "Zeta" sorts ahead of
                        // "alpha". A missing "title" throws and ends the method in the catch.
                        return a.get("title").getAsString().compareTo(b.get("title").getAsString());
                    }
                });
                for (int i = 0; i < listItems2.size(); i++) {
                    jsonArray.add(listItems2.get(i));
                }
                ((TopicListFragmentV2) selectTopicAdapter.getItem(0)).setList(jsonArray, TopicsFragmentV2.this);

                // Physics gets the same title sort, placed into a fresh JsonArray for tab 1.
                JsonArray jsonArray1 = new JsonArray();
                Collections.sort(listItems3, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        return a.get("title").getAsString().compareTo(b.get("title").getAsString());
                    }
                });
                for (int i = 0; i < listItems3.size(); i++) {
                    jsonArray1.add(listItems3.get(i));
                }
                ((TopicListFragmentV2) selectTopicAdapter.getItem(1)).setList(jsonArray1, TopicsFragmentV2.this);

                // Chemistry gets the same title sort for tab 2.
                JsonArray jsonArray11 = new JsonArray();
                Collections.sort(listItems4, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        return a.get("title").getAsString().compareTo(b.get("title").getAsString());
                    }
                });
                for (int i = 0; i < listItems4.size(); i++) {
                    jsonArray11.add(listItems4.get(i));
                }
                ((TopicListFragmentV2) selectTopicAdapter.getItem(2)).setList(jsonArray11, TopicsFragmentV2.this);

                // Others gets the same title sort for tab 3.
                JsonArray jsonArray12 = new JsonArray();
                Collections.sort(listItems5, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        return a.get("title").getAsString().compareTo(b.get("title").getAsString());
                    }
                });
                for (int i = 0; i < listItems5.size(); i++) {
                    jsonArray12.add(listItems5.get(i));
                }
                ((TopicListFragmentV2) selectTopicAdapter.getItem(3)).setList(jsonArray12, TopicsFragmentV2.this);
            } else if (sortOrder.equalsIgnoreCase("name_desc")) {
                // Descending by title is an ascending sort followed by a reverse. For titles "b",
                // "A" and "c" the ascending order is "A", "b", "c", so the tab shows "c", "b",
                // "A".
                JsonArray jsonArray = new JsonArray();
                Collections.sort(listItems2, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        return a.get("title").getAsString().compareTo(b.get("title").getAsString());
                    }
                });
                // Reversing after the stable sort also reverses the relative order of topics with
                // equal titles.
                Collections.reverse(listItems2);
                for (int i = 0; i < listItems2.size(); i++) {
                    jsonArray.add(listItems2.get(i));
                }
                ((TopicListFragmentV2) selectTopicAdapter.getItem(0)).setList(jsonArray, TopicsFragmentV2.this);

                // Physics gets the same sort-then-reverse for tab 1.
                JsonArray jsonArray1 = new JsonArray();
                Collections.sort(listItems3, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        return a.get("title").getAsString().compareTo(b.get("title").getAsString());
                    }
                });
                Collections.reverse(listItems3);
                for (int i = 0; i < listItems3.size(); i++) {
                    jsonArray1.add(listItems3.get(i));
                }
                ((TopicListFragmentV2) selectTopicAdapter.getItem(1)).setList(jsonArray1, TopicsFragmentV2.this);

                // Chemistry gets the same sort-then-reverse for tab 2.
                JsonArray jsonArray11 = new JsonArray();
                Collections.sort(listItems4, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        return a.get("title").getAsString().compareTo(b.get("title").getAsString());
                    }
                });
                Collections.reverse(listItems4);
                for (int i = 0; i < listItems4.size(); i++) {
                    jsonArray11.add(listItems4.get(i));
                }
                ((TopicListFragmentV2) selectTopicAdapter.getItem(2)).setList(jsonArray11, TopicsFragmentV2.this);

                // Others gets the same sort-then-reverse for tab 3.
                JsonArray jsonArray12 = new JsonArray();
                Collections.sort(listItems5, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        return a.get("title").getAsString().compareTo(b.get("title").getAsString());
                    }
                });
                Collections.reverse(listItems5);
                for (int i = 0; i < listItems5.size(); i++) {
                    jsonArray12.add(listItems5.get(i));
                }
                ((TopicListFragmentV2) selectTopicAdapter.getItem(3)).setList(jsonArray12, TopicsFragmentV2.this);
            } else if (sortOrder.equalsIgnoreCase("most_recent")) {
                // Newest first by "updated_at", with zero timestamps kept at the end. For values
                // 5, 0, 9 and 3 the non-zero part sorts to 3, 5, 9, reverses to 9, 5, 3, and the
                // zero is appended, giving 9, 5, 3, 0.
                JsonArray jsonArray = new JsonArray();
                List<JsonObject> listMostRecent = new ArrayList<>();
                List<JsonObject> listZero = new ArrayList<>();
                for (int i = 0; i < listItems2.size(); i++) {
                    // Topics whose "updated_at" reads as 0 are set aside so they never rank as
                    // newest or oldest; they keep their incoming order among themselves.
                    if (listItems2.get(i).get("updated_at").getAsInt() != 0) {
                        listMostRecent.add(listItems2.get(i));
                    } else {
                        listZero.add(listItems2.get(i));
                    }
                }
                Collections.sort(listMostRecent, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        // Compares the timestamps as BigInteger values, so the numeric order holds
                        // regardless of how many digits they have.
                        return a.get("updated_at").getAsBigInteger().compareTo(b.get("updated_at").getAsBigInteger());
                    }
                });
                // The reverse must happen before the zero entries are appended; otherwise the
                // zeros would move to the front.
                Collections.reverse(listMostRecent);
                listMostRecent.addAll(listZero);
                for (int i = 0; i < listMostRecent.size(); i++) {
                    jsonArray.add(listMostRecent.get(i));
                }
                ((TopicListFragmentV2) selectTopicAdapter.getItem(0)).setList(jsonArray, TopicsFragmentV2.this);

                // Physics uses the same split, sort, reverse and append for tab 1.
                JsonArray jsonArray1 = new JsonArray();
                List<JsonObject> listMostRecent1 = new ArrayList<>();
                List<JsonObject> listZero1 = new ArrayList<>();
                for (int i = 0; i < listItems3.size(); i++) {
                    if (listItems3.get(i).get("updated_at").getAsInt() != 0) {
                        listMostRecent1.add(listItems3.get(i));
                    } else {
                        listZero1.add(listItems3.get(i));
                    }
                }
                Collections.sort(listMostRecent1, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        return a.get("updated_at").getAsBigInteger().compareTo(b.get("updated_at").getAsBigInteger());
                    }
                });
                Collections.reverse(listMostRecent1);
                listMostRecent1.addAll(listZero1);
                for (int i = 0; i < listMostRecent1.size(); i++) {
                    jsonArray1.add(listMostRecent1.get(i));
                }
                ((TopicListFragmentV2) selectTopicAdapter.getItem(1)).setList(jsonArray1, TopicsFragmentV2.this);

                // Chemistry uses the same steps for tab 2.
                JsonArray jsonArray11 = new JsonArray();
                List<JsonObject> listMostRecent11 = new ArrayList<>();
                List<JsonObject> listZero11 = new ArrayList<>();
                for (int i = 0; i < listItems4.size(); i++) {
                    if (listItems4.get(i).get("updated_at").getAsInt() != 0) {
                        listMostRecent11.add(listItems4.get(i));
                    } else {
                        listZero11.add(listItems4.get(i));
                    }
                }
                Collections.sort(listMostRecent11, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        return a.get("updated_at").getAsBigInteger().compareTo(b.get("updated_at").getAsBigInteger());
                    }
                });
                Collections.reverse(listMostRecent11);
                listMostRecent11.addAll(listZero11);
                for (int i = 0; i < listMostRecent11.size(); i++) {
                    jsonArray11.add(listMostRecent11.get(i));
                }
                ((TopicListFragmentV2) selectTopicAdapter.getItem(2)).setList(jsonArray11, TopicsFragmentV2.this);

                // Others uses the same steps for tab 3.
                JsonArray jsonArray12 = new JsonArray();
                List<JsonObject> listMostRecent12 = new ArrayList<>();
                List<JsonObject> listZero12 = new ArrayList<>();
                for (int i = 0; i < listItems5.size(); i++) {
                    if (listItems5.get(i).get("updated_at").getAsInt() != 0) {
                        listMostRecent12.add(listItems5.get(i));
                    } else {
                        listZero12.add(listItems5.get(i));
                    }
                }
                Collections.sort(listMostRecent12, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        return a.get("updated_at").getAsBigInteger().compareTo(b.get("updated_at").getAsBigInteger());
                    }
                });
                Collections.reverse(listMostRecent12);
                listMostRecent12.addAll(listZero12);
                for (int i = 0; i < listMostRecent12.size(); i++) {
                    jsonArray12.add(listMostRecent12.get(i));
                }
                ((TopicListFragmentV2) selectTopicAdapter.getItem(3)).setList(jsonArray12, TopicsFragmentV2.this);
            } else if (sortOrder.equalsIgnoreCase("oldest_first")) {
                // Oldest first uses the same zero split as most_recent but skips the reverse. For
                // 5, 0, 9 and 3 the tab shows 3, 5, 9, 0, so topics with no timestamp come last
                // rather than first.
                JsonArray jsonArray = new JsonArray();
                List<JsonObject> listMostRecent = new ArrayList<>();
                List<JsonObject> listZero = new ArrayList<>();
                for (int i = 0; i < listItems2.size(); i++) {
                    if (listItems2.get(i).get("updated_at").getAsInt() != 0) {
                        listMostRecent.add(listItems2.get(i));
                    } else {
                        listZero.add(listItems2.get(i));
                    }
                }
                Collections.sort(listMostRecent, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        return a.get("updated_at").getAsBigInteger().compareTo(b.get("updated_at").getAsBigInteger());
                    }
                });
                // Appending after the sort keeps zero timestamps at the end even though 0 would
                // otherwise sort first.
                listMostRecent.addAll(listZero);
                for (int i = 0; i < listMostRecent.size(); i++) {
                    jsonArray.add(listMostRecent.get(i));
                }
                ((TopicListFragmentV2) selectTopicAdapter.getItem(0)).setList(jsonArray, TopicsFragmentV2.this);

                // Physics uses the same ascending timestamp sort for tab 1.
                JsonArray jsonArray1 = new JsonArray();
                List<JsonObject> listMostRecent1 = new ArrayList<>();
                List<JsonObject> listZero1 = new ArrayList<>();
                for (int i = 0; i < listItems3.size(); i++) {
                    if (listItems3.get(i).get("updated_at").getAsInt() != 0) {
                        listMostRecent1.add(listItems3.get(i));
                    } else {
                        listZero1.add(listItems3.get(i));
                    }
                }
                Collections.sort(listMostRecent1, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        return a.get("updated_at").getAsBigInteger().compareTo(b.get("updated_at").getAsBigInteger());
                    }
                });
                listMostRecent1.addAll(listZero1);
                for (int i = 0; i < listMostRecent1.size(); i++) {
                    jsonArray1.add(listMostRecent1.get(i));
                }
                ((TopicListFragmentV2) selectTopicAdapter.getItem(1)).setList(jsonArray1, TopicsFragmentV2.this);

                // Chemistry uses the same ascending timestamp sort for tab 2.
                JsonArray jsonArray11 = new JsonArray();
                List<JsonObject> listMostRecent11 = new ArrayList<>();
                List<JsonObject> listZero11 = new ArrayList<>();
                for (int i = 0; i < listItems4.size(); i++) {
                    if (listItems4.get(i).get("updated_at").getAsInt() != 0) {
                        listMostRecent11.add(listItems4.get(i));
                    } else {
                        listZero11.add(listItems4.get(i));
                    }
                }
                Collections.sort(listMostRecent11, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        return a.get("updated_at").getAsBigInteger().compareTo(b.get("updated_at").getAsBigInteger());
                    }
                });
                listMostRecent11.addAll(listZero11);
                for (int i = 0; i < listMostRecent11.size(); i++) {
                    jsonArray11.add(listMostRecent11.get(i));
                }
                ((TopicListFragmentV2) selectTopicAdapter.getItem(2)).setList(jsonArray11, TopicsFragmentV2.this);

                // Others uses the same ascending timestamp sort for tab 3.
                JsonArray jsonArray12 = new JsonArray();
                List<JsonObject> listMostRecent12 = new ArrayList<>();
                List<JsonObject> listZero12 = new ArrayList<>();
                for (int i = 0; i < listItems5.size(); i++) {
                    if (listItems5.get(i).get("updated_at").getAsInt() != 0) {
                        listMostRecent12.add(listItems5.get(i));
                    } else {
                        listZero12.add(listItems5.get(i));
                    }
                }
                Collections.sort(listMostRecent12, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        return a.get("updated_at").getAsBigInteger().compareTo(b.get("updated_at").getAsBigInteger());
                    }
                });
                listMostRecent12.addAll(listZero12);
                for (int i = 0; i < listMostRecent12.size(); i++) {
                    jsonArray12.add(listMostRecent12.get(i));
                }
                ((TopicListFragmentV2) selectTopicAdapter.getItem(3)).setList(jsonArray12, TopicsFragmentV2.this);
            } else if (sortOrder.equalsIgnoreCase("complete_asc")) {
                // Ascending by the "percentage" added in updateJsonArrayForCompletionProcess.
                // Entries whose percentage equals 1000 are split off and appended after the sorted
                // rest in their original order: for 40, 1000 and 10 the tab shows 10, 40, 1000.
                JsonArray jsonArray = new JsonArray();
                List<JsonObject> listMostRecent = new ArrayList<>();
                List<JsonObject> listZero = new ArrayList<>();
                for (int i = 0; i < listItems2.size(); i++) {
                    // Reads the "percentage" written during loading; if that step stopped early
                    // for some entry, the key is absent, this call throws, and the method ends in
                    // the catch.
                    if (listItems2.get(i).get("percentage").getAsInt() != 1000) {
                        listMostRecent.add(listItems2.get(i));
                    } else {
                        listZero.add(listItems2.get(i));
                    }
                }
                Collections.sort(listMostRecent, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        // BigInteger comparison of the percentages, giving numeric order: 10 ranks
                        // before 40.
                        return a.get("percentage").getAsBigInteger().compareTo(b.get("percentage").getAsBigInteger());
                    }
                });
                // The entries set aside are always placed last, whatever their number.
                listMostRecent.addAll(listZero);
                for (int i = 0; i < listMostRecent.size(); i++) {
                    jsonArray.add(listMostRecent.get(i));
                }
                ((TopicListFragmentV2) selectTopicAdapter.getItem(0)).setList(jsonArray, TopicsFragmentV2.this);

                // Physics gets the same percentage sort for tab 1.
                JsonArray jsonArray1 = new JsonArray();
                List<JsonObject> listMostRecent1 = new ArrayList<>();
                List<JsonObject> listZero1 = new ArrayList<>();
                for (int i = 0; i < listItems3.size(); i++) {
                    if (listItems3.get(i).get("percentage").getAsInt() != 1000) {
                        listMostRecent1.add(listItems3.get(i));
                    } else {
                        listZero1.add(listItems3.get(i));
                    }
                }
                Collections.sort(listMostRecent1, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        return a.get("percentage").getAsBigInteger().compareTo(b.get("percentage").getAsBigInteger());
                    }
                });
                listMostRecent1.addAll(listZero1);
                for (int i = 0; i < listMostRecent1.size(); i++) {
                    jsonArray1.add(listMostRecent1.get(i));
                }
                ((TopicListFragmentV2) selectTopicAdapter.getItem(1)).setList(jsonArray1, TopicsFragmentV2.this);

                // Chemistry gets the same percentage sort for tab 2.
                JsonArray jsonArray11 = new JsonArray();
                List<JsonObject> listMostRecent11 = new ArrayList<>();
                List<JsonObject> listZero11 = new ArrayList<>();
                for (int i = 0; i < listItems4.size(); i++) {
                    if (listItems4.get(i).get("percentage").getAsInt() != 1000) {
                        listMostRecent11.add(listItems4.get(i));
                    } else {
                        listZero11.add(listItems4.get(i));
                    }
                }
                Collections.sort(listMostRecent11, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        return a.get("percentage").getAsBigInteger().compareTo(b.get("percentage").getAsBigInteger());
                    }
                });
                listMostRecent11.addAll(listZero11);
                for (int i = 0; i < listMostRecent11.size(); i++) {
                    jsonArray11.add(listMostRecent11.get(i));
                }
                ((TopicListFragmentV2) selectTopicAdapter.getItem(2)).setList(jsonArray11, TopicsFragmentV2.this);

                // Others gets the same percentage sort for tab 3.
                JsonArray jsonArray12 = new JsonArray();
                List<JsonObject> listMostRecent12 = new ArrayList<>();
                List<JsonObject> listZero12 = new ArrayList<>();
                for (int i = 0; i < listItems5.size(); i++) {
                    if (listItems5.get(i).get("percentage").getAsInt() != 1000) {
                        listMostRecent12.add(listItems5.get(i));
                    } else {
                        listZero12.add(listItems5.get(i));
                    }
                }
                Collections.sort(listMostRecent12, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        return a.get("percentage").getAsBigInteger().compareTo(b.get("percentage").getAsBigInteger());
                    }
                });
                listMostRecent12.addAll(listZero12);
                for (int i = 0; i < listMostRecent12.size(); i++) {
                    jsonArray12.add(listMostRecent12.get(i));
                }
                ((TopicListFragmentV2) selectTopicAdapter.getItem(3)).setList(jsonArray12, TopicsFragmentV2.this);
            } else if (sortOrder.equalsIgnoreCase("complete_desc")) {
                // Descending percentage reverses the sorted part before appending the set-aside
                // entries. For 40, 1000 and 10 the tab shows 40, 10, 1000.
                JsonArray jsonArray = new JsonArray();
                List<JsonObject> listMostRecent = new ArrayList<>();
                List<JsonObject> listZero = new ArrayList<>();
                for (int i = 0; i < listItems2.size(); i++) {
                    if (listItems2.get(i).get("percentage").getAsInt() != 1000) {
                        listMostRecent.add(listItems2.get(i));
                    } else {
                        listZero.add(listItems2.get(i));
                    }
                }
                Collections.sort(listMostRecent, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        return a.get("percentage").getAsBigInteger().compareTo(b.get("percentage").getAsBigInteger());
                    }
                });
                // The reverse precedes addAll, so entries equal to 1000 stay at the end in this
                // order too.
                Collections.reverse(listMostRecent);
                listMostRecent.addAll(listZero);
                for (int i = 0; i < listMostRecent.size(); i++) {
                    jsonArray.add(listMostRecent.get(i));
                }
                ((TopicListFragmentV2) selectTopicAdapter.getItem(0)).setList(jsonArray, TopicsFragmentV2.this);

                // Physics gets the same descending percentage sort for tab 1.
                JsonArray jsonArray1 = new JsonArray();
                List<JsonObject> listMostRecent1 = new ArrayList<>();
                List<JsonObject> listZero1 = new ArrayList<>();
                for (int i = 0; i < listItems3.size(); i++) {
                    if (listItems3.get(i).get("percentage").getAsInt() != 1000) {
                        listMostRecent1.add(listItems3.get(i));
                    } else {
                        listZero1.add(listItems3.get(i));
                    }
                }
                Collections.sort(listMostRecent1, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        return a.get("percentage").getAsBigInteger().compareTo(b.get("percentage").getAsBigInteger());
                    }
                });
                Collections.reverse(listMostRecent1);
                listMostRecent1.addAll(listZero1);
                for (int i = 0; i < listMostRecent1.size(); i++) {
                    jsonArray1.add(listMostRecent1.get(i));
                }
                ((TopicListFragmentV2) selectTopicAdapter.getItem(1)).setList(jsonArray1, TopicsFragmentV2.this);

                // Chemistry gets the same descending percentage sort for tab 2.
                JsonArray jsonArray11 = new JsonArray();
                List<JsonObject> listMostRecent11 = new ArrayList<>();
                List<JsonObject> listZero11 = new ArrayList<>();
                for (int i = 0; i < listItems4.size(); i++) {
                    if (listItems4.get(i).get("percentage").getAsInt() != 1000) {
                        listMostRecent11.add(listItems4.get(i));
                    } else {
                        listZero11.add(listItems4.get(i));
                    }
                }
                Collections.sort(listMostRecent11, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        return a.get("percentage").getAsBigInteger().compareTo(b.get("percentage").getAsBigInteger());
                    }
                });
                Collections.reverse(listMostRecent11);
                listMostRecent11.addAll(listZero11);
                for (int i = 0; i < listMostRecent11.size(); i++) {
                    jsonArray11.add(listMostRecent11.get(i));
                }
                ((TopicListFragmentV2) selectTopicAdapter.getItem(2)).setList(jsonArray11, TopicsFragmentV2.this);

                // Others gets the same descending percentage sort for tab 3.
                JsonArray jsonArray12 = new JsonArray();
                List<JsonObject> listMostRecent12 = new ArrayList<>();
                List<JsonObject> listZero12 = new ArrayList<>();
                for (int i = 0; i < listItems5.size(); i++) {
                    if (listItems5.get(i).get("percentage").getAsInt() != 1000) {
                        listMostRecent12.add(listItems5.get(i));
                    } else {
                        listZero12.add(listItems5.get(i));
                    }
                }
                Collections.sort(listMostRecent12, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        return a.get("percentage").getAsBigInteger().compareTo(b.get("percentage").getAsBigInteger());
                    }
                });
                Collections.reverse(listMostRecent12);
                listMostRecent12.addAll(listZero12);
                for (int i = 0; i < listMostRecent12.size(); i++) {
                    jsonArray12.add(listMostRecent12.get(i));
                }
                ((TopicListFragmentV2) selectTopicAdapter.getItem(3)).setList(jsonArray12, TopicsFragmentV2.this);
            } else {
                ((TopicListFragmentV2) selectTopicAdapter.getItem(0)).setList(jsonArrayTemp2, TopicsFragmentV2.this);
                ((TopicListFragmentV2) selectTopicAdapter.getItem(1)).setList(jsonArrayTemp3, TopicsFragmentV2.this);
                ((TopicListFragmentV2) selectTopicAdapter.getItem(2)).setList(jsonArray4, TopicsFragmentV2.this);
                ((TopicListFragmentV2) selectTopicAdapter.getItem(3)).setList(jsonArray5, TopicsFragmentV2.this);
            }

        }  catch (Exception e) {
            // Failures are only printed, so the user sees each tab's earlier list with no message.
            e.printStackTrace();
        }
    }

    /**
     * Loads all topics with one POST and fills the four subject arrays and tabs. The type argument
     * is not read inside the method. The current filter and sort are not reapplied here, so after
     * a load the tabs show server order until another option is chosen.
     */
    private void getData(int type){
        try {
            // Blocks the screen with a "Loading..." dialog until the response callback dismisses
            // it.
            final ProgressDialog progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Loading...");
            progressDialog.show();
            // The request carries no parameters; the endpoint is the only input.
            HashMap<String, String> params = new HashMap<String, String>();
            // The handler is called with an error flag and the raw response data; everything below
            // runs inside that callback, after onViewCreated has returned.
            NetworkClientVolley.post(getActivity(), "topics/gettopics", params, new NetworkClientVolley.ClientResponseHandler() {

                @Override
                public void onResponse(boolean error, Object data) {
                    try {

                        // Dismissed before the response is inspected, so the dialog closes on
                        // success, on error and on a parse failure alike.
                        progressDialog.dismiss();
                        // On a failed request only a toast appears; the stored subject arrays and
                        // the tab lists are left as they were.
                        if (error) {
                            Toast.makeText(getActivity(), "Please try again later!", Toast.LENGTH_SHORT).show();

                        } else {
                            Gson gson = new Gson();
                            // The response text is parsed into BaseModel, whose data member is
                            // checked below for a JsonObject that maps subject names to topic
                            // arrays.
                            BaseModel baseModel = gson.fromJson(data.toString(), BaseModel.class);
                            // Any data shape other than an object, such as an array or null,
                            // clears all four tabs but leaves the stored subject arrays as they
                            // were.
                            if (baseModel.data instanceof JsonObject) {
                                if (baseModel.data.getAsJsonObject().has("Mathematics")) {
                                    // A present key replaces the stored array, then the percentage
                                    // pass runs before the tab receives it, so sorting by
                                    // completion always finds the key on loaded topics.
                                    jsonArrayMathematics = baseModel.data.getAsJsonObject().get("Mathematics").getAsJsonArray();
                                    jsonArrayMathematics = updateJsonArrayForCompletionProcess(jsonArrayMathematics);
                                    ((TopicListFragmentV2) selectTopicAdapter.getItem(0)).setList(jsonArrayMathematics, TopicsFragmentV2.this);
                                }  else {
                                    ((TopicListFragmentV2) selectTopicAdapter.getItem(0)).setList(new JsonArray(), TopicsFragmentV2.this);
                                }
                                // Same handling for "Physics" and tab 1; when the key is absent
                                // the tab is cleared but the Physics field keeps whatever it held
                                // before.
                                if (baseModel.data.getAsJsonObject().has("Physics")) {
                                    jsonArrayPhysics = baseModel.data.getAsJsonObject().get("Physics").getAsJsonArray();
                                    jsonArrayPhysics = updateJsonArrayForCompletionProcess(jsonArrayPhysics);
                                    ((TopicListFragmentV2) selectTopicAdapter.getItem(1)).setList(jsonArrayPhysics, TopicsFragmentV2.this);
                                } else {
                                    ((TopicListFragmentV2) selectTopicAdapter.getItem(1)).setList(new JsonArray(), TopicsFragmentV2.this);
                                }
                                // Same handling for "Chemistry" and tab 2.
                                if (baseModel.data.getAsJsonObject().has("Chemistry")) {
                                    jsonArrayChemistry = baseModel.data.getAsJsonObject().get("Chemistry").getAsJsonArray();
                                    jsonArrayChemistry = updateJsonArrayForCompletionProcess(jsonArrayChemistry);
                                    ((TopicListFragmentV2) selectTopicAdapter.getItem(2)).setList(jsonArrayChemistry, TopicsFragmentV2.this);
                                } else {
                                    ((TopicListFragmentV2) selectTopicAdapter.getItem(2)).setList(new JsonArray(), TopicsFragmentV2.this);
                                }
                                // Same handling for "Others" and tab 3.
                                if (baseModel.data.getAsJsonObject().has("Others")) {
                                    jsonArrayOthers = baseModel.data.getAsJsonObject().get("Others").getAsJsonArray();
                                    jsonArrayOthers = updateJsonArrayForCompletionProcess(jsonArrayOthers);
                                    ((TopicListFragmentV2) selectTopicAdapter.getItem(3)).setList(jsonArrayOthers, TopicsFragmentV2.this);
                                }  else {
                                    ((TopicListFragmentV2) selectTopicAdapter.getItem(3)).setList(new JsonArray(), TopicsFragmentV2.this);
                                }
                            } else {
                                ((TopicListFragmentV2) selectTopicAdapter.getItem(0)).setList(new JsonArray(), TopicsFragmentV2.this);
                                ((TopicListFragmentV2) selectTopicAdapter.getItem(1)).setList(new JsonArray(), TopicsFragmentV2.this);
                                ((TopicListFragmentV2) selectTopicAdapter.getItem(2)).setList(new JsonArray(), TopicsFragmentV2.this);
                                ((TopicListFragmentV2) selectTopicAdapter.getItem(3)).setList(new JsonArray(), TopicsFragmentV2.this);
                            }

                        }



                    } catch (Exception e){
                        // A parse error or a bad cast ends the callback here; the progress dialog
                        // was already dismissed.
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            // Catches failures while starting the request, before any callback runs.
            e.printStackTrace();
        }
    }


    /**
     * Creates the fragment and records which tab to open. The position is stored in the static
     * field, not in the fragment's arguments.
     */
    public static TopicsFragmentV2 getInstance(String pos){
        TopicsFragmentV2 offlineSubjectFragment = new TopicsFragmentV2();
        // Overwrites the shared static value, so the most recent call decides the starting tab for
        // any instance created afterwards.
        subject_pos = pos;
        return offlineSubjectFragment;
    }

    /**
     * Inflates the layout only; all view binding happens in onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_topics_fragment_v2, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Binds the pager and tabs, decorates the tab headers, selects the starting tab and starts
        // the first load. A failure anywhere in the outer try skips every later step, including
        // the load.
        super.onViewCreated(view, savedInstanceState);
        try {
            // Must exist before showSortDialog, which reads the stored standard and subscription
            // type.
            prefs = new BMPrefs(getActivity());
            viewPager = view.findViewById(R.id.viewPager);
            tabLayout = view.findViewById(R.id.tab_layout);

            // The adapter is built with the activity's fragment manager and the TYPE_TOPIC mode,
            // and its items are cast to TopicListFragmentV2 wherever lists are set.
            selectTopicAdapter = new SelectTopicAdapter(getActivity().getSupportFragmentManager(), SelectTopicAdapter.TYPE_TOPIC);
            viewPager.setAdapter(selectTopicAdapter);
            // setupWithViewPager creates one tab per adapter page, so it has to run before
            // getTabAt is used below.
            tabLayout.setupWithViewPager(viewPager);
            // A limit of 3 with four pages keeps every page alive once created, so setList calls
            // reach all four tab fragments, not just the visible one.
            viewPager.setOffscreenPageLimit(3);

            // Tab decoration has its own try, so a failure here only costs the custom headers; tab
            // selection and the data load still run.
            try {
                LayoutInflater lf = getLayoutInflater();
                // Inflated with no parent because the tab itself becomes the parent through
                // setCustomView.
                View view1 = lf.inflate(R.layout.customtab_v2, null);
                view1.findViewById(R.id.icon).setBackgroundResource(R.drawable.ic_dna_structure);
                ((CustomTextView) view1.findViewById(R.id.txtTab)).setText(R.string.maths);

                // getTabAt returns null for an index with no tab, which would throw and end this
                // try before the later tabs are decorated.
                tabLayout.getTabAt(0).setCustomView(view1);


                // Same layout for tab 1 with the pulley icon and the "Physics" label.
                LayoutInflater lf1 = getLayoutInflater();
                View view2 = lf1.inflate(R.layout.customtab_v2, null);
                view2.findViewById(R.id.icon).setBackgroundResource(R.drawable.ic_pulley);
                ((CustomTextView) view2.findViewById(R.id.txtTab)).setText("Physics");

                tabLayout.getTabAt(1).setCustomView(view2);

                // Same layout for tab 2 with the atom icon and the "Chemistry" label.
                LayoutInflater lf2 = getLayoutInflater();
                View view3 = lf2.inflate(R.layout.customtab_v2, null);
                view3.findViewById(R.id.icon).setBackgroundResource(R.drawable.ic_atom);
                ((CustomTextView) view3.findViewById(R.id.txtTab)).setText("Chemistry");

                tabLayout.getTabAt(2).setCustomView(view3);

                // Same layout for tab 3 with the knowledge icon and the "Others" label.
                LayoutInflater lf3 = getLayoutInflater();
                View view4 = lf3.inflate(R.layout.customtab_v2, null);
                view4.findViewById(R.id.icon).setBackgroundResource(R.drawable.ic_knowledge);
                ((CustomTextView) view4.findViewById(R.id.txtTab)).setText("Others");

                tabLayout.getTabAt(3).setCustomView(view4);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // An empty position leaves the pager on its first page. Otherwise the value must parse
            // as an integer between 0 and 3: a non-numeric value throws, and an index with no tab
            // yields null, either way ending the outer try so getData is never called.
            if(!subject_pos.isEmpty()){
                // Selecting the tab and setting the pager item are both done so the header and the
                // page agree immediately.
                tabLayout.getTabAt(Integer.parseInt(subject_pos)).select();
                viewPager.setCurrentItem(Integer.parseInt(subject_pos));
            }

            // Starts the first load; the argument is not used by getData.
            getData(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadMoreData(int position) {

    }

    /**
     * Adds an integer "percentage" to every topic in the array, changing the objects in place and
     * returning the same array. The maximum is the sum of "videos_count" and "dps_count", each
     * read as a string and parsed as an int, and the result is the rounded share of
     * completionCountClear over that maximum, times 100.
     */
    private JsonArray updateJsonArrayForCompletionProcess(JsonArray jsonArray) {
        try {
            for (int i = 0; i < jsonArray.size(); i++) {
                JsonObject jsonObject = jsonArray.get(i).getAsJsonObject();
                double completionCountMax = 0;
                double completionCountClear = 0;
                // Missing count keys add nothing; a value that is not a whole-number string makes
                // parseInt throw, which ends the loop in the catch.
                if (jsonObject.has("videos_count")) {
                    completionCountMax = completionCountMax + Integer.parseInt(jsonObject.get("videos_count").getAsString());
                }
                if (jsonObject.has("dps_count")) {
                    completionCountMax = completionCountMax + Integer.parseInt(jsonObject.get("dps_count").getAsString());
                }
                // Guards the division: a topic with no counts, or counts summing to zero, gets
                // percentage 0 instead of dividing by zero.
                if (completionCountMax > 0) {
                    // Math.round on the scaled share: with a maximum of 8 and 3 cleared, 3/8 × 100
                    // = 37.5 rounds to 38.
                    int percentage = (int) Math.round((completionCountClear / completionCountMax) * 100);
                    jsonObject.addProperty("percentage", percentage);
                } else {
                    jsonObject.addProperty("percentage", 0);
                }
            }
        } catch (Exception e) {
            // A failure leaves earlier entries with "percentage" and later ones without it; the
            // partially updated array is still returned.
            e.printStackTrace();
        }
        return jsonArray;
    }

    /**
     * Clears the highlight on all six filter options by restoring the normal background and
     * tab_color text. Only filterStandard11Text is checked for null because showSortDialog binds
     * all six options together.
     */
    public void resetFilterSelection(){
        try {
            if(filterStandard11Text != null) {
                filterStandard11Text.setBackground(getResources().getDrawable(R.drawable.sorting_normal));
                filterStandard12Text.setBackground(getResources().getDrawable(R.drawable.sorting_normal));
                filterStandard11Text.setTextColor(getResources().getColor(R.color.tab_color));
                filterStandard12Text.setTextColor(getResources().getColor(R.color.tab_color));
                filterInProgressText.setBackground(getResources().getDrawable(R.drawable.sorting_normal));
                filterCompletedText.setBackground(getResources().getDrawable(R.drawable.sorting_normal));
                filterOnHoldText.setBackground(getResources().getDrawable(R.drawable.sorting_normal));
                filterUpcomingText.setBackground(getResources().getDrawable(R.drawable.sorting_normal));
                filterInProgressText.setTextColor(getResources().getColor(R.color.tab_color));
                filterCompletedText.setTextColor(getResources().getColor(R.color.tab_color));
                filterOnHoldText.setTextColor(getResources().getColor(R.color.tab_color));
                filterUpcomingText.setTextColor(getResources().getColor(R.color.tab_color));
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Clears the highlight on all six sort options; the null check lets it run safely before the
     * dialog has ever been built.
     */
    public void resetSortSelection(){
        try{
            if(sortNameAscText !=null) {
                sortNameAscText.setBackground(getResources().getDrawable(R.drawable.sorting_normal));
                sortNameDescText.setBackground(getResources().getDrawable(R.drawable.sorting_normal));
                sortMostRecentText.setBackground(getResources().getDrawable(R.drawable.sorting_normal));
                sortOldestFirstText.setBackground(getResources().getDrawable(R.drawable.sorting_normal));
                sortCompleteAscText.setBackground(getResources().getDrawable(R.drawable.sorting_normal));
                sortCompleteDescText.setBackground(getResources().getDrawable(R.drawable.sorting_normal));
                sortNameAscText.setTextColor(getResources().getColor(R.color.tab_color));
                sortNameDescText.setTextColor(getResources().getColor(R.color.tab_color));
                sortMostRecentText.setTextColor(getResources().getColor(R.color.tab_color));
                sortOldestFirstText.setTextColor(getResources().getColor(R.color.tab_color));
                sortCompleteAscText.setTextColor(getResources().getColor(R.color.tab_color));
                sortCompleteDescText.setTextColor(getResources().getColor(R.color.tab_color));
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Builds a new bottom sheet each call, binds its views into the fields, shows only the options
     * that apply to the user, highlights the current state, and wires each option to update state,
     * reapply filters and sorting, and close.
     */
    public void showSortDialog(){
        try {
            // A fresh dialog per call means the view fields always point at the newest sheet; the
            // listeners below capture this instance through dialog_sort.
            dialog_sort = new BottomSheetDialog(getActivity(), R.style.CustomBottomSheetDialogTheme);
            dialog_sort.setContentView(R.layout.dialog_filter_and_sort);
            dialog_sort.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            sortTitleLayout = dialog_sort.findViewById(R.id.ll_sort_title);
            sortLayout = dialog_sort.findViewById(R.id.ll_sort);
            filterLayout = dialog_sort.findViewById(R.id.ll_filter);
            filterTitleLayout = dialog_sort.findViewById(R.id.ll_filter_title);
            filterTopicsLayout = dialog_sort.findViewById(R.id.ll_filter_topics);
            // The block under ll_filter is always hidden here; the filter options shown by the
            // Filter title live in ll_filter_topics.
            filterLayout.setVisibility(View.GONE);
            filterDividerView = dialog_sort.findViewById(R.id.view_filter);
            sortDividerView = dialog_sort.findViewById(R.id.view_sort);
            sortNameAscText = dialog_sort.findViewById(R.id.tv_sort_name_asc);
            sortNameDescText = dialog_sort.findViewById(R.id.tv_sort_name_desc);
            sortMostRecentText = dialog_sort.findViewById(R.id.tv_sort_most_recent);
            sortOldestFirstText = dialog_sort.findViewById(R.id.tv_sort_oldest_first);
            // The views under these two ids act as the completion sort options, so their labels
            // are set in code to "Completion % Asc." and "Completion % Desc.".
            sortCompleteAscText = dialog_sort.findViewById(R.id.tv_sort_prime_exc_first);
            sortCompleteAscText.setText("Completion % Asc.");
            sortCompleteDescText = dialog_sort.findViewById(R.id.tv_sort_sub_exc_first);
            sortCompleteDescText.setText("Completion % Desc.");
            filterStandard11Text = dialog_sort.findViewById(R.id.tv_filter_11);
            filterStandard12Text = dialog_sort.findViewById(R.id.tv_filter_12);
            filterInProgressText = dialog_sort.findViewById(R.id.tv_filter_in_progress);
            filterCompletedText = dialog_sort.findViewById(R.id.tv_filter_completed);
            filterOnHoldText = dialog_sort.findViewById(R.id.tv_filter_on_hold);
            filterUpcomingText = dialog_sort.findViewById(R.id.tv_filter_upcoming);
            LinearLayout standard_filter_layout = dialog_sort.findViewById(R.id.ll_standard);
            // The standard filter row appears only when the stored standard is "12"; otherwise the
            // 11 and 12 options cannot be picked from this sheet.
            if(prefs.getBmStandard().equalsIgnoreCase("12")) {
                standard_filter_layout.setVisibility(View.VISIBLE);
            }
            else {
                standard_filter_layout.setVisibility(View.GONE);
            }

            // Completion sorting is offered only when the stored subscription type is "prime",
            // ignoring case.
            if(prefs.getBmSubscriptionType().equalsIgnoreCase("prime")) {
                sortCompleteAscText.setVisibility(View.VISIBLE);
                sortCompleteDescText.setVisibility(View.VISIBLE);
            } else {
                sortCompleteAscText.setVisibility(View.GONE);
                sortCompleteDescText.setVisibility(View.GONE);
            }
            // The reset button restores the defaults, clears every highlight and sends the
            // unfiltered stored arrays to all four tabs in server order.
            TextView reset_text = dialog_sort.findViewById(R.id.tv_reset);
            reset_text.setText("Reset Filter & Sort");
            reset_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        resetSortSelection();
                        resetFilterSelection();
                        // Same defaults as the field declarations, so applyFilterAndSorting
                        // afterwards would give the same unfiltered result.
                        sortOrder = "";
                        statusFilter = "all";
                        standardFilter = "";
                        ((TopicListFragmentV2) selectTopicAdapter.getItem(0)).setList(jsonArrayMathematics, TopicsFragmentV2.this);
                        ((TopicListFragmentV2) selectTopicAdapter.getItem(1)).setList(jsonArrayPhysics, TopicsFragmentV2.this);
                        ((TopicListFragmentV2) selectTopicAdapter.getItem(2)).setList(jsonArrayChemistry, TopicsFragmentV2.this);
                        ((TopicListFragmentV2) selectTopicAdapter.getItem(3)).setList(jsonArrayOthers, TopicsFragmentV2.this);
                        // Dismissed last so the tabs are already updated when the sheet closes.
                        dialog_sort.dismiss();
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            // Clearing first ensures that only the options matching the current state end up
            // highlighted, since these views were just inflated.
            resetFilterSelection();
            resetSortSelection();

            // Standard and status are highlighted independently, so two filter options can be
            // highlighted at once, for example "12" and "completed".
            if(standardFilter.equalsIgnoreCase("11")){
                filterStandard11Text.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                filterStandard11Text.setTextColor(getResources().getColor(R.color.white));
            } else if(standardFilter.equalsIgnoreCase("12")){
                filterStandard12Text.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                filterStandard12Text.setTextColor(getResources().getColor(R.color.white));
            }
            // At most one status option is highlighted; the default "all" highlights none.
            if(statusFilter.equalsIgnoreCase("in_progress")){
                filterInProgressText.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                filterInProgressText.setTextColor(getResources().getColor(R.color.white));
            } else if(statusFilter.equalsIgnoreCase("completed")){
                filterCompletedText.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                filterCompletedText.setTextColor(getResources().getColor(R.color.white));
            } else if(statusFilter.equalsIgnoreCase("on_hold")){
                filterOnHoldText.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                filterOnHoldText.setTextColor(getResources().getColor(R.color.white));
            } else if(statusFilter.equalsIgnoreCase("upcoming")){
                filterUpcomingText.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                filterUpcomingText.setTextColor(getResources().getColor(R.color.white));
            }

            // At most one sort option is highlighted; an empty sortOrder highlights none.
            if(sortOrder.equalsIgnoreCase("name_asc")){
                sortNameAscText.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                sortNameAscText.setTextColor(getResources().getColor(R.color.white));
            } else if(sortOrder.equalsIgnoreCase("name_desc")){
                sortNameDescText.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                sortNameDescText.setTextColor(getResources().getColor(R.color.white));
            } else if(sortOrder.equalsIgnoreCase("most_recent")){
                sortMostRecentText.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                sortMostRecentText.setTextColor(getResources().getColor(R.color.white));
            } else if(sortOrder.equalsIgnoreCase("oldest_first")){
                sortOldestFirstText.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                sortOldestFirstText.setTextColor(getResources().getColor(R.color.white));
            } else if(sortOrder.equalsIgnoreCase("complete_asc")){
                sortCompleteAscText.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                sortCompleteAscText.setTextColor(getResources().getColor(R.color.white));
            } else if(sortOrder.equalsIgnoreCase("complete_desc")){
                sortCompleteDescText.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                sortCompleteDescText.setTextColor(getResources().getColor(R.color.white));
            }
            // Restores whichever panel was shown last, using the is_filter field rather than
            // always opening on one panel.
            if(is_filter){
                sortLayout.setVisibility(View.GONE);
                filterTopicsLayout.setVisibility(View.VISIBLE);
                filterDividerView.setVisibility(View.VISIBLE);
                sortDividerView.setVisibility(View.GONE);
            }
            else {
                sortLayout.setVisibility(View.VISIBLE);
                filterTopicsLayout.setVisibility(View.GONE);
                filterDividerView.setVisibility(View.GONE);
                sortDividerView.setVisibility(View.VISIBLE);
            }

            // Tapping the Sort title shows the sort options and records that choice, so the next
            // opening starts on this panel.
            sortTitleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        sortDividerView.setVisibility(View.VISIBLE);
                        filterDividerView.setVisibility(View.GONE);
                        sortLayout.setVisibility(View.VISIBLE);
                        filterTopicsLayout.setVisibility(View.GONE);
                        is_filter = false;
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            // Tapping the Filter title shows the filter options and records it in is_filter.
            filterTitleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        sortDividerView.setVisibility(View.GONE);
                        filterDividerView.setVisibility(View.VISIBLE);
                        sortLayout.setVisibility(View.GONE);
                        filterTopicsLayout.setVisibility(View.VISIBLE);
                        is_filter = true;
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            // Each option listener follows the same order: set the state string, clear the
            // highlights of its group, highlight the tapped option, rebuild the lists, then
            // dismiss.
            filterStandard11Text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    standardFilter = "11";
                    // resetFilterSelection covers standard and status options together, so this
                    // also clears a highlighted status option; the statusFilter value itself is
                    // kept, and the next opening re-highlights both from the fields.
                    resetFilterSelection();
                    filterStandard11Text.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                    // Runs after the state string is set, because applyFilterAndSorting reads the
                    // fields rather than receiving the choice as an argument.
                    applyFilterAndSorting();
                    dialog_sort.dismiss();
                }
            });
            // Standard "12" works like the "11" listener; the last standard picked replaces the
            // previous one.
            filterStandard12Text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    standardFilter = "12";
                    resetFilterSelection();
                    filterStandard12Text.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                    applyFilterAndSorting();
                    dialog_sort.dismiss();
                }
            });
            // Status options overwrite statusFilter and keep the current standard filter and sort
            // order, so the three choices combine.
            filterInProgressText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    statusFilter = "in_progress";
                    resetFilterSelection();
                    filterInProgressText.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                    applyFilterAndSorting();
                    dialog_sort.dismiss();
                }
            });
            // Sets the "completed" status and rebuilds with the standard filter and sort still in
            // effect.
            filterCompletedText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    statusFilter = "completed";
                    resetFilterSelection();
                    filterCompletedText.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                    applyFilterAndSorting();
                    dialog_sort.dismiss();
                }
            });
            // Sets the "on_hold" status and rebuilds with the other choices still in effect.
            filterOnHoldText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    statusFilter = "on_hold";
                    resetFilterSelection();
                    filterOnHoldText.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                    applyFilterAndSorting();
                    dialog_sort.dismiss();
                }
            });

            // Sets the "upcoming" status and rebuilds with the other choices still in effect.
            filterUpcomingText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    statusFilter = "upcoming";
                    resetFilterSelection();
                    filterUpcomingText.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                    applyFilterAndSorting();
                    dialog_sort.dismiss();
                }
            });

            // Sort options replace sortOrder only; the filters stay as they are and are reapplied
            // before sorting.
            sortNameAscText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sortOrder = "name_asc";
                    resetSortSelection();
                    sortNameAscText.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                    applyFilterAndSorting();
                    dialog_sort.dismiss();
                }
            });
            // Sets descending title order and rebuilds.
            sortNameDescText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sortOrder = "name_desc";
                    resetSortSelection();
                    sortNameDescText.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                    applyFilterAndSorting();
                    dialog_sort.dismiss();
                }
            });
            // Sets newest-first order by "updated_at" and rebuilds.
            sortMostRecentText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sortOrder = "most_recent";
                    resetSortSelection();
                    sortMostRecentText.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                    applyFilterAndSorting();
                    dialog_sort.dismiss();
                }
            });
            // Sets oldest-first order, with zero timestamps still last, and rebuilds.
            sortOldestFirstText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sortOrder = "oldest_first";
                    resetSortSelection();
                    sortOldestFirstText.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                    applyFilterAndSorting();
                    dialog_sort.dismiss();
                }
            });
            // Sets ascending completion order; this option is reachable only when the prime check
            // above made it visible.
            sortCompleteAscText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sortOrder = "complete_asc";
                    resetSortSelection();
                    sortCompleteAscText.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                    applyFilterAndSorting();
                    dialog_sort.dismiss();
                }
            });
            // Sets descending completion order, which is reachable under the same visibility rule.
            sortCompleteDescText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sortOrder = "complete_desc";
                    resetSortSelection();
                    sortCompleteDescText.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                    applyFilterAndSorting();
                    dialog_sort.dismiss();
                }
            });

            // Shown only after every view is bound and every listener is set; an exception earlier
            // in this method means the sheet never appears.
            dialog_sort.show();
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
