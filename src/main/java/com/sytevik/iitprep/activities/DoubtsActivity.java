/*
 * Shows the user's own doubts in a vertical list, lets them narrow it by subject through a
 * bottom-sheet filter, and gates asking or re-asking a doubt on values kept in BMPrefs. Each
 * onResume posts to doubts/mydoubts. The response replaces the shared doubts list, rebuilds the
 * adapter, and stores the returned doubt_count both in a field and in prefs. The filter sheet
 * writes subjectFilter and then calls applyFilterAndSorting, which rebuilds the adapter from a
 * subset of doubts, so filtering only ever sees what the last fetch loaded. Re-asking goes from
 * the adapter callback into a confirmation sheet, which either posts doubts/reaskdoubt or opens a
 * checkout page in a browser when the cached count is zero.
 */
package com.sytevik.iitprep.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.SplashActivity;
import com.sytevik.iitprep.adapters.DoubtsAdapter;
import com.sytevik.iitprep.helper.BMPrefs;
import com.sytevik.iitprep.helper.OpenSansRegularTextView;
import com.sytevik.iitprep.models.DoubtsModel;
import com.sytevik.iitprep.network.NetworkClientVolley;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the header card and the Filter text, and as the adapter's
 * DoubtListener so rows can trigger a re-ask. Every adapter it creates is handed this activity
 * both as context and as the listener.
 */
public class DoubtsActivity extends BaseActivity implements DoubtsAdapter.DoubtListener, View.OnClickListener {
    private RecyclerView recycleDoubts;
    TextView noDataView;

    TextView pageTitleView;

    private DoubtsAdapter adapter;

    private OpenSansRegularTextView btnAskADoubt;
    /**
     * Current subject key, compared case-insensitively against "all", "Mathematics", "physics",
     * "chemistry" and "others"; any other value leaves applyFilterAndSorting with an empty list.
     * It is set by the sheet's options and reset to "all" by Reset Filter. getDoubts never reads
     * it, so a reload shows every doubt whatever this holds.
     */
    String subjectFilter = "all";
    /**
     * Full, unfiltered result of the last successful doubts/mydoubts response. It is empty until
     * the first response arrives, and the filters and the reset action always start from it.
     */
    ArrayList<DoubtsModel> doubts = new ArrayList<>();
    /**
     * Number of doubts the user can still ask. It is seeded from prefs in onCreate so the
     * confirmation sheet has a value before the network replies. It is then overwritten by
     * getDoubts (0 when the key is absent) and by a re-ask response that carries a count.
     */
    int doubtCount = 0;

    private BMPrefs bmPrefs;
    TextView filterButton;

    CardView addEventCard;
    LinearLayout sortTitleLayout, filterTitleLayout;
    LinearLayout sortLayout, filterLayout;
    /**
     * Kept as a field because the option click handlers created inside showSortDialog dismiss it;
     * each call to showSortDialog replaces it with a new sheet.
     */
    private BottomSheetDialog dialog_sort;
    /**
     * Option views of the most recently built filter sheet, looked up again each time it is built.
     * resetFilterSelection reaches them only through these fields, so it works only after
     * showSortDialog has assigned them.
     */
    TextView filterAllView;
    TextView filterMathsView;
    TextView filterPhysicsView;
    TextView filterChemistryView;
    TextView filterOthersView;
    String sortType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All setup sits in one try, so a failed lookup or cast stops the remaining setup with
        // only a logged stack trace instead of a crash; later steps assume the earlier lookups
        // succeeded.
        try {
            setContentView(R.layout.activity_doubts);
            setUpNavigation(this);
            bmPrefs = new BMPrefs(DoubtsActivity.this);
            doubtCount = bmPrefs.getDoubtCount();
            pageTitleView = (TextView) findViewById(R.id.tv_page_title);
            pageTitleView.setText("Doubts");

            // The shared header's add-event text view is reused as the Filter button: it is
            // relabelled and given a sliders icon on its left, with a 10 px gap.
            filterButton = (TextView) findViewById(R.id.tv_add_event);
            filterButton.setText("Filter");
            filterButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_sliders_h_solid, 0, 0, 0);
            filterButton.setCompoundDrawablePadding(10);

