/*
 * Lists the videos stored in four app-private folders (Mathematics, Physics, Chemistry, Others)
 * and shows each folder in its own tab of a ViewPager, newest file first. onCreate sets up the
 * tabs and the sort button, then posts a Handler task that loads the folders after 50 ms. On API
 * 23 and above that load goes through a storage permission check, and the task runs once more
 * after 5 s. getDownloadedFiles fills the four member lists and hands each to the fragment at its
 * adapter position through setList. The sort bottom sheet stores a key in sortOrder, and
 * applyFilterAndSorting reorders those same lists in place and pushes copies of them to the
 * fragments.
 */
package com.sytevik.iitprep.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.adapters.SelectTopicAdapter;
import com.sytevik.iitprep.fragments.MyDownloadedVideosListFragment;
import com.sytevik.iitprep.helper.BMPrefs;
import com.sytevik.iitprep.helper.CustomTextView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Owns the four per-subject file lists and the sort state, and acts as the click listener for the
 * sort card and its label.
 */
public class MyDownloadedVideosActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static, so every instance shares it. Only the refresh task reads it: if it equals "y" (in
     * any case) when a run finishes loading, the task resets it to "n" and schedules one more run
     * 5 s later.
     */
    public static String needUpdate = "n";
    TextView pageTitle;
    /**
     * The header label and its card serve as the sort button; onClick sends a tap on either one to
     * showSortDialog.
     */
    TextView sortLabel;
    CardView sortCard;
    /**
     * Holds the current sort key: "name_asc", "name_desc", "most_recent", "oldest_first",
     * "size_asc", "size_desc", or "" for none. showSortDialog uses it to highlight the chosen
     * option and applyFilterAndSorting to pick a branch; "" matches no branch.
     */
    String sortOrder = "";
    String filterKey;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Positions 0 to 3 are cast to MyDownloadedVideosListFragment wherever lists are pushed, in
     * the order Mathematics, Physics, Chemistry, Others, so the adapter's pages must keep that
     * order.
     */
    private SelectTopicAdapter selectTopicAdapter;
    /**
     * Checked by onBackPressed so that Back closes an open side drawer before leaving the screen.
     */
    private DrawerLayout drawer;
    private BMPrefs bmPrefs;
    /**
     * Rebuilt on every call to showSortDialog; the reset and option handlers dismiss it after
     * acting.
     */
    private BottomSheetDialog dialog_sort;
    /**
     * Sections of the sort sheet. The filter pair is hidden each time the sheet is built, so the
     * sheet offers only sorting.
     */
    LinearLayout sortTitleLayout, filterTitleLayout, sortLayout, filterLayout;

    /**
     * The six sort options of the current sheet, fetched again each time it is built;
     * resetSortSelection relies on showSortDialog having assigned them.
     */
    TextView nameAscView, nameDescView, mostRecentView, oldestFirstView, sizeAscView, sizeDescView;

    /**
     * One list per tab, matching adapter positions 0 to 3. getDownloadedFiles replaces a list only
     * when its folder can be listed, and applyFilterAndSorting reorders them in place, so later
     * pushes of these lists keep the order of the last sort.
     */
    private ArrayList<File> list_mathematics = new ArrayList<>();
    private ArrayList<File> list_physics = new ArrayList<>();
    private ArrayList<File> list_chemistry = new ArrayList<>();
    private ArrayList<File> list_others = new ArrayList<>();

    /**
     * True until the first refresh run clears it, which gives exactly one follow-up run 5 s later.
     */
    public boolean firstCall = true;
    /**
     * Incremented at the start of each refresh run and passed as the third argument of every
     * setList call; sorting and reset reuse the latest value.
     */
    int refreshCount = 0;

    /**
     * Builds the header, the sort button and the four-page ViewPager with custom tabs, then
     * schedules the file load. All of this sits in one try, so an exception before the Handler is
     * posted leaves the lists unloaded and only prints a stack trace.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_my_downloaded_videos);
            setUpNavigation(this);

            bmPrefs = new BMPrefs(this);

            drawer = findViewById(R.id.drawer_layout);

            viewPager = findViewById(R.id.viewPager);
            tabLayout = findViewById(R.id.tab_layout);

            pageTitle = findViewById(R.id.tv_page_title);
            pageTitle.setText("My Downloaded Videos");

            sortLabel = findViewById(R.id.tv_add_event);
            sortLabel.setText("Sort");
            // Puts the sort icon to the left of the text; setCompoundDrawablePadding takes pixels,
            // so 10 is a 10 px gap between icon and text.
            sortLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_sort_amount_down_solid, 0, 0, 0);
            sortLabel.setCompoundDrawablePadding(10);

            sortCard = findViewById(R.id.card_add_event);
            sortCard.setVisibility(View.VISIBLE);

            sortCard.setOnClickListener(this);
            sortLabel.setOnClickListener(this);

            // setupWithViewPager creates one tab per adapter page. The custom views below are
            // attached to those tabs, so these calls must come first.
            selectTopicAdapter = new SelectTopicAdapter(getSupportFragmentManager(), SelectTopicAdapter.TYPE_MY_DOWNLOADED_VIDEOS);
            viewPager.setAdapter(selectTopicAdapter);
            tabLayout.setupWithViewPager(viewPager);

            // A limit of 3 pages on each side keeps all four pages created at once, so ViewPager
            // destroys none of them when the user switches tabs.
            viewPager.setOffscreenPageLimit(3);

            // Each tab gets an inflated customtab_v2 view with its own icon and title. getTabAt
            // returns null when the adapter has fewer pages; the exception that follows is caught
            // here, and the remaining tabs keep their default views.
            try {
                View tab = getLayoutInflater().inflate(R.layout.customtab_v2, null);
                CustomTextView tab_text = tab.findViewById(R.id.txtTab);
                tab.findViewById(R.id.icon).setBackgroundResource(R.drawable.ic_dna_structure);
                tab_text.setText(R.string.maths);
                tabLayout.getTabAt(0).setCustomView(tab);

                View tab1 = getLayoutInflater().inflate(R.layout.customtab_v2, null);
                CustomTextView tab1_text = tab1.findViewById(R.id.txtTab);
                tab1.findViewById(R.id.icon).setBackgroundResource(R.drawable.ic_pulley);
                tab1_text.setText("Physics");
                tabLayout.getTabAt(1).setCustomView(tab1);

                View tab2 = getLayoutInflater().inflate(R.layout.customtab_v2, null);
                CustomTextView tab2_text = tab2.findViewById(R.id.txtTab);
                tab2.findViewById(R.id.icon).setBackgroundResource(R.drawable.ic_atom);
                tab2_text.setText("Chemistry");
                tabLayout.getTabAt(2).setCustomView(tab2);

                View tab3 = getLayoutInflater().inflate(R.layout.customtab_v2, null);
                CustomTextView tab3_text = tab3.findViewById(R.id.txtTab);
                tab3.findViewById(R.id.icon).setBackgroundResource(R.drawable.ic_knowledge);
                tab3_text.setText("Others");
                tabLayout.getTabAt(3).setCustomView(tab3);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Load the files shortly after start; reload after 5 s on the first run or when an update is requested
            final Handler handler = new Handler();
            // The runnable posts itself again through the same handler. The first run at 50 ms
            // sees firstCall true, clears it and reposts for about 5050 ms. The second run reposts
            // only if needUpdate is "y" at that moment, so without outside changes the folders
            // load twice.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Counted before loading, so the lists pushed by this run carry the new
                        // value: 1 on the first run, 2 on the second.
                        refreshCount++;
                        // Runtime permissions exist from API 23 (M); below that the folders are
                        // read directly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // Loads the folders itself when both permissions are already held.
                            // Otherwise it only starts a request, and the load happens in
                            // onRequestPermissionsResult.
                            checkPermissions();
                        } else {
                            getDownloadedFiles();
                        }

                        // Checked after the load; firstCall and a "y" flag each allow one more
                        // run.
                        if (firstCall || needUpdate.equalsIgnoreCase("y")) {
                            firstCall = false;
                            needUpdate = "n";
                            // Here this is the anonymous Runnable, so the same task is queued
                            // again.
                            handler.postDelayed(this, 5000);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }, 50);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Close any open start drawer...
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
                // ..then close any open end drawer...
            } else if (drawer.isDrawerOpen(GravityCompat.END)) {
                drawer.closeDrawer(GravityCompat.END);
                // ..otherwise perform default behaviour
            } else {
                super.onBackPressed();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Both the card and the label open the sort sheet; any other view passed here is ignored.
     */
    @Override
    public void onClick(View v) {
        try {
            if (v == sortCard || v == sortLabel) {
                showSortDialog();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns all six options to the unselected background and text colour, so at most one option
     * shows as selected afterwards. Exceptions, such as the option views not yet being fetched,
     * are caught and printed.
     */
    private void resetSortSelection() {
        try {
            nameAscView.setBackground(getResources().getDrawable(R.drawable.sorting_normal));
            nameDescView.setBackground(getResources().getDrawable(R.drawable.sorting_normal));
            mostRecentView.setBackground(getResources().getDrawable(R.drawable.sorting_normal));
            oldestFirstView.setBackground(getResources().getDrawable(R.drawable.sorting_normal));
            sizeAscView.setBackground(getResources().getDrawable(R.drawable.sorting_normal));
            sizeDescView.setBackground(getResources().getDrawable(R.drawable.sorting_normal));

            nameAscView.setTextColor(getResources().getColor(R.color.tab_color));
            nameDescView.setTextColor(getResources().getColor(R.color.tab_color));
            mostRecentView.setTextColor(getResources().getColor(R.color.tab_color));
            oldestFirstView.setTextColor(getResources().getColor(R.color.tab_color));
            sizeAscView.setTextColor(getResources().getColor(R.color.tab_color));
            sizeDescView.setTextColor(getResources().getColor(R.color.tab_color));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds a new bottom sheet on each call, hides its filter section, highlights the option that
     * matches sortOrder and sets up the reset and option handlers before showing it.
     */
    @SuppressLint("ResourceType")
    private void showSortDialog() {
        try {
            // A new sheet per call means the view fields are pointed at the new sheet's views each
            // time.
            dialog_sort = new BottomSheetDialog(this, R.style.CustomBottomSheetDialogTheme);
            dialog_sort.setContentView(R.layout.dialog_filter_and_sort);
            // Sets the animation style of the sheet's window; it has to be in place before show()
            // at the end of this method.
            dialog_sort.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

            sortTitleLayout = dialog_sort.findViewById(R.id.ll_sort_title);
            sortLayout = dialog_sort.findViewById(R.id.ll_sort);
            filterLayout = dialog_sort.findViewById(R.id.ll_filter);
            filterTitleLayout = dialog_sort.findViewById(R.id.ll_filter_title);

            // The shared layout also contains filter controls; hiding both the filter title and
            // its body leaves only sorting.
            filterTitleLayout.setVisibility(View.GONE);
            filterLayout.setVisibility(View.GONE);

            nameAscView = dialog_sort.findViewById(R.id.tv_sort_name_asc);
            nameDescView = dialog_sort.findViewById(R.id.tv_sort_name_desc);
            mostRecentView = dialog_sort.findViewById(R.id.tv_sort_most_recent);
            oldestFirstView = dialog_sort.findViewById(R.id.tv_sort_oldest_first);
            // These last two sort entries of the layout are relabelled below and used as the
            // file-size options.
            sizeAscView = dialog_sort.findViewById(R.id.tv_sort_prime_exc_first);
            sizeDescView = dialog_sort.findViewById(R.id.tv_sort_sub_exc_first);

            sizeAscView.setText("File Size Asc.");
            sizeDescView.setText("File Size Desc.");

            TextView resetSortTV = dialog_sort.findViewById(R.id.tv_reset);
            resetSortTV.setText("Reset Sort");
            // Reset clears the sort and filter keys, pushes the four member lists in their current
            // order to the tab fragments under their subject names, then closes the sheet. Unlike
            // getDownloadedFiles, it passes the subject name even when a list is empty.
            resetSortTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        resetSortSelection();
                        // An empty key matches no branch in applyFilterAndSorting and leaves
                        // nothing highlighted the next time the sheet opens.
                        sortOrder = "";
                        filterKey = "";
                        ((MyDownloadedVideosListFragment) selectTopicAdapter.getItem(0)).setList(list_mathematics, "Mathematics", refreshCount);
                        ((MyDownloadedVideosListFragment) selectTopicAdapter.getItem(1)).setList(list_physics, "Physics", refreshCount);
                        ((MyDownloadedVideosListFragment) selectTopicAdapter.getItem(2)).setList(list_chemistry, "Chemistry", refreshCount);
                        ((MyDownloadedVideosListFragment) selectTopicAdapter.getItem(3)).setList(list_others, "Others", refreshCount);
                        dialog_sort.dismiss();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            // Clears every highlight, then marks the stored sortOrder's option with the selected
            // background and white text; with "" no option is marked.
            resetSortSelection();
            if (sortOrder.equalsIgnoreCase("name_asc")) {
                nameAscView.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                nameAscView.setTextColor(getResources().getColor(R.color.white));
            } else if (sortOrder.equalsIgnoreCase("name_desc")) {
                nameDescView.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                nameDescView.setTextColor(getResources().getColor(R.color.white));
            } else if (sortOrder.equalsIgnoreCase("most_recent")) {
                mostRecentView.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                mostRecentView.setTextColor(getResources().getColor(R.color.white));
            } else if (sortOrder.equalsIgnoreCase("oldest_first")) {
                oldestFirstView.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                oldestFirstView.setTextColor(getResources().getColor(R.color.white));
            } else if (sortOrder.equalsIgnoreCase("size_asc")) {
                sizeAscView.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                sizeAscView.setTextColor(getResources().getColor(R.color.white));
            } else if (sortOrder.equalsIgnoreCase("size_desc")) {
                sizeDescView.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                sizeDescView.setTextColor(getResources().getColor(R.color.white));
            }

            // Tapping the sort title shows the sort options and hides the filter block.
            sortTitleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        sortLayout.setVisibility(View.VISIBLE);
                        filterLayout.setVisibility(View.GONE);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            // Every option handler runs the same steps: store the key, clear highlights, mark this
            // option's background, re-sort and push the lists, then dismiss. The key must be
            // stored first because applyFilterAndSorting reads sortOrder to choose its branch.
            // Only the background changes here; the text keeps the colour set by
            // resetSortSelection.
            nameAscView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sortOrder = "name_asc";
                    resetSortSelection();
                    nameAscView.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                    applyFilterAndSorting();
                    dialog_sort.dismiss();
                }
            });

            // Same steps as the handler above, with the key "name_desc".
            nameDescView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sortOrder = "name_desc";
                    resetSortSelection();
                    nameDescView.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                    applyFilterAndSorting();
                    dialog_sort.dismiss();
                }
            });

            // Same steps, with the key "most_recent".
            mostRecentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sortOrder = "most_recent";
                    resetSortSelection();
                    mostRecentView.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                    applyFilterAndSorting();
                    dialog_sort.dismiss();
                }
            });

            // Same steps, with the key "oldest_first".
            oldestFirstView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sortOrder = "oldest_first";
                    resetSortSelection();
                    oldestFirstView.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                    applyFilterAndSorting();
                    dialog_sort.dismiss();
                }
            });

            // Same steps, with the key "size_asc".
            sizeAscView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sortOrder = "size_asc";
                    resetSortSelection();
                    sizeAscView.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                    applyFilterAndSorting();
                    dialog_sort.dismiss();
                }
            });

            // Same steps, with the key "size_desc".
            sizeDescView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sortOrder = "size_desc";
                    resetSortSelection();
                    sizeDescView.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                    applyFilterAndSorting();
                    dialog_sort.dismiss();
                }
            });

            dialog_sort.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sorts the four member lists in place by the current sortOrder, copies each into a new list
     * and hands the copies to the fragments at positions 0 to 3. All six branches follow this
     * pattern. An empty or unknown key matches no branch, so nothing is pushed. An exception, such
     * as a position that does not hold a MyDownloadedVideosListFragment, is printed and stops the
     * remaining pushes.
     */
    private void applyFilterAndSorting() {
        try {
            ArrayList<File> sorted_list_mathematics = new ArrayList<>();
            ArrayList<File> sorted_list_physics = new ArrayList<>();
            ArrayList<File> sorted_list_chemistry = new ArrayList<>();
            ArrayList<File> sorted_list_others = new ArrayList<>();

            // Name order uses String.compareTo, which compares UTF-16 code units and is
            // case-sensitive: "Zeta.mp4" sorts before "alpha.mp4" because 'Z' is 90 and 'a' is 97.
            if (sortOrder.equalsIgnoreCase("name_asc")) {
                Collections.sort(list_mathematics, new Comparator<File>() {
                    public int compare(File o1, File o2) {
                        return o1.getName().compareTo(o2.getName());
                    }
                });
                // The copy gives each fragment its own list object rather than the activity's
                // member list.
                sorted_list_mathematics.addAll(list_mathematics);

                Collections.sort(list_physics, new Comparator<File>() {
                    public int compare(File o1, File o2) {
                        return o1.getName().compareTo(o2.getName());
                    }
                });
                sorted_list_physics.addAll(list_physics);

                Collections.sort(list_chemistry, new Comparator<File>() {
                    public int compare(File o1, File o2) {
                        return o1.getName().compareTo(o2.getName());
                    }
                });
                sorted_list_chemistry.addAll(list_chemistry);

                Collections.sort(list_others, new Comparator<File>() {
                    public int compare(File o1, File o2) {
                        return o1.getName().compareTo(o2.getName());
                    }
                });
                sorted_list_others.addAll(list_others);

                ((MyDownloadedVideosListFragment) selectTopicAdapter.getItem(0)).setList(sorted_list_mathematics, "Mathematics", refreshCount);
                ((MyDownloadedVideosListFragment) selectTopicAdapter.getItem(1)).setList(sorted_list_physics, "Physics", refreshCount);
                ((MyDownloadedVideosListFragment) selectTopicAdapter.getItem(2)).setList(sorted_list_chemistry, "Chemistry", refreshCount);
                ((MyDownloadedVideosListFragment) selectTopicAdapter.getItem(3)).setList(sorted_list_others, "Others", refreshCount);
            } else if (sortOrder.equalsIgnoreCase("name_desc")) {
                // Descending names come from sorting ascending and then reversing, e.g. [a, c, b]
                // becomes [a, b, c] and then [c, b, a].
                Collections.sort(list_mathematics, new Comparator<File>() {
                    public int compare(File o1, File o2) {
                        return o1.getName().compareTo(o2.getName());
                    }
                });
                Collections.reverse(list_mathematics);
                sorted_list_mathematics.addAll(list_mathematics);

                Collections.sort(list_physics, new Comparator<File>() {
                    public int compare(File o1, File o2) {
                        return o1.getName().compareTo(o2.getName());
                    }
                });
                Collections.reverse(list_physics);
                sorted_list_physics.addAll(list_physics);

                Collections.sort(list_chemistry, new Comparator<File>() {
                    public int compare(File o1, File o2) {
                        return o1.getName().compareTo(o2.getName());
                    }
                });
                Collections.reverse(list_chemistry);
                sorted_list_chemistry.addAll(list_chemistry);

                Collections.sort(list_others, new Comparator<File>() {
                    public int compare(File o1, File o2) {
                        return o1.getName().compareTo(o2.getName());
                    }
                });
                Collections.reverse(list_others);
                sorted_list_others.addAll(list_others);

                ((MyDownloadedVideosListFragment) selectTopicAdapter.getItem(0)).setList(sorted_list_mathematics, "Mathematics", refreshCount);
                ((MyDownloadedVideosListFragment) selectTopicAdapter.getItem(1)).setList(sorted_list_physics, "Physics", refreshCount);
                ((MyDownloadedVideosListFragment) selectTopicAdapter.getItem(2)).setList(sorted_list_chemistry, "Chemistry", refreshCount);
                ((MyDownloadedVideosListFragment) selectTopicAdapter.getItem(3)).setList(sorted_list_others, "Others", refreshCount);
            } else if (sortOrder.equalsIgnoreCase("most_recent")) {
                // The comparator maps the difference in timestamps to -1, 0 or 1 and puts the
                // later time first. Example: o1 modified at 2000 ms and o2 at 1000 ms give k =
                // 1000 > 0, so it returns -1 and the newer o1 comes first.
                Collections.sort(list_mathematics, new Comparator<File>() {
                    public int compare(File o1, File o2) {
                        long k = o1.lastModified() - o2.lastModified();
                        if (k > 0) {
                            return -1;
                        } else if (k == 0) {
                            return 0;
                        } else {
                            return 1;
                        }
                    }
                });
                sorted_list_mathematics.addAll(list_mathematics);

                Collections.sort(list_physics, new Comparator<File>() {
                    public int compare(File o1, File o2) {
                        long k = o1.lastModified() - o2.lastModified();
                        if (k > 0) {
                            return -1;
                        } else if (k == 0) {
                            return 0;
                        } else {
                            return 1;
                        }
                    }
                });
                sorted_list_physics.addAll(list_physics);

                Collections.sort(list_chemistry, new Comparator<File>() {
                    public int compare(File o1, File o2) {
                        long k = o1.lastModified() - o2.lastModified();
                        if (k > 0) {
                            return -1;
                        } else if (k == 0) {
                            return 0;
                        } else {
                            return 1;
                        }
                    }
                });
                sorted_list_chemistry.addAll(list_chemistry);

                Collections.sort(list_others, new Comparator<File>() {
                    public int compare(File o1, File o2) {
                        long k = o1.lastModified() - o2.lastModified();
                        if (k > 0) {
                            return -1;
                        } else if (k == 0) {
                            return 0;
                        } else {
                            return 1;
                        }
                    }
                });
                sorted_list_others.addAll(list_others);

                ((MyDownloadedVideosListFragment) selectTopicAdapter.getItem(0)).setList(sorted_list_mathematics, "Mathematics", refreshCount);
                ((MyDownloadedVideosListFragment) selectTopicAdapter.getItem(1)).setList(sorted_list_physics, "Physics", refreshCount);
                ((MyDownloadedVideosListFragment) selectTopicAdapter.getItem(2)).setList(sorted_list_chemistry, "Chemistry", refreshCount);
                ((MyDownloadedVideosListFragment) selectTopicAdapter.getItem(3)).setList(sorted_list_others, "Others", refreshCount);
            } else if (sortOrder.equalsIgnoreCase("oldest_first")) {
                // Oldest first reuses the newest-first comparator and then reverses the list:
                // times [3000, 1000, 2000] sort to [3000, 2000, 1000] and reverse to [1000, 2000,
                // 3000]. Files with equal times come out in the reverse of their order after the
                // stable sort.
                Collections.sort(list_mathematics, new Comparator<File>() {
                    public int compare(File o1, File o2) {
                        long k = o1.lastModified() - o2.lastModified();
                        if (k > 0) {
                            return -1;
                        } else if (k == 0) {
                            return 0;
                        } else {
                            return 1;
                        }
                    }
                });
                Collections.reverse(list_mathematics);
                sorted_list_mathematics.addAll(list_mathematics);

                Collections.sort(list_physics, new Comparator<File>() {
                    public int compare(File o1, File o2) {
                        long k = o1.lastModified() - o2.lastModified();
                        if (k > 0) {
                            return -1;
                        } else if (k == 0) {
                            return 0;
                        } else {
                            return 1;
                        }
                    }
                });
                Collections.reverse(list_physics);
                sorted_list_physics.addAll(list_physics);

                Collections.sort(list_chemistry, new Comparator<File>() {
                    public int compare(File o1, File o2) {
                        long k = o1.lastModified() - o2.lastModified();
                        if (k > 0) {
                            return -1;
                        } else if (k == 0) {
                            return 0;
                        } else {
                            return 1;
                        }
                    }
                });
                Collections.reverse(list_chemistry);
                sorted_list_chemistry.addAll(list_chemistry);

                Collections.sort(list_others, new Comparator<File>() {
                    public int compare(File o1, File o2) {
                        long k = o1.lastModified() - o2.lastModified();
                        if (k > 0) {
                            return -1;
                        } else if (k == 0) {
                            return 0;
                        } else {
                            return 1;
                        }
                    }
                });
                Collections.reverse(list_others);
                sorted_list_others.addAll(list_others);

                ((MyDownloadedVideosListFragment) selectTopicAdapter.getItem(0)).setList(sorted_list_mathematics, "Mathematics", refreshCount);
                ((MyDownloadedVideosListFragment) selectTopicAdapter.getItem(1)).setList(sorted_list_physics, "Physics", refreshCount);
                ((MyDownloadedVideosListFragment) selectTopicAdapter.getItem(2)).setList(sorted_list_chemistry, "Chemistry", refreshCount);
                ((MyDownloadedVideosListFragment) selectTopicAdapter.getItem(3)).setList(sorted_list_others, "Others", refreshCount);
            } else if (sortOrder.equalsIgnoreCase("size_asc")) {
                // Size ascending sorts with a largest-first comparator on length() and then
                // reverses: sizes [5, 20, 10] bytes become [20, 10, 5] and then [5, 10, 20].
                Collections.sort(list_mathematics, new Comparator<File>() {
                    public int compare(File o1, File o2) {
                        long k = o1.length() - o2.length();
                        if (k > 0) {
                            return -1;
                        } else if (k == 0) {
                            return 0;
                        } else {
                            return 1;
                        }
                    }
                });
                Collections.reverse(list_mathematics);
                sorted_list_mathematics.addAll(list_mathematics);

                Collections.sort(list_physics, new Comparator<File>() {
                    public int compare(File o1, File o2) {
                        long k = o1.length() - o2.length();
                        if (k > 0) {
                            return -1;
                        } else if (k == 0) {
                            return 0;
                        } else {
                            return 1;
                        }
                    }
                });
                Collections.reverse(list_physics);
                sorted_list_physics.addAll(list_physics);

                Collections.sort(list_chemistry, new Comparator<File>() {
                    public int compare(File o1, File o2) {
                        long k = o1.length() - o2.length();
                        if (k > 0) {
                            return -1;
                        } else if (k == 0) {
                            return 0;
                        } else {
                            return 1;
                        }
                    }
                });
                Collections.reverse(list_chemistry);
                sorted_list_chemistry.addAll(list_chemistry);

                Collections.sort(list_others, new Comparator<File>() {
                    public int compare(File o1, File o2) {
                        long k = o1.length() - o2.length();
                        if (k > 0) {
                            return -1;
                        } else if (k == 0) {
                            return 0;
                        } else {
                            return 1;
                        }
                    }
                });
                Collections.reverse(list_others);
                sorted_list_others.addAll(list_others);

                ((MyDownloadedVideosListFragment) selectTopicAdapter.getItem(0)).setList(sorted_list_mathematics, "Mathematics", refreshCount);
                ((MyDownloadedVideosListFragment) selectTopicAdapter.getItem(1)).setList(sorted_list_physics, "Physics", refreshCount);
                ((MyDownloadedVideosListFragment) selectTopicAdapter.getItem(2)).setList(sorted_list_chemistry, "Chemistry", refreshCount);
                ((MyDownloadedVideosListFragment) selectTopicAdapter.getItem(3)).setList(sorted_list_others, "Others", refreshCount);
            } else if (sortOrder.equalsIgnoreCase("size_desc")) {
                // Size descending uses the same largest-first comparator with no reverse, so sizes
                // [5, 20, 10] bytes end as [20, 10, 5].
                Collections.sort(list_mathematics, new Comparator<File>() {
                    public int compare(File o1, File o2) {
                        long k = o1.length() - o2.length();
                        if (k > 0) {
                            return -1;
                        } else if (k == 0) {
                            return 0;
                        } else {
                            return 1;
                        }
                    }
                });
                sorted_list_mathematics.addAll(list_mathematics);

                Collections.sort(list_physics, new Comparator<File>() {
                    public int compare(File o1, File o2) {
                        long k = o1.length() - o2.length();
                        if (k > 0) {
                            return -1;
                        } else if (k == 0) {
                            return 0;
                        } else {
                            return 1;
                        }
                    }
                });
                sorted_list_physics.addAll(list_physics);

                Collections.sort(list_chemistry, new Comparator<File>() {
                    public int compare(File o1, File o2) {
                        long k = o1.length() - o2.length();
                        if (k > 0) {
                            return -1;
                        } else if (k == 0) {
                            return 0;
                        } else {
                            return 1;
                        }
                    }
                });
                sorted_list_chemistry.addAll(list_chemistry);

                Collections.sort(list_others, new Comparator<File>() {
                    public int compare(File o1, File o2) {
                        long k = o1.length() - o2.length();
                        if (k > 0) {
                            return -1;
                        } else if (k == 0) {
                            return 0;
                        } else {
                            return 1;
                        }
                    }
                });
                sorted_list_others.addAll(list_others);

                ((MyDownloadedVideosListFragment) selectTopicAdapter.getItem(0)).setList(sorted_list_mathematics, "Mathematics", refreshCount);
                ((MyDownloadedVideosListFragment) selectTopicAdapter.getItem(1)).setList(sorted_list_physics, "Physics", refreshCount);
                ((MyDownloadedVideosListFragment) selectTopicAdapter.getItem(2)).setList(sorted_list_chemistry, "Chemistry", refreshCount);
                ((MyDownloadedVideosListFragment) selectTopicAdapter.getItem(3)).setList(sorted_list_others, "Others", refreshCount);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    ////////////////////////////////////////////// PERMISSION CODE //////////////////////////////////////////////////////

    public static final int MULTIPLE_PERMISSIONS = 10;
    /**
     * These are requested together under MULTIPLE_PERMISSIONS.
     */
    String[] requiredPermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Collects the storage permissions that are not yet granted. If any are missing, it requests
     * only those under MULTIPLE_PERMISSIONS and returns false without loading, and the result
     * arrives in onRequestPermissionsResult. Otherwise it loads the folders and returns true; true
     * is also returned after a caught exception.
     */
    private boolean checkPermissions() {
        try {
            int result;
            List<String> listPermissionsNeeded = new ArrayList<>();
            for (String p : requiredPermissions) {
                result = ContextCompat.checkSelfPermission(this, p);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    listPermissionsNeeded.add(p);
                }
            }
            // For example, if only write access is missing, the request holds just
            // WRITE_EXTERNAL_STORAGE.
            if (!listPermissionsNeeded.isEmpty()) {
                ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), MULTIPLE_PERMISSIONS);
                return false;
            }
            getDownloadedFiles();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }

    /**
     * Reacts only to the request code that checkPermissions sends; any other code is ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == MULTIPLE_PERMISSIONS) {
            try {
                // Only read access is checked, for the toast. The lists come from the app's
                // private folders, so they load either way.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    // permissions granted
                    getDownloadedFiles();
                } else {
                    // Lists every permission in the request after the heading, one per line, e.g.
                    // "Permission denied:\nandroid.permission.READ_EXTERNAL_STORAGE".
                    String permissionsDenied = "";
                    for (String per : permissions) {
                        permissionsDenied += "\n" + per;
                    }
                    Toast.makeText(MyDownloadedVideosActivity.this, "Permission denied:" + permissionsDenied, Toast.LENGTH_LONG).show();
                    getDownloadedFiles();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Reads the four app-private folders, sorts each newest first and pushes each to its tab
     * fragment. A folder whose listFiles returns null keeps its previous list, while an empty
     * folder gives an empty list. Any exception is printed, and the pushes after it are skipped.
     */
    private void getDownloadedFiles() {
        try {
            // Wraps the activity only to call getDir.
            ContextWrapper cw = new ContextWrapper(MyDownloadedVideosActivity.this);
            // The index i picks the folder and the list: 0 Mathematics, 1 Physics, 2 Chemistry, 3
            // Others, matching the adapter positions used below.
            for (int i = 0; i < 4; i++) {
                String dir_name = "";
                File directory = null;
                switch (i) {
                    case 0:
                        dir_name = "Mathematics";
                        // getDir returns the named folder inside the app's own data directory and
                        // creates it if it is missing.
                        directory = cw.getDir(dir_name, Context.MODE_PRIVATE);
                        // listFiles returns null when the path cannot be listed as a directory or
                        // an I/O error occurs. It returns files and subfolders alike, in no
                        // guaranteed order, which is why the list is sorted next.
                        File[] files = directory.listFiles();

                        if (files != null) {
                            // A new list object replaces the old one, so a list handed to a
                            // fragment by an earlier load is not changed by this one.
                            list_mathematics = new ArrayList<File>(Arrays.asList(files));
                            // Newest first, using the same comparator as the most_recent sort;
                            // e.g. timestamps [1000, 3000, 2000] become [3000, 2000, 1000].
                            Collections.sort(list_mathematics, new Comparator<File>() {
                                public int compare(File o1, File o2) {
                                    long k = o1.lastModified() - o2.lastModified();
                                    if (k > 0) {
                                        return -1;
                                    } else if (k == 0) {
                                        return 0;
                                    } else {
                                        return 1;
                                    }
                                }
                            });
                        }
                        break;
                    case 1:
                        dir_name = "Physics";
                        directory = cw.getDir(dir_name, Context.MODE_PRIVATE);
                        File[] files1 = directory.listFiles();
                        if (files1 != null) {
                            list_physics = new ArrayList<File>(Arrays.asList(files1));
                            Collections.sort(list_physics, new Comparator<File>() {
                                public int compare(File o1, File o2) {
                                    long k = o1.lastModified() - o2.lastModified();
                                    if (k > 0) {
                                        return -1;
                                    } else if (k == 0) {
                                        return 0;
                                    } else {
                                        return 1;
                                    }
                                }
                            });
                        }
                        break;
                    case 2:
                        dir_name = "Chemistry";
                        directory = cw.getDir(dir_name, Context.MODE_PRIVATE);
                        File[] files2 = directory.listFiles();
                        if (files2 != null) {
                            list_chemistry = new ArrayList<File>(Arrays.asList(files2));
                            Collections.sort(list_chemistry, new Comparator<File>() {
                                public int compare(File o1, File o2) {
                                    long k = o1.lastModified() - o2.lastModified();
                                    if (k > 0) {
                                        return -1;
                                    } else if (k == 0) {
                                        return 0;
                                    } else {
                                        return 1;
                                    }
                                }
                            });
                        }
                        break;
                    case 3:
                        dir_name = "Others";
                        directory = cw.getDir(dir_name, Context.MODE_PRIVATE);
                        File[] files3 = directory.listFiles();
                        if (files3 != null) {
                            list_others = new ArrayList<File>(Arrays.asList(files3));
                            Collections.sort(list_others, new Comparator<File>() {
                                public int compare(File o1, File o2) {
                                    long k = o1.lastModified() - o2.lastModified();
                                    if (k > 0) {
                                        return -1;
                                    } else if (k == 0) {
                                        return 0;
                                    } else {
                                        return 1;
                                    }
                                }
                            });
                        }
                        break;
                }
            }

            // A non-empty list is pushed with its subject name. An empty one is pushed as a new
            // empty list with the label "", so in that case the fragment gets no subject name.
            if (list_mathematics.size() > 0) {
                ((MyDownloadedVideosListFragment) selectTopicAdapter.getItem(0)).setList(list_mathematics, "Mathematics", refreshCount);
            } else {
                ((MyDownloadedVideosListFragment) selectTopicAdapter.getItem(0)).setList(new ArrayList<File>(), "", refreshCount);
            }

            if (list_physics.size() > 0) {
                ((MyDownloadedVideosListFragment) selectTopicAdapter.getItem(1)).setList(list_physics, "Physics", refreshCount);
            } else {
                ((MyDownloadedVideosListFragment) selectTopicAdapter.getItem(1)).setList(new ArrayList<File>(), "", refreshCount);
            }

            if (list_chemistry.size() > 0) {
                ((MyDownloadedVideosListFragment) selectTopicAdapter.getItem(2)).setList(list_chemistry, "Chemistry", refreshCount);
            } else {
                ((MyDownloadedVideosListFragment) selectTopicAdapter.getItem(2)).setList(new ArrayList<File>(), "", refreshCount);
            }

            if (list_others.size() > 0) {
                ((MyDownloadedVideosListFragment) selectTopicAdapter.getItem(3)).setList(list_others, "Others", refreshCount);
            } else {
                ((MyDownloadedVideosListFragment) selectTopicAdapter.getItem(3)).setList(new ArrayList<File>(), "", refreshCount);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
