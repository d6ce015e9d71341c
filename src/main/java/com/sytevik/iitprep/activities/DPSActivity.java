/*
 * Shows daily practice papers in four swipeable subject tabs and lets the user reorder them from a
 * bottom-sheet sort menu. On every resume, getData posts to the topics/getdailypracticepapers
 * endpoint. It stores the arrays found under the Mathematics, Physics, Chemistry and Others keys
 * in four fields and hands each one to the DPSListFragmentV2 at tab positions 0 to 3. The sort
 * sheet records the user's choice in sortOrder, and applyFilterAndSorting then builds sorted
 * copies of those four stored arrays and pushes them to the same fragments. Reset pushes the
 * stored arrays back in the order they were received.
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
import com.sytevik.iitprep.fragments.DPSListFragmentV2;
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
 * The activity passes itself as the third argument of every setList call, which is why it
 * implements DPSListFragmentV2.LoadMoreDataListener as well as handling clicks for the header sort
 * controls.
 */
public class DPSActivity extends BaseActivity implements View.OnClickListener, DPSListFragmentV2.LoadMoreDataListener {
    /**
     * pageTitle and sortButton are views in the shared page header. sortButton reuses the header's
     * add-event text view as the Sort trigger.
     */
    TextView pageTitle, sortButton;
    CardView cardAddEvent;
    private DrawerLayout drawer;
    private BMPrefs bmPrefs;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private SelectTopicAdapter selectTopicAdapter;
    /**
     * sortOrder holds the last chosen sort key: name_asc, name_desc, most_recent, oldest_first,
     * prime_first or subs_first, or empty when nothing is chosen. It starts as "" so the
     * equalsIgnoreCase calls on it never run on null. filterKey is only assigned, to empty, by the
     * reset button.
     */
    String sortOrder = "", filterKey;
    /**
     * These six option views belong to the most recently built sort sheet. showSortDialog rebinds
     * them each time it creates a sheet, and resetSortSelection restyles whichever set is current.
     */
    TextView sortNameAsc, sortNameDesc, sortMostRecent, sortOldestFirst, sortPrimeFirst, sortSubsFirst;
    /**
     * Section containers looked up from the sheet layout. showSortDialog hides the filter pair on
     * every open, so only the sort section is offered.
     */
    LinearLayout sortTitleLayout, filterTitleLayout, sortLayout, filterLayout;
    /**
     * Replaced by a new BottomSheetDialog on every showSortDialog call. The option and reset
     * handlers dismiss whatever sheet this field holds.
     */
    private BottomSheetDialog dialog_sort;
    /**
     * The four arrays hold the latest server lists in the order received, and they are the only
     * input that sorting and reset read. jsonArrayBiology is filled from the Mathematics key and
     * feeds tab 0. The other three map to Physics, Chemistry and Others at tabs 1 to 3. They start
     * empty, so a sort chosen before the first response pushes empty lists instead of failing.
     */
    private JsonArray jsonArrayBiology = new JsonArray();
    private JsonArray jsonArrayPhysics = new JsonArray();
    private JsonArray jsonArrayChemistry = new JsonArray();
    private JsonArray jsonArrayOthers = new JsonArray();