            addEventCard = (CardView) findViewById(R.id.card_add_event);
            addEventCard.setVisibility(View.VISIBLE);

            // The card and the text inside it both route to onClick, which opens the same filter
            // sheet for either one.
            addEventCard.setOnClickListener(this);
            filterButton.setOnClickListener(this);

            recycleDoubts = (RecyclerView) findViewById(R.id.recycleDoubts);
            noDataView = (TextView) findViewById(R.id.tv_no_data_found);
            btnAskADoubt = (OpenSansRegularTextView) findViewById(R.id.btnAskADoubt);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            recycleDoubts.setLayoutManager(linearLayoutManager);
            recycleDoubts.setHasFixedSize(false);
            recycleDoubts.setNestedScrollingEnabled(true);
            DividerItemDecoration dividerVertical = new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL);
            dividerVertical.setDrawable(ContextCompat.getDrawable(this, R.drawable.recycler_divider));
            // Only this divider, with the default drawable and vertical orientation, is attached,
            // which draws a line between stacked rows.
            DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
            recycleDoubts.addItemDecoration(divider);

            btnAskADoubt.setVisibility(View.VISIBLE);
            btnAskADoubt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Asking is allowed only once a positive start time stored in prefs has
                        // passed; a stored value of 0 or less, or a time still in the future,
                        // shows the coming-soon dialog instead. For example, with a start time of
                        // 1000 and now at 2000 the check passes, and the open flag then decides
                        // between starting AskADoubt and showing the unavailability toast.
                        if (Calendar.getInstance().getTimeInMillis() > bmPrefs.getDoubtsStartTime() && bmPrefs.getDoubtsStartTime() > 0) {
                            if (bmPrefs.getIsDoubtsOpen()) {
                                Intent intent = new Intent(DoubtsActivity.this, AskADoubt.class);
                                startActivity(intent);
                            } else {
                                Toast.makeText(DoubtsActivity.this, "Doubt resolution is not available on weekends and public holidays OR if faculty is not available.", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            showComingSoonDialog(DoubtsActivity.this, "doubts");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            setFonts();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the typeface held statically by SplashActivity; only the ask button gets it here,
     * and any failure is only logged.
     */
    private void setFonts() {
        try {
            btnAskADoubt.setTypeface(SplashActivity.tf_openSans_regular);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the user's doubts with an empty parameter map and covers the screen with a progress
     * dialog until the response handler runs. It is called from onResume, so returning from
     * AskADoubt or the success screen refreshes both the list and the stored count.
     */
    private void getDoubts() {
        try {
            final ProgressDialog progressDialog = new ProgressDialog(DoubtsActivity.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.show();
            HashMap<String, String> params = new HashMap<>();
            NetworkClientVolley.post(getApplicationContext(), "doubts/mydoubts", params, new NetworkClientVolley.ClientResponseHandler() {
                @Override
                public void onResponse(boolean error, Object object) {
                    try {
                        // Dismissed first so the dialog closes for error and success alike; the
                        // isShowing check skips a dialog that is already gone.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // With an error flag or a null body nothing changes: the previous list,
                        // adapter and doubtCount all stay as they were.
                        if (!error) {
                            if (object != null) {
                                try {
                                    JSONObject jsonObject = new JSONObject(object.toString());
                                    // A missing or null data key skips the list update entirely
                                    // but still reaches the doubt_count read below.
                                    if (!jsonObject.isNull("data")) {
                                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                                        ArrayList<DoubtsModel> items = new ArrayList<>();
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject eventObject = jsonArray.getJSONObject(i);
                                            // Each row is parsed in its own try, so a row that
                                            // lacks id, subject, doubt, status, date_to_display or
                                            // doubt_image is dropped while the others still load.
                                            // Only has_latex is optional, defaulting to false. For
                                            // example, three rows where the second has no status
                                            // yield a list of two.
                                            try {
                                                items.add(new DoubtsModel(
                                                        eventObject.getInt("id"),
                                                        eventObject.getString("subject"),
                                                        eventObject.getString("doubt"),
                                                        eventObject.getString("status"),
                                                        eventObject.getString("date_to_display"),
                                                        eventObject.getBoolean("doubt_image"),
                                                        eventObject.optBoolean("has_latex", false)));
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                        // keep the loaded doubts so the subject filter can work on them
                                        doubts.clear();
                                        doubts.addAll(items);
                                        // The adapter gets the local items list, not the doubts
                                        // field, so the next fetch's doubts.clear() does not alter
                                        // the list this adapter holds; the adapter is replaced
                                        // rather than notified.
                                        if (items.size() > 0) {
                                            recycleDoubts.setVisibility(View.VISIBLE);
                                            noDataView.setVisibility(View.GONE);
                                            adapter = new DoubtsAdapter(DoubtsActivity.this, items, DoubtsActivity.this);
                                            recycleDoubts.setAdapter(adapter);
                                        } else {
                                            recycleDoubts.setVisibility(View.GONE);
                                            noDataView.setVisibility(View.VISIBLE);
                                            noDataView.setText("You have not asked any Doubts Yet.");
                                        }
                                    }
                                    // Read outside the data check, so the count updates even when
                                    // data is null. An absent key gives 0, which makes the
                                    // confirmation sheet offer buying instead of asking.
                                    doubtCount = jsonObject.optInt("doubt_count", 0);
                                    bmPrefs.setDoubtCount(doubtCount);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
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

    /**
     * Adapter callback for a row's re-ask action. The id is passed unchanged to the confirmation
     * sheet and is later sent as unasked_doubt_id.
     */
    @Override
    public void onReAskDoubtClicked(int unaskedDoubtId) {
        try {
            showConfirmationDialog(unaskedDoubtId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh bottom sheet on each call, with text and button chosen from the cached
     * doubtCount when it opens. With 3 left it reads "You have 3 doubts available. Do you want to
     * proceed?" and offers Ask Doubt on the normal gradient. With 0 it offers Buy Doubts on the
     * gold gradient, and the same coins icon appears in both cases.
     */
    private void showConfirmationDialog(final int unaskedDoubtId) {
        try {
            final BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.CustomBottomSheetDialogTheme);
            dialog.setContentView(R.layout.dialog_ask_doubt_confirmation);

            ((dialog.getWindow().getAttributes())).windowAnimations = R.style.DialogAnimation;

            // Both buttons are cast to OpenSansRegularTextView, so the layout must use that class
            // for them or the cast throws and the sheet is never shown.
            TextView btnCancel = (OpenSansRegularTextView) dialog.findViewById(R.id.btn_cancel);
            TextView btnAskDoubt = (OpenSansRegularTextView) dialog.findViewById(R.id.btn_ask_doubt);
            ImageView coinsView = (ImageView) dialog.findViewById(R.id.iv_coins);
            TextView coinsCountView = (TextView) dialog.findViewById(R.id.tv_coins_count);

            if (doubtCount > 0) {
                coinsView.setImageResource(R.drawable.ic_coins_solid_big);
                coinsCountView.setText("You have " + doubtCount + " doubts available. Do you want to proceed?");
                btnAskDoubt.setText("Ask Doubt");
                btnAskDoubt.setBackground(getResources().getDrawable(R.drawable.button_gradient));
            } else {
                coinsView.setImageResource(R.drawable.ic_coins_solid_big);
                coinsCountView.setText("You have " + doubtCount + " doubts available. Do you want to buy Doubts?");
                btnAskDoubt.setText("Buy Doubts");
                btnAskDoubt.setBackground(getResources().getDrawable(R.drawable.button_gradient_gold));
            }

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Closes the sheet, then uses doubtCount at click time to choose between the re-ask
            // request and opening the checkout page.
            btnAskDoubt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                        if (doubtCount > 0) {
                            final ProgressDialog progressDialog = new ProgressDialog(DoubtsActivity.this);
                            progressDialog.setMessage("Please wait...");
                            progressDialog.show();
                            HashMap<String, String> params = new HashMap<>();
                            // The id is sent as its decimal string, so 42 becomes "42".
                            params.put("unasked_doubt_id", "" + unaskedDoubtId);
                            NetworkClientVolley.post(DoubtsActivity.this, "doubts/reaskdoubt", params, new NetworkClientVolley.ClientResponseHandler() {
                                @Override
                                public void onResponse(boolean error, Object object) {
                                    try {
                                        // Dismissed without the isShowing check that getDoubts
                                        // uses.
                                        progressDialog.dismiss();
                                        if (!error) {
                                            if (object != null) {
                                                try {
                                                    JSONObject jsonObject = new JSONObject(object.toString());
                                                    // The count is replaced only when the response
                                                    // carries a non-null doubt_count, so a reply without
                                                    // it keeps the old value instead of dropping to 0.
                                                    if (jsonObject.has("doubt_count") && !jsonObject.isNull("doubt_count")) {
                                                        doubtCount = jsonObject.optInt("doubt_count", 0);
                                                        bmPrefs.setDoubtCount(doubtCount);
                                                    }
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }
                                                // Runs after any non-error, non-null response, even
                                                // if parsing it threw, because the success screen is
                                                // started outside the inner try.
                                                Intent intent = new Intent(DoubtsActivity.this, AskADoubtSuccess.class);
                                                startActivity(intent);
                                            }
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });
                        } else {
                            // With no doubts left, the token from prefs is appended as a query
                            // parameter and the page opens through ACTION_VIEW in whichever app
                            // handles it; no request is made from here.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.shop.example/checkout-doubts?token=" + bmPrefs.getBmToken())));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the visible list from the full doubts set according to subjectFilter. No ordering is
     * applied, so rows keep the order of the response. Matching ignores case, so a subject stored
     * as "PHYSICS" passes the physics filter.
     */
    private void applyFilterAndSorting() {
        try {
            ArrayList<DoubtsModel> tempList = new ArrayList<>();
            if (subjectFilter.equalsIgnoreCase("Mathematics")) {
                for (int i = 0; i < doubts.size(); i++) {
                    if (doubts.get(i).getSubject().equalsIgnoreCase("Mathematics")) {
                        tempList.add(doubts.get(i));
                    }
                }
            } else if (subjectFilter.equalsIgnoreCase("physics")) {
                for (int i = 0; i < doubts.size(); i++) {
                    if (doubts.get(i).getSubject().equalsIgnoreCase("physics")) {
                        tempList.add(doubts.get(i));
                    }
                }
            } else if (subjectFilter.equalsIgnoreCase("chemistry")) {
                for (int i = 0; i < doubts.size(); i++) {
                    if (doubts.get(i).getSubject().equalsIgnoreCase("chemistry")) {
                        tempList.add(doubts.get(i));
                    }
                }
            } else if (subjectFilter.equalsIgnoreCase("others")) {
                for (int i = 0; i < doubts.size(); i++) {
                    // "others" is the complement of the three named subjects rather than a literal
                    // value, so a subject such as "Biology" lands here.
                    if (!doubts.get(i).getSubject().equalsIgnoreCase("Mathematics") &&
                            !doubts.get(i).getSubject().equalsIgnoreCase("physics") &&
                            !doubts.get(i).getSubject().equalsIgnoreCase("chemistry")) {
                        tempList.add(doubts.get(i));
                    }
                }
            } else if (subjectFilter.equalsIgnoreCase("all")) {
                tempList.addAll(doubts);
            }

            // An empty result shows a category-specific message, distinct from the general
            // no-doubts message that getDoubts and Reset Filter use.
            if (tempList.size() > 0) {
                recycleDoubts.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
                adapter = new DoubtsAdapter(DoubtsActivity.this, tempList, DoubtsActivity.this);
                recycleDoubts.setAdapter(adapter);
            } else {
                recycleDoubts.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
                noDataView.setText("You have not asked any Doubts Yet in this Category");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the filter sheet from a combined filter-and-sort layout, hiding the sort title, the
     * sort section and its marker view and showing only the filter part. Every handler it wires
     * reads or writes the activity's subjectFilter, and each call rebuilds all views from scratch.
     */
    private void showSortDialog() {
        try {
            dialog_sort = new BottomSheetDialog(this, R.style.CustomBottomSheetDialogTheme);
            dialog_sort.setContentView(R.layout.dialog_filter_and_sort);

            ((dialog_sort.getWindow().getAttributes())).windowAnimations = R.style.DialogAnimation;
            sortTitleLayout = (LinearLayout) dialog_sort.findViewById(R.id.ll_sort_title);
            sortLayout = (LinearLayout) dialog_sort.findViewById(R.id.ll_sort);
            filterLayout = (LinearLayout) dialog_sort.findViewById(R.id.ll_filter);
            filterTitleLayout = (LinearLayout) dialog_sort.findViewById(R.id.ll_filter_title);

            sortTitleLayout.setVisibility(View.GONE);
            sortLayout.setVisibility(View.GONE);
            View view_filter = dialog_sort.findViewById(R.id.view_filter);
            View view_sort = dialog_sort.findViewById(R.id.view_sort);
            view_sort.setVisibility(View.GONE);
            view_filter.setVisibility(View.VISIBLE);

            filterLayout.setVisibility(View.VISIBLE);

            filterTitleLayout.setVisibility(View.VISIBLE);

            // The ids tv_filter_all, tv_filter_videos, tv_filter_dps and tv_filter_downloads are
            // relabelled Mathematics, Physics, Chemistry and Others, while tv_filter_doubt_all is
            // made visible and serves as All.
            filterMathsView = (TextView) dialog_sort.findViewById(R.id.tv_filter_all);
            filterMathsView.setText("Mathematics");

            filterPhysicsView = (TextView) dialog_sort.findViewById(R.id.tv_filter_videos);
            filterPhysicsView.setText("Physics");

            filterChemistryView = (TextView) dialog_sort.findViewById(R.id.tv_filter_dps);
            filterChemistryView.setText("Chemistry");
            filterOthersView = (TextView) dialog_sort.findViewById(R.id.tv_filter_downloads);
            filterOthersView.setText("Others");
            filterAllView = (TextView) dialog_sort.findViewById(R.id.tv_filter_doubt_all);
            filterAllView.setVisibility(View.VISIBLE);


            TextView resetView = (TextView) dialog_sort.findViewById(R.id.tv_reset);
            resetView.setText("Reset Filter");
            // Reset restores the full doubts list directly instead of going through
            // applyFilterAndSorting. The result matches the All option, except that an empty list
            // shows the general no-doubts message.
            resetView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        resetFilterSelection();
                        sortType = "";
                        subjectFilter = "all";
                        if (doubts.size() > 0) {
                            recycleDoubts.setVisibility(View.VISIBLE);
                            noDataView.setVisibility(View.GONE);
                            adapter = new DoubtsAdapter(DoubtsActivity.this, doubts, DoubtsActivity.this);
                            recycleDoubts.setAdapter(adapter);
                        } else {
                            recycleDoubts.setVisibility(View.GONE);
                            noDataView.setVisibility(View.VISIBLE);
                            noDataView.setText("You have not asked any Doubts Yet.");
                        }
                        dialog_sort.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            // Every option is first set to the normal style, then the one matching the current
            // subjectFilter gets the selected background and white text, so reopening the sheet
            // shows the last choice.
            resetFilterSelection();
            if (subjectFilter.equalsIgnoreCase("all")) {
                filterAllView.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                filterAllView.setTextColor(getResources().getColor(R.color.white));
            } else if (subjectFilter.equalsIgnoreCase("Mathematics")) {
                filterMathsView.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                filterMathsView.setTextColor(getResources().getColor(R.color.white));
            } else if (subjectFilter.equalsIgnoreCase("physics")) {
                filterPhysicsView.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                filterPhysicsView.setTextColor(getResources().getColor(R.color.white));
            } else if (subjectFilter.equalsIgnoreCase("chemistry")) {
                filterChemistryView.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                filterChemistryView.setTextColor(getResources().getColor(R.color.white));
            } else if (subjectFilter.equalsIgnoreCase("others")) {
                filterOthersView.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                filterOthersView.setTextColor(getResources().getColor(R.color.white));
            }

            // Tapping the filter title keeps the filter section visible; the sort section stays
            // hidden either way.
            filterTitleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        sortLayout.setVisibility(View.GONE);
                        filterLayout.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Each option sets subjectFilter, restyles the options, refilters and closes the
            // sheet. The field must be set before applyFilterAndSorting runs, since that method
            // reads it.
            filterAllView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    subjectFilter = "all";
                    resetFilterSelection();
                    filterAllView.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                    applyFilterAndSorting();
                    dialog_sort.dismiss();
                }
            });
            filterMathsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The keys differ in casing ("Mathematics" against "physics"), which is
                    // harmless because every comparison ignores case.
                    subjectFilter = "Mathematics";
                    resetFilterSelection();
                    filterMathsView.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                    applyFilterAndSorting();
                    dialog_sort.dismiss();
                }
            });
            filterPhysicsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    subjectFilter = "physics";
                    resetFilterSelection();
                    filterPhysicsView.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                    applyFilterAndSorting();
                    dialog_sort.dismiss();
                }
            });
            filterChemistryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    subjectFilter = "chemistry";
                    resetFilterSelection();
                    filterChemistryView.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                    applyFilterAndSorting();
                    dialog_sort.dismiss();
                }
            });
            filterOthersView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    subjectFilter = "others";
                    resetFilterSelection();
                    filterOthersView.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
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
     * Puts all five options back to the normal background with tab-colour text. Before the first
     * sheet is built the option fields are null, and the resulting exception is only logged.
     */
    private void resetFilterSelection() {
        try {
            filterAllView.setBackground(getResources().getDrawable(R.drawable.sorting_normal));
            filterMathsView.setBackground(getResources().getDrawable(R.drawable.sorting_normal));
            filterPhysicsView.setBackground(getResources().getDrawable(R.drawable.sorting_normal));
            filterChemistryView.setBackground(getResources().getDrawable(R.drawable.sorting_normal));
            filterOthersView.setBackground(getResources().getDrawable(R.drawable.sorting_normal));
            filterAllView.setTextColor(getResources().getColor(R.color.tab_color));
            filterMathsView.setTextColor(getResources().getColor(R.color.tab_color));
            filterPhysicsView.setTextColor(getResources().getColor(R.color.tab_color));
            filterChemistryView.setTextColor(getResources().getColor(R.color.tab_color));
            filterOthersView.setTextColor(getResources().getColor(R.color.tab_color));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Refetches on every resume, including the first one after onCreate, so the list and the count
     * refresh after returning from any screen this one starts.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getDoubts();
    }

    @Override
    public void onClick(View v) {
        try {
            // Only the header card and the Filter text open the sheet; any other view using this
            // listener falls through without effect.
            if (v == addEventCard || v == filterButton) {
                showSortDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
