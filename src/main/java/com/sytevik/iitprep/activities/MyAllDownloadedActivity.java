/*
 * Lists the study files saved on the device in four subject tabs, and lets the user filter them by
 * content type and reorder them. onCreate builds the tabs over a shared SelectTopicAdapter, then a
 * Handler schedules a refresh. That refresh, after a storage permission check on Android M and
 * later, calls getDownloadedFiles, which scans four private app folders and one public Downloads
 * folder per subject. The scan fills per-subject, per-type File lists held in fields and hands
 * each tab's fragment a combined list, newest first. The bottom-sheet dialog from showSortDialog
 * stores the chosen filterType and sortType in fields; applyFilterAndSorting reads those fields
 * and the scanned lists, then pushes new lists to the same four fragments, which the static
 * hidePlayer also reaches through the static adapter.
 */
package com.sytevik.iitprep.activities;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.adapters.SelectTopicAdapter;
import com.sytevik.iitprep.fragments.MyAllDownloadedListFragment;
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

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * Registers itself as the click listener for the card and its label, so both taps arrive in
 * onClick, which opens the filter and sort dialog.
 */
public class MyAllDownloadedActivity extends BaseActivity implements OnClickListener {
    /**
     * Checked by onBackPressed so that Back closes an open drawer, start side first, before the
     * screen is left.
     */
    private DrawerLayout drawer;
    TextView pageTitleText;
    /**
     * Card made visible on this screen; onClick compares the clicked view against this reference
     * to decide to open the dialog.
     */
    CardView cardAddEvent;
    /**
     * Label inside the card; relabelled to the filter-and-sort string with a sort icon and
     * registered as a click target too, so tapping either the text or the card opens the dialog.
     */
    TextView addEventText;
    /**
     * Request code passed to requestPermissions in checkPermissions; onRequestPermissionsResult
     * acts only when the answer carries this same code.
     */
    public static final int MULTIPLE_PERMISSIONS = 10;
    /**
     * Rebuilt on every showSortDialog call; each option handler dismisses the dialog through this
     * field after applying its choice, so the field must point at the dialog those handlers belong
     * to.
     */
    private BottomSheetDialog dialog_sort;
    private BMPrefs bmPrefs;
    /**
     * Shared flag read by the refresh runnable in onCreate: if it equals "y" (case ignored) when
     * the runnable runs, one more run is scheduled five seconds later and the flag goes back to
     * "n". Being static and public, it is shared by all instances and can be set from outside the
     * activity.
     */
    public static String needUpdate = "n";
    /**
     * Dialog sections: the two title rows switch between the sort options and the filter options.
     * All four are looked up again each time showSortDialog runs.
     */
    LinearLayout sortTitleLayout, filterTitleLayout, sortLayout, filterLayout;
    /**
     * Filter option views from the dialog; they are null until showSortDialog first runs, so
     * resetFilterSelection only prints a stack trace if called earlier.
     */
    TextView filterAllText,filterVideosText, filterFilesText, filterAudiobooksText, filterBookletsText;
    /**
     * Sort option views; the two size entries come from views whose layout ids do not match their
     * captions, which showSortDialog sets in code.
     */
    TextView sortNameAscText, sortNameDescText, sortMostRecentText, sortOldestFirstText, sortSizeAscText, sortSizeDescText;
    /**
     * Marker views under the sort and filter titles; each is shown together with its own section
     * and hidden with it.
     */
    View sortView, filterView;
    /**
     * Current content-type filter: "all", "videos", "files", "booklets" or "audiobooks". Reset
     * Sort sets it back to "all".
     */
    String filterType = "all";
    /**
     * Current sort: "" for none, or one of "name_asc", "name_desc", "most_recent", "oldest_first",
     * "size_asc", "size_desc". With "" applyFilterAndSorting leaves the lists in the name order
     * its filter step gives.
     */
    String sortType = "";
    /**
     * Holds the four subject pages supplied by selectTopicAdapter; the tab layout mirrors its
     * pages.
     */
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Static so that the static hidePlayer can reach the fragments. Each onCreate replaces it, so
     * it refers to the adapter of the most recently created instance, and it is null until the
     * first onCreate.
     */
    private static SelectTopicAdapter selectTopicAdapter;

    /**
     * Combined list per subject: getDownloadedFiles clears and refills it with every typed list,
     * newest first, and it is the source for the "all" filter.
     */
    private ArrayList<File> list_mathematics = new ArrayList<>();
    private ArrayList<File> list_physics = new ArrayList<>();
    private ArrayList<File> list_chemistry = new ArrayList<>();
    private ArrayList<File> list_others = new ArrayList<>();

    /**
     * Files from each subject's private base folder with subfolders removed; the source for the
     * "videos" filter.
     */
    private ArrayList<File> list_mathematicsvideo = new ArrayList<>();
    private ArrayList<File> list_physicsvideo = new ArrayList<>();
    private ArrayList<File> list_chemistryvideo = new ArrayList<>();
    private ArrayList<File> list_othersvideo = new ArrayList<>();

    /**
     * Entries of each subject's private Audiobooks folder; the source for the "audiobooks" filter.
     */
    private ArrayList<File> list_mathematicsaudiobooks = new ArrayList<>();
    private ArrayList<File> list_physicsaudiobooks = new ArrayList<>();
    private ArrayList<File> list_chemistryaudiobooks = new ArrayList<>();
    private ArrayList<File> list_othersaudiobooks = new ArrayList<>();

    /**
     * Entries of each subject's private Files folder followed by those of the public
     * Downloads/IITPrep/<subject> folder; the source for the "files" filter.
     */
    private ArrayList<File> list_mathematicsfiles = new ArrayList<>();
    private ArrayList<File> list_physicsfiles = new ArrayList<>();
    private ArrayList<File> list_chemistryfiles = new ArrayList<>();
    private ArrayList<File> list_othersfiles = new ArrayList<>();

    /**
     * Entries of each subject's private Booklets folder; the source for the "booklets" filter.
     */
    private ArrayList<File> list_mathematicsbooklets = new ArrayList<>();
    private ArrayList<File> list_physicsbooklets = new ArrayList<>();
    private ArrayList<File> list_chemistrybooklets = new ArrayList<>();
    private ArrayList<File> list_othersbooklets = new ArrayList<>();

    /**
     * Appended last to the combined subject list in getDownloadedFiles. applyFilterAndSorting
     * works with local lists of similar names, not with these fields.
     */
    private ArrayList<File> list_mathematicsTemp = new ArrayList<>();
    private ArrayList<File> list_physicsTemp = new ArrayList<>();
    private ArrayList<File> list_chemistryTemp = new ArrayList<>();
    private ArrayList<File> list_othersTemp = new ArrayList<>();
    /**
     * True until the refresh runnable first runs; it guarantees one follow-up run five seconds
     * after the first, whatever needUpdate holds.
     */
    public boolean firstCall=true;
    /**
     * Counts runs of the refresh runnable and is passed to every setList call;
     * applyFilterAndSorting passes the current value without raising it.
     */
    int refreshCount = 0;


