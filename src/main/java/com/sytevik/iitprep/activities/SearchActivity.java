/*
 * Shows search results for a query passed in the launching intent across three tabs, videos, DPS
 * and downloads, and lets the user reorder them. onCreate builds the tabbed pager and calls
 * getData, which posts the query to the server, stores each content group in its own JsonArray and
 * hands it to the matching tab fragment through the adapter. The sort bottom sheet sets sortKey
 * and calls applyFilterAndSorting, which sorts copies of those stored arrays and pushes the new
 * order to all three tabs. Reset pushes the stored arrays back unchanged. Tab indices 0, 1 and 2
 * stand for videos, DPS and downloads throughout.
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
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.adapters.SelectTopicAdapter;
import com.sytevik.iitprep.fragments.DPSListFragmentV2;
import com.sytevik.iitprep.fragments.DownloadListFragmentV2;
import com.sytevik.iitprep.fragments.VideoListFragmentV2;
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
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Serves both as the click handler for the sort controls and as the load-more listener given to
 * the DPS tab.
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener, DPSListFragmentV2.LoadMoreDataListener {
    private DrawerLayout drawer;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private BottomSheetDialog dialog_sort;
    private SelectTopicAdapter selectTopicAdapter;
    TextView sortButton;
    CardView sortCard;
    TextView pageTitle;

    private BMPrefs bmPrefs;

    LinearLayout sortTitleLayout, filterTitleLayout;
    LinearLayout sortLayout, filterLayout;

    /**
     * Option views of the current sort sheet. They are rebound each time showSortDialog builds a
     * new sheet and stay null until the first one is built.
     */
    TextView sortNameAsc, sortNameDesc, sortMostRecent, sortOldestFirst, sortPrimeFirst, sortSubsFirst;

    /**
     * Active sort, one of name_asc, name_desc, most_recent, oldest_first, prime_first or
     * subs_first. The empty string matches none of them, so no option is highlighted and
     * applyFilterAndSorting reorders nothing.
     */
    String sortKey = "";
    String filterKey;

    /**
     * Result groups in the order the server returned them. They start empty and only getData
     * replaces them. Sorting reads them into new lists without reordering them, so reset can
     * republish the original order.
     */
    private JsonArray videoArray = new JsonArray();
    private JsonArray dpsArray =  new JsonArray();
    private JsonArray downloadArray = new JsonArray();

    /**
     * Builds the tabbed layout before starting the search, so the adapter's fragments exist when
     * the response arrives. Any failure here is logged, and the activity stays open with whatever
     * was set up before it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_search);
            setUpNavigation(this);
            bmPrefs = new BMPrefs(this);
            drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            viewPager = (ViewPager) findViewById(R.id.viewPager);
            tabLayout = (TabLayout) findViewById(R.id.tab_layout);
            pageTitle = findViewById(R.id.tv_page_title);

            // The layout's add-event action is relabelled and given a sort icon to act as the Sort
            // button, and its card is made visible.
            sortButton = findViewById(R.id.tv_add_event);
            sortButton.setText(R.string.sort);
            sortButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_sort_amount_down_solid,0,0,0);
            sortButton.setCompoundDrawablePadding(10);
            sortCard = findViewById(R.id.card_add_event);
            sortCard.setVisibility(View.VISIBLE);
            sortCard.setOnClickListener(this);
            sortButton.setOnClickListener(this);

            // The adapter in its search mode supplies the three tab fragments. Later setList calls
            // reach them through getItem with the indices 0 to 2.
            selectTopicAdapter = new SelectTopicAdapter(getSupportFragmentManager(), SelectTopicAdapter.TYPE_SEARCH);
            viewPager.setAdapter(selectTopicAdapter);
            tabLayout.setupWithViewPager(viewPager);
            // With three pages, a limit of two keeps every page retained whichever tab is
            // selected, so results can be pushed to any tab at any time.
            viewPager.setOffscreenPageLimit(2);
            // Custom tab views can be attached only after setupWithViewPager has created the tabs.
            // This inner try keeps a failure here from skipping the title and the search below.
            try {
                View tabVideos = getLayoutInflater().inflate(R.layout.customtab_v2, null);
                tabVideos.findViewById(R.id.icon).setBackgroundResource(R.drawable.ic_videos_play);
                CustomTextView txtVideos = tabVideos.findViewById(R.id.txtTab);
                txtVideos.setText(R.string.videos);
                tabLayout.getTabAt(0).setCustomView(tabVideos);
                View tabDPS = getLayoutInflater().inflate(R.layout.customtab_v2, null);
                tabDPS.findViewById(R.id.icon).setBackgroundResource(R.drawable.ic_dps_pencil);
                CustomTextView txtDPS = tabDPS.findViewById(R.id.txtTab);
                txtDPS.setText(R.string.dps);
                tabLayout.getTabAt(1).setCustomView(tabDPS);
                View tabDownloads = getLayoutInflater().inflate(R.layout.customtab_v2, null);
                tabDownloads.findViewById(R.id.icon).setBackgroundResource(R.drawable.ic_download_search);
                CustomTextView txtDownloads = tabDownloads.findViewById(R.id.txtTab);
                txtDownloads.setText(R.string.downloads);
                tabLayout.getTabAt(2).setCustomView(tabDownloads);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Shows the query from the intent straight away, and getData later overwrites it with
            // the query the server echoes back. If the intent has no extras this throws, the outer
            // catch logs it and no search is made.
            pageTitle.setText(getResources().getString(R.string.search_results_for) +" "+ getIntent().getExtras().getString("search_key"));
            getData(getIntent().getExtras().getString("search_key"));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Back first closes an open start drawer, then an open end drawer. It leaves the activity only
     * when neither drawer is open.
     */
    @Override
    public void onBackPressed() {
        try {
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(Gravity.START);
            } else if (drawer.isDrawerOpen(GravityCompat.END)) {
                drawer.closeDrawer(Gravity.END);
            } else super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both the sort card and its text view are registered here, so a tap on either opens the sort
     * sheet. Other views are ignored.
     */
    @Override
    public void onClick(View v) {
        try {
            if (v == sortCard || v == sortButton) {
                showSortDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh bottom sheet on every call and rebinds the option fields to its views, so
     * resetSortSelection and the highlight below always act on the sheet now showing. Each option
     * handler stores its key, marks itself, reorders all tabs and closes the sheet.
     */
    private void showSortDialog() {
        try {
            dialog_sort = new BottomSheetDialog(this, R.style.CustomBottomSheetDialogTheme);
            dialog_sort.setContentView(R.layout.dialog_filter_and_sort);
            dialog_sort.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

            sortTitleLayout = dialog_sort.findViewById(R.id.ll_sort_title);
            sortLayout = dialog_sort.findViewById(R.id.ll_sort);
            filterLayout = dialog_sort.findViewById(R.id.ll_filter);
            filterTitleLayout = dialog_sort.findViewById(R.id.ll_filter_title);
            // The shared layout also has a filter section. This screen offers sorting only, so the
            // filter title and section are hidden.
            filterTitleLayout.setVisibility(View.GONE);
            filterLayout.setVisibility(View.GONE);

            sortNameAsc = dialog_sort.findViewById(R.id.tv_sort_name_asc);
            sortNameDesc = dialog_sort.findViewById(R.id.tv_sort_name_desc);
            sortMostRecent = dialog_sort.findViewById(R.id.tv_sort_most_recent);
            sortOldestFirst = dialog_sort.findViewById(R.id.tv_sort_oldest_first);
            sortPrimeFirst = dialog_sort.findViewById(R.id.tv_sort_prime_exc_first);
            sortSubsFirst = dialog_sort.findViewById(R.id.tv_sort_sub_exc_first);

            TextView reset = dialog_sort.findViewById(R.id.tv_reset);
            reset.setText(R.string.reset_sort);
            // Reset clears the sort, republishes the stored server-order arrays to all three tabs
            // with an empty message, then closes the sheet.
            reset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        resetSortSelection();
                        sortKey = "";
                        filterKey = "";

                        ((VideoListFragmentV2)selectTopicAdapter.getItem(0)).setList(videoArray,"");
                        ((DPSListFragmentV2)selectTopicAdapter.getItem(1)).setList(dpsArray,"",SearchActivity.this);
                        ((DownloadListFragmentV2)selectTopicAdapter.getItem(2)).setList(downloadArray,"");
                        // Dismissal comes after the lists are pushed. If a setList call throws,
                        // the catch logs it and the sheet stays open.
                        dialog_sort.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Clears every highlight, then marks the option matching the stored sortKey with the
            // selected background and white text, so reopening the sheet shows the last choice.
            // equalsIgnoreCase makes the match case-insensitive.
            resetSortSelection();
            if (sortKey.equalsIgnoreCase("name_asc")) {
                sortNameAsc.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                sortNameAsc.setTextColor(getResources().getColor(R.color.white));
            } else if (sortKey.equalsIgnoreCase("name_desc")) {
                sortNameDesc.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                sortNameDesc.setTextColor(getResources().getColor(R.color.white));
            } else if (sortKey.equalsIgnoreCase("most_recent")) {
                sortMostRecent.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                sortMostRecent.setTextColor(getResources().getColor(R.color.white));
            } else if (sortKey.equalsIgnoreCase("oldest_first")) {
                sortOldestFirst.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                sortOldestFirst.setTextColor(getResources().getColor(R.color.white));
            } else if (sortKey.equalsIgnoreCase("prime_first")) {
                sortPrimeFirst.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                sortPrimeFirst.setTextColor(getResources().getColor(R.color.white));
            } else if (sortKey.equalsIgnoreCase("subs_first")) {
                sortSubsFirst.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                sortSubsFirst.setTextColor(getResources().getColor(R.color.white));
            }

            // Tapping the sort title shows the sort options and keeps the hidden filter section
            // closed.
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

            sortNameAsc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each option handler follows the same order. It stores the key first, because
                    // applyFilterAndSorting reads sortKey instead of taking an argument. It then
                    // clears and marks the highlight, reorders the tabs and closes the sheet.
                    sortKey = "name_asc";
                    resetSortSelection();
                    sortNameAsc.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                    applyFilterAndSorting();
                    dialog_sort.dismiss();
                }
            });

            sortNameDesc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sortKey = "name_desc";
                    resetSortSelection();
                    sortNameDesc.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                    applyFilterAndSorting();
                    dialog_sort.dismiss();
                }
            });

            sortMostRecent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sortKey = "most_recent";
                    resetSortSelection();
                    sortMostRecent.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                    applyFilterAndSorting();
                    dialog_sort.dismiss();
                }
            });

            sortOldestFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sortKey = "oldest_first";
                    resetSortSelection();
                    sortOldestFirst.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                    applyFilterAndSorting();
                    dialog_sort.dismiss();
                }
            });

            sortPrimeFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sortKey = "prime_first";
                    resetSortSelection();
                    sortPrimeFirst.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                    applyFilterAndSorting();
                    dialog_sort.dismiss();
                }
            });

            sortSubsFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sortKey = "subs_first";
                    resetSortSelection();
                    sortSubsFirst.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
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
     * Returns all six options to the normal background and tab colour. This needs a sheet to have
     * been built: before that the fields are null, so the first call throws and the catch logs it.
     */
    private void resetSortSelection() {
        try {
            sortNameAsc.setBackground(getResources().getDrawable(R.drawable.sorting_normal));
            sortNameDesc.setBackground(getResources().getDrawable(R.drawable.sorting_normal));
            sortMostRecent.setBackground(getResources().getDrawable(R.drawable.sorting_normal));
            sortOldestFirst.setBackground(getResources().getDrawable(R.drawable.sorting_normal));
            sortPrimeFirst.setBackground(getResources().getDrawable(R.drawable.sorting_normal));
            sortSubsFirst.setBackground(getResources().getDrawable(R.drawable.sorting_normal));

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
     * Republishes all three tabs in the order chosen by sortKey. The stored arrays are first
     * copied into lists, and only the copies are sorted. Tabs are processed as videos, then DPS,
     * then downloads. If a comparator throws, for example on an element without the key it reads,
     * tabs already done keep their new order and the rest keep their old list.
     */
    private void applyFilterAndSorting() {
        try {
            tabLayout.getSelectedTabPosition();
            // Plain lists of the stored elements, so Collections.sort can reorder them without
            // touching the stored arrays.
            List<JsonObject> videos = new ArrayList<>();
            List<JsonObject> dps = new ArrayList<>();
            List<JsonObject> downloads = new ArrayList<>();
            for (int i = 0; i < videoArray.size(); i++) {
                videos.add(videoArray.get(i).getAsJsonObject());
            }
            for (int i = 0; i < dpsArray.size(); i++) {
                dps.add(dpsArray.get(i).getAsJsonObject());
            }
            for (int i = 0; i < downloadArray.size(); i++) {
                downloads.add(downloadArray.get(i).getAsJsonObject());
            }

            // name_asc compares titles with String.compareTo, which orders by character code and
            // is case-sensitive. For example, the titles Zebra and apple come out as Zebra then
            // apple, because Z (90) is below a (97).
            if (sortKey.equalsIgnoreCase("name_asc")) {
                JsonArray videoData = new JsonArray();
                Collections.sort(videos, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        String aName = a.get("title").getAsString();
                        String bName = b.get("title").getAsString();
                        return aName.compareTo(bName);
                    }
                });
                // The sorted list is copied into a new JsonArray because setList takes a
                // JsonArray.
                for (int i = 0; i < videos.size(); i++) {
                    videoData.add(videos.get(i));
                }
                ((VideoListFragmentV2)selectTopicAdapter.getItem(0)).setList(videoData,"");

                JsonArray dpsData = new JsonArray();
                Collections.sort(dps, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        String aName = a.get("title").getAsString();
                        String bName = b.get("title").getAsString();
                        return aName.compareTo(bName);
                    }
                });
                for (int i = 0; i < dps.size(); i++) {
                    dpsData.add(dps.get(i));
                }
                ((DPSListFragmentV2)selectTopicAdapter.getItem(1)).setList(dpsData,"",this);

                JsonArray downloadData = new JsonArray();
                Collections.sort(downloads, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        String aName = a.get("title").getAsString();
                        String bName = b.get("title").getAsString();
                        return aName.compareTo(bName);
                    }
                });
                for (int i = 0; i < downloads.size(); i++) {
                    downloadData.add(downloads.get(i));
                }
                ((DownloadListFragmentV2)selectTopicAdapter.getItem(2)).setList(downloadData,"");

            } else if (sortKey.equalsIgnoreCase("name_desc")) {
                // name_desc sorts ascending by title and then reverses the list. Collections.sort
                // is stable, so equal titles keep their server order before the reverse and
                // afterwards appear in the opposite of server order.
                JsonArray videoData = new JsonArray();
                Collections.sort(videos, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        String aName = a.get("title").getAsString();
                        String bName = b.get("title").getAsString();
                        return aName.compareTo(bName);
                    }
                });
                Collections.reverse(videos);
                for (int i = 0; i < videos.size(); i++) {
                    videoData.add(videos.get(i));
                }
                ((VideoListFragmentV2)selectTopicAdapter.getItem(0)).setList(videoData,"");

                JsonArray dpsData = new JsonArray();
                Collections.sort(dps, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        String aName = a.get("title").getAsString();
                        String bName = b.get("title").getAsString();
                        return aName.compareTo(bName);
                    }
                });
                Collections.reverse(dps);
                for (int i = 0; i < dps.size(); i++) {
                    dpsData.add(dps.get(i));
                }
                ((DPSListFragmentV2)selectTopicAdapter.getItem(1)).setList(dpsData,"",this);

                JsonArray downloadData = new JsonArray();
                Collections.sort(downloads, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        String aName = a.get("title").getAsString();
                        String bName = b.get("title").getAsString();
                        return aName.compareTo(bName);
                    }
                });
                Collections.reverse(downloads);
                for (int i = 0; i < downloads.size(); i++) {
                    downloadData.add(downloads.get(i));
                }
                ((DownloadListFragmentV2)selectTopicAdapter.getItem(2)).setList(downloadData,"");

            } else if (sortKey.equalsIgnoreCase("most_recent")) {
                // most_recent reads created_at as a BigInteger, which holds values too long for a
                // long. It sorts ascending and then reverses, so the largest value comes first:
                // 300, 100, 200 become 300, 200, 100.
                JsonArray videoData = new JsonArray();
                Collections.sort(videos, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        BigInteger aTime = a.get("created_at").getAsBigInteger();
                        BigInteger bTime = b.get("created_at").getAsBigInteger();
                        return aTime.compareTo(bTime);
                    }
                });
                Collections.reverse(videos);
                for (int i = 0; i < videos.size(); i++) {
                    videoData.add(videos.get(i));
                }
                ((VideoListFragmentV2)selectTopicAdapter.getItem(0)).setList(videoData,"");

                JsonArray dpsData = new JsonArray();
                Collections.sort(dps, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        BigInteger aTime = a.get("created_at").getAsBigInteger();
                        BigInteger bTime = b.get("created_at").getAsBigInteger();
                        return aTime.compareTo(bTime);
                    }
                });
                Collections.reverse(dps);
                for (int i = 0; i < dps.size(); i++) {
                    dpsData.add(dps.get(i));
                }
                ((DPSListFragmentV2)selectTopicAdapter.getItem(1)).setList(dpsData,"",this);

                JsonArray downloadData = new JsonArray();
                Collections.sort(downloads, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        BigInteger aTime = a.get("created_at").getAsBigInteger();
                        BigInteger bTime = b.get("created_at").getAsBigInteger();
                        return aTime.compareTo(bTime);
                    }
                });
                Collections.reverse(downloads);
                for (int i = 0; i < downloads.size(); i++) {
                    downloadData.add(downloads.get(i));
                }
                ((DownloadListFragmentV2)selectTopicAdapter.getItem(2)).setList(downloadData,"");
            } else if (sortKey.equalsIgnoreCase("oldest_first")) {
                // oldest_first uses the same created_at comparison without the reverse, so the
                // smallest value comes first: 300, 100, 200 become 100, 200, 300.
                JsonArray videoData = new JsonArray();
                Collections.sort(videos, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        BigInteger aTime = a.get("created_at").getAsBigInteger();
                        BigInteger bTime = b.get("created_at").getAsBigInteger();
                        return aTime.compareTo(bTime);
                    }
                });
                for (int i = 0; i < videos.size(); i++) {
                    videoData.add(videos.get(i));
                }
                ((VideoListFragmentV2)selectTopicAdapter.getItem(0)).setList(videoData,"");

                JsonArray dpsData = new JsonArray();
                Collections.sort(dps, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        BigInteger aTime = a.get("created_at").getAsBigInteger();
                        BigInteger bTime = b.get("created_at").getAsBigInteger();
                        return aTime.compareTo(bTime);
                    }
                });
                for (int i = 0; i < dps.size(); i++) {
                    dpsData.add(dps.get(i));
                }
                ((DPSListFragmentV2)selectTopicAdapter.getItem(1)).setList(dpsData,"",this);

                JsonArray downloadData = new JsonArray();
                Collections.sort(downloads, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        BigInteger aTime = a.get("created_at").getAsBigInteger();
                        BigInteger bTime = b.get("created_at").getAsBigInteger();
                        return aTime.compareTo(bTime);
                    }
                });
                for (int i = 0; i < downloads.size(); i++) {
                    downloadData.add(downloads.get(i));
                }
                ((DownloadListFragmentV2)selectTopicAdapter.getItem(2)).setList(downloadData,"");
            } else if (sortKey.equalsIgnoreCase("prime_first")) {
                // prime_first compares prime_exclusive as strings and reverses the ascending
                // result, so the greatest string leads. For example, values 0, 1, 0 sort to 0, 0,
                // 1 and reverse to 1, 0, 0. The comparison is textual, so 10 would sort before 9.
                JsonArray videoData = new JsonArray();
                Collections.sort(videos, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        return a.get("prime_exclusive").getAsString().compareTo(b.get("prime_exclusive").getAsString());
                    }
                });
                Collections.reverse(videos);
                for (int i = 0; i < videos.size(); i++) {
                    videoData.add(videos.get(i));
                }
                ((VideoListFragmentV2)selectTopicAdapter.getItem(0)).setList(videoData,"");

                JsonArray dpsData = new JsonArray();
                Collections.sort(dps, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        return a.get("prime_exclusive").getAsString().compareTo(b.get("prime_exclusive").getAsString());
                    }
                });
                Collections.reverse(dps);
                for (int i = 0; i < dps.size(); i++) {
                    dpsData.add(dps.get(i));
                }
                ((DPSListFragmentV2)selectTopicAdapter.getItem(1)).setList(dpsData,"",this);

                JsonArray downloadData = new JsonArray();
                Collections.sort(downloads, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        return a.get("prime_exclusive").getAsString().compareTo(b.get("prime_exclusive").getAsString());
                    }
                });
                Collections.reverse(downloads);
                for (int i = 0; i < downloads.size(); i++) {
                    downloadData.add(downloads.get(i));
                }
                ((DownloadListFragmentV2)selectTopicAdapter.getItem(2)).setList(downloadData,"");
            } else if (sortKey.equalsIgnoreCase("subs_first")) {
                // subs_first uses the same scheme on subscription_exclusive: ascending string
                // order, then reversed. The greatest value appears first, and equal values end up
                // opposite to server order.
                JsonArray videoData = new JsonArray();
                Collections.sort(videos, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        return a.get("subscription_exclusive").getAsString().compareTo(b.get("subscription_exclusive").getAsString());
                    }
                });
                Collections.reverse(videos);
                for (int i = 0; i < videos.size(); i++) {
                    videoData.add(videos.get(i));
                }
                ((VideoListFragmentV2)selectTopicAdapter.getItem(0)).setList(videoData,"");

                JsonArray dpsData = new JsonArray();
                Collections.sort(dps, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        return a.get("subscription_exclusive").getAsString().compareTo(b.get("subscription_exclusive").getAsString());
                    }
                });
                Collections.reverse(dps);
                for (int i = 0; i < dps.size(); i++) {
                    dpsData.add(dps.get(i));
                }
                ((DPSListFragmentV2)selectTopicAdapter.getItem(1)).setList(dpsData,"",this);

                JsonArray downloadData = new JsonArray();
                Collections.sort(downloads, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        return a.get("subscription_exclusive").getAsString().compareTo(b.get("subscription_exclusive").getAsString());
                    }
                });
                Collections.reverse(downloads);
                for (int i = 0; i < downloads.size(); i++) {
                    downloadData.add(downloads.get(i));
                }
                ((DownloadListFragmentV2)selectTopicAdapter.getItem(2)).setList(downloadData,"");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the query under the key search to topics/search and fills the tabs from the reply. On
     * an error flag it only shows a toast and leaves the tabs as they were.
     */
    private void getData(String query) {
        try {
            // Shown before the request and closed only in the callback, so it covers the whole
            // round trip.
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("search", query);
            // The callback receives an error flag and the response object. Everything it does runs
            // inside its own try, so a bad reply is logged and not thrown back to the network
            // client.
            NetworkClientVolley.post(this, "topics/search", params, new NetworkClientVolley.ClientResponseHandler() {
                @Override
                public void onResponse(boolean error, Object response) {
                    try {
                        // Dismissed before anything else, so the dialog closes on both the error
                        // and the success path, even if parsing below throws.
                        progressDialog.dismiss();
                        if (error) {
                            Toast.makeText(SearchActivity.this, "Please try again later!", Toast.LENGTH_SHORT).show();
                        } else {
                            Gson gson = new Gson();
                            // The raw response is wrapped as the data member of a new object so
                            // Gson can map it onto BaseModel, whose data field is then read back
                            // as a JsonObject. If the response text is not a JSON object, the
                            // JSONObject constructor throws and the catch logs it with the tabs
                            // untouched.
                            JSONObject jsonObjectData = new JSONObject();
                            jsonObjectData.put("data", new JSONObject(response.toString()));
                            BaseModel responseData = gson.fromJson(jsonObjectData.toString(), BaseModel.class);
                            JsonObject dataObject = responseData.data.getAsJsonObject();
                            // The query echoed in the reply replaces the title set from the
                            // intent.
                            String title = dataObject.get("search").getAsString();
                            pageTitle.setText(getResources().getString(R.string.search_results_for) +" "+ title);
                            // content arrives either as an object holding the groups video, dps
                            // and download, or as an array. The instanceof checks choose the
                            // branch, and any other form sets no list.
                            if(dataObject.get("content") instanceof JsonObject) {
                                JsonObject contentObject = dataObject.getAsJsonObject("content");
                                // A group that is present is stored for later sorting and reset,
                                // and shown with an empty message. A missing group gets an empty
                                // list with its no-results text, and its stored array stays as it
                                // was.
                                if (contentObject.has("video")) {
                                    videoArray = contentObject.getAsJsonArray("video");
                                    ((VideoListFragmentV2)selectTopicAdapter.getItem(0)).setList(videoArray,"");
                                }
                                else
                                    ((VideoListFragmentV2)selectTopicAdapter.getItem(0)).setList(new JsonArray(),getString(R.string.no_videos_found_in_search));

                                // The DPS tab is also given this activity as its
                                // LoadMoreDataListener with every list it receives.
                                if (contentObject.has("dps")) {
                                    dpsArray = contentObject.getAsJsonArray("dps");
                                    ((DPSListFragmentV2) selectTopicAdapter.getItem(1)).setList(dpsArray, "", SearchActivity.this);
                                }
                                else
                                    ((DPSListFragmentV2)selectTopicAdapter.getItem(1)).setList(new JsonArray(),getString(R.string.no_dps_found_in_search),SearchActivity.this);

                                if (contentObject.has("download")){
                                    downloadArray = contentObject.getAsJsonArray("download");
                                    ((DownloadListFragmentV2)selectTopicAdapter.getItem(2)).setList(downloadArray,"");
                                }
                                else
                                    ((DownloadListFragmentV2)selectTopicAdapter.getItem(2)).setList(new JsonArray(),getString(R.string.no_download_found_in_search));
                            }
                            else if (dataObject.get("content") instanceof JsonArray){
                                // An empty content array means no results at all, so all three
                                // tabs get empty lists with their no-results texts. A non-empty
                                // array sets no list.
                                if(dataObject.getAsJsonArray("content").size() == 0) {
                                    ((VideoListFragmentV2)selectTopicAdapter.getItem(0)).setList(new JsonArray(),getString(R.string.no_videos_found_in_search));
                                    ((DPSListFragmentV2)selectTopicAdapter.getItem(1)).setList(new JsonArray(),getString(R.string.no_dps_found_in_search),SearchActivity.this);
                                    ((DownloadListFragmentV2)selectTopicAdapter.getItem(2)).setList(new JsonArray(),getString(R.string.no_download_found_in_search));
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (
                Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callback from the DPS tab, which receives this activity in each of its setList calls.
     * pageCount is not read here.
     */
    @Override
    public void loadMoreData(int pageCount) {
    }

}
