/*
 * Shows audiobooks in three tabbed lists (Physics, Chemistry, Others) and lets the user re-sort
 * them from a bottom sheet. On create it fetches "audiobooks/" once, stores each subject's JSON
 * array in a field, and hands each array to the matching tab's AudioBooksFragment via setList. The
 * sort sheet writes a key into sortOrder, and applyFilterAndSorting reads that key and pushes
 * re-sorted copies to the same three fragments. The three arrays and sortOrder are the state
 * shared by loading, sorting and resetting. Sorting only has data to work on after the network
 * response has filled the arrays; before that it sorts empty arrays.
 */
package com.sytevik.iitprep.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.adapters.SelectTopicAdapter;
import com.sytevik.iitprep.fragments.AudioBooksFragment;
import com.sytevik.iitprep.helper.BMPrefs;
import com.sytevik.iitprep.helper.CustomTextView;
import com.sytevik.iitprep.models.BaseModel;
import com.sytevik.iitprep.network.NetworkClientVolley;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Acts as the click listener for the sort card, the sort label and the help icon, and as the
 * fragments' load-more listener.
 */
public class AudioBookActivity extends BaseActivity implements View.OnClickListener, AudioBooksFragment.LoadMoreDataListener {
    TextView pageTitle, sortLabel;
    /**
     * Only sortOrder starts as ""; filterValue starts null. sortOrder must never be null, because
     * every sort branch and the dialog highlighting call equalsIgnoreCase on it. An empty or
     * unknown key matches no branch, so the tabs keep the order they already show.
     */
    String filterValue, sortOrder = "";
    ImageView helpIcon;
    LinearLayout sortTitleLayout, filterTitleLayout, sortLayout, filterLayout;
    /**
     * These six option views are bound only when showSortDialog inflates the sheet, and they are
     * rebound on every opening. Code that touches them before the first opening sees null.
     */
    TextView sortNameAscView, sortNameDescView, sortMostRecentView, sortOldestFirstView, sortPrimeFirstView, sortSubsFirstView;
    CardView sortCard;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private SelectTopicAdapter selectTopicAdapter;
    private DrawerLayout drawer;
    private BottomSheetDialog dialog_sort;
    private JsonArray jsonArrayBiology = new JsonArray();
    /**
     * These three arrays hold the server's lists in the order the server sent them. Sorting copies
     * their items into new lists and new arrays, so these arrays keep their order, and the reset
     * action relies on that to restore it. Each one starts empty and stays empty until a response
     * contains its key.
     */
    private JsonArray jsonArrayPhysics = new JsonArray();
    private JsonArray jsonArrayChemistry = new JsonArray();
    private JsonArray jsonArrayOthers = new JsonArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Everything below runs inside one try. A failure in any view lookup is printed, and the
        // rest of setup, including the data load, is skipped.
        try {
            setContentView(R.layout.activity_audiobooks);
            pageTitle = findViewById(R.id.tv_page_title);
            pageTitle.setText(R.string.audio_books);
            new BMPrefs(this);
            sortLabel = (TextView) findViewById(R.id.tv_add_event);
            sortLabel.setText(R.string.sort);
            sortLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_sort_amount_down_solid, 0, 0, 0);
            sortLabel.setCompoundDrawablePadding(10);
            sortCard = (CardView) findViewById(R.id.card_add_event);
            sortCard.setVisibility(View.VISIBLE);
            sortCard.setOnClickListener(this);
            sortLabel.setOnClickListener(this);
            helpIcon = (ImageView) findViewById(R.id.iv_help_audiobook);
            helpIcon.setVisibility(View.VISIBLE);
            helpIcon.setOnClickListener(this);
            // Navigation setup runs before the drawer lookup, and onBackPressed relies on that
            // drawer field.
            setUpNavigation(this);
            drawer = findViewById(R.id.drawer_layout);
            viewPager = (ViewPager) findViewById(R.id.viewPager);
            tabLayout = (TabLayout) findViewById(R.id.tab_layout);
            // The adapter's page order has to match the indices used throughout: 0 is Physics, 1
            // is Chemistry, 2 is Others. getData, the sort branches and the reset all call getItem
            // with those fixed numbers.
            selectTopicAdapter = new SelectTopicAdapter(getSupportFragmentManager(), SelectTopicAdapter.TYPE_AUDIO_BOOKS);
            viewPager.setAdapter(selectTopicAdapter);
            tabLayout.setupWithViewPager(viewPager);
            // ViewPager keeps up to this many pages alive on each side of the current one. With
            // three tabs, all three stay attached while the user switches between them.
            viewPager.setOffscreenPageLimit(2);
            // This inner try exists so that a failure while decorating the tabs (for example,
            // getTabAt returning null if the adapter reports fewer pages) is printed and skipped,
            // and getData below still runs.
            try {
                // Each tab gets its own inflated copy of customtab_v2, with an icon and a label
                // that match the page at the same index.
                View tabFour = getLayoutInflater().inflate(R.layout.customtab_v2, null);
                tabFour.findViewById(R.id.icon).setBackgroundResource(R.drawable.ic_pulley);
                ((CustomTextView) tabFour.findViewById(R.id.txtTab)).setText(R.string.physics);
                tabLayout.getTabAt(0).setCustomView(tabFour);

                View tabFive = getLayoutInflater().inflate(R.layout.customtab_v2, null);
                tabFive.findViewById(R.id.icon).setBackgroundResource(R.drawable.ic_atom);
                ((CustomTextView) tabFive.findViewById(R.id.txtTab)).setText(R.string.chemistry);
                tabLayout.getTabAt(1).setCustomView(tabFive);

                View tabSix = getLayoutInflater().inflate(R.layout.customtab_v2, null);
                tabSix.findViewById(R.id.icon).setBackgroundResource(R.drawable.ic_knowledge);
                ((CustomTextView) tabSix.findViewById(R.id.txtTab)).setText(R.string.others);
                tabLayout.getTabAt(2).setCustomView(tabSix);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Starts the only network load. Until its callback fires, the subject arrays are empty
            // and sorting has nothing to reorder.
            getData(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a sorted copy of each subject according to sortOrder and replaces all three tabs'
     * lists, whichever tab is currently visible. Each branch follows the same three steps per
     * subject: sort a list of the items, optionally reverse it, then copy it into a fresh
     * JsonArray for setList. The stored field arrays are never reordered.
     */
    private void applyFilterAndSorting() {
        try {
            tabLayout.getSelectedTabPosition();
            // These lists are needed because Collections.sort works on a java.util.List, not on a
            // Gson JsonArray. Each list holds the same JsonObject items as its field array.
            List<JsonObject> physicsJsonObjectList = new ArrayList<>();
            List<JsonObject> chemistryJsonObjectList = new ArrayList<>();
            List<JsonObject> othersJsonObjectList = new ArrayList<>();
            // getAsJsonObject throws for any element that is not a JSON object. The outer catch
            // then skips sorting entirely and leaves all tabs as they were.
            for (int i = 0; i < jsonArrayPhysics.size(); i++) {
                physicsJsonObjectList.add(jsonArrayPhysics.get(i).getAsJsonObject());
            }
            for (int i = 0; i < jsonArrayChemistry.size(); i++) {
                chemistryJsonObjectList.add(jsonArrayChemistry.get(i).getAsJsonObject());
            }

            for (int i = 0; i < jsonArrayOthers.size(); i++) {
                othersJsonObjectList.add(jsonArrayOthers.get(i).getAsJsonObject());
            }

            // Ascending by title. If an item has no "title" field, get returns null and the call
            // on it throws. The outer catch then stops the method, so tabs already updated keep
            // their sorted list and the later tabs keep their old one.
            if (sortOrder.equalsIgnoreCase("name_asc")) {
                JsonArray sortJsonArray = new JsonArray();
                // String.compareTo compares UTF-16 code units and is case-sensitive, so uppercase
                // letters sort before lowercase ones. For example, "Zoology" comes before "atoms"
                // because 'Z' (90) is less than 'a' (97).
                Collections.sort(physicsJsonObjectList, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        String nameA = a.get("title").getAsString();
                        String nameB = b.get("title").getAsString();
                        return nameA.compareTo(nameB);
                    }
                });

                for (int i = 0; i < physicsJsonObjectList.size(); i++) {
                    sortJsonArray.add(physicsJsonObjectList.get(i));
                }
                // The sorted copy replaces the page-0 fragment's list. The empty string and this
                // activity are passed the same way getData passes them.
                AudioBooksFragment newFragment = ((AudioBooksFragment) selectTopicAdapter.getItem(0));
                newFragment.setList(sortJsonArray, "", AudioBookActivity.this);

                sortJsonArray = new JsonArray();
                Collections.sort(chemistryJsonObjectList, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        String nameA = a.get("title").getAsString();
                        String nameB = b.get("title").getAsString();
                        return nameA.compareTo(nameB);
                    }
                });

                for (int i = 0; i < chemistryJsonObjectList.size(); i++) {
                    sortJsonArray.add(chemistryJsonObjectList.get(i));
                }
                newFragment = ((AudioBooksFragment) selectTopicAdapter.getItem(1));
                newFragment.setList(sortJsonArray, "", AudioBookActivity.this);

                sortJsonArray = new JsonArray();
                Collections.sort(othersJsonObjectList, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        String nameA = a.get("title").getAsString();
                        String nameB = b.get("title").getAsString();
                        return nameA.compareTo(nameB);
                    }
                });

                for (int i = 0; i < othersJsonObjectList.size(); i++) {
                    sortJsonArray.add(othersJsonObjectList.get(i));
                }
                newFragment = ((AudioBooksFragment) selectTopicAdapter.getItem(2));
                newFragment.setList(sortJsonArray, "", AudioBookActivity.this);
            } else if (sortOrder.equalsIgnoreCase("name_desc")) {
                JsonArray sortJsonArray = new JsonArray();
                Collections.sort(physicsJsonObjectList, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        String nameA = a.get("title").getAsString();
                        String nameB = b.get("title").getAsString();
                        return nameA.compareTo(nameB);
                    }
                });

                // Example: titles "B", "A", "C" sort to A, B, C and reverse to C, B, A.
                Collections.reverse(physicsJsonObjectList);
                for (int i = 0; i < physicsJsonObjectList.size(); i++) {
                    sortJsonArray.add(physicsJsonObjectList.get(i));
                }
                AudioBooksFragment newFragment = ((AudioBooksFragment) selectTopicAdapter.getItem(0));
                newFragment.setList(sortJsonArray, "", AudioBookActivity.this);

                sortJsonArray = new JsonArray();
                Collections.sort(chemistryJsonObjectList, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        String nameA = a.get("title").getAsString();
                        String nameB = b.get("title").getAsString();
                        return nameA.compareTo(nameB);
                    }
                });

                Collections.reverse(chemistryJsonObjectList);
                for (int i = 0; i < chemistryJsonObjectList.size(); i++) {
                    sortJsonArray.add(chemistryJsonObjectList.get(i));
                }
                newFragment = ((AudioBooksFragment) selectTopicAdapter.getItem(1));
                newFragment.setList(sortJsonArray, "", AudioBookActivity.this);

                sortJsonArray = new JsonArray();
                Collections.sort(othersJsonObjectList, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        String nameA = a.get("title").getAsString();
                        String nameB = b.get("title").getAsString();
                        return nameA.compareTo(nameB);
                    }
                });

                Collections.reverse(othersJsonObjectList);
                for (int i = 0; i < othersJsonObjectList.size(); i++) {
                    sortJsonArray.add(othersJsonObjectList.get(i));
                }
                newFragment = ((AudioBooksFragment) selectTopicAdapter.getItem(2));
                newFragment.setList(sortJsonArray, "", AudioBookActivity.this);
            } else if (sortOrder.equalsIgnoreCase("most_recent")) {
                JsonArray sortJsonArray = new JsonArray();
                Collections.sort(physicsJsonObjectList, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        // created_at is read as a BigInteger, so numeric values of any length
                        // compare exactly. A value that is not numeric, or a missing field, throws
                        // and ends the whole method through the outer catch.
                        BigInteger createdAtA = a.get("created_at").getAsBigInteger();
                        BigInteger createdAtB = b.get("created_at").getAsBigInteger();
                        return createdAtA.compareTo(createdAtB);
                    }
                });

                // Example: created_at values 250, 100 and 400 sort to 100, 250, 400 and reverse to
                // 400, 250, 100, so the largest value is shown first.
                Collections.reverse(physicsJsonObjectList);
                for (int i = 0; i < physicsJsonObjectList.size(); i++) {
                    sortJsonArray.add(physicsJsonObjectList.get(i));
                }
                AudioBooksFragment newFragment = ((AudioBooksFragment) selectTopicAdapter.getItem(0));
                newFragment.setList(sortJsonArray, "", AudioBookActivity.this);

                sortJsonArray = new JsonArray();
                Collections.sort(chemistryJsonObjectList, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        BigInteger createdAtA = a.get("created_at").getAsBigInteger();
                        BigInteger createdAtB = b.get("created_at").getAsBigInteger();
                        return createdAtA.compareTo(createdAtB);
                    }
                });

                Collections.reverse(chemistryJsonObjectList);
                for (int i = 0; i < chemistryJsonObjectList.size(); i++) {
                    sortJsonArray.add(chemistryJsonObjectList.get(i));
                }
                newFragment = ((AudioBooksFragment) selectTopicAdapter.getItem(1));
                newFragment.setList(sortJsonArray, "", AudioBookActivity.this);

                sortJsonArray = new JsonArray();
                Collections.sort(othersJsonObjectList, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        BigInteger createdAtA = a.get("created_at").getAsBigInteger();
                        BigInteger createdAtB = b.get("created_at").getAsBigInteger();
                        return createdAtA.compareTo(createdAtB);
                    }
                });

                Collections.reverse(othersJsonObjectList);
                for (int i = 0; i < othersJsonObjectList.size(); i++) {
                    sortJsonArray.add(othersJsonObjectList.get(i));
                }
                newFragment = ((AudioBooksFragment) selectTopicAdapter.getItem(2));
                newFragment.setList(sortJsonArray, "", AudioBookActivity.this);
            } else if (sortOrder.equalsIgnoreCase("oldest_first")) {
                JsonArray sortJsonArray = new JsonArray();
                Collections.sort(physicsJsonObjectList, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        BigInteger createdAtA = a.get("created_at").getAsBigInteger();
                        BigInteger createdAtB = b.get("created_at").getAsBigInteger();
                        return createdAtA.compareTo(createdAtB);
                    }
                });

                for (int i = 0; i < physicsJsonObjectList.size(); i++) {
                    sortJsonArray.add(physicsJsonObjectList.get(i));
                }
                AudioBooksFragment newFragment = ((AudioBooksFragment) selectTopicAdapter.getItem(0));
                newFragment.setList(sortJsonArray, "", AudioBookActivity.this);

                sortJsonArray = new JsonArray();
                Collections.sort(chemistryJsonObjectList, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        BigInteger createdAtA = a.get("created_at").getAsBigInteger();
                        BigInteger createdAtB = b.get("created_at").getAsBigInteger();
                        return createdAtA.compareTo(createdAtB);
                    }
                });

                for (int i = 0; i < chemistryJsonObjectList.size(); i++) {
                    sortJsonArray.add(chemistryJsonObjectList.get(i));
                }
                newFragment = ((AudioBooksFragment) selectTopicAdapter.getItem(1));
                newFragment.setList(sortJsonArray, "", AudioBookActivity.this);

                sortJsonArray = new JsonArray();
                Collections.sort(othersJsonObjectList, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        BigInteger createdAtA = a.get("created_at").getAsBigInteger();
                        BigInteger createdAtB = b.get("created_at").getAsBigInteger();
                        return createdAtA.compareTo(createdAtB);
                    }
                });

                for (int i = 0; i < othersJsonObjectList.size(); i++) {
                    sortJsonArray.add(othersJsonObjectList.get(i));
                }
                newFragment = ((AudioBooksFragment) selectTopicAdapter.getItem(2));
                newFragment.setList(sortJsonArray, "", AudioBookActivity.this);
            } else if (sortOrder.equalsIgnoreCase("prime_first")) {
                JsonArray sortJsonArray = new JsonArray();
                Collections.sort(physicsJsonObjectList, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        // getAsString also accepts JSON numbers and booleans, turning them into
                        // their text form, so values are compared as text rather than numerically.
                        // For instance, "10" sorts before "9".
                        String nameA = a.get("prime_exclusive").getAsString();
                        String nameB = b.get("prime_exclusive").getAsString();
                        return nameA.compareTo(nameB);
                    }
                });

                Collections.reverse(physicsJsonObjectList);
                for (int i = 0; i < physicsJsonObjectList.size(); i++) {
                    sortJsonArray.add(physicsJsonObjectList.get(i));
                }
                AudioBooksFragment newFragment = ((AudioBooksFragment) selectTopicAdapter.getItem(0));
                newFragment.setList(sortJsonArray, "", AudioBookActivity.this);

                sortJsonArray = new JsonArray();
                Collections.sort(chemistryJsonObjectList, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        String nameA = a.get("prime_exclusive").getAsString();
                        String nameB = b.get("prime_exclusive").getAsString();
                        return nameA.compareTo(nameB);
                    }
                });

                Collections.reverse(chemistryJsonObjectList);
                for (int i = 0; i < chemistryJsonObjectList.size(); i++) {
                    sortJsonArray.add(chemistryJsonObjectList.get(i));
                }
                newFragment = ((AudioBooksFragment) selectTopicAdapter.getItem(1));
                newFragment.setList(sortJsonArray, "", AudioBookActivity.this);

                sortJsonArray = new JsonArray();
                Collections.sort(othersJsonObjectList, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        String nameA = a.get("prime_exclusive").getAsString();
                        String nameB = b.get("prime_exclusive").getAsString();
                        return nameA.compareTo(nameB);
                    }
                });

                Collections.reverse(othersJsonObjectList);
                for (int i = 0; i < othersJsonObjectList.size(); i++) {
                    sortJsonArray.add(othersJsonObjectList.get(i));
                }
                newFragment = ((AudioBooksFragment) selectTopicAdapter.getItem(2));
                newFragment.setList(sortJsonArray, "", AudioBookActivity.this);
            } else if (sortOrder.equalsIgnoreCase("subs_first")) {
                JsonArray sortJsonArray = new JsonArray();
                Collections.sort(physicsJsonObjectList, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        String nameA = a.get("subscription_exclusive").getAsString();
                        String nameB = b.get("subscription_exclusive").getAsString();
                        return nameA.compareTo(nameB);
                    }
                });

                Collections.reverse(physicsJsonObjectList);
                for (int i = 0; i < physicsJsonObjectList.size(); i++) {
                    sortJsonArray.add(physicsJsonObjectList.get(i));
                }
                AudioBooksFragment newFragment = ((AudioBooksFragment) selectTopicAdapter.getItem(0));
                newFragment.setList(sortJsonArray, "", AudioBookActivity.this);

                sortJsonArray = new JsonArray();
                Collections.sort(chemistryJsonObjectList, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        String nameA = a.get("subscription_exclusive").getAsString();
                        String nameB = b.get("subscription_exclusive").getAsString();
                        return nameA.compareTo(nameB);
                    }
                });

                Collections.reverse(chemistryJsonObjectList);
                for (int i = 0; i < chemistryJsonObjectList.size(); i++) {
                    sortJsonArray.add(chemistryJsonObjectList.get(i));
                }
                newFragment = ((AudioBooksFragment) selectTopicAdapter.getItem(1));
                newFragment.setList(sortJsonArray, "", AudioBookActivity.this);

                sortJsonArray = new JsonArray();
                Collections.sort(othersJsonObjectList, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        String nameA = a.get("subscription_exclusive").getAsString();
                        String nameB = b.get("subscription_exclusive").getAsString();
                        return nameA.compareTo(nameB);
                    }
                });

                Collections.reverse(othersJsonObjectList);
                for (int i = 0; i < othersJsonObjectList.size(); i++) {
                    sortJsonArray.add(othersJsonObjectList.get(i));
                }
                newFragment = ((AudioBooksFragment) selectTopicAdapter.getItem(2));
                newFragment.setList(sortJsonArray, "", AudioBookActivity.this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests "audiobooks/" through NetworkClientVolley and fills the three tabs from the
     * response. The brand argument is not read anywhere in the method.
     */
    private void getData(int brand) {
        final ProgressDialog progressDialog;
        try {
            // The dialog is shown before the request starts and dismissed as the first step of the
            // callback, so it closes on both error and success.
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
            NetworkClientVolley.get(this, "audiobooks/", new NetworkClientVolley.ClientResponseHandler() {
                // The callback's error flag selects between a toast and parsing. When error is
                // true, the fragments and stored arrays are left untouched.
                @Override
                public void onResponse(boolean error, Object data) {
                    try {
                        progressDialog.dismiss();
                        if (error) {
                            Toast.makeText(AudioBookActivity.this, "Please try again later!", Toast.LENGTH_SHORT).show();
                        } else {
                            Gson gson = new Gson();
                            // The response text is parsed into BaseModel, and only its data member
                            // is used. The code expects data to be a JSON object keyed by subject
                            // name, each key holding an array.
                            BaseModel baseModel = gson.fromJson(data.toString(), BaseModel.class);
                            // If data is anything other than a JSON object (an array, a primitive,
                            // or absent), every tab is cleared to an empty list, but the stored
                            // arrays keep whatever they held before.
                            if (baseModel.data instanceof JsonObject) {
                                // A present key both replaces the stored array and fills its tab.
                                // A missing key gives the tab a fresh empty array and leaves the
                                // stored field unchanged, so a later reset or sort can still use
                                // the earlier contents. getAsJsonArray throws if the key holds a
                                // non-array, and the catch below then skips the remaining
                                // subjects.
                                if (baseModel.data.getAsJsonObject().has("Physics")) {
                                    jsonArrayPhysics = baseModel.data.getAsJsonObject().get("Physics").getAsJsonArray();
                                    ((AudioBooksFragment) selectTopicAdapter.getItem(0)).setList(jsonArrayPhysics, "", AudioBookActivity.this);
                                } else {
                                    ((AudioBooksFragment) selectTopicAdapter.getItem(0)).setList(new JsonArray(), "", AudioBookActivity.this);
                                }
                                // Chemistry is handled at index 1, following the same
                                // present-or-empty rule as Physics.
                                if (baseModel.data.getAsJsonObject().has("Chemistry")) {
                                    jsonArrayChemistry = baseModel.data.getAsJsonObject().get("Chemistry").getAsJsonArray();
                                    ((AudioBooksFragment) selectTopicAdapter.getItem(1)).setList(jsonArrayChemistry, "", AudioBookActivity.this);
                                } else {
                                    ((AudioBooksFragment) selectTopicAdapter.getItem(1)).setList(new JsonArray(), "", AudioBookActivity.this);
                                }
                                // Others is handled at index 2, following the same
                                // present-or-empty rule.
                                if (baseModel.data.getAsJsonObject().has("Others")) {
                                    jsonArrayOthers = baseModel.data.getAsJsonObject().get("Others").getAsJsonArray();
                                    ((AudioBooksFragment) selectTopicAdapter.getItem(2)).setList(jsonArrayOthers, "", AudioBookActivity.this);
                                } else {
                                    ((AudioBooksFragment) selectTopicAdapter.getItem(2)).setList(new JsonArray(), "", AudioBookActivity.this);
                                }
                            } else {
                                ((AudioBooksFragment) selectTopicAdapter.getItem(0)).setList(new JsonArray(), "", AudioBookActivity.this);
                                ((AudioBooksFragment) selectTopicAdapter.getItem(1)).setList(new JsonArray(), "", AudioBookActivity.this);
                                ((AudioBooksFragment) selectTopicAdapter.getItem(2)).setList(new JsonArray(), "", AudioBookActivity.this);
                            }
                        }
                    } catch (Exception e) {
                        // Parsing failures, including a null data object reaching toString, are
                        // printed here. The progress dialog has already been dismissed by this
                        // point.
                        e.printStackTrace();
                    }
                }
            }, false);
        } catch (Exception e) {
            // This catch covers failures while building the dialog or issuing the request. If the
            // dialog was already shown, it stays open because no callback will dismiss it.
            e.printStackTrace();
        }
    }

    /**
     * Puts all six sort options back to the unselected background and text colour, so that exactly
     * one can be highlighted afterwards. It only works after showSortDialog has bound the option
     * views; otherwise the first call throws and the catch swallows it.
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

    private void showHelpDialog() {
        try {
            // A new help dialog is built on every tap. setLayout is applied after setContentView
            // and sizes the window to full width and to the height of its content.
            final Dialog dialog = new Dialog(this, R.style.CustomBottomSheetDialogTheme);
            dialog.setContentView(R.layout.dialog_help_validation_form);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh bottom sheet on each opening and rebinds the layout and option fields to that
     * sheet's views. Each option handler stores its key in sortOrder, re-sorts all tabs and closes
     * the sheet.
     */
    private void showSortDialog() {
        try {
            dialog_sort = new BottomSheetDialog(this, R.style.CustomBottomSheetDialogTheme);
            dialog_sort.setContentView(R.layout.dialog_filter_and_sort);
            // The animation style is set on the window's attributes before show, so it applies to
            // this sheet's entrance and exit.
            dialog_sort.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

            sortTitleLayout = (LinearLayout) dialog_sort.findViewById(R.id.ll_sort_title);
            sortLayout = (LinearLayout) dialog_sort.findViewById(R.id.ll_sort);
            filterLayout = (LinearLayout) dialog_sort.findViewById(R.id.ll_filter);
            filterTitleLayout = (LinearLayout) dialog_sort.findViewById(R.id.ll_filter_title);

            // The layout contains both a filter section and a sort section. Here the filter title
            // and body are hidden, so only sorting is offered.
            filterTitleLayout.setVisibility(View.GONE);
            filterLayout.setVisibility(View.GONE);

            sortNameAscView = (TextView) dialog_sort.findViewById(R.id.tv_sort_name_asc);
            sortNameDescView = (TextView) dialog_sort.findViewById(R.id.tv_sort_name_desc);
            sortMostRecentView = (TextView) dialog_sort.findViewById(R.id.tv_sort_most_recent);
            sortOldestFirstView = (TextView) dialog_sort.findViewById(R.id.tv_sort_oldest_first);
            sortPrimeFirstView = (TextView) dialog_sort.findViewById(R.id.tv_sort_prime_exc_first);
            sortSubsFirstView = (TextView) dialog_sort.findViewById(R.id.tv_sort_sub_exc_first);

            TextView resetSort = (TextView) dialog_sort.findViewById(R.id.tv_reset);
            resetSort.setText(R.string.reset_sort);
            // Reset clears both keys, then hands each tab its stored array back. Those arrays
            // still hold the server's order because sorting never reorders them.
            resetSort.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        resetSortSelection();
                        sortOrder = "";
                        filterValue = "";
                        ((AudioBooksFragment) selectTopicAdapter.getItem(0)).setList(jsonArrayPhysics, "", AudioBookActivity.this);
                        ((AudioBooksFragment) selectTopicAdapter.getItem(1)).setList(jsonArrayChemistry, "", AudioBookActivity.this);
                        ((AudioBooksFragment) selectTopicAdapter.getItem(2)).setList(jsonArrayOthers, "", AudioBookActivity.this);
                        dialog_sort.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Clears all highlights first and then marks the option matching the current
            // sortOrder, so a reopened sheet shows the order already in effect. With "" nothing is
            // marked.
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

            // Tapping the sort title shows the sort options and hides the filter body, which is
            // already hidden above.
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

            // sortOrder has to be set before applyFilterAndSorting runs, because that method picks
            // its branch only from this field. The sheet is dismissed after the tabs are updated.
            sortNameAscView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sortOrder = "name_asc";
                    resetSortSelection();
                    sortNameAscView.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                    applyFilterAndSorting();
                    dialog_sort.dismiss();
                }
            });

            // Stores name_desc, marks this option, re-sorts all three tabs and closes the sheet.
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

            // Stores most_recent, which gives the largest created_at first, then re-sorts and
            // closes the sheet.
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

            // Stores oldest_first, which gives the smallest created_at first, then re-sorts and
            // closes the sheet.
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

            // Stores prime_first and applies the reversed string ordering on prime_exclusive.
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

            // Stores subs_first and applies the reversed string ordering on
            // subscription_exclusive.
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

            // The sheet appears only after every listener and highlight has been set, so the first
            // tap on any option already works.
            dialog_sort.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back closes an open start drawer first, then an open end drawer, and only when neither is
     * open does it fall through to the default behaviour. Each press closes at most one drawer.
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
     * Views are matched by identity against the fields set in onCreate. The card and the label
     * both open the sort sheet, and the help icon opens the help dialog.
     */
    @Override
    public void onClick(View view) {
        try {
            if (view == sortCard || view == sortLabel) {
                showSortDialog();
            } else if (view == helpIcon) {
                showHelpDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignores the requested page number; the tabs here are filled only by getData, by sorting and
     * by the reset action.
     */
    @Override
    public void loadMoreData(int page) {
    }
}