    /**
     * A back press first closes an open navigation drawer, checking the start side before the end
     * side. It leaves the activity only when neither drawer is open. If onCreate failed before
     * drawer was found, the null access throws into the catch and the press is consumed without
     * effect.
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

    @Override
    protected void onResume() {
        // The lists are fetched again on every resume, including the first one right after
        // onCreate, so coming back to this screen always reloads them from the server. The request
        // finishes later in its own callback, after super.onResume has returned.
        getData(0);
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Everything below depends on this layout. If any lookup or setup step throws, the
            // outer catch skips the rest of onCreate, and later callbacks that use
            // selectTopicAdapter or tabLayout then fail inside their own catches.
            setContentView(R.layout.activity_dps);
            bmPrefs = new BMPrefs(this);
            setUpNavigation(this);
            pageTitle = findViewById(R.id.tv_page_title);
            pageTitle.setText(R.string.title_activity_dps);

            // The header's add-event text view is relabelled Sort and given a left icon with 10
            // pixels of padding. Both it and the card around it route to onClick, which opens the
            // sort sheet.
            sortButton = findViewById(R.id.tv_add_event);
            sortButton.setText(R.string.sort);
            sortButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_sort_amount_down_solid, 0, 0, 0);
            sortButton.setCompoundDrawablePadding(10);

            cardAddEvent = findViewById(R.id.card_add_event);
            // The card is made visible here because this screen uses it for sorting. Registering
            // both the card and the text view makes a tap on either part of the control respond.
            cardAddEvent.setVisibility(View.VISIBLE);
            cardAddEvent.setOnClickListener(this);
            sortButton.setOnClickListener(this);

            drawer = findViewById(R.id.drawer_layout);
            viewPager = findViewById(R.id.viewPager);
            tabLayout = findViewById(R.id.tab_layout);
            // The adapter is built with SelectTopicAdapter.TYPE_DPS. getData, reset and sorting
            // cast its items at positions 0 to 3 to DPSListFragmentV2 and push lists into them, so
            // those positions must hold such fragments.
            selectTopicAdapter = new SelectTopicAdapter(getSupportFragmentManager(), SelectTopicAdapter.TYPE_DPS);
            viewPager.setAdapter(selectTopicAdapter);
            // setupWithViewPager creates one tab per adapter page, so it must run before the
            // getTabAt calls below, which would otherwise return null.
            tabLayout.setupWithViewPager(viewPager);
            // A limit of 3 keeps up to three pages on each side of the current one. With four
            // tabs, every page stays attached whichever tab is shown.
            viewPager.setOffscreenPageLimit(3);

            // Each tab gets a custom view inflated from customtab_v2, with an icon background and
            // a label. Tab 0 is labelled maths, matching the Mathematics data that getData gives
            // it. The inner try means a failure here, such as getTabAt returning null when the
            // adapter has fewer than four pages, only leaves the remaining tabs undecorated
            // instead of aborting the rest of onCreate.
            try {
                View subjectTab1 = getLayoutInflater().inflate(R.layout.customtab_v2, null);
                subjectTab1.findViewById(R.id.icon).setBackgroundResource(R.drawable.ic_dna_structure);
                CustomTextView txtTab1 = subjectTab1.findViewById(R.id.txtTab);
                txtTab1.setText(R.string.maths);
                tabLayout.getTabAt(0).setCustomView(subjectTab1);

                View subjectTab2 = getLayoutInflater().inflate(R.layout.customtab_v2, null);
                subjectTab2.findViewById(R.id.icon).setBackgroundResource(R.drawable.ic_pulley);
                CustomTextView txtTab2 = subjectTab2.findViewById(R.id.txtTab);
                txtTab2.setText(R.string.physics);
                tabLayout.getTabAt(1).setCustomView(subjectTab2);

                View subjectTab3 = getLayoutInflater().inflate(R.layout.customtab_v2, null);
                subjectTab3.findViewById(R.id.icon).setBackgroundResource(R.drawable.ic_atom);
                CustomTextView txtTab3 = subjectTab3.findViewById(R.id.txtTab);
                txtTab3.setText(R.string.chemistry);
                tabLayout.getTabAt(2).setCustomView(subjectTab3);

                View subjectTab4 = getLayoutInflater().inflate(R.layout.customtab_v2, null);
                subjectTab4.findViewById(R.id.icon).setBackgroundResource(R.drawable.ic_knowledge);
                CustomTextView txtTab4 = subjectTab4.findViewById(R.id.txtTab);
                txtTab4.setText(R.string.others);
                tabLayout.getTabAt(3).setCustomView(subjectTab4);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The header card and the text view inside it open the same sort sheet. Clicks from any other
     * view are ignored.
     */
    @Override
    public void onClick(View v) {
        try {
            if (v == cardAddEvent || v == sortButton) {
                showSortDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @apiNote Use to reset the selected sorting option
     */
    private void resetSortSelection() {
        // Restores all six option views to the unselected background with tab_color text, and
        // callers then highlight a single option. It must run only after showSortDialog has bound
        // these fields. Before that they are null, so the first call throws into the catch and
        // nothing changes.
        try {
            sortNameAsc.setBackground(getResources().getDrawable(R.drawable.sorting_normal));
            sortNameDesc.setBackground(getResources().getDrawable(R.drawable.sorting_normal));
            sortMostRecent.setBackground(getResources().getDrawable(R.drawable.sorting_normal));
            sortOldestFirst.setBackground(getResources().getDrawable(R.drawable.sorting_normal));
            sortPrimeFirst.setBackground(getResources().getDrawable(R.drawable.sorting_normal));
            sortSubsFirst.setBackground(getResources().getDrawable(R.drawable.sorting_normal));

            // getResources().getColor with one argument resolves the colour without a theme, so
            // theme-dependent colour values are not applied.
            sortNameAsc.setTextColor(getResources().getColor(R.color.tab_color));
            sortNameDesc.setTextColor(getResources().getColor(R.color.tab_color));
            sortMostRecent.setTextColor(getResources().getColor(R.color.tab_color));
            sortOldestFirst.setTextColor(getResources().getColor(R.color.tab_color));
            sortPrimeFirst.setTextColor(getResources().getColor(R.color.tab_color));
            sortSubsFirst.setTextColor(getResources().getColor(R.color.tab_color));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @apiNote Use to show a bottom sheet for the sorting menu
     */
    private void showSortDialog() {
        try {
            // A new sheet is built on each open, so every view lookup and listener below is bound
            // afresh. The activity fields now point at this sheet's views rather than those of any
            // earlier sheet.
            dialog_sort = new BottomSheetDialog(this, R.style.CustomBottomSheetDialogTheme);
            dialog_sort.setContentView(R.layout.dialog_filter_and_sort);
            // Setting windowAnimations through the window's attributes applies the DialogAnimation
            // style to the sheet's enter and exit transitions. getWindow can be null only before
            // the dialog is set up; here setContentView has already run.
            dialog_sort.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

            sortTitleLayout = dialog_sort.findViewById(R.id.ll_sort_title);

            sortLayout = dialog_sort.findViewById(R.id.ll_sort);
            filterLayout = dialog_sort.findViewById(R.id.ll_filter);

            filterTitleLayout = dialog_sort.findViewById(R.id.ll_filter_title);
            // Both the filter title and the filter section are hidden on every open, so this sheet
            // only offers sorting.
            filterTitleLayout.setVisibility(View.GONE);
            filterLayout.setVisibility(View.GONE);

            sortNameAsc = dialog_sort.findViewById(R.id.tv_sort_name_asc);
            sortNameDesc = dialog_sort.findViewById(R.id.tv_sort_name_desc);
            sortMostRecent = dialog_sort.findViewById(R.id.tv_sort_most_recent);
            sortOldestFirst = dialog_sort.findViewById(R.id.tv_sort_oldest_first);
            sortPrimeFirst = dialog_sort.findViewById(R.id.tv_sort_prime_exc_first);
            sortSubsFirst = dialog_sort.findViewById(R.id.tv_sort_sub_exc_first);

            // The shared sheet layout's reset control is relabelled with the reset_sort string.
            TextView btnReset = dialog_sort.findViewById(R.id.tv_reset);
            btnReset.setText(R.string.reset_sort);
            btnReset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        resetSortSelection();
                        // Clearing sortOrder means the next open highlights no option, and
                        // applyFilterAndSorting would match no branch until a new option is
                        // chosen.
                        sortOrder = "";
                        filterKey = "";
                        ((DPSListFragmentV2) selectTopicAdapter.getItem(0)).setList(jsonArrayBiology, "", DPSActivity.this);
                        ((DPSListFragmentV2) selectTopicAdapter.getItem(1)).setList(jsonArrayPhysics, "", DPSActivity.this);
                        ((DPSListFragmentV2) selectTopicAdapter.getItem(2)).setList(jsonArrayChemistry, "", DPSActivity.this);
                        ((DPSListFragmentV2) selectTopicAdapter.getItem(3)).setList(jsonArrayOthers, "", DPSActivity.this);
                        // Reset sends each fragment its stored array unchanged, so the lists
                        // return to the order the server sent. Nothing is refetched, and the sheet
                        // then closes.
                        dialog_sort.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Shows the current choice by clearing all six options and then highlighting the one
            // matching sortOrder with the selected background and white text. An empty or
            // unrecognised key matches no branch, so nothing is highlighted. For example, after
            // most_recent was chosen earlier, reopening the sheet highlights sortMostRecent.
            // equalsIgnoreCase also lets a differently cased key match.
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
            } else if (sortOrder.equalsIgnoreCase("prime_first")) {
                sortPrimeFirst.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                sortPrimeFirst.setTextColor(getResources().getColor(R.color.white));
            } else if (sortOrder.equalsIgnoreCase("subs_first")) {
                sortSubsFirst.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                sortSubsFirst.setTextColor(getResources().getColor(R.color.white));
            }

            // Tapping the sort title shows the sort section and hides the filter section.
            sortTitleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        sortLayout.setVisibility(View.VISIBLE);
                        filterLayout.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            // Every option handler follows the same order. It records the key first, because
            // applyFilterAndSorting reads sortOrder. It then restyles the options, sorts and
            // pushes all four lists, and finally dismisses the sheet. Only the background is
            // switched here; the white text from the highlight block appears the next time the
            // sheet opens.
            sortNameAsc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sortOrder = "name_asc";
                    resetSortSelection();
                    sortNameAsc.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                    applyFilterAndSorting();
                    dialog_sort.dismiss();
                }
            });

            // Picks descending title order for all four tabs.
            sortNameDesc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sortOrder = "name_desc";
                    resetSortSelection();
                    sortNameDesc.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                    applyFilterAndSorting();
                    dialog_sort.dismiss();
                }
            });

