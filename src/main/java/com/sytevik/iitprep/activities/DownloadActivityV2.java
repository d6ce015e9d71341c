/*
 * Shows downloadable items for four subjects (Maths, Physics, Chemistry, Others) in swipeable tabs
 * and lets the user reorder every tab's list from a bottom-sheet sort dialog. onCreate wires the
 * sort button, the navigation drawer, a four-page ViewPager and custom tab headers, then getData
 * posts to "topics/getdownloads", keeps each subject's JSON array in a field and pushes it into
 * the matching tab fragment. showSortDialog stores the chosen key in sortOrder and calls
 * applyFilterAndSorting, which sorts copies of the stored arrays and hands fresh arrays to the
 * fragments. Because the stored arrays keep the server order, "Reset Sort" can put it back.
 * Sorting before a response arrives works on the empty initial arrays.
 */
package com.sytevik.iitprep.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.adapters.SelectTopicAdapter;
import com.sytevik.iitprep.fragments.DownloadListFragmentV2;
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
 * Activity for the downloads screen; it is its own click listener so that the sort card and the
 * sort text in the header both route through onClick to the same dialog.
 */
public class DownloadActivityV2 extends BaseActivity implements View.OnClickListener {

    TextView pageTitle;

    TextView addEventText;
    CardView addEventCard;

    private DrawerLayout drawer;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private SelectTopicAdapter selectTopicAdapter;

    private BottomSheetDialog dialog_sort;

    LinearLayout sortTitleLayout, filterTitleLayout;
    LinearLayout sortLayout, filterLayout;
    TextView sortNameAscView, sortNameDescView;
    TextView sortMostRecentView, sortOldestFirstView;
    TextView sortPrimeExcFirstView, sortSubExcFirstView;

    /**
     * Holds one of six keys ("name_asc", "name_desc", "most_recent", "oldest_first",
     * "prime_first", "subs_first"), matched case-insensitively. The empty default matches none of
     * them, so no sort is applied and no option is highlighted.
     */
    String sortOrder = "";
    String filterValue;

    /**
     * The four arrays hold the last server response per subject, in server order. Sorting never
     * reorders them because it works on separate lists built from their elements. Tab indexes 0 to
     * 3 map to Mathematics, Physics, Chemistry and Others throughout the class.
     */
    private JsonArray jsonArrayMathematics = new JsonArray();
    private JsonArray jsonArrayPhysics = new JsonArray();
    private JsonArray jsonArrayChemistry = new JsonArray();
    private JsonArray jsonArrayOthers = new JsonArray();