    /**
     * Builds the screen, then schedules the delayed refresh. The whole body sits in a try block
     * that only prints the stack trace, so a failure partway leaves the rest of the setup undone
     * without closing the activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        try {

            // The layout must provide the drawer, pager, tab layout, title, label and card ids
            // looked up below; a missing id yields null, and the first method called on that view
            // throws into the outer catch, skipping everything after it.
            setContentView(R.layout.activity_my_downloaded_audiobooks);
            setUpNavigation(this);

            bmPrefs = new BMPrefs(this);

            drawer = findViewById(R.id.drawer_layout);

            viewPager = findViewById(R.id.viewPager);

            tabLayout = findViewById(R.id.tab_layout);

            pageTitleText = (TextView) findViewById(R.id.tv_page_title);
            pageTitleText.setText(R.string.my_downloads);

            addEventText = findViewById(R.id.tv_add_event);
            addEventText.setText(R.string.filter_and_sort);
            // The sort icon goes on the left of the label; the three zeros leave the top, right
            // and bottom without a drawable.
            addEventText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_sort_amount_down_solid, 0, 0, 0);
            // Gap between the icon and the text, in pixels.
            addEventText.setCompoundDrawablePadding(10);

            cardAddEvent = (CardView) findViewById(R.id.card_add_event);
            cardAddEvent.setVisibility(View.VISIBLE);
            // Both the card and its label get the listener because the label can take the touch
            // itself; onClick opens the same dialog for either.
            cardAddEvent.setOnClickListener(this);
            addEventText.setOnClickListener(this);

            // Assigned to the static field before the pager is set up. The pages this adapter
            // returns for positions 0 to 3 are the objects every setList and hidePlayer call later
            // casts to MyAllDownloadedListFragment.
            selectTopicAdapter = new SelectTopicAdapter(getSupportFragmentManager(), SelectTopicAdapter.TYPE_MY_ALLDOWNLOADED);


            viewPager.setAdapter(selectTopicAdapter);

            // setupWithViewPager creates one tab per adapter page, so the tabs exist only after
            // the adapter is attached; the getTabAt calls below depend on this order.
            tabLayout.setupWithViewPager(viewPager);

            // With four pages, a limit of 3 keeps every other page retained whichever tab is
            // selected, so no page is torn down when the user switches tabs.
            viewPager.setOffscreenPageLimit(3);


            // Custom tab views. If the adapter yields fewer than four pages, getTabAt returns null
            // and the resulting exception is caught here, leaving the remaining tabs with their
            // default look while setup continues.
            try {

                // Each tab inflates its own copy of customtab_v2 and sets an icon and a caption;
                // the maths caption comes from a string resource, the other three are literal
                // text.
                View tab_maths = getLayoutInflater().inflate(R.layout.customtab_v2, null);
                tab_maths.findViewById(R.id.icon).setBackgroundResource(R.drawable.ic_dna_structure);
                ((CustomTextView) tab_maths.findViewById(R.id.txtTab)).setText(R.string.maths);
                // Tab indexes follow the adapter's page order, so the captions assume pages 0 to 3
                // are Mathematics, Physics, Chemistry and Others, the same order used with every
                // setList call.
                tabLayout.getTabAt(0).setCustomView(tab_maths);


                View tab_physics = getLayoutInflater().inflate(R.layout.customtab_v2, null);
                tab_physics.findViewById(R.id.icon).setBackgroundResource(R.drawable.ic_pulley);
                ((CustomTextView) tab_physics.findViewById(R.id.txtTab)).setText("Physics");
                tabLayout.getTabAt(1).setCustomView(tab_physics);

                View tab_chemistry = getLayoutInflater().inflate(R.layout.customtab_v2, null);
                tab_chemistry.findViewById(R.id.icon).setBackgroundResource(R.drawable.ic_atom);
                ((CustomTextView) tab_chemistry.findViewById(R.id.txtTab)).setText("Chemistry");
                tabLayout.getTabAt(2).setCustomView(tab_chemistry);

                View tab_others = getLayoutInflater().inflate(R.layout.customtab_v2, null);
                tab_others.findViewById(R.id.icon).setBackgroundResource(R.drawable.ic_knowledge);
                ((CustomTextView) tab_others.findViewById(R.id.txtTab)).setText("Others");
                tabLayout.getTabAt(3).setCustomView(tab_others);


            } catch (Exception e) {
                // Only the tab decoration is lost on failure; the refresh below is still
                // scheduled.
                e.printStackTrace();

            }

            // Created on the thread running onCreate, so the refresh, the file scan inside it and
            // the fragment updates all run on the main thread.
            final Handler handler = new Handler();
            // First run after 50 ms, once the layout and adapter are in place. Trace: run one sees
            // firstCall true, clears it and reposts for 5000 ms; run two sees firstCall false and
            // needUpdate "n", so the chain stops. Setting needUpdate to "y" before a run adds one
            // more run each time.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {

                    try {
                        // Raised before the scan so each run hands the fragments a new count: 1 on
                        // the first run, 2 on the second.
                        refreshCount++;
                        // Runtime permission checks exist from Android 6.0 (API 23); on older
                        // versions the scan runs directly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {


                            // When a permission is missing this only starts the request and
                            // returns, and the scan then happens in onRequestPermissionsResult. A
                            // run five seconds later asks again if no grant has arrived by then.
                            checkPermissions();

                        } else {


                            getDownloadedFiles();

                        }
                        // Checked after the scan or permission request, so a follow-up run is
                        // scheduled only once this run's work has been started.
                        if (firstCall || needUpdate.equalsIgnoreCase("y")) {


                            firstCall = false;
                            needUpdate = "n";
                            // Reposts this same Runnable object, which reads the flags again when
                            // it next runs.
                            handler.postDelayed(this, 5000);

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 50);




        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the four tabs from the lists last scanned, in two stages: the filter stage picks
     * one typed list per subject, sorts it by name and pushes it; then, if sortType is set, the
     * sort stage re-sorts those same lists and pushes them again. It reads no files itself, so it
     * shows what the latest getDownloadedFiles call found.
     */
    private void applyFilterAndSorting(){
        try {


            // Fresh lists handed to the fragments; the field lists are sorted in place here but
            // are never passed to setList from this method.
            ArrayList<File> listMathematics = new ArrayList<>();
            ArrayList<File> listPhysics = new ArrayList<>();
            ArrayList<File> listChemistry = new ArrayList<>();
            ArrayList<File> listOthers = new ArrayList<>();

            // Each starts as an empty list and, when a filter matches, is pointed at the chosen
            // field list itself rather than a copy, so the sort stage reorders the field lists in
            // place. If filterType matched no branch these stay empty and any sort stage pushes
            // empty lists.
            ArrayList<File> listMathematicsTemp = new ArrayList<>();
            ArrayList<File> listPhysicsTemp = new ArrayList<>();
            ArrayList<File> listChemistryTemp = new ArrayList<>();
            ArrayList<File> listOthersTemp = new ArrayList<>();

            // The five filter branches are separate ifs, but filterType holds a single value, so
            // at most one runs. Each passes the subject name joined to the filter by "&" as the
            // tag, except "all", which passes the bare subject name.
            if (filterType.equalsIgnoreCase("videos")){


                // Aliases, not copies: sorting listMathematicsTemp later also sorts
                // list_mathematicsvideo.
                listMathematicsTemp = list_mathematicsvideo;
                listPhysicsTemp = list_physicsvideo;
                listChemistryTemp = list_chemistryvideo;
                listOthersTemp = list_othersvideo;

                // String.compareTo orders by UTF-16 code units, so it is case sensitive:
                // "Zeta.mp4" comes before "alpha.mp4" because upper-case letters have lower codes.
                Collections.sort(list_mathematicsvideo, new Comparator<File>() {
                    public int compare(File file1, File file2) {
                        String names1 = file1.getName();
                        String names2 = file2.getName();
                        return names1.compareTo(names2);

                    }
                });
                // Copied after sorting, so the list sent to the fragment keeps the name order.
                listMathematics.addAll(list_mathematicsvideo);

                Collections.sort(list_physicsvideo, new Comparator<File>() {
                    public int compare(File file1, File file2) {
                        String names1 = file1.getName();
                        String names2 = file2.getName();
                        return names1.compareTo(names2);

                    }
                });
                listPhysics.addAll(list_physicsvideo);

                Collections.sort(list_chemistryvideo, new Comparator<File>() {
                    public int compare(File file1, File file2) {
                        String names1 = file1.getName();
                        String names2 = file2.getName();
                        return names1.compareTo(names2);

                    }
                });
                listChemistry.addAll(list_chemistryvideo);

                Collections.sort(list_othersvideo, new Comparator<File>() {
                    public int compare(File file1, File file2) {
                        String names1 = file1.getName();
                        String names2 = file2.getName();
                        return names1.compareTo(names2);

                    }
                });
                listOthers.addAll(list_othersvideo);


                ((MyAllDownloadedListFragment) selectTopicAdapter.getItem(0)).setList(listMathematics,"Mathematics&videos",refreshCount);
                ((MyAllDownloadedListFragment) selectTopicAdapter.getItem(1)).setList(listPhysics,"Physics&videos",refreshCount);
                ((MyAllDownloadedListFragment) selectTopicAdapter.getItem(2)).setList(listChemistry,"Chemistry&videos",refreshCount);
                ((MyAllDownloadedListFragment) selectTopicAdapter.getItem(3)).setList(listOthers,"Others&videos",refreshCount);

            }

            // Filter "all" uses the combined lists from getDownloadedFiles, which hold every type;
            // sorting them by name here replaces their newest-first order in the fields until the
            // next scan.
            if (filterType.equalsIgnoreCase("all")){


                listMathematicsTemp = list_mathematics;
                listPhysicsTemp = list_physics;
                listChemistryTemp = list_chemistry;
                listOthersTemp = list_others;

                Collections.sort(list_mathematics, new Comparator<File>() {
                    public int compare(File file1, File file2) {
                        String names1 = file1.getName();
                        String names2 = file2.getName();
                        return names1.compareTo(names2);

                    }
                });
                listMathematics.addAll(list_mathematics);

                Collections.sort(list_physics, new Comparator<File>() {
                    public int compare(File file1, File file2) {
                        String names1 = file1.getName();
                        String names2 = file2.getName();
                        return names1.compareTo(names2);

                    }
                });
                listPhysics.addAll(list_physics);

                Collections.sort(list_chemistry, new Comparator<File>() {
                    public int compare(File file1, File file2) {
                        String names1 = file1.getName();
                        String names2 = file2.getName();
                        return names1.compareTo(names2);

                    }
                });
                listChemistry.addAll(list_chemistry);

                Collections.sort(list_others, new Comparator<File>() {
                    public int compare(File file1, File file2) {
                        String names1 = file1.getName();
                        String names2 = file2.getName();
                        return names1.compareTo(names2);

                    }
                });
                listOthers.addAll(list_others);


                ((MyAllDownloadedListFragment) selectTopicAdapter.getItem(0)).setList(listMathematics,"Mathematics",refreshCount);
                ((MyAllDownloadedListFragment) selectTopicAdapter.getItem(1)).setList(listPhysics,"Physics",refreshCount);
                ((MyAllDownloadedListFragment) selectTopicAdapter.getItem(2)).setList(listChemistry,"Chemistry",refreshCount);
                ((MyAllDownloadedListFragment) selectTopicAdapter.getItem(3)).setList(listOthers,"Others",refreshCount);

            }

            // Filter "files" covers both the private Files folder and the public Downloads folder,
            // since getDownloadedFiles merges the two into one list.
            if (filterType.equalsIgnoreCase("files")){


                listMathematicsTemp = list_mathematicsfiles;
                listPhysicsTemp = list_physicsfiles;
                listChemistryTemp = list_chemistryfiles;
                listOthersTemp = list_othersfiles;

                Collections.sort(list_mathematicsfiles, new Comparator<File>() {
                    public int compare(File file1, File file2) {
                        String names1 = file1.getName();
                        String names2 = file2.getName();
                        return names1.compareTo(names2);

                    }
                });
                listMathematics.addAll(list_mathematicsfiles);

                Collections.sort(list_physicsfiles, new Comparator<File>() {
                    public int compare(File file1, File file2) {
                        String names1 = file1.getName();
                        String names2 = file2.getName();
                        return names1.compareTo(names2);

                    }
                });
                listPhysics.addAll(list_physicsfiles);

                Collections.sort(list_chemistryfiles, new Comparator<File>() {
                    public int compare(File file1, File file2) {
                        String names1 = file1.getName();
                        String names2 = file2.getName();
                        return names1.compareTo(names2);

                    }
                });
                listChemistry.addAll(list_chemistryfiles);

                Collections.sort(list_othersfiles, new Comparator<File>() {
                    public int compare(File file1, File file2) {
                        String names1 = file1.getName();
                        String names2 = file2.getName();
                        return names1.compareTo(names2);

                    }
                });
                listOthers.addAll(list_othersfiles);


                ((MyAllDownloadedListFragment) selectTopicAdapter.getItem(0)).setList(listMathematics,"Mathematics&files",refreshCount);
                ((MyAllDownloadedListFragment) selectTopicAdapter.getItem(1)).setList(listPhysics,"Physics&files",refreshCount);
                ((MyAllDownloadedListFragment) selectTopicAdapter.getItem(2)).setList(listChemistry,"Chemistry&files",refreshCount);
                ((MyAllDownloadedListFragment) selectTopicAdapter.getItem(3)).setList(listOthers,"Others&files",refreshCount);

            }

            // Filter "booklets" takes the Booklets folder lists, sorted by name the same way.
            if (filterType.equalsIgnoreCase("booklets")){


                listMathematicsTemp = list_mathematicsbooklets;
                listPhysicsTemp = list_physicsbooklets;
                listChemistryTemp = list_chemistrybooklets;
                listOthersTemp = list_othersbooklets;

                Collections.sort(list_mathematicsbooklets, new Comparator<File>() {
                    public int compare(File file1, File file2) {
                        String names1 = file1.getName();
                        String names2 = file2.getName();
                        return names1.compareTo(names2);

                    }
                });
                listMathematics.addAll(list_mathematicsbooklets);

                Collections.sort(list_physicsbooklets, new Comparator<File>() {
                    public int compare(File file1, File file2) {
                        String names1 = file1.getName();
                        String names2 = file2.getName();
                        return names1.compareTo(names2);

                    }
                });
                listPhysics.addAll(list_physicsbooklets);

                Collections.sort(list_chemistrybooklets, new Comparator<File>() {
                    public int compare(File file1, File file2) {
                        String names1 = file1.getName();
                        String names2 = file2.getName();
                        return names1.compareTo(names2);

                    }
                });
                listChemistry.addAll(list_chemistrybooklets);

                Collections.sort(list_othersbooklets, new Comparator<File>() {
                    public int compare(File file1, File file2) {
                        String names1 = file1.getName();
                        String names2 = file2.getName();
                        return names1.compareTo(names2);

                    }
                });
                listOthers.addAll(list_othersbooklets);


                ((MyAllDownloadedListFragment) selectTopicAdapter.getItem(0)).setList(listMathematics,"Mathematics&booklets",refreshCount);
                ((MyAllDownloadedListFragment) selectTopicAdapter.getItem(1)).setList(listPhysics,"Physics&booklets",refreshCount);
                ((MyAllDownloadedListFragment) selectTopicAdapter.getItem(2)).setList(listChemistry,"Chemistry&booklets",refreshCount);
                ((MyAllDownloadedListFragment) selectTopicAdapter.getItem(3)).setList(listOthers,"Others&booklets",refreshCount);

            }

            // Filter "audiobooks" takes the Audiobooks folder lists, sorted by name the same way.
            if (filterType.equalsIgnoreCase("audiobooks")){


                listMathematicsTemp = list_mathematicsaudiobooks;
                listPhysicsTemp = list_physicsaudiobooks;
                listChemistryTemp = list_chemistryaudiobooks;
                listOthersTemp = list_othersaudiobooks;

                Collections.sort(list_mathematicsaudiobooks, new Comparator<File>() {
                    public int compare(File file1, File file2) {
                        String names1 = file1.getName();
                        String names2 = file2.getName();
                        return names1.compareTo(names2);

                    }
                });
                listMathematics.addAll(list_mathematicsaudiobooks);

                Collections.sort(list_physicsaudiobooks, new Comparator<File>() {
                    public int compare(File file1, File file2) {
                        String names1 = file1.getName();
                        String names2 = file2.getName();
                        return names1.compareTo(names2);

                    }
                });
                listPhysics.addAll(list_physicsaudiobooks);

                Collections.sort(list_chemistryaudiobooks, new Comparator<File>() {
                    public int compare(File file1, File file2) {
                        String names1 = file1.getName();
                        String names2 = file2.getName();
                        return names1.compareTo(names2);

                    }
                });
                listChemistry.addAll(list_chemistryaudiobooks);

                Collections.sort(list_othersaudiobooks, new Comparator<File>() {
                    public int compare(File file1, File file2) {
                        String names1 = file1.getName();
                        String names2 = file2.getName();
                        return names1.compareTo(names2);

                    }
                });
                listOthers.addAll(list_othersaudiobooks);


                ((MyAllDownloadedListFragment) selectTopicAdapter.getItem(0)).setList(listMathematics,"Mathematics&audiobooks",refreshCount);
                ((MyAllDownloadedListFragment) selectTopicAdapter.getItem(1)).setList(listPhysics,"Physics&audiobooks",refreshCount);
                ((MyAllDownloadedListFragment) selectTopicAdapter.getItem(2)).setList(listChemistry,"Chemistry&audiobooks",refreshCount);
                ((MyAllDownloadedListFragment) selectTopicAdapter.getItem(3)).setList(listOthers,"Others&audiobooks",refreshCount);

            }

            // The sort stage runs after a filter branch has pushed its lists. It clears the same
            // local lists just passed to setList, refills them in the new order and passes them
            // again, now tagged with the bare subject name even when a filter is active. The
            // branches form an else-if chain, so at most one applies; with sortType "" none does
            // and the filter stage's name order stands.
            if (sortType.equalsIgnoreCase("name_asc")){

                // Clearing before refilling keeps the entries added by the filter stage from
                // appearing twice.
                listMathematics.clear();
                listPhysics.clear();
                listChemistry.clear();
                listOthers.clear();


                // Sorting the alias sorts the chosen field list itself, so this order stays in the
                // field until the next scan replaces or refills it.
                Collections.sort(listMathematicsTemp, new Comparator<File>() {

                    public int compare(File f1, File f2) {

                        return f1.getName().compareTo(f2.getName());

                    }

                });

                listMathematics.addAll(listMathematicsTemp);

                Collections.sort(listPhysicsTemp, new Comparator<File>() {

                    public int compare(File f1, File f2) {

                        return f1.getName().compareTo(f2.getName());

                    }

                });

                listPhysics.addAll(listPhysicsTemp);

                Collections.sort(listChemistryTemp, new Comparator<File>() {

                    public int compare(File f1, File f2) {

                        return f1.getName().compareTo(f2.getName());

                    }

                });

                listChemistry.addAll(listChemistryTemp);

                Collections.sort(listOthersTemp, new Comparator<File>() {

                    public int compare(File f1, File f2) {

                        return f1.getName().compareTo(f2.getName());

                    }

                });

                listOthers.addAll(listOthersTemp);


                ((MyAllDownloadedListFragment) selectTopicAdapter.getItem(0)).setList(listMathematics,"Mathematics",refreshCount);
                ((MyAllDownloadedListFragment) selectTopicAdapter.getItem(1)).setList(listPhysics,"Physics",refreshCount);
                ((MyAllDownloadedListFragment) selectTopicAdapter.getItem(2)).setList(listChemistry,"Chemistry",refreshCount);
                ((MyAllDownloadedListFragment) selectTopicAdapter.getItem(3)).setList(listOthers,"Others",refreshCount);



            } else if (sortType.equalsIgnoreCase("name_desc")){

                // Name descending is the ascending order reversed: ["b","a","c"] sorts to
                // ["a","b","c"] and reverses to ["c","b","a"].
                listMathematics.clear();
                listPhysics.clear();
                listChemistry.clear();
                listOthers.clear();


                Collections.sort(listMathematicsTemp, new Comparator<File>() {

                    public int compare(File f1, File f2) {

                        return f1.getName().compareTo(f2.getName());

                    }

                });

                // The reversal also flips the relative order of files with equal names, such as
                // the same name found in two folders.
                Collections.reverse(listMathematicsTemp);

                listMathematics.addAll(listMathematicsTemp);

                Collections.sort(listPhysicsTemp, new Comparator<File>() {

                    public int compare(File f1, File f2) {

                        return f1.getName().compareTo(f2.getName());

                    }

                });
                Collections.reverse(listPhysicsTemp);

                listPhysics.addAll(listPhysicsTemp);

                Collections.sort(listChemistryTemp, new Comparator<File>() {

                    public int compare(File f1, File f2) {

                        return f1.getName().compareTo(f2.getName());

                    }

                });
                Collections.reverse(listChemistryTemp);

                listChemistry.addAll(listChemistryTemp);

                Collections.sort(listOthersTemp, new Comparator<File>() {

                    public int compare(File f1, File f2) {

                        return f1.getName().compareTo(f2.getName());

                    }

                });
                Collections.reverse(listOthersTemp);

                listOthers.addAll(listOthersTemp);


                ((MyAllDownloadedListFragment) selectTopicAdapter.getItem(0)).setList(listMathematics,"Mathematics",refreshCount);
                ((MyAllDownloadedListFragment) selectTopicAdapter.getItem(1)).setList(listPhysics,"Physics",refreshCount);
                ((MyAllDownloadedListFragment) selectTopicAdapter.getItem(2)).setList(listChemistry,"Chemistry",refreshCount);
                ((MyAllDownloadedListFragment) selectTopicAdapter.getItem(3)).setList(listOthers,"Others",refreshCount);



            } else if (sortType.equalsIgnoreCase("most_recent")){

                listMathematics.clear();
                listPhysics.clear();
                listChemistry.clear();
                listOthers.clear();


                // Newest first: diff is positive when a was modified later, and a positive diff
                // returns -1, so a comes first. With times 300 and 100 the diff is 200 and the
                // file at 300 is placed first. Testing the sign avoids casting a long difference
                // to int, which could overflow.
                Collections.sort(listMathematicsTemp, new Comparator<File>() {
                    public int compare(File a, File b){
                        long diff = a.lastModified() - b.lastModified();
                        if (diff > 0)
                            return -1;
                        else if (diff == 0)
                            return 0;
                        else
                            return 1;
                    }
                });

                listMathematics.addAll(listMathematicsTemp);

                Collections.sort(listPhysicsTemp, new Comparator<File>() {
                    public int compare(File a, File b){
                        long diff = a.lastModified() - b.lastModified();
                        if (diff > 0)
                            return -1;
                        else if (diff == 0)
                            return 0;
                        else
                            return 1;
                    }
                });

                listPhysics.addAll(listPhysicsTemp);

                Collections.sort(listChemistryTemp, new Comparator<File>() {
                    public int compare(File a, File b){
                        long diff = a.lastModified() - b.lastModified();
                        if (diff > 0)
                            return -1;
                        else if (diff == 0)
                            return 0;
                        else
                            return 1;
                    }
                });

                listChemistry.addAll(listChemistryTemp);

                Collections.sort(listOthersTemp, new Comparator<File>() {
                    public int compare(File a, File b){
                        long diff = a.lastModified() - b.lastModified();
                        if (diff > 0)
                            return -1;
                        else if (diff == 0)
                            return 0;
                        else
                            return 1;
                    }
                });

                listOthers.addAll(listOthersTemp);


                ((MyAllDownloadedListFragment) selectTopicAdapter.getItem(0)).setList(listMathematics,"Mathematics",refreshCount);
                ((MyAllDownloadedListFragment) selectTopicAdapter.getItem(1)).setList(listPhysics,"Physics",refreshCount);
                ((MyAllDownloadedListFragment) selectTopicAdapter.getItem(2)).setList(listChemistry,"Chemistry",refreshCount);
                ((MyAllDownloadedListFragment) selectTopicAdapter.getItem(3)).setList(listOthers,"Others",refreshCount);



            } else if (sortType.equalsIgnoreCase("oldest_first")){


                listMathematics.clear();
                listPhysics.clear();
                listChemistry.clear();
                listOthers.clear();


                // The same newest-first comparator, then reversed: times 100, 300, 200 sort to
                // 300, 200, 100 and reverse to 100, 200, 300.
                Collections.sort(listMathematicsTemp, new Comparator<File>() {
                    public int compare(File a, File b){
                        long diff = a.lastModified() - b.lastModified();
                        if (diff > 0)
                            return -1;
                        else if (diff == 0)
                            return 0;
                        else
                            return 1;
                    }
                });
                Collections.reverse(listMathematicsTemp);
                listMathematics.addAll(listMathematicsTemp);

                Collections.sort(listPhysicsTemp, new Comparator<File>() {
                    public int compare(File a, File b){
                        long diff = a.lastModified() - b.lastModified();
                        if (diff > 0)
                            return -1;
                        else if (diff == 0)
                            return 0;
                        else
                            return 1;
                    }
                });

                Collections.reverse(listPhysicsTemp);
                listPhysics.addAll(listPhysicsTemp);

                Collections.sort(listChemistryTemp, new Comparator<File>() {
                    public int compare(File a, File b){
                        long diff = a.lastModified() - b.lastModified();
                        if (diff > 0)
                            return -1;
                        else if (diff == 0)
                            return 0;
                        else
                            return 1;
                    }
                });
                Collections.reverse(listChemistryTemp);
                listChemistry.addAll(listChemistryTemp);

                Collections.sort(listOthersTemp, new Comparator<File>() {
                    public int compare(File a, File b){
                        long diff = a.lastModified() - b.lastModified();
                        if (diff > 0)
                            return -1;
                        else if (diff == 0)
                            return 0;
                        else
                            return 1;
                    }
                });
                Collections.reverse(listOthersTemp);
                listOthers.addAll(listOthersTemp);


                ((MyAllDownloadedListFragment) selectTopicAdapter.getItem(0)).setList(listMathematics,"Mathematics",refreshCount);
                ((MyAllDownloadedListFragment) selectTopicAdapter.getItem(1)).setList(listPhysics,"Physics",refreshCount);
                ((MyAllDownloadedListFragment) selectTopicAdapter.getItem(2)).setList(listChemistry,"Chemistry",refreshCount);
                ((MyAllDownloadedListFragment) selectTopicAdapter.getItem(3)).setList(listOthers,"Others",refreshCount);




            } else if (sortType.equalsIgnoreCase("size_asc")){

                listMathematics.clear();
                listPhysics.clear();
                listChemistry.clear();
                listOthers.clear();


                // The comparator puts larger files first and the reversal turns that into smallest
                // first: sizes 100, 300, 200 bytes sort to 300, 200, 100 and reverse to 100, 200,
                // 300. File.length() gives 0 for a path that no longer exists, so a file deleted
                // since the scan sorts as the smallest.
                Collections.sort(listMathematicsTemp, new Comparator<File>() {
                    public int compare(File a, File b){
                        long diff = a.length() - b.length();
                        if (diff > 0)
                            return -1;
                        else if (diff == 0)
                            return 0;
                        else
                            return 1;
                    }
                });
                Collections.reverse(listMathematicsTemp);
                listMathematics.addAll(listMathematicsTemp);

                Collections.sort(listPhysicsTemp, new Comparator<File>() {
                    public int compare(File a, File b){
                        long diff = a.length() - b.length();
                        if (diff > 0)
                            return -1;
                        else if (diff == 0)
                            return 0;
                        else
                            return 1;
                    }
                });

                Collections.reverse(listPhysicsTemp);
                listPhysics.addAll(listPhysicsTemp);

                Collections.sort(listChemistryTemp, new Comparator<File>() {
                    public int compare(File a, File b){
                        long diff = a.length() - b.length();
                        if (diff > 0)
                            return -1;
                        else if (diff == 0)
                            return 0;
                        else
                            return 1;
                    }
                });
                Collections.reverse(listChemistryTemp);
                listChemistry.addAll(listChemistryTemp);

                Collections.sort(listOthersTemp, new Comparator<File>() {
                    public int compare(File a, File b){
                        long diff = a.length() - b.length();
                        if (diff > 0)
                            return -1;
                        else if (diff == 0)
                            return 0;
                        else
                            return 1;
                    }
                });
                Collections.reverse(listOthersTemp);
                listOthers.addAll(listOthersTemp);


                ((MyAllDownloadedListFragment) selectTopicAdapter.getItem(0)).setList(listMathematics,"Mathematics",refreshCount);
                ((MyAllDownloadedListFragment) selectTopicAdapter.getItem(1)).setList(listPhysics,"Physics",refreshCount);
                ((MyAllDownloadedListFragment) selectTopicAdapter.getItem(2)).setList(listChemistry,"Chemistry",refreshCount);
                ((MyAllDownloadedListFragment) selectTopicAdapter.getItem(3)).setList(listOthers,"Others",refreshCount);




            } else if (sortType.equalsIgnoreCase("size_desc")){

                listMathematics.clear();
                listPhysics.clear();
                listChemistry.clear();
                listOthers.clear();


                // Largest first with no reversal; Collections.sort is stable, so files of equal
                // size keep the order the list already had.
                Collections.sort(listMathematicsTemp, new Comparator<File>() {
                    public int compare(File a, File b){
                        long diff = a.length() - b.length();
                        if (diff > 0)
                            return -1;
                        else if (diff == 0)
                            return 0;
                        else
                            return 1;
                    }
                });
                listMathematics.addAll(listMathematicsTemp);

                Collections.sort(listPhysicsTemp, new Comparator<File>() {
                    public int compare(File a, File b){
                        long diff = a.length() - b.length();
                        if (diff > 0)
                            return -1;
                        else if (diff == 0)
                            return 0;
                        else
                            return 1;
                    }
                });

                listPhysics.addAll(listPhysicsTemp);

                Collections.sort(listChemistryTemp, new Comparator<File>() {
                    public int compare(File a, File b){
                        long diff = a.length() - b.length();
                        if (diff > 0)
                            return -1;
                        else if (diff == 0)
                            return 0;
                        else
                            return 1;
                    }
                });
                listChemistry.addAll(listChemistryTemp);

                Collections.sort(listOthersTemp, new Comparator<File>() {
                    public int compare(File a, File b){
                        long diff = a.length() - b.length();
                        if (diff > 0)
                            return -1;
                        else if (diff == 0)
                            return 0;
                        else
                            return 1;
                    }
                });
                listOthers.addAll(listOthersTemp);


                ((MyAllDownloadedListFragment) selectTopicAdapter.getItem(0)).setList(listMathematics,"Mathematics",refreshCount);
                ((MyAllDownloadedListFragment) selectTopicAdapter.getItem(1)).setList(listPhysics,"Physics",refreshCount);
                ((MyAllDownloadedListFragment) selectTopicAdapter.getItem(2)).setList(listChemistry,"Chemistry",refreshCount);
                ((MyAllDownloadedListFragment) selectTopicAdapter.getItem(3)).setList(listOthers,"Others",refreshCount);

            }
        }catch (Exception e){
            // A failure here, such as a page that is not a MyAllDownloadedListFragment, stops the
            // remaining updates; tabs already updated keep their new lists.
            e.printStackTrace();
        }
    }