            // Picks newest-first order, meaning the largest created_at value comes first, for all
            // four tabs.
            sortMostRecent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sortOrder = "most_recent";
                    resetSortSelection();
                    sortMostRecent.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                    applyFilterAndSorting();
                    dialog_sort.dismiss();
                }
            });

            // Picks oldest-first order, meaning the smallest created_at value comes first, for all
            // four tabs.
            sortOldestFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sortOrder = "oldest_first";
                    resetSortSelection();
                    sortOldestFirst.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                    applyFilterAndSorting();
                    dialog_sort.dismiss();
                }
            });

            // Picks descending string order of prime_exclusive for all four tabs.
            sortPrimeFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sortOrder = "prime_first";
                    resetSortSelection();
                    sortPrimeFirst.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                    applyFilterAndSorting();
                    dialog_sort.dismiss();
                }
            });

            // Picks descending string order of subscription_exclusive for all four tabs.
            sortSubsFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sortOrder = "subs_first";
                    resetSortSelection();
                    sortSubsFirst.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                    applyFilterAndSorting();
                    dialog_sort.dismiss();
                }
            });

            // Shown only after every view and listener is bound, so no option can be tapped before
            // its handler exists.
            dialog_sort.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @apiNote Only apply the selected sorting to DPS listing
     */
    private void applyFilterAndSorting() {
        // Works on copies. Each stored JsonArray is unpacked into a List so Collections.sort can
        // reorder it, and the sorted items are packed into a new JsonArray for the fragment. The
        // four stored arrays therefore stay in server order for reset and later sorts. All four
        // tabs are re-sorted, not just the visible one. An empty or unknown sortOrder matches no
        // branch, so nothing is pushed.
        try {
            int currentTabPosition = tabLayout.getSelectedTabPosition();
            List<JsonObject> listBiology = new ArrayList<>();
            List<JsonObject> listPhysics = new ArrayList<>();
            List<JsonObject> listChemistry = new ArrayList<>();
            List<JsonObject> listOthers = new ArrayList<>();

            // getAsJsonObject throws if an element is not a JSON object. That ends the whole
            // method at the catch before any tab is updated.
            for (int i = 0; i < jsonArrayBiology.size(); i++) {
                listBiology.add(jsonArrayBiology.get(i).getAsJsonObject());
            }

            for (int i = 0; i < jsonArrayPhysics.size(); i++) {
                listPhysics.add(jsonArrayPhysics.get(i).getAsJsonObject());
            }

            for (int i = 0; i < jsonArrayChemistry.size(); i++) {
                listChemistry.add(jsonArrayChemistry.get(i).getAsJsonObject());
            }

            for (int i = 0; i < jsonArrayOthers.size(); i++) {
                listOthers.add(jsonArrayOthers.get(i).getAsJsonObject());
            }

            // name_asc compares title strings with String.compareTo, which orders by UTF-16 code
            // units and is case-sensitive. For example, "Zeta" sorts before "alpha" because 'Z' is
            // 90 and 'a' is 97. If an item has no title, get returns null and the resulting
            // exception stops the method at the catch, so the failing tab and every tab after it
            // keep their previous lists.
            if (sortOrder.equalsIgnoreCase("name_asc")) {
                JsonArray jsonArray = new JsonArray();
                Collections.sort(listBiology, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject o1, JsonObject o2) {
                        return (o1.get("title").getAsString()).compareTo(o2.get("title").getAsString());
                    }
                });
                for (int i = 0; i < listBiology.size(); i++) {
                    jsonArray.add(listBiology.get(i));
                }
                ((DPSListFragmentV2) selectTopicAdapter.getItem(0)).setList(jsonArray, "", this);

                JsonArray jsonArrayPhy = new JsonArray();
                Collections.sort(listPhysics, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject o1, JsonObject o2) {
                        return (o1.get("title").getAsString()).compareTo(o2.get("title").getAsString());
                    }
                });
                for (int i = 0; i < listPhysics.size(); i++) {
                    jsonArrayPhy.add(listPhysics.get(i));
                }
                ((DPSListFragmentV2) selectTopicAdapter.getItem(1)).setList(jsonArrayPhy, "", this);

                JsonArray jsonArrayChem = new JsonArray();
                Collections.sort(listChemistry, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject o1, JsonObject o2) {
                        return (o1.get("title").getAsString()).compareTo(o2.get("title").getAsString());
                    }
                });
                for (int i = 0; i < listChemistry.size(); i++) {
                    jsonArrayChem.add(listChemistry.get(i));
                }
                ((DPSListFragmentV2) selectTopicAdapter.getItem(2)).setList(jsonArrayChem, "", this);

                JsonArray jsonArrayOth = new JsonArray();
                Collections.sort(listOthers, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject o1, JsonObject o2) {
                        return (o1.get("title").getAsString()).compareTo(o2.get("title").getAsString());
                    }
                });
                for (int i = 0; i < listOthers.size(); i++) {
                    jsonArrayOth.add(listOthers.get(i));
                }
                ((DPSListFragmentV2) selectTopicAdapter.getItem(3)).setList(jsonArrayOth, "", this);
            } else if (sortOrder.equalsIgnoreCase("name_desc")) {
                // name_desc runs the same ascending title sort and then Collections.reverse.
                // Collections.sort is stable, so items with equal titles first keep their received
                // order, and the reverse then flips them too. For example, two items titled "A",
                // received as first and second, come out second then first.
                JsonArray jsonArray = new JsonArray();
                Collections.sort(listBiology, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject o1, JsonObject o2) {
                        return (o1.get("title").getAsString()).compareTo(o2.get("title").getAsString());
                    }
                });
                Collections.reverse(listBiology);
                for (int i = 0; i < listBiology.size(); i++) {
                    jsonArray.add(listBiology.get(i));
                }
                ((DPSListFragmentV2) selectTopicAdapter.getItem(0)).setList(jsonArray, "", this);

                JsonArray jsonArrayPhy = new JsonArray();
                Collections.sort(listPhysics, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject o1, JsonObject o2) {
                        return (o1.get("title").getAsString()).compareTo(o2.get("title").getAsString());
                    }
                });
                Collections.reverse(listPhysics);
                for (int i = 0; i < listPhysics.size(); i++) {
                    jsonArrayPhy.add(listPhysics.get(i));
                }
                ((DPSListFragmentV2) selectTopicAdapter.getItem(1)).setList(jsonArrayPhy, "", this);

                JsonArray jsonArrayChem = new JsonArray();
                Collections.sort(listChemistry, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject o1, JsonObject o2) {
                        return (o1.get("title").getAsString()).compareTo(o2.get("title").getAsString());
                    }
                });
                Collections.reverse(listChemistry);
                for (int i = 0; i < listChemistry.size(); i++) {
                    jsonArrayChem.add(listChemistry.get(i));
                }
                ((DPSListFragmentV2) selectTopicAdapter.getItem(2)).setList(jsonArrayChem, "", this);

                JsonArray jsonArrayOth = new JsonArray();
                Collections.sort(listOthers, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject o1, JsonObject o2) {
                        return (o1.get("title").getAsString()).compareTo(o2.get("title").getAsString());
                    }
                });
                Collections.reverse(listOthers);
                for (int i = 0; i < listOthers.size(); i++) {
                    jsonArrayOth.add(listOthers.get(i));
                }
                ((DPSListFragmentV2) selectTopicAdapter.getItem(3)).setList(jsonArrayOth, "", this);
            } else if (sortOrder.equalsIgnoreCase("most_recent")) {
                // most_recent reads created_at as a BigInteger, so values are compared numerically
                // whatever their digit count. 999 sorts below 1000, although as strings "1000"
                // would sort first. After the reverse, the order is 1000 then 999. A created_at
                // that is missing or not numeric throws and ends the method at the catch.
                JsonArray jsonArray = new JsonArray();
                Collections.sort(listBiology, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject o1, JsonObject o2) {
                        return (o1.get("created_at").getAsBigInteger()).compareTo(o2.get("created_at").getAsBigInteger());
                    }
                });
                Collections.reverse(listBiology);
                for (int i = 0; i < listBiology.size(); i++) {
                    jsonArray.add(listBiology.get(i));
                }
                ((DPSListFragmentV2) selectTopicAdapter.getItem(0)).setList(jsonArray, "", this);

                JsonArray jsonArrayPhy = new JsonArray();
                Collections.sort(listPhysics, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject o1, JsonObject o2) {
                        return (o1.get("created_at").getAsBigInteger()).compareTo(o2.get("created_at").getAsBigInteger());
                    }
                });
                Collections.reverse(listPhysics);
                for (int i = 0; i < listPhysics.size(); i++) {
                    jsonArrayPhy.add(listPhysics.get(i));
                }
                ((DPSListFragmentV2) selectTopicAdapter.getItem(1)).setList(jsonArrayPhy, "", this);

                JsonArray jsonArrayChem = new JsonArray();
                Collections.sort(listChemistry, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject o1, JsonObject o2) {
                        return (o1.get("created_at").getAsBigInteger()).compareTo(o2.get("created_at").getAsBigInteger());
                    }
                });
                Collections.reverse(listChemistry);
                for (int i = 0; i < listChemistry.size(); i++) {
                    jsonArrayChem.add(listChemistry.get(i));
                }
                ((DPSListFragmentV2) selectTopicAdapter.getItem(2)).setList(jsonArrayChem, "", this);

                JsonArray jsonArrayOth = new JsonArray();
                Collections.sort(listOthers, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject o1, JsonObject o2) {
                        return (o1.get("created_at").getAsBigInteger()).compareTo(o2.get("created_at").getAsBigInteger());
                    }
                });
                Collections.reverse(listOthers);
                for (int i = 0; i < listOthers.size(); i++) {
                    jsonArrayOth.add(listOthers.get(i));
                }
                ((DPSListFragmentV2) selectTopicAdapter.getItem(3)).setList(jsonArrayOth, "", this);
            } else if (sortOrder.equalsIgnoreCase("oldest_first")) {
                // oldest_first uses the same numeric comparison without reversing, so the smallest
                // value comes first, for example 999 then 1000.
                JsonArray jsonArray = new JsonArray();
                Collections.sort(listBiology, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject o1, JsonObject o2) {
                        return (o1.get("created_at").getAsBigInteger()).compareTo(o2.get("created_at").getAsBigInteger());
                    }
                });
                for (int i = 0; i < listBiology.size(); i++) {
                    jsonArray.add(listBiology.get(i));
                }
                ((DPSListFragmentV2) selectTopicAdapter.getItem(0)).setList(jsonArray, "", this);

                JsonArray jsonArrayPhy = new JsonArray();
                Collections.sort(listPhysics, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject o1, JsonObject o2) {
                        return (o1.get("created_at").getAsBigInteger()).compareTo(o2.get("created_at").getAsBigInteger());
                    }
                });
                for (int i = 0; i < listPhysics.size(); i++) {
                    jsonArrayPhy.add(listPhysics.get(i));
                }
                ((DPSListFragmentV2) selectTopicAdapter.getItem(1)).setList(jsonArrayPhy, "", this);

                JsonArray jsonArrayChem = new JsonArray();
                Collections.sort(listChemistry, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject o1, JsonObject o2) {
                        return (o1.get("created_at").getAsBigInteger()).compareTo(o2.get("created_at").getAsBigInteger());
                    }
                });
                for (int i = 0; i < listChemistry.size(); i++) {
                    jsonArrayChem.add(listChemistry.get(i));
                }
                ((DPSListFragmentV2) selectTopicAdapter.getItem(2)).setList(jsonArrayChem, "", this);

                JsonArray jsonArrayOth = new JsonArray();
                Collections.sort(listOthers, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject o1, JsonObject o2) {
                        return (o1.get("created_at").getAsBigInteger()).compareTo(o2.get("created_at").getAsBigInteger());
                    }
                });
                for (int i = 0; i < listOthers.size(); i++) {
                    jsonArrayOth.add(listOthers.get(i));
                }
                ((DPSListFragmentV2) selectTopicAdapter.getItem(3)).setList(jsonArrayOth, "", this);
            } else if (sortOrder.equalsIgnoreCase("prime_first")) {
                // prime_first compares prime_exclusive as strings and then reverses, so the
                // greatest string comes first. If the values were "1" and "0", every "1" item
                // would precede every "0" item. Items sharing a value end up in the reverse of
                // their received order.
                JsonArray jsonArray = new JsonArray();
                Collections.sort(listBiology, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject o1, JsonObject o2) {
                        int value = (o1.get("prime_exclusive").getAsString()).compareTo(o2.get("prime_exclusive").getAsString());
                        return value;
                    }
                });
                Collections.reverse(listBiology);
                for (int i = 0; i < listBiology.size(); i++) {
                    jsonArray.add(listBiology.get(i));
                }
                ((DPSListFragmentV2) selectTopicAdapter.getItem(0)).setList(jsonArray, "", this);

                JsonArray jsonArrayPhy = new JsonArray();
                Collections.sort(listPhysics, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject o1, JsonObject o2) {
                        int value = (o1.get("prime_exclusive").getAsString()).compareTo(o2.get("prime_exclusive").getAsString());
                        return value;
                    }
                });
                Collections.reverse(listPhysics);
                for (int i = 0; i < listPhysics.size(); i++) {
                    jsonArrayPhy.add(listPhysics.get(i));
                }
                ((DPSListFragmentV2) selectTopicAdapter.getItem(1)).setList(jsonArrayPhy, "", this);

                JsonArray jsonArrayChem = new JsonArray();
                Collections.sort(listChemistry, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject o1, JsonObject o2) {
                        int value = (o1.get("prime_exclusive").getAsString()).compareTo(o2.get("prime_exclusive").getAsString());
                        return value;
                    }
                });
                Collections.reverse(listChemistry);
                for (int i = 0; i < listChemistry.size(); i++) {
                    jsonArrayChem.add(listChemistry.get(i));
                }
                ((DPSListFragmentV2) selectTopicAdapter.getItem(2)).setList(jsonArrayChem, "", this);

                JsonArray jsonArrayOth = new JsonArray();
                Collections.sort(listOthers, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject o1, JsonObject o2) {
                        int value = (o1.get("prime_exclusive").getAsString()).compareTo(o2.get("prime_exclusive").getAsString());
                        return value;
                    }
                });
                Collections.reverse(listOthers);
                for (int i = 0; i < listOthers.size(); i++) {
                    jsonArrayOth.add(listOthers.get(i));
                }
                ((DPSListFragmentV2) selectTopicAdapter.getItem(3)).setList(jsonArrayOth, "", this);
            } else if (sortOrder.equalsIgnoreCase("subs_first")) {
                // subs_first applies the same descending string order to subscription_exclusive.
                // The key must be present on every item, otherwise get returns null and the method
                // stops at the catch.
                JsonArray jsonArray = new JsonArray();
                Collections.sort(listBiology, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject o1, JsonObject o2) {
                        int value = (o1.get("subscription_exclusive").getAsString()).compareTo(o2.get("subscription_exclusive").getAsString());
                        return value;
                    }
                });
                Collections.reverse(listBiology);
                for (int i = 0; i < listBiology.size(); i++) {
                    jsonArray.add(listBiology.get(i));
                }
                ((DPSListFragmentV2) selectTopicAdapter.getItem(0)).setList(jsonArray, "", this);

                JsonArray jsonArrayPhy = new JsonArray();
                Collections.sort(listPhysics, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject o1, JsonObject o2) {
                        int value = (o1.get("subscription_exclusive").getAsString()).compareTo(o2.get("subscription_exclusive").getAsString());
                        return value;
                    }
                });
                Collections.reverse(listPhysics);
                for (int i = 0; i < listPhysics.size(); i++) {
                    jsonArrayPhy.add(listPhysics.get(i));
                }
                ((DPSListFragmentV2) selectTopicAdapter.getItem(1)).setList(jsonArrayPhy, "", this);

                JsonArray jsonArrayChem = new JsonArray();
                Collections.sort(listChemistry, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject o1, JsonObject o2) {
                        int value = (o1.get("subscription_exclusive").getAsString()).compareTo(o2.get("subscription_exclusive").getAsString());
                        return value;
                    }
                });
                Collections.reverse(listChemistry);
                for (int i = 0; i < listChemistry.size(); i++) {
                    jsonArrayChem.add(listChemistry.get(i));
                }
                ((DPSListFragmentV2) selectTopicAdapter.getItem(2)).setList(jsonArrayChem, "", this);

                JsonArray jsonArrayOth = new JsonArray();
                Collections.sort(listOthers, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject o1, JsonObject o2) {
                        int value = (o1.get("subscription_exclusive").getAsString()).compareTo(o2.get("subscription_exclusive").getAsString());
                        return value;
                    }
                });
                Collections.reverse(listOthers);
                for (int i = 0; i < listOthers.size(); i++) {
                    jsonArrayOth.add(listOthers.get(i));
                }
                ((DPSListFragmentV2) selectTopicAdapter.getItem(3)).setList(jsonArrayOth, "", this);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches all four subject lists in one POST with an empty parameter map. Each subject array
     * is routed to its tab in the asynchronous callback, and the recorded sortOrder is not
     * re-applied, so fresh data appears in received order.
     */
    public void getData(int postion) {
        try {
            //Simply use the progress dialog to show loading
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Loading...");
            progressDialog.show();

            NetworkClientVolley.post(DPSActivity.this, "topics/getdailypracticepapers", new HashMap<>(), new NetworkClientVolley.ClientResponseHandler() {
                @Override
                public void onResponse(boolean isError, Object responseObject) {
                    try {
                        // The dialog is dismissed before any parsing, so an exception later in the
                        // callback still clears the loading indicator.
                        progressDialog.dismiss();
                        if (!isError || responseObject == null) {
                            Gson gson = new Gson();
                            // The response text is parsed into BaseModel, and its data element
                            // decides the branch. A JSON object is split by subject key, while any
                            // other kind of value empties all four tabs.
                            BaseModel model = gson.fromJson(responseObject.toString(), BaseModel.class);

                            // For each key that is present, its array replaces the stored field
                            // and is shown. For a missing key, the tab gets a fresh empty array
                            // while the stored field keeps its earlier value. getAsJsonArray
                            // throws when a value is not an array, which ends the callback at the
                            // catch and leaves later tabs unchanged.
                            if (model.data instanceof JsonObject) {
                                //Fragment 1
                                if (model.data.getAsJsonObject().has("Mathematics")) {
                                    // The Mathematics array is stored in jsonArrayBiology and
                                    // shown on tab 0, which onCreate labels maths.
                                    jsonArrayBiology = model.data.getAsJsonObject().get("Mathematics").getAsJsonArray();
                                    ((DPSListFragmentV2) selectTopicAdapter.getItem(0)).setList(jsonArrayBiology, "", DPSActivity.this);
                                } else {
                                    JsonArray jsonArray = new JsonArray();
                                    ((DPSListFragmentV2) selectTopicAdapter.getItem(0)).setList(jsonArray, "", DPSActivity.this);
                                }

                                //Fragment 2
                                if (model.data.getAsJsonObject().has("Physics")) {
                                    // The Physics array is stored and shown on tab 1.
                                    jsonArrayPhysics = model.data.getAsJsonObject().get("Physics").getAsJsonArray();
                                    ((DPSListFragmentV2) selectTopicAdapter.getItem(1)).setList(jsonArrayPhysics, "", DPSActivity.this);
                                } else {
                                    JsonArray jsonArray = new JsonArray();
                                    ((DPSListFragmentV2) selectTopicAdapter.getItem(1)).setList(jsonArray, "", DPSActivity.this);
                                }

                                //Fragment 3
                                if (model.data.getAsJsonObject().has("Chemistry")) {
                                    // The Chemistry array is stored and shown on tab 2.
                                    jsonArrayChemistry = model.data.getAsJsonObject().get("Chemistry").getAsJsonArray();
                                    ((DPSListFragmentV2) selectTopicAdapter.getItem(2)).setList(jsonArrayChemistry, "", DPSActivity.this);
                                } else {
                                    JsonArray jsonArray = new JsonArray();
                                    ((DPSListFragmentV2) selectTopicAdapter.getItem(2)).setList(jsonArray, "", DPSActivity.this);
                                }

                                //Fragment 4
                                if (model.data.getAsJsonObject().has("Others")) {
                                    // The Others array is stored and shown on tab 3.
                                    jsonArrayOthers = model.data.getAsJsonObject().get("Others").getAsJsonArray();
                                    ((DPSListFragmentV2) selectTopicAdapter.getItem(3)).setList(jsonArrayOthers, "", DPSActivity.this);
                                } else {
                                    JsonArray jsonArray = new JsonArray();
                                    ((DPSListFragmentV2) selectTopicAdapter.getItem(3)).setList(jsonArray, "", DPSActivity.this);
                                }

                            } else {
                                ((DPSListFragmentV2) selectTopicAdapter.getItem(0)).setList(new JsonArray(), "", DPSActivity.this);
                                ((DPSListFragmentV2) selectTopicAdapter.getItem(1)).setList(new JsonArray(), "", DPSActivity.this);
                                ((DPSListFragmentV2) selectTopicAdapter.getItem(2)).setList(new JsonArray(), "", DPSActivity.this);
                                ((DPSListFragmentV2) selectTopicAdapter.getItem(3)).setList(new JsonArray(), "", DPSActivity.this);
                            }
                        } else {
                            // On this path the body is parsed as a JSON object, and its message,
                            // when present and not JSON null, is shown as a long toast. A body
                            // that is not a JSON object makes the JSONObject constructor throw
                            // into the catch, so no toast appears.
                            JSONObject responseObjectResponse = new JSONObject(responseObject.toString());
                            if (!responseObjectResponse.isNull("message")) {
                                Toast.makeText(DPSActivity.this, "" + responseObjectResponse.getString("message"), Toast.LENGTH_LONG).show();
                            }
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

    @Override
    public void loadMoreData(int postion) {

    }
}