    /**
     * Copies each stored array into a List, sorts it by the key in sortOrder, and hands a new
     * JsonArray built from the sorted list to the fragment at the same tab index. Every branch
     * repeats one pattern for all four subjects: sort with a comparator, reverse for descending
     * keys, then copy out. An unknown or empty sortOrder matches no branch, so the fragments keep
     * whatever they were showing.
     */
    private void applyFilterAndSorting() {
        try {
            tabLayout.getSelectedTabPosition();

            List<JsonObject> mathematics = new ArrayList<>();
            List<JsonObject> physics = new ArrayList<>();
            List<JsonObject> chemistry = new ArrayList<>();
            List<JsonObject> others = new ArrayList<>();

            // The elements are copied into ArrayLists so Collections.sort can reorder them without
            // touching the field arrays that Reset Sort later restores. getAsJsonObject fails for
            // any element that is not a JSON object, and the outer catch then skips all sorting.
            for (int i = 0; i < jsonArrayMathematics.size(); i++) {
                mathematics.add(jsonArrayMathematics.get(i).getAsJsonObject());
            }

            for (int i = 0; i < jsonArrayPhysics.size(); i++) {
                physics.add(jsonArrayPhysics.get(i).getAsJsonObject());
            }

            for (int i = 0; i < jsonArrayChemistry.size(); i++) {
                chemistry.add(jsonArrayChemistry.get(i).getAsJsonObject());
            }

            for (int i = 0; i < jsonArrayOthers.size(); i++) {
                others.add(jsonArrayOthers.get(i).getAsJsonObject());
            }

            // equalsIgnoreCase matches any letter case of the key; an empty sortOrder falls
            // through every branch.
            if (sortOrder.equalsIgnoreCase("name_asc")) {

                // MATHS

                JsonArray jsonArray1 = new JsonArray();
                Collections.sort(mathematics, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject o1, JsonObject o2) {
                        // String.compareTo orders by UTF-16 code units and is case-sensitive, so
                        // "Zeta" sorts before "alpha" because uppercase letters have lower codes.
                        // An item without a "title" key makes get return null, and the resulting
                        // exception stops the whole method in the catch below.
                        return o1.get("title").getAsString().compareTo(o2.get("title").getAsString());
                    }
                });
                for (int i = 0; i < mathematics.size(); i++) {
                    jsonArray1.add(mathematics.get(i));
                }
                ((DownloadListFragmentV2) selectTopicAdapter.getItem(0)).setList(jsonArray1, "");

                // PHYSICS

                JsonArray jsonArray2 = new JsonArray();
                Collections.sort(physics, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject o1, JsonObject o2) {
                        return o1.get("title").getAsString().compareTo(o2.get("title").getAsString());
                    }
                });
                for (int i = 0; i < physics.size(); i++) {
                    jsonArray2.add(physics.get(i));
                }
                ((DownloadListFragmentV2) selectTopicAdapter.getItem(1)).setList(jsonArray2, "");

                // CHEMISTRY

                JsonArray jsonArray3 = new JsonArray();
                Collections.sort(chemistry, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject o1, JsonObject o2) {
                        return o1.get("title").getAsString().compareTo(o2.get("title").getAsString());
                    }
                });
                for (int i = 0; i < chemistry.size(); i++) {
                    jsonArray3.add(chemistry.get(i));
                }
                ((DownloadListFragmentV2) selectTopicAdapter.getItem(2)).setList(jsonArray3, "");

                // OTHERS

                JsonArray jsonArray4 = new JsonArray();
                Collections.sort(others, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject o1, JsonObject o2) {
                        return o1.get("title").getAsString().compareTo(o2.get("title").getAsString());
                    }
                });
                for (int i = 0; i < others.size(); i++) {
                    jsonArray4.add(others.get(i));
                }
                ((DownloadListFragmentV2) selectTopicAdapter.getItem(3)).setList(jsonArray4, "");

            } else if (sortOrder.equalsIgnoreCase("name_desc")) {

                // MATHS

                JsonArray jsonArray1 = new JsonArray();
                // Descending order is produced by sorting ascending and then reversing.
                // Collections.sort is stable, so items with equal titles keep their server order
                // after the sort, and the reversal then puts them in the opposite order.
                Collections.sort(mathematics, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject o1, JsonObject o2) {
                        return o1.get("title").getAsString().compareTo(o2.get("title").getAsString());
                    }
                });
                Collections.reverse(mathematics);
                for (int i = 0; i < mathematics.size(); i++) {
                    jsonArray1.add(mathematics.get(i));
                }
                ((DownloadListFragmentV2) selectTopicAdapter.getItem(0)).setList(jsonArray1, "");

                // PHYSICS

                JsonArray jsonArray2 = new JsonArray();
                Collections.sort(physics, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject o1, JsonObject o2) {
                        return o1.get("title").getAsString().compareTo(o2.get("title").getAsString());
                    }
                });
                Collections.reverse(physics);
                for (int i = 0; i < physics.size(); i++) {
                    jsonArray2.add(physics.get(i));
                }
                ((DownloadListFragmentV2) selectTopicAdapter.getItem(1)).setList(jsonArray2, "");

                // CHEMISTRY

                JsonArray jsonArray3 = new JsonArray();
                Collections.sort(chemistry, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject o1, JsonObject o2) {
                        return o1.get("title").getAsString().compareTo(o2.get("title").getAsString());
                    }
                });
                Collections.reverse(chemistry);
                for (int i = 0; i < chemistry.size(); i++) {
                    jsonArray3.add(chemistry.get(i));
                }
                ((DownloadListFragmentV2) selectTopicAdapter.getItem(2)).setList(jsonArray3, "");

                // OTHERS

                JsonArray jsonArray4 = new JsonArray();
                Collections.sort(others, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject o1, JsonObject o2) {
                        return o1.get("title").getAsString().compareTo(o2.get("title").getAsString());
                    }
                });
                Collections.reverse(others);
                for (int i = 0; i < others.size(); i++) {
                    jsonArray4.add(others.get(i));
                }
                ((DownloadListFragmentV2) selectTopicAdapter.getItem(3)).setList(jsonArray4, "");

            } else if (sortOrder.equalsIgnoreCase("most_recent")) {

                // MATHS

                JsonArray jsonArray1 = new JsonArray();
                // created_at is read as a BigInteger, so it compares numerically: "9" sorts before
                // "10", whereas a string compare would put "10" first. A value that is not an
                // integer throws, and the catch below abandons the sort.
                Collections.sort(mathematics, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject o1, JsonObject o2) {
                        return o1.get("created_at").getAsBigInteger().compareTo(o2.get("created_at").getAsBigInteger());
                    }
                });
                // The reversal after an ascending sort puts the largest created_at first, which is
                // what the "most_recent" key selects.
                Collections.reverse(mathematics);
                for (int i = 0; i < mathematics.size(); i++) {
                    jsonArray1.add(mathematics.get(i));
                }
                ((DownloadListFragmentV2) selectTopicAdapter.getItem(0)).setList(jsonArray1, "");

                // PHYSICS

                JsonArray jsonArray2 = new JsonArray();
                Collections.sort(physics, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject o1, JsonObject o2) {
                        return o1.get("created_at").getAsBigInteger().compareTo(o2.get("created_at").getAsBigInteger());
                    }
                });
                Collections.reverse(physics);
                for (int i = 0; i < physics.size(); i++) {
                    jsonArray2.add(physics.get(i));
                }
                ((DownloadListFragmentV2) selectTopicAdapter.getItem(1)).setList(jsonArray2, "");

                // CHEMISTRY

                JsonArray jsonArray3 = new JsonArray();
                Collections.sort(chemistry, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject o1, JsonObject o2) {
                        return o1.get("created_at").getAsBigInteger().compareTo(o2.get("created_at").getAsBigInteger());
                    }
                });
                Collections.reverse(chemistry);
                for (int i = 0; i < chemistry.size(); i++) {
                    jsonArray3.add(chemistry.get(i));
                }
                ((DownloadListFragmentV2) selectTopicAdapter.getItem(2)).setList(jsonArray3, "");

                // OTHERS

                JsonArray jsonArray4 = new JsonArray();
                Collections.sort(others, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject o1, JsonObject o2) {
                        return o1.get("created_at").getAsBigInteger().compareTo(o2.get("created_at").getAsBigInteger());
                    }
                });
                Collections.reverse(others);
                for (int i = 0; i < others.size(); i++) {
                    jsonArray4.add(others.get(i));
                }
                ((DownloadListFragmentV2) selectTopicAdapter.getItem(3)).setList(jsonArray4, "");

            } else if (sortOrder.equalsIgnoreCase("oldest_first")) {

                // MATHS

                JsonArray jsonArray1 = new JsonArray();
                // "oldest_first" uses the same numeric comparison with no reversal, so the
                // smallest created_at comes first.
                Collections.sort(mathematics, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject o1, JsonObject o2) {
                        return o1.get("created_at").getAsBigInteger().compareTo(o2.get("created_at").getAsBigInteger());
                    }
                });
                for (int i = 0; i < mathematics.size(); i++) {
                    jsonArray1.add(mathematics.get(i));
                }
                ((DownloadListFragmentV2) selectTopicAdapter.getItem(0)).setList(jsonArray1, "");

                // PHYSICS

                JsonArray jsonArray2 = new JsonArray();
                Collections.sort(physics, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject o1, JsonObject o2) {
                        return o1.get("created_at").getAsBigInteger().compareTo(o2.get("created_at").getAsBigInteger());
                    }
                });
                for (int i = 0; i < physics.size(); i++) {
                    jsonArray2.add(physics.get(i));
                }
                ((DownloadListFragmentV2) selectTopicAdapter.getItem(1)).setList(jsonArray2, "");

                // CHEMISTRY

                JsonArray jsonArray3 = new JsonArray();
                Collections.sort(chemistry, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject o1, JsonObject o2) {
                        return o1.get("created_at").getAsBigInteger().compareTo(o2.get("created_at").getAsBigInteger());
                    }
                });
                for (int i = 0; i < chemistry.size(); i++) {
                    jsonArray3.add(chemistry.get(i));
                }
                ((DownloadListFragmentV2) selectTopicAdapter.getItem(2)).setList(jsonArray3, "");

                // OTHERS

                JsonArray jsonArray4 = new JsonArray();
                Collections.sort(others, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject o1, JsonObject o2) {
                        return o1.get("created_at").getAsBigInteger().compareTo(o2.get("created_at").getAsBigInteger());
                    }
                });
                for (int i = 0; i < others.size(); i++) {
                    jsonArray4.add(others.get(i));
                }
                ((DownloadListFragmentV2) selectTopicAdapter.getItem(3)).setList(jsonArray4, "");

            } else if (sortOrder.equalsIgnoreCase("prime_first")) {

                // MATHS

                JsonArray jsonArray1 = new JsonArray();
                Collections.sort(mathematics, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject o1, JsonObject o2) {
                        // prime_exclusive is compared as a string and the list is then reversed,
                        // so the larger string comes first. For example, with values "0" and "1",
                        // the "1" items lead and the "0" items follow in the reverse of their
                        // server order.
                        return o1.get("prime_exclusive").getAsString().compareTo(o2.get("prime_exclusive").getAsString());
                    }
                });
                Collections.reverse(mathematics);
                for (int i = 0; i < mathematics.size(); i++) {
                    jsonArray1.add(mathematics.get(i));
                }
                ((DownloadListFragmentV2) selectTopicAdapter.getItem(0)).setList(jsonArray1, "");

                // PHYSICS

                JsonArray jsonArray2 = new JsonArray();
                Collections.sort(physics, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject o1, JsonObject o2) {
                        return o1.get("prime_exclusive").getAsString().compareTo(o2.get("prime_exclusive").getAsString());
                    }
                });
                Collections.reverse(physics);
                for (int i = 0; i < physics.size(); i++) {
                    jsonArray2.add(physics.get(i));
                }
                ((DownloadListFragmentV2) selectTopicAdapter.getItem(1)).setList(jsonArray2, "");

                // CHEMISTRY

                JsonArray jsonArray3 = new JsonArray();
                Collections.sort(chemistry, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject o1, JsonObject o2) {
                        return o1.get("prime_exclusive").getAsString().compareTo(o2.get("prime_exclusive").getAsString());
                    }
                });
                Collections.reverse(chemistry);
                for (int i = 0; i < chemistry.size(); i++) {
                    jsonArray3.add(chemistry.get(i));
                }
                ((DownloadListFragmentV2) selectTopicAdapter.getItem(2)).setList(jsonArray3, "");

                // OTHERS

                JsonArray jsonArray4 = new JsonArray();
                Collections.sort(others, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject o1, JsonObject o2) {
                        return o1.get("prime_exclusive").getAsString().compareTo(o2.get("prime_exclusive").getAsString());
                    }
                });
                Collections.reverse(others);
                for (int i = 0; i < others.size(); i++) {
                    jsonArray4.add(others.get(i));
                }
                ((DownloadListFragmentV2) selectTopicAdapter.getItem(3)).setList(jsonArray4, "");

            } else if (sortOrder.equalsIgnoreCase("subs_first")) {

                // MATHS

                JsonArray jsonArray1 = new JsonArray();
                Collections.sort(mathematics, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject o1, JsonObject o2) {
                        // Same scheme as prime_first but keyed on subscription_exclusive: a string
                        // compare, then a reversal, so the larger string values come first.
                        return o1.get("subscription_exclusive").getAsString().compareTo(o2.get("subscription_exclusive").getAsString());
                    }
                });
                Collections.reverse(mathematics);
                for (int i = 0; i < mathematics.size(); i++) {
                    jsonArray1.add(mathematics.get(i));
                }
                ((DownloadListFragmentV2) selectTopicAdapter.getItem(0)).setList(jsonArray1, "");

                // PHYSICS

                JsonArray jsonArray2 = new JsonArray();
                Collections.sort(physics, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject o1, JsonObject o2) {
                        return o1.get("subscription_exclusive").getAsString().compareTo(o2.get("subscription_exclusive").getAsString());
                    }
                });
                Collections.reverse(physics);
                for (int i = 0; i < physics.size(); i++) {
                    jsonArray2.add(physics.get(i));
                }
                ((DownloadListFragmentV2) selectTopicAdapter.getItem(1)).setList(jsonArray2, "");

                // CHEMISTRY

                JsonArray jsonArray3 = new JsonArray();
                Collections.sort(chemistry, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject o1, JsonObject o2) {
                        return o1.get("subscription_exclusive").getAsString().compareTo(o2.get("subscription_exclusive").getAsString());
                    }
                });
                Collections.reverse(chemistry);
                for (int i = 0; i < chemistry.size(); i++) {
                    jsonArray3.add(chemistry.get(i));
                }
                ((DownloadListFragmentV2) selectTopicAdapter.getItem(2)).setList(jsonArray3, "");

                // OTHERS

                JsonArray jsonArray4 = new JsonArray();
                Collections.sort(others, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject o1, JsonObject o2) {
                        return o1.get("subscription_exclusive").getAsString().compareTo(o2.get("subscription_exclusive").getAsString());
                    }
                });
                Collections.reverse(others);
                for (int i = 0; i < others.size(); i++) {
                    jsonArray4.add(others.get(i));
                }
                ((DownloadListFragmentV2) selectTopicAdapter.getItem(3)).setList(jsonArray4, "");

            }
        } catch (Exception e) {
            // One catch covers all four subjects. If a later subject's comparator throws, the tabs
            // already updated keep their sorted list and the rest keep their previous one.
            e.printStackTrace();
        }
    }

    /**
     * Fetches the downloads once, behind a blocking progress dialog. The callback fills the four
     * field arrays and each tab fragment, so selectTopicAdapter must already be set, as onCreate
     * ensures by calling this last.
     */
    private void getData() {
        try {
            // The dialog is final so the anonymous callback can capture and dismiss it.
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Loading...");
            progressDialog.show();

            // The request is posted with an empty parameter map; the endpoint path is relative and
            // is resolved inside NetworkClientVolley.
            NetworkClientVolley.post(DownloadActivityV2.this, "topics/getdownloads", new HashMap<>(), new NetworkClientVolley.ClientResponseHandler() {

                @Override
                public void onResponse(boolean status, Object response) {
                    try {
                        // Dismissing comes first so the dialog closes on both branches and also
                        // before any parse step can throw.
                        progressDialog.dismiss();
                        if (status) {
                            // A true status shows only this toast; no field or fragment is
                            // changed, so the tabs keep whatever they held before.
                            Toast.makeText(DownloadActivityV2.this, "Please try again later!", Toast.LENGTH_SHORT).show();
                        } else {
                            // response is turned back into text via toString and parsed into
                            // BaseModel; its data member is then inspected as a Gson tree.
                            BaseModel model = new Gson().fromJson(response.toString(), BaseModel.class);
                            // Only an object-shaped data carries per-subject arrays. Any other
                            // shape, such as an array or null, falls to the else branch, which
                            // clears all four tabs.
                            if (model.data instanceof JsonObject) {
                                if (model.data.getAsJsonObject().has("Mathematics")) {
                                    JsonArray jsonArray = model.data.getAsJsonObject().get("Mathematics").getAsJsonArray();
                                    // The field is replaced only when the key is present. When a
                                    // key is absent the tab receives a new empty array, but the
                                    // field keeps its earlier value, which sorting and Reset Sort
                                    // will read.
                                    jsonArrayMathematics = jsonArray;

                                    ((DownloadListFragmentV2) selectTopicAdapter.getItem(0)).setList(jsonArrayMathematics, "");

                                } else {
                                    ((DownloadListFragmentV2) selectTopicAdapter.getItem(0)).setList(new JsonArray(), "");
                                }

                                // The Physics, Chemistry and Others blocks repeat the Mathematics
                                // pattern for tab indexes 1, 2 and 3. getAsJsonArray throws if a
                                // subject's value is not an array, which skips every later
                                // subject.
                                if (model.data.getAsJsonObject().has("Physics")) {
                                    JsonArray jsonArray = model.data.getAsJsonObject().get("Physics").getAsJsonArray();
                                    jsonArrayPhysics = jsonArray;

                                    ((DownloadListFragmentV2) selectTopicAdapter.getItem(1)).setList(jsonArrayPhysics, "");
                                } else {
                                    ((DownloadListFragmentV2) selectTopicAdapter.getItem(1)).setList(new JsonArray(), "");
                                }

                                if (model.data.getAsJsonObject().has("Chemistry")) {
                                    JsonArray jsonArray = model.data.getAsJsonObject().get("Chemistry").getAsJsonArray();
                                    jsonArrayChemistry = jsonArray;

                                    ((DownloadListFragmentV2) selectTopicAdapter.getItem(2)).setList(jsonArrayChemistry, "");
                                } else {
                                    ((DownloadListFragmentV2) selectTopicAdapter.getItem(2)).setList(new JsonArray(), "");
                                }

                                if (model.data.getAsJsonObject().has("Others")) {
                                    JsonArray jsonArray = model.data.getAsJsonObject().get("Others").getAsJsonArray();
                                    jsonArrayOthers = jsonArray;

                                    ((DownloadListFragmentV2) selectTopicAdapter.getItem(3)).setList(jsonArrayOthers, "");
                                } else {
                                    ((DownloadListFragmentV2) selectTopicAdapter.getItem(3)).setList(new JsonArray(), "");
                                }
                            } else {
                                ((DownloadListFragmentV2) selectTopicAdapter.getItem(0)).setList(new JsonArray(), "");
                                ((DownloadListFragmentV2) selectTopicAdapter.getItem(1)).setList(new JsonArray(), "");
                                ((DownloadListFragmentV2) selectTopicAdapter.getItem(2)).setList(new JsonArray(), "");
                                ((DownloadListFragmentV2) selectTopicAdapter.getItem(3)).setList(new JsonArray(), "");
                            }
                        }
                    } catch (Exception e) {
                        // Any parse or cast failure inside the callback is only logged, and the
                        // progress dialog has already been closed.
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back first closes an open start-side drawer, then an open end-side drawer. Only when neither
     * is open does it leave the screen through the default behaviour.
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
     * Both the card and its inner text are registered in onCreate, so a tap on either one opens
     * the sort sheet. Clicks from any other view are ignored.
     */
    @Override
    public void onClick(View v) {
        try {
            if (v == addEventCard || v == addEventText) {
                showSortDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts all six sort options back to the normal background and tab_color text. The option
     * fields are bound only inside showSortDialog, so calling this before the first dialog throws,
     * and the catch swallows it.
     */
    private void resetSortSelection() {
        try {
            sortNameAscView.setBackground(getResources().getDrawable(R.drawable.sorting_normal));
            sortNameDescView.setBackground(getResources().getDrawable(R.drawable.sorting_normal));
            sortMostRecentView.setBackground(getResources().getDrawable(R.drawable.sorting_normal));
            sortOldestFirstView.setBackground(getResources().getDrawable(R.drawable.sorting_normal));
            sortPrimeExcFirstView.setBackground(getResources().getDrawable(R.drawable.sorting_normal));
            sortSubExcFirstView.setBackground(getResources().getDrawable(R.drawable.sorting_normal));

            sortNameAscView.setTextColor(getResources().getColor(R.color.tab_color));
            sortNameDescView.setTextColor(getResources().getColor(R.color.tab_color));
            sortMostRecentView.setTextColor(getResources().getColor(R.color.tab_color));
            sortOldestFirstView.setTextColor(getResources().getColor(R.color.tab_color));
            sortPrimeExcFirstView.setTextColor(getResources().getColor(R.color.tab_color));
            sortSubExcFirstView.setTextColor(getResources().getColor(R.color.tab_color));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new bottom sheet on every call and rebinds the option fields to its views, so the
     * fields always refer to the most recent dialog. The option that matches sortOrder is
     * highlighted. Each option listener writes sortOrder, re-sorts through applyFilterAndSorting
     * and then closes the sheet.
     */
    private void showSortDialog() {
        try {
            dialog_sort = new BottomSheetDialog(this, R.style.CustomBottomSheetDialogTheme);
            dialog_sort.setContentView(R.layout.dialog_filter_and_sort);
            // getWindow is non-null here because setContentView on the dialog has just run; the
            // animation style applies to show and dismiss.
            dialog_sort.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

            sortTitleLayout = dialog_sort.findViewById(R.id.ll_sort_title);
            sortLayout = dialog_sort.findViewById(R.id.ll_sort);
            filterLayout = dialog_sort.findViewById(R.id.ll_filter);
            filterTitleLayout = dialog_sort.findViewById(R.id.ll_filter_title);

            // The shared layout has filter sections, but this screen hides them so only sorting is
            // offered.
            filterTitleLayout.setVisibility(View.GONE);
            filterLayout.setVisibility(View.GONE);

            sortNameAscView = dialog_sort.findViewById(R.id.tv_sort_name_asc);
            sortNameDescView = dialog_sort.findViewById(R.id.tv_sort_name_desc);
            sortMostRecentView = dialog_sort.findViewById(R.id.tv_sort_most_recent);
            sortOldestFirstView = dialog_sort.findViewById(R.id.tv_sort_oldest_first);
            sortPrimeExcFirstView = dialog_sort.findViewById(R.id.tv_sort_prime_exc_first);
            sortSubExcFirstView = dialog_sort.findViewById(R.id.tv_sort_sub_exc_first);

            TextView resetTextView = dialog_sort.findViewById(R.id.tv_reset);

            resetTextView.setText("Reset Sort");

            // Reset clears the sort key and hands the untouched field arrays, still in server
            // order, back to all four tabs. This is possible because sorting never reorders those
            // arrays.
            resetTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        resetSortSelection();
                        // Clearing sortOrder means the next showSortDialog highlights nothing and
                        // applyFilterAndSorting matches no branch.
                        sortOrder = "";
                        filterValue = "";
                        ((DownloadListFragmentV2) selectTopicAdapter.getItem(0)).setList(jsonArrayMathematics, "");
                        ((DownloadListFragmentV2) selectTopicAdapter.getItem(1)).setList(jsonArrayPhysics, "");
                        ((DownloadListFragmentV2) selectTopicAdapter.getItem(2)).setList(jsonArrayChemistry, "");
                        ((DownloadListFragmentV2) selectTopicAdapter.getItem(3)).setList(jsonArrayOthers, "");
                        dialog_sort.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // The sheet is new, so its options are first set to the normal look before the current
            // choice is marked below.
            resetSortSelection();

            // The highlight for a reopened sheet uses the selected background plus white text,
            // keyed on the same strings that applyFilterAndSorting checks.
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
                sortPrimeExcFirstView.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                sortPrimeExcFirstView.setTextColor(getResources().getColor(R.color.white));
            } else if (sortOrder.equalsIgnoreCase("subs_first")) {
                sortSubExcFirstView.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                sortSubExcFirstView.setTextColor(getResources().getColor(R.color.white));
            }

            // Tapping the sort title shows the sort options and hides the filter section, which
            // stays hidden on this screen.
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

            // The six option listeners differ only in the key they store and the view they mark.
            sortNameAscView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // sortOrder must be set before applyFilterAndSorting, because that method
                    // reads the field to pick its branch.
                    sortOrder = "name_asc";
                    resetSortSelection();
                    // Only the background is changed here, without the white text; the sheet is
                    // dismissed right after, and the next open redraws the highlight from
                    // sortOrder.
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

            sortPrimeExcFirstView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sortOrder = "prime_first";
                    resetSortSelection();
                    sortPrimeExcFirstView.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                    applyFilterAndSorting();
                    dialog_sort.dismiss();
                }
            });

            sortSubExcFirstView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sortOrder = "subs_first";
                    resetSortSelection();
                    sortSubExcFirstView.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                    applyFilterAndSorting();
                    dialog_sort.dismiss();
                }
            });

            // The sheet is shown only after every listener is attached, so no tap can reach an
            // unbound handler.
            dialog_sort.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the screen in a fixed order: header and sort button, navigation, then drawer lookup,
     * ViewPager and tabs, custom tab headers, and finally the data request. Any exception after
     * super.onCreate is only logged, which can leave later steps undone.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_download);

            pageTitle = findViewById(R.id.tv_page_title);
            pageTitle.setText(R.string.downloads);

            new BMPrefs(this);

            addEventText = findViewById(R.id.tv_add_event);
            addEventText.setText(R.string.sort);
            // The sort icon is placed on the left of the text with zero for the other three sides;
            // the padding value is in pixels.
            addEventText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_sort_amount_down_solid, 0, 0, 0);
            addEventText.setCompoundDrawablePadding(10);
            addEventCard = findViewById(R.id.card_add_event);
            addEventCard.setVisibility(View.VISIBLE);
            addEventCard.setOnClickListener(this);
            addEventText.setOnClickListener(this);

            setUpNavigation(this);

            drawer = findViewById(R.id.drawer_layout);

            viewPager = findViewById(R.id.viewPager);
            tabLayout = findViewById(R.id.tab_layout);
            // The adapter is created in its TYPE_DOWNLOAD mode, and its pages at indexes 0 to 3
            // are cast to DownloadListFragmentV2 everywhere else in this class.
            selectTopicAdapter = new SelectTopicAdapter(getSupportFragmentManager(), SelectTopicAdapter.TYPE_DOWNLOAD);
            viewPager.setAdapter(selectTopicAdapter);
            // setupWithViewPager creates one tab per adapter page, which the getTabAt calls below
            // depend on.
            tabLayout.setupWithViewPager(viewPager);
            // A limit of 3 keeps the three pages next to the current one alive, so all four tab
            // fragments stay in memory while the user swipes.
            viewPager.setOffscreenPageLimit(3);

            // The header setup has its own catch so that a missing tab or view, for example a null
            // getTabAt result, is logged without skipping the getData call that follows.
            try {
                // MATHS

                View headerLayout = getLayoutInflater().inflate(R.layout.customtab_v2, null);
                View headerLayout_icon = headerLayout.findViewById(R.id.icon);
                headerLayout_icon.setBackgroundResource(R.drawable.ic_dna_structure);
                CustomTextView headerLayout_txt = headerLayout.findViewById(R.id.txtTab);
                headerLayout_txt.setText(R.string.maths);
                // Each subject gets a freshly inflated header with its own icon and label. The
                // order 0 to 3 must match the tab indexes used by getData and
                // applyFilterAndSorting.
                tabLayout.getTabAt(0).setCustomView(headerLayout);

                // PHYSICS

                headerLayout = getLayoutInflater().inflate(R.layout.customtab_v2, null);
                headerLayout_icon = headerLayout.findViewById(R.id.icon);
                headerLayout_icon.setBackgroundResource(R.drawable.ic_pulley);
                headerLayout_txt = headerLayout.findViewById(R.id.txtTab);
                headerLayout_txt.setText(R.string.physics);
                tabLayout.getTabAt(1).setCustomView(headerLayout);

                // CHEMISTRY

                headerLayout = getLayoutInflater().inflate(R.layout.customtab_v2, null);
                headerLayout_icon = headerLayout.findViewById(R.id.icon);
                headerLayout_icon.setBackgroundResource(R.drawable.ic_atom);
                headerLayout_txt = headerLayout.findViewById(R.id.txtTab);
                headerLayout_txt.setText(R.string.chemistry);
                tabLayout.getTabAt(2).setCustomView(headerLayout);

                // OTHERS

                headerLayout = getLayoutInflater().inflate(R.layout.customtab_v2, null);
                headerLayout_icon = headerLayout.findViewById(R.id.icon);
                headerLayout_icon.setBackgroundResource(R.drawable.ic_knowledge);
                headerLayout_txt = headerLayout.findViewById(R.id.txtTab);
                headerLayout_txt.setText(R.string.others);
                tabLayout.getTabAt(3).setCustomView(headerLayout);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The request runs last, after the adapter exists, because its callback writes
            // straight into the adapter's fragments.
            getData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