    //Checking permission
    private boolean checkPermissions() {


        // Collects every entry of requiredPermissions not yet granted and asks for all of them in
        // one request. Returns false when a request was made and the scan is left to
        // onRequestPermissionsResult; returns true after scanning directly, and also when an
        // exception is caught. The caller in onCreate ignores the result.
        try {
            int result;
            List<String> listPermissionsNeeded = new ArrayList<>();
            // requiredPermissions is an instance field declared further down; field initialisers
            // run at construction, so it is filled before onCreate can reach this loop.
            for (String p : requiredPermissions) {
                result = ContextCompat.checkSelfPermission(this, p);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    listPermissionsNeeded.add(p);
                }
            }
            if (!listPermissionsNeeded.isEmpty()) {
                // The request is asynchronous; its answer arrives in onRequestPermissionsResult
                // with request code 10.
                ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), MULTIPLE_PERMISSIONS);
                return false;
            }
            // Reached only when both storage permissions are already granted.
            getDownloadedFiles();

        }catch (Exception e){
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Handles the answer to the request made in checkPermissions. Only request code 10 is acted
     * on, and any other code is ignored. Both branches end in a scan, so the lists load whether or
     * not the user granted access.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        try {
            // Built by appending a line break and then a name for each permission, so the toast
            // shows one permission per line below its title.
            String permissionsNotGrantedList = "";

            switch (requestCode) {
                case MULTIPLE_PERMISSIONS: {
                    // Only read access is checked, for the toast. Loading proceeds either way: the
                    // app's private folders need no permission.
                    if (ContextCompat.checkSelfPermission(this, READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        getDownloadedFiles();
                    }else{
                        // The names of the requested permissions are shown in a toast.
                        for(String eachPermission : permissions){
                            permissionsNotGrantedList = permissionsNotGrantedList + "\n" + eachPermission;

                        }
                        // The toast names every permission in the request, not only the refused
                        // ones.
                        Toast.makeText(MyAllDownloadedActivity.this, "Permission denied:" + permissionsNotGrantedList, Toast.LENGTH_LONG).show();
                        getDownloadedFiles();

                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The two storage permissions checked and requested together; checkPermissions walks this
     * array in order.
     */
    String[] requiredPermissions = new String[]{
            READ_EXTERNAL_STORAGE,
            WRITE_EXTERNAL_STORAGE

    };

    /**
     * Scans storage for each subject and pushes the combined newest-first list to that subject's
     * tab. For each subject it opens four private app folders and one public Downloads folder,
     * refills the typed field lists that the filters read, then rebuilds the combined list. It
     * ignores filterType and sortType, so each call replaces whatever filtered or sorted view the
     * tabs showed with the full newest-first lists.
     */
    private void getDownloadedFiles(){

        try {
            //get Downloaded files from directory
            File mathematicsDir;
            // getDir returns a folder in the app's private data area, creating it if absent, and
            // MODE_PRIVATE keeps it to this app. Each subject has four: the bare subject name for
            // videos, and the name with Files, Audiobooks or Booklets appended.
            ContextWrapper cwMathematics = new ContextWrapper(this);
            mathematicsDir = cwMathematics.getDir("Mathematics", Context.MODE_PRIVATE);
            File mathematicsDirFiles;
            ContextWrapper cwMathematicsFiles = new ContextWrapper(this);
            mathematicsDirFiles = cwMathematicsFiles.getDir("MathematicsFiles", Context.MODE_PRIVATE);
            File mathematicsDirAudiobooks;
            ContextWrapper cwMathematicsAudiobooks = new ContextWrapper(this);
            mathematicsDirAudiobooks = cwMathematicsAudiobooks.getDir("MathematicsAudiobooks", Context.MODE_PRIVATE);
            File mathematicsDirBooklets;
            ContextWrapper cwMathematicsBooklets = new ContextWrapper(this);
            mathematicsDirBooklets = cwMathematicsBooklets.getDir("MathematicsBooklets", Context.MODE_PRIVATE);

            // The public folder Downloads/IITPrep/Mathematics is created when absent; the result
            // of mkdirs is not checked, and if creation fails the listing below returns null.
            File mathematicsDownloads = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + "IITPrep" + "/" + "Mathematics");
            if (!mathematicsDownloads.exists()) {
                mathematicsDownloads.mkdirs();
            }
            // listFiles returns null when the path is not a readable folder, for example without
            // storage access, and an empty array for an empty folder.
            File[] mathematicsArray = mathematicsDir.listFiles();
            File[] mathematicsArrayFiles = mathematicsDirFiles.listFiles();
            File[] mathematicsArrayAudiobooks = mathematicsDirAudiobooks.listFiles();
            File[] mathematicsArrayBooklets = mathematicsDirBooklets.listFiles();
            File[] mathematicsArrayDownloads = mathematicsDownloads.listFiles();

            // On a null listing the field list keeps whatever the previous scan put there, since
            // it is replaced only when the listing is non-null.
            if (mathematicsArray != null) {
                // Arrays.asList is copied into a new ArrayList because the fixed-size list from
                // asList does not support the remove the loop below needs.
                list_mathematicsvideo = new ArrayList<>(Arrays.asList(mathematicsArray));
                // Drops subfolders in place. After a removal i is stepped back so the element that
                // slid into slot i is checked too: with [a.mp4, sub, b.mp4], sub at index 1 is
                // removed, i goes back to 0 and then advances to 1, which now holds b.mp4.
                for (int i=0;i<list_mathematicsvideo.size();i++){
                    if (list_mathematicsvideo.get(i).isDirectory()) {
                        list_mathematicsvideo.remove(i);
                        i--;
                    }
                }
            }
            // Unlike the video list, the Files, Audiobooks and Booklets lists keep any subfolders.
            if (mathematicsArrayFiles != null) {
                list_mathematicsfiles = new ArrayList<>(Arrays.asList(mathematicsArrayFiles));
            }
            if (mathematicsArrayAudiobooks != null) {
                list_mathematicsaudiobooks = new ArrayList<>(Arrays.asList(mathematicsArrayAudiobooks));
            }
            if (mathematicsArrayBooklets != null) {
                list_mathematicsbooklets = new ArrayList<>(Arrays.asList(mathematicsArrayBooklets));
            }
            // Appended to the Files list rebuilt just above, so the "files" filter shows private
            // and public downloads together. If the private listing was null, these are appended
            // to the previous scan's list instead.
            if (mathematicsArrayDownloads != null) {
                list_mathematicsfiles.addAll(Arrays.asList(mathematicsArrayDownloads));
            }


            // Cleared rather than replaced, so the same list object is reused across scans while
            // its contents are rebuilt.
            list_mathematics.clear();
            list_mathematics.addAll(list_mathematicsvideo);
            list_mathematics.addAll(list_mathematicsfiles);
            list_mathematics.addAll(list_mathematicsaudiobooks);
            list_mathematics.addAll(list_mathematicsbooklets);
            list_mathematics.addAll(list_mathematicsTemp);

            if (list_mathematics != null){
                // Newest first by last-modified time, the same comparator the most_recent sort
                // uses: a file changed at time 500 lands before one changed at 200.
                Collections.sort(list_mathematics, new Comparator<File>() {
                    public int compare(File a, File b){
                        long diff = a.lastModified() - b.lastModified();
                        if (diff > 0)
                            return -1;
                        else if (diff == 0)
                            return 0;
                        else
                            return 1;
                    }
                });
            }


            //Physics
            //get Downloaded files from directory
            File physicsDir;
            // Same steps as for Mathematics, with the private folders Physics, PhysicsFiles,
            // PhysicsAudiobooks and PhysicsBooklets.
            ContextWrapper cwPhysics = new ContextWrapper(this);
            physicsDir = cwPhysics.getDir("Physics", Context.MODE_PRIVATE);
            File physicsDirFiles;
            ContextWrapper cwPhysicsFiles = new ContextWrapper(this);
            physicsDirFiles = cwPhysicsFiles.getDir("PhysicsFiles", Context.MODE_PRIVATE);
            File physicsDirAudiobooks;
            ContextWrapper cwPhysicsAudiobooks = new ContextWrapper(this);
            physicsDirAudiobooks = cwPhysicsAudiobooks.getDir("PhysicsAudiobooks", Context.MODE_PRIVATE);
            File physicsDirBooklets;
            ContextWrapper cwPhysicsBooklets = new ContextWrapper(this);
            physicsDirBooklets = cwPhysicsBooklets.getDir("PhysicsBooklets", Context.MODE_PRIVATE);

            // Public folder for Physics, created when absent in the same way.
            File physicsDownloads = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + "IITPrep" + "/" + "Physics");
            if (!physicsDownloads.exists()) {
                physicsDownloads.mkdirs();
            }
            File[] physicsArray = physicsDir.listFiles();
            File[] physicsArrayFiles = physicsDirFiles.listFiles();
            File[] physicsArrayAudiobooks = physicsDirAudiobooks.listFiles();
            File[] physicsArrayBooklets = physicsDirBooklets.listFiles();
            File[] physicsArrayDownloads = physicsDownloads.listFiles();

            if (physicsArray != null) {
                list_physicsvideo = new ArrayList<>(Arrays.asList(physicsArray));
                // Same subfolder pruning with the stepped-back index as for Mathematics.
                for (int i=0;i<list_physicsvideo.size();i++){
                    if (list_physicsvideo.get(i).isDirectory()) {
                        list_physicsvideo.remove(i);
                        i--;
                    }
                }
            }
            if (physicsArrayFiles != null) {
                list_physicsfiles = new ArrayList<>(Arrays.asList(physicsArrayFiles));
            }
            if (physicsArrayAudiobooks != null) {
                list_physicsaudiobooks = new ArrayList<>(Arrays.asList(physicsArrayAudiobooks));
            }
            if (physicsArrayBooklets != null) {
                list_physicsbooklets = new ArrayList<>(Arrays.asList(physicsArrayBooklets));
            }
            // Public Physics downloads join the Physics Files list.
            if (physicsArrayDownloads != null) {
                list_physicsfiles.addAll(Arrays.asList(physicsArrayDownloads));
            }


            // Combined Physics list, rebuilt in the same type order before its newest-first sort.
            list_physics.clear();
            list_physics.addAll(list_physicsvideo);
            list_physics.addAll(list_physicsfiles);
            list_physics.addAll(list_physicsaudiobooks);
            list_physics.addAll(list_physicsbooklets);
            list_physics.addAll(list_physicsTemp);

            if (list_physics != null){
                Collections.sort(list_physics, new Comparator<File>() {
                    public int compare(File a, File b){
                        long diff = a.lastModified() - b.lastModified();
                        if (diff > 0)
                            return -1;
                        else if (diff == 0)
                            return 0;
                        else
                            return 1;
                    }
                });
            }



            //Chemistry
            //get Downloaded files from directory
            File chemistryDir;
            // Same steps with the private folders Chemistry, ChemistryFiles, ChemistryAudiobooks
            // and ChemistryBooklets.
            ContextWrapper cwChemistry = new ContextWrapper(this);
            chemistryDir = cwChemistry.getDir("Chemistry", Context.MODE_PRIVATE);
            File chemistryDirFiles;
            ContextWrapper cwChemistryFiles = new ContextWrapper(this);
            chemistryDirFiles = cwChemistryFiles.getDir("ChemistryFiles", Context.MODE_PRIVATE);
            File chemistryDirAudiobooks;
            ContextWrapper cwChemistryAudiobooks = new ContextWrapper(this);
            chemistryDirAudiobooks = cwChemistryAudiobooks.getDir("ChemistryAudiobooks", Context.MODE_PRIVATE);
            File chemistryDirBooklets;
            ContextWrapper cwChemistryBooklets = new ContextWrapper(this);
            chemistryDirBooklets = cwChemistryBooklets.getDir("ChemistryBooklets", Context.MODE_PRIVATE);

            // Public folder for Chemistry, created when absent.
            File chemistryDownloads = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + "IITPrep" + "/" + "Chemistry");
            if (!chemistryDownloads.exists()) {
                chemistryDownloads.mkdirs();
            }
            File[] chemistryArray = chemistryDir.listFiles();
            File[] chemistryArrayFiles = chemistryDirFiles.listFiles();
            File[] chemistryArrayAudiobooks = chemistryDirAudiobooks.listFiles();
            File[] chemistryArrayBooklets = chemistryDirBooklets.listFiles();
            File[] chemistryArrayDownloads = chemistryDownloads.listFiles();

            if (chemistryArray != null) {
                list_chemistryvideo = new ArrayList<>(Arrays.asList(chemistryArray));
                // Same subfolder pruning for the Chemistry video list.
                for (int i=0;i<list_chemistryvideo.size();i++){
                    if (list_chemistryvideo.get(i).isDirectory()) {
                        list_chemistryvideo.remove(i);
                        i--;
                    }
                }
            }
            if (chemistryArrayFiles != null) {
                list_chemistryfiles = new ArrayList<>(Arrays.asList(chemistryArrayFiles));
            }
            if (chemistryArrayAudiobooks != null) {
                list_chemistryaudiobooks = new ArrayList<>(Arrays.asList(chemistryArrayAudiobooks));
            }
            if (chemistryArrayBooklets != null) {
                list_chemistrybooklets = new ArrayList<>(Arrays.asList(chemistryArrayBooklets));
            }
            if (chemistryArrayDownloads != null) {
                // Public Chemistry downloads join the Chemistry Files list.
                list_chemistryfiles.addAll(Arrays.asList(chemistryArrayDownloads));
            }


            // Combined Chemistry list, rebuilt and then sorted newest first.
            list_chemistry.clear();
            list_chemistry.addAll(list_chemistryvideo);
            list_chemistry.addAll(list_chemistryfiles);
            list_chemistry.addAll(list_chemistryaudiobooks);
            list_chemistry.addAll(list_chemistrybooklets);
            list_chemistry.addAll(list_chemistryTemp);

            if (list_chemistry != null){
                Collections.sort(list_chemistry, new Comparator<File>() {
                    public int compare(File a, File b){
                        long diff = a.lastModified() - b.lastModified();
                        if (diff > 0)
                            return -1;
                        else if (diff == 0)
                            return 0;
                        else
                            return 1;
                    }
                });
            }



            //Others
            //get Downloaded files from directory
            File othersDir;
            // Same steps with the private folders Others, OthersFiles, OthersAudiobooks and
            // OthersBooklets.
            ContextWrapper cwOthers = new ContextWrapper(this);
            othersDir = cwOthers.getDir("Others", Context.MODE_PRIVATE);
            File othersDirFiles;
            ContextWrapper cwOthersFiles = new ContextWrapper(this);
            othersDirFiles = cwOthersFiles.getDir("OthersFiles", Context.MODE_PRIVATE);
            File othersDirAudiobooks;
            ContextWrapper cwOthersAudiobooks = new ContextWrapper(this);
            othersDirAudiobooks = cwOthersAudiobooks.getDir("OthersAudiobooks", Context.MODE_PRIVATE);
            File othersDirBooklets;
            ContextWrapper cwOthersBooklets = new ContextWrapper(this);
            othersDirBooklets = cwOthersBooklets.getDir("OthersBooklets", Context.MODE_PRIVATE);

            // Public folder for Others, created when absent.
            File othersDownloads = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + "IITPrep" + "/" + "Others");
            if (!othersDownloads.exists()) {
                othersDownloads.mkdirs();
            }
            File[] othersArray = othersDir.listFiles();
            File[] othersArrayFiles = othersDirFiles.listFiles();
            File[] othersArrayAudiobooks = othersDirAudiobooks.listFiles();
            File[] othersArrayBooklets = othersDirBooklets.listFiles();
            File[] othersArrayDownloads = othersDownloads.listFiles();

            if (othersArray != null) {
                list_othersvideo = new ArrayList<>(Arrays.asList(othersArray));
                // Same subfolder pruning for the Others video list.
                for (int i=0;i<list_othersvideo.size();i++){
                    if (list_othersvideo.get(i).isDirectory()) {
                        list_othersvideo.remove(i);
                        i--;
                    }
                }
            }
            if (othersArrayFiles != null) {
                list_othersfiles = new ArrayList<>(Arrays.asList(othersArrayFiles));
            }
            if (othersArrayAudiobooks != null) {
                list_othersaudiobooks = new ArrayList<>(Arrays.asList(othersArrayAudiobooks));
            }
            if (othersArrayBooklets != null) {
                list_othersbooklets = new ArrayList<>(Arrays.asList(othersArrayBooklets));
            }
            if (othersArrayDownloads != null) {
                // Public Others downloads join the Others Files list.
                list_othersfiles.addAll(Arrays.asList(othersArrayDownloads));
            }


            // Combined Others list, rebuilt and then sorted newest first.
            list_others.clear();
            list_others.addAll(list_othersvideo);
            list_others.addAll(list_othersfiles);
            list_others.addAll(list_othersaudiobooks);
            list_others.addAll(list_othersbooklets);
            list_others.addAll(list_othersTemp);

            if (list_others != null){
                Collections.sort(list_others, new Comparator<File>() {
                    public int compare(File a, File b){
                        long diff = a.lastModified() - b.lastModified();
                        if (diff > 0)
                            return -1;
                        else if (diff == 0)
                            return 0;
                        else
                            return 1;
                    }
                });
            }




            // Tab positions 0 to 3 map to Mathematics, Physics, Chemistry and Others, matching the
            // custom tabs built in onCreate. A non-empty list is passed as the field object
            // itself, which applyFilterAndSorting may later sort in place; an empty one is
            // replaced by a new empty list.
            if(list_mathematics.size()>0){

                ((MyAllDownloadedListFragment) selectTopicAdapter.getItem(0)).setList(list_mathematics,"Mathematics",refreshCount);
            }else{
                ((MyAllDownloadedListFragment) selectTopicAdapter.getItem(0)).setList(new ArrayList<>(),"Mathematics",refreshCount);
            }

            if(list_physics.size()>0){

                ((MyAllDownloadedListFragment) selectTopicAdapter.getItem(1)).setList(list_physics,"Physics",refreshCount);
            }else{
                ((MyAllDownloadedListFragment) selectTopicAdapter.getItem(1)).setList(new ArrayList<>(),"Physics",refreshCount);
            }

            if(list_chemistry.size()>0){

                ((MyAllDownloadedListFragment) selectTopicAdapter.getItem(2)).setList(list_chemistry,"Chemistry",refreshCount);
            }else{
                ((MyAllDownloadedListFragment) selectTopicAdapter.getItem(2)).setList(new ArrayList<>(),"Chemistry",refreshCount);
            }

            if(list_others.size()>0){

                ((MyAllDownloadedListFragment) selectTopicAdapter.getItem(3)).setList(list_others,"Others",refreshCount);
            }else{
                ((MyAllDownloadedListFragment) selectTopicAdapter.getItem(3)).setList(new ArrayList<>(),"Others",refreshCount);
            }


        }catch (Exception e){
            // An exception stops the scan partway: subjects handled before it keep their new field
            // lists, but if it comes before the tab updates no tab receives a list from this call.
            e.printStackTrace();
        }

    }

    /**
     * Returns the entries of the public Downloads/IITPrep/Others folder as a new list, subfolders
     * included. A missing or unreadable folder makes listFiles return null and the result is an
     * empty list; unlike getDownloadedFiles, this does not create the folder.
     */
    private ArrayList<File> getOtherDownloadsFiles(){

        ArrayList<File> fileArray = new ArrayList<>();
        try {
            final String inPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + "IITPrep" + "/" + "Others";
            File fileDir = new File(inPath);
            File[] files = fileDir.listFiles();
            if (files != null) {
                fileArray = new ArrayList<>(Arrays.asList(files));
            }
        }catch (Exception e){
            e.printStackTrace();
        }


        return fileArray;
    }

    /**
     * Static entry point that asks each of the four subject fragments to hide its player. It works
     * through the static adapter, so it affects the pages of the most recently created instance;
     * before any onCreate the adapter is null and the call only prints a stack trace.
     */
    public static void hidePlayer(){

        try{

            ((MyAllDownloadedListFragment) selectTopicAdapter.getItem(0)).hidePlayer();
            ((MyAllDownloadedListFragment) selectTopicAdapter.getItem(1)).hidePlayer();
            ((MyAllDownloadedListFragment) selectTopicAdapter.getItem(2)).hidePlayer();
            ((MyAllDownloadedListFragment) selectTopicAdapter.getItem(3)).hidePlayer();

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns all five filter options to the unselected look, normal background and tab_color
     * text, so the caller can then mark a single one. The views exist only after showSortDialog
     * has looked them up.
     */
    private void resetFilterSelection(){

        try {

            filterAllText.setBackground(getResources().getDrawable(R.drawable.sorting_normal));
            filterVideosText.setBackground(getResources().getDrawable(R.drawable.sorting_normal));
            filterFilesText.setBackground(getResources().getDrawable(R.drawable.sorting_normal));
            filterBookletsText.setBackground(getResources().getDrawable(R.drawable.sorting_normal));
            filterAudiobooksText.setBackground(getResources().getDrawable(R.drawable.sorting_normal));
            filterAllText.setTextColor(getResources().getColor(R.color.tab_color));
            filterVideosText.setTextColor(getResources().getColor(R.color.tab_color));
            filterFilesText.setTextColor(getResources().getColor(R.color.tab_color));
            filterBookletsText.setTextColor(getResources().getColor(R.color.tab_color));
            filterAudiobooksText.setTextColor(getResources().getColor(R.color.tab_color));

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns all six sort options to the unselected look so the caller can mark a single one;
     * like the filter reset, it needs the views from showSortDialog.
     */
    private void resetSortSelection(){

        try {

            sortNameAscText.setBackground(getResources().getDrawable(R.drawable.sorting_normal));
            sortNameDescText.setBackground(getResources().getDrawable(R.drawable.sorting_normal));
            sortMostRecentText.setBackground(getResources().getDrawable(R.drawable.sorting_normal));
            sortOldestFirstText.setBackground(getResources().getDrawable(R.drawable.sorting_normal));
            sortSizeAscText.setBackground(getResources().getDrawable(R.drawable.sorting_normal));
            sortSizeDescText.setBackground(getResources().getDrawable(R.drawable.sorting_normal));
            sortNameAscText.setTextColor(getResources().getColor(R.color.tab_color));
            sortNameDescText.setTextColor(getResources().getColor(R.color.tab_color));
            sortMostRecentText.setTextColor(getResources().getColor(R.color.tab_color));
            sortOldestFirstText.setTextColor(getResources().getColor(R.color.tab_color));
            sortSizeAscText.setTextColor(getResources().getColor(R.color.tab_color));
            sortSizeDescText.setTextColor(getResources().getColor(R.color.tab_color));

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds a new bottom-sheet dialog each time, marks the current filter and sort, decides which
     * section opens, and wires every option. An option handler stores its value in filterType or
     * sortType, applies both through applyFilterAndSorting and dismisses the dialog; the two are
     * kept separately, so picking a filter keeps the current sort and the reverse.
     */
    private void showSortDialog() {
        try {

            dialog_sort = new BottomSheetDialog(this, R.style.CustomBottomSheetDialogTheme);

            dialog_sort.setContentView(R.layout.dialog_filter_and_sortnew);
            dialog_sort.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            sortTitleLayout = (LinearLayout) dialog_sort.findViewById(R.id.ll_sort_title);
            sortLayout = (LinearLayout) dialog_sort.findViewById(R.id.ll_sort);
            filterLayout = (LinearLayout) dialog_sort.findViewById(R.id.ll_filter);
            filterTitleLayout = (LinearLayout) dialog_sort.findViewById(R.id.ll_filter_title);
            // The filter section starts collapsed with its title visible; the checks further down
            // may open it.
            filterTitleLayout.setVisibility(View.VISIBLE);
            filterLayout.setVisibility(View.GONE);

            sortNameAscText = (TextView) dialog_sort.findViewById(R.id.tv_sort_name_asc);
            sortNameDescText = (TextView) dialog_sort.findViewById(R.id.tv_sort_name_desc);
            sortMostRecentText = (TextView) dialog_sort.findViewById(R.id.tv_sort_most_recent);
            sortOldestFirstText = (TextView) dialog_sort.findViewById(R.id.tv_sort_oldest_first);
            // The two size options are found by these ids and given their captions just below.
            sortSizeAscText = (TextView) dialog_sort.findViewById(R.id.tv_sort_prime_exc_first);
            sortSizeDescText = (TextView) dialog_sort.findViewById(R.id.tv_sort_sub_exc_first);

            filterVideosText = (TextView) dialog_sort.findViewById(R.id.tv_filter_videos);
            filterAllText = (TextView) dialog_sort.findViewById(R.id.tv_filter_all);
            filterAudiobooksText = (TextView) dialog_sort.findViewById(R.id.tv_filter_audiobooks);
            filterFilesText = (TextView) dialog_sort.findViewById(R.id.tv_filter_dps);
            filterBookletsText = (TextView) dialog_sort.findViewById(R.id.tv_filter_booklets);

            filterView = dialog_sort.findViewById(R.id.view_filter);
            sortView = dialog_sort.findViewById(R.id.view_sort);

            // Captions set in code replace whatever text the layout gives these two views.
            sortSizeAscText.setText("File Size Asc.");
            sortSizeDescText.setText("File Size Desc.");

            TextView resetText = (TextView) dialog_sort.findViewById(R.id.tv_reset);
            resetText.setText("Reset Sort");
            // Clears both sort and filter and reloads the combined subject lists from disk, newest
            // first, so an item deleted since the last load stays gone.
            resetText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {

                        // Only the sort highlights are reset here; the dialog closes right after,
                        // and the next opening marks "all" again from filterType.
                        resetSortSelection();
                        sortType = "";
                        filterType = "all";


                        getDownloadedFiles();


                        dialog_sort.dismiss();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Clears all highlights first, then the current choices are marked again below on the
            // newly found views.
            resetFilterSelection();
            resetSortSelection();

            // Marks the current filter with the selected background and white text; a value
            // outside the five leaves no filter marked.
            if (filterType.equalsIgnoreCase("all")) {




                filterAllText.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                filterAllText.setTextColor(getResources().getColor(R.color.white));


            } else if (filterType.equalsIgnoreCase("videos")) {
                filterVideosText.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                filterVideosText.setTextColor(getResources().getColor(R.color.white));
            } else if (filterType.equalsIgnoreCase("files")) {
                filterFilesText.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                filterFilesText.setTextColor(getResources().getColor(R.color.white));
            } else if (filterType.equalsIgnoreCase("audiobooks")) {
                filterAudiobooksText.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                filterAudiobooksText.setTextColor(getResources().getColor(R.color.white));
            } else if (filterType.equalsIgnoreCase("booklets")) {
                filterBookletsText.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                filterBookletsText.setTextColor(getResources().getColor(R.color.white));
            }

            // Marks the current sort the same way; with sortType "" no sort option is marked.
            if (sortType.equalsIgnoreCase("name_asc")) {

                sortNameAscText.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                sortNameAscText.setTextColor(getResources().getColor(R.color.white));


            } else if (sortType.equalsIgnoreCase("name_desc")) {
                sortNameDescText.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                sortNameDescText.setTextColor(getResources().getColor(R.color.white));
            } else if (sortType.equalsIgnoreCase("most_recent")) {
                sortMostRecentText.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                sortMostRecentText.setTextColor(getResources().getColor(R.color.white));
            } else if (sortType.equalsIgnoreCase("oldest_first")) {
                sortOldestFirstText.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                sortOldestFirstText.setTextColor(getResources().getColor(R.color.white));
            } else if (sortType.equalsIgnoreCase("size_asc")) {
                sortSizeAscText.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                sortSizeAscText.setTextColor(getResources().getColor(R.color.white));
            } else if (sortType.equalsIgnoreCase("size_desc")) {
                sortSizeDescText.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                sortSizeDescText.setTextColor(getResources().getColor(R.color.white));
            }

            // Any filter other than "all" opens the filter section.
            if (!filterType.equalsIgnoreCase("all")) {


                sortLayout.setVisibility(View.GONE);
                filterLayout.setVisibility(View.VISIBLE);
                sortView.setVisibility(View.GONE);
                filterView.setVisibility(View.VISIBLE);

            }

            // Runs after the filter check, so when both a filter and a sort are active the sort
            // section is the one shown. With the defaults "all" and "", neither check runs and the
            // filter section stays collapsed.
            if (!sortType.equalsIgnoreCase("")) {


                sortLayout.setVisibility(View.VISIBLE);
                filterLayout.setVisibility(View.GONE);
                sortView.setVisibility(View.VISIBLE);
                filterView.setVisibility(View.GONE);

            }

            // Title taps only switch sections; they change no choice and leave the dialog open.
            filterTitleLayout.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    try {
                        sortLayout.setVisibility(View.GONE);
                        filterLayout.setVisibility(View.VISIBLE);
                        sortView.setVisibility(View.GONE);
                        filterView.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            sortTitleLayout.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    try {
                        sortLayout.setVisibility(View.VISIBLE);
                        filterLayout.setVisibility(View.GONE);
                        sortView.setVisibility(View.VISIBLE);
                        filterView.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            sortNameAscText.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {

                    // The highlight set below gets the selected background but keeps tab_color
                    // text, and the dialog closes right after; the next opening recomputes the
                    // marks from sortType.
                    sortType = "name_asc";
                    resetSortSelection();
                    sortNameAscText.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                    // Applies with the current filterType too, so the chosen sort acts on the
                    // filtered lists.
                    applyFilterAndSorting();
                    dialog_sort.dismiss();

                }
            });

            sortNameDescText.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    sortType = "name_desc";
                    resetSortSelection();
                    sortNameDescText.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                    applyFilterAndSorting();
                    dialog_sort.dismiss();
                }
            });

            sortMostRecentText.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    sortType = "most_recent";
                    resetSortSelection();
                    sortMostRecentText.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                    applyFilterAndSorting();
                    dialog_sort.dismiss();
                }
            });

            sortOldestFirstText.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    sortType = "oldest_first";
                    resetSortSelection();
                    sortOldestFirstText.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                    applyFilterAndSorting();
                    dialog_sort.dismiss();
                }
            });

            sortSizeAscText.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    sortType = "size_asc";
                    resetSortSelection();
                    sortSizeAscText.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                     applyFilterAndSorting();
                    dialog_sort.dismiss();
                }
            });

            sortSizeDescText.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    sortType = "size_desc";
                    resetSortSelection();
                    sortSizeDescText.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                     applyFilterAndSorting();
                    dialog_sort.dismiss();
                }
            });

            filterAllText.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // Keeps sortType, so a filter picked after a sort is still sorted: with
                    // sortType "size_desc", choosing "videos" pushes the video lists by name and
                    // then again largest first.
                    filterType = "all";
                    resetFilterSelection();
                    filterAllText.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                    applyFilterAndSorting();
                    dialog_sort.dismiss();
                }
            });

            filterVideosText.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    filterType = "videos";
                    resetFilterSelection();
                    filterVideosText.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                    applyFilterAndSorting();
                    dialog_sort.dismiss();
                }
            });

            filterBookletsText.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    filterType = "booklets";
                    resetFilterSelection();
                    filterBookletsText.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                    applyFilterAndSorting();
                    dialog_sort.dismiss();
                }
            });

            filterFilesText.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    filterType = "files";
                    resetFilterSelection();
                    filterFilesText.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                    applyFilterAndSorting();
                    dialog_sort.dismiss();
                }
            });

            filterAudiobooksText.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    filterType = "audiobooks";
                    resetFilterSelection();
                    filterAudiobooksText.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                    applyFilterAndSorting();
                    dialog_sort.dismiss();
                }
            });


            // Shown only after every listener is attached, so every option is already wired when
            // the sheet appears.
            dialog_sort.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back first closes an open drawer, checking the start side before the end side, and leaves
     * the screen only when neither is open.
     */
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

    /**
     * Both registered views open the dialog; the two checks are separate ifs, but a view matches
     * at most one, so one tap opens one dialog.
     */
    @Override
    public void onClick(View v) {

        try {
            if (v == cardAddEvent) {

                showSortDialog();


            }

            if (v == addEventText) {

                showSortDialog();


            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
