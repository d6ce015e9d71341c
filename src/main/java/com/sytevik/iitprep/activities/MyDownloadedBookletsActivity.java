/*
 * Shows the booklet files saved in four app-private folders, one tab each for mathematics,
 * physics, chemistry and others, and lets the user reorder them from a bottom-sheet sort dialog.
 * onCreate builds the tabs and posts a delayed task that checks storage permissions and then calls
 * getDownloadedFiles. That method lists each folder, orders it newest first and hands each list to
 * the matching page fragment through setList. The task runs once more after five seconds, and
 * again each time the static needUpdate flag reads "y" when it runs. Choosing a sort option stores
 * a key in sortOrder, and applyFilterAndSorting sorts the four shared list fields in place before
 * pushing copies to the fragments.
 */
package com.sytevik.iitprep.activities;

import android.Manifest;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.adapters.MyDownloadedBookletsListFragment;
import com.sytevik.iitprep.adapters.SelectTopicAdapter;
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
 * Activity whose pages are fragments supplied by SelectTopicAdapter. It implements
 * View.OnClickListener itself so that the sort label and its card share one handler, onClick.
 */
public class MyDownloadedBookletsActivity extends BaseActivity implements View.OnClickListener{


    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Static so that the static hidePlayer can reach the page fragments without an activity
     * instance. Each onCreate replaces it, so it refers to the adapter of the screen created most
     * recently.
     */
    private static SelectTopicAdapter selectTopicAdapter;
    private BMPrefs bmPrefs;
    private DrawerLayout drawer;

    /**
     * Rebuilt on every showSortDialog call; the option and reset handlers dismiss the instance
     * they were attached with.
     */
    private BottomSheetDialog dialog_sort;
    TextView pageTitleView;

    TextView sortButton;
    /**
     * Key of the chosen order: name_asc, name_desc, most_recent, oldest_first, size_asc or
     * size_desc, or empty for none. applyFilterAndSorting and the highlight step in showSortDialog
     * both compare it case-insensitively. An empty or unknown key matches no branch in either
     * place.
     */
    String sortOrder = "";
    String filterText;
    LinearLayout sortTitleLayout;
    LinearLayout filterTitleLayout;

    LinearLayout sortOptionsLayout;
    LinearLayout filterOptionsLayout;

    TextView sortNameAscView;
    TextView sortNameDescView;
    TextView sortMostRecentView;
    TextView sortOldestFirstView;
    TextView sortSizeAscView;
    TextView sortSizeDescView;

    CardView addEventCard;

    /**
     * Request code passed to ActivityCompat.requestPermissions; onRequestPermissionsResult acts
     * only on this value.
     */
    public static final int MULTIPLE_PERMISSIONS = 10;

    /**
     * The last folder listings, one per tab. They start as empty lists rather than null, so the
     * size checks in getDownloadedFiles and the sorts in applyFilterAndSorting work before any
     * folder has been read. A listing that comes back null leaves the previous contents in place.
     */
    private ArrayList<File> list_mathematics = new ArrayList<File>();
    private ArrayList<File> list_physics = new ArrayList<File>();
    private ArrayList<File> list_chemistry = new ArrayList<File>();
    private ArrayList<File> list_others = new ArrayList<File>();

    /**
     * Public static flag that other code can set to "y" to ask for one more reload. The handler
     * task reads it case-insensitively and sets it back to "n" when it acts on it.
     */
    public static String needUpdate = "n";
    /**
     * True until the handler task first runs; that first run uses it to schedule exactly one
     * follow-up run five seconds later.
     */
    public boolean firstCall = true;

    /**
     * Count of handler runs so far. It is passed unchanged to every setList call, including those
     * made by sorting and reset, so the fragments always receive the count from the latest load.
     */
    int  refreshCount = 0;


    /**
     * Storage permissions checked by checkPermissions. Any that are not yet granted are requested
     * together in a single system request.
     */
    String[] requiredPermissions =
            {
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,

            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        try {

            setContentView(R.layout.activity_my_downloaded_audiobooks);

            setUpNavigation(this);


            bmPrefs = new BMPrefs(this);

            // The drawer is kept so onBackPressed can close an open side panel before leaving the
            // screen.
            drawer = findViewById(R.id.drawer_layout);

            viewPager =  findViewById(R.id.viewPager);

            tabLayout = findViewById(R.id.tab_layout);
            pageTitleView = findViewById(R.id.tv_page_title);
            pageTitleView.setText("My Downloaded Booklets");

            sortButton = findViewById(R.id.tv_add_event);
            sortButton.setText("Sort");
            sortButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_sort_amount_down_solid,0,0 ,0);
            // setCompoundDrawablePadding takes pixels, so there are 10 px between the sort icon
            // and the label text.
            sortButton.setCompoundDrawablePadding(10);

            addEventCard = findViewById(R.id.card_add_event);
            // The card is shown and both it and the label send taps to onClick, which opens the
            // sort dialog for either view.
            addEventCard.setVisibility(View.VISIBLE);
            addEventCard.setOnClickListener(this);
            sortButton.setOnClickListener(this);

            // The adapter type selects the downloaded-booklets pages. Later code casts the items
            // at positions 0 to 3 to MyDownloadedBookletsListFragment, so the adapter has to
            // supply that fragment at all four positions; otherwise the cast throws and the
            // surrounding catch prints the exception.
            selectTopicAdapter = new SelectTopicAdapter(getSupportFragmentManager(), SelectTopicAdapter.TYPE_MY_DOWNLOADED_BOOKLETS);
            viewPager.setAdapter(selectTopicAdapter);
            // setupWithViewPager creates one tab per adapter page, and getTabAt below customises
            // those tabs.
            tabLayout.setupWithViewPager(viewPager);

            // With four pages, keeping three pages on each side of the current one keeps all four
            // pages attached, whichever tab is showing.
            viewPager.setOffscreenPageLimit(3);

            // Each tab gets an inflated customtab_v2 view with its own icon and title. getTabAt
            // returns null if the adapter made fewer than four tabs. This inner catch handles the
            // resulting exception, so the load task below is still posted.
            try {

                View tab = getLayoutInflater().inflate(R.layout.customtab_v2, null);
                tab.findViewById(R.id.icon).setBackgroundResource(R.drawable.ic_dna_structure);
                CustomTextView title = tab
                        .findViewById(R.id.txtTab);
                title.setText(R.string.maths);
                tabLayout.getTabAt(0).setCustomView(tab);

                View tab1 = getLayoutInflater().inflate(R.layout.customtab_v2, null);
                tab1.findViewById(R.id.icon).setBackgroundResource(R.drawable.ic_pulley);
                CustomTextView title1 = tab1
                        .findViewById(R.id.txtTab);
                title1.setText("Physics");
                tabLayout.getTabAt(1).setCustomView(tab1);

                View tab2 = getLayoutInflater().inflate(R.layout.customtab_v2, null);
                tab2.findViewById(R.id.icon).setBackgroundResource(R.drawable.ic_atom);
                CustomTextView title2 = tab2
                        .findViewById(R.id.txtTab);
                title2.setText("Chemistry");
                tabLayout.getTabAt(2).setCustomView(tab2);

                View tab3 = getLayoutInflater().inflate(R.layout.customtab_v2, null);
                tab3.findViewById(R.id.icon).setBackgroundResource(R.drawable.ic_knowledge);
                CustomTextView title3 = tab3
                        .findViewById(R.id.txtTab);
                title3.setText("Others");
                tabLayout.getTabAt(3).setCustomView(tab3);

            }catch (Exception e){
                e.printStackTrace();
            }

            // A Handler created without arguments on the main thread posts to the main looper, so
            // every run below touches the views and fragments on the UI thread. The first run
            // waits 50 ms and therefore starts only after onCreate has returned.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // An exception thrown before the rescheduling steps skips them and ends the
                    // repeat cycle; it is only printed.
                    try {
                        // Load the downloaded files; run again after 5 s on the first call or when an update is requested
                        refreshCount = refreshCount+1;
                        // From API 23 the storage permissions are granted at run time. The listing
                        // is then loaded once they are answered, either here or in
                        // onRequestPermissionsResult. Below 23 they are granted at install, so the
                        // files are read straight away.
                        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){

                            checkPermissions();
                        }else {
                            getDownloadedFiles();
                        }

                        // Timing example: the first run happens at about 50 ms and re-posts itself
                        // for about 5.05 s. That second run finds firstCall false and needUpdate
                        // "n" unless something set it in between, so the cycle stops there unless
                        // an update is requested.
                        if(firstCall ){
                            firstCall = false;

                            // Clearing the flag here means a request made before the first run is
                            // absorbed by the follow-up that is already scheduled, rather than
                            // also triggering the post below in the same run.
                            needUpdate = "n";
                            handler.postDelayed(this, 5 * 1000);
                        }

                        // Each time the flag is found set, it is consumed and one further run is
                        // scheduled. Setting it again before that run keeps the cycle going one
                        // more step.
                        if( needUpdate.equalsIgnoreCase("y")){
                            firstCall = false;

                            needUpdate = "n";
                            handler.postDelayed(this, 5 * 1000);
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            }, 50);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Any other request code falls through the switch and is ignored.
        switch (requestCode) {
            case MULTIPLE_PERMISSIONS:
                try {

                    // Only read access is checked, for the toast. The lists come from the app's
                    // private folders, so they load either way.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        // permissions granted.
                        getDownloadedFiles();

                    } else {
                        // Every permission that was part of the request is listed, including any
                        // that were granted, each on its own line after the "Permission denied:"
                        // prefix.
                        String permissionsDenied = "";
                        for (String per : permissions) {
                            permissionsDenied += "\n" + per;
                        }
                        Toast.makeText(MyDownloadedBookletsActivity.this, "Permission denied:" + permissionsDenied, Toast.LENGTH_LONG).show();
                        getDownloadedFiles();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                return;
        }
    }

    /**
     * Collects the storage permissions that are not yet granted. If any are missing, it starts the
     * system request and returns false, leaving the load to onRequestPermissionsResult. Otherwise
     * it loads the files at once and returns true. It also returns true after a caught exception,
     * because the catch falls through to the final return.
     */
    private boolean checkPermissions() {
        try {
            int result;
            List<String> listPermissionsNeeded = new ArrayList<>();
            // Each permission is checked separately so that only the missing ones go into the
            // request; read and write can be in different states.
            for (String p : requiredPermissions) {
                result = ContextCompat.checkSelfPermission(this, p);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    listPermissionsNeeded.add(p);
                }
            }
            if (!listPermissionsNeeded.isEmpty()) {
                // toArray with a presized array yields a String[] of exactly the missing
                // permissions, which is the form requestPermissions takes.
                ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), MULTIPLE_PERMISSIONS);
                return false;
            } else {
                // Everything is already granted, so no result callback will arrive and the files
                // must be loaded here.
                getDownloadedFiles();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return true;
    }


    /**
     * Reads the four private folders in a fixed order and only then updates pages 0 to 3. Each
     * folder goes through the same steps: list, sort newest first, store in its field. An
     * exception at any point skips every remaining step, including the page updates, and is
     * printed.
     */
    private void getDownloadedFiles(){

        try {

            // getDir resolves a folder in the app's private data area and creates it if it does
            // not exist, so the listing below sees an existing folder even before any booklet has
            // been saved.
            ContextWrapper cw = new ContextWrapper(this);
            File directory_mathematics = cw.getDir("MathematicsBooklets", Context.MODE_PRIVATE);

            // listFiles returns every entry in the folder, subfolders included, and returns null
            // if the folder cannot be read; an empty folder gives an empty array.
            File[] listFile_mathematics = directory_mathematics.listFiles();

            // On null the field keeps its earlier contents, so a failed read shows the previous
            // listing instead of clearing the tab.
            if(listFile_mathematics!=null){
                list_mathematics = new ArrayList<File>(Arrays.asList(listFile_mathematics));
                // Newest first by modification time. The comparator maps the long difference to
                // -1, 0 or 1 instead of casting it to int, which could overflow and flip the sign.
                // Example: times 2000 and 1000 give 1000, which returns -1, so the 2000 file comes
                // first.
                Collections.sort(list_mathematics, new Comparator<File>() {
                    @Override
                    public int compare(File file, File file2)
                    {
                        long days = file.lastModified() - file2.lastModified();
                        if (days > 0) {
                            return -1;
                        } else if (days == 0) {
                            return 0;
                        } else {
                            return 1;
                        }
                    }
                });
            }

            // Physics folder, handled with the same list, null check and newest-first sort as the
            // mathematics folder.
            File directory_physics = cw.getDir("PhysicsBooklets", Context.MODE_PRIVATE);

            File[] listFile_physics = directory_physics.listFiles();

            if(listFile_physics!=null){
                list_physics = new ArrayList<File>(Arrays.asList(listFile_physics));
                Collections.sort(list_physics, new Comparator<File>() {
                    @Override
                    public int compare(File file, File file2)
                    {
                        long days = file.lastModified() - file2.lastModified();
                        if (days > 0) {
                            return -1;
                        } else if (days == 0) {
                            return 0;
                        } else {
                            return 1;
                        }
                    }
                });
            }

            // Chemistry folder, same steps as above.
            File directory_chemistry = cw.getDir("ChemistryBooklets", Context.MODE_PRIVATE);

            File[] listFile_chemistry = directory_chemistry.listFiles();

            if(listFile_chemistry!=null){
                list_chemistry = new ArrayList<File>(Arrays.asList(listFile_chemistry));
                Collections.sort(list_chemistry, new Comparator<File>() {
                    @Override
                    public int compare(File file, File file2)
                    {
                        long days = file.lastModified() - file2.lastModified();
                        if (days > 0) {
                            return -1;
                        } else if (days == 0) {
                            return 0;
                        } else {
                            return 1;
                        }
                    }
                });
            }

            // Others folder, same steps as above.
            File directory_others = cw.getDir("OthersBooklets", Context.MODE_PRIVATE);

            File[] listFile_others = directory_others.listFiles();

            if(listFile_others!=null){
                list_others = new ArrayList<File>(Arrays.asList(listFile_others));
                Collections.sort(list_others, new Comparator<File>() {
                    @Override
                    public int compare(File file, File file2)
                    {
                        long days = file.lastModified() - file2.lastModified();
                        if (days > 0) {
                            return -1;
                        } else if (days == 0) {
                            return 0;
                        } else {
                            return 1;
                        }
                    }
                });
            }

            // A non-empty list goes to its page together with the folder name. An empty list is
            // sent as a new empty list with an empty folder name, so the page is still updated and
            // receives the current refreshCount.
            if(list_mathematics.size()>0){
                ((MyDownloadedBookletsListFragment) selectTopicAdapter.getItem(0)).setList(list_mathematics, "MathematicsBooklets", refreshCount);
            }else{
                ((MyDownloadedBookletsListFragment) selectTopicAdapter.getItem(0)).setList(new ArrayList<File>(),"", refreshCount);
            }

            if(list_physics.size()>0){
                ((MyDownloadedBookletsListFragment) selectTopicAdapter.getItem(1)).setList(list_physics, "PhysicsBooklets", refreshCount);
            }else{
                ((MyDownloadedBookletsListFragment) selectTopicAdapter.getItem(1)).setList(new ArrayList<File>(), "", refreshCount);
            }

            if(list_chemistry.size()>0){
                ((MyDownloadedBookletsListFragment) selectTopicAdapter.getItem(2)).setList(list_chemistry, "ChemistryBooklets", refreshCount);
            }else{
                ((MyDownloadedBookletsListFragment) selectTopicAdapter.getItem(2)).setList(new ArrayList<File>(), "", refreshCount);
            }

            if(list_others.size()>0){
                ((MyDownloadedBookletsListFragment) selectTopicAdapter.getItem(3)).setList(list_others, "OthersBooklets", refreshCount);
            }else{
                ((MyDownloadedBookletsListFragment) selectTopicAdapter.getItem(3)).setList(new ArrayList<File>(),"", refreshCount);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Static entry point that calls hidePlayer on all four page fragments through the static
     * adapter. If no screen has been created yet, the adapter is null. That exception, like any
     * other here, is caught and printed, and pages after the one that failed are not reached.
     */
    public static void hidePlayer(){
        try {
            ((MyDownloadedBookletsListFragment) selectTopicAdapter.getItem(0)).hidePlayer();
            ((MyDownloadedBookletsListFragment) selectTopicAdapter.getItem(1)).hidePlayer();
            ((MyDownloadedBookletsListFragment) selectTopicAdapter.getItem(2)).hidePlayer();
            ((MyDownloadedBookletsListFragment) selectTopicAdapter.getItem(3)).hidePlayer();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {

        try {

            // Back first closes whichever drawer is open, checking the start side before the end
            // side. Only when both are closed does it fall through to the default action and leave
            // the screen.
            if (drawer.isDrawerOpen(Gravity.START)) {

                drawer.closeDrawer(Gravity.START);

            } else if (drawer.isDrawerOpen(Gravity.END)) {

                drawer.closeDrawer(Gravity.END);

            } else {

                super.onBackPressed();

            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View view) {
        try {

            // The identity checks match the two views registered in onCreate; a tap from any other
            // view does nothing.
            if(view == addEventCard || view == sortButton){



                showSortDialog();



            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Sorts each of the four list fields in place by the sortOrder key, copies each into a new
     * list and pushes the copies to pages 0 to 3. Unlike getDownloadedFiles, it sends the folder
     * name even when a list is empty. Because the fields themselves are reordered, they keep this
     * order until getDownloadedFiles rebuilds them, and the reset button sends them as they stand.
     * If sortOrder matches no key, nothing is sorted or pushed.
     */
    private void applyFilterAndSorting(){

        try {

            // A new list for each page on every call, so each fragment gets a list object separate
            // from the field that was sorted.
            ArrayList<File> filtered_list_mathematics = new ArrayList<File>();
            ArrayList<File> filtered_list_physics = new ArrayList<File>();
            ArrayList<File> filtered_list_chemistry = new ArrayList<File>();
            ArrayList<File> filtered_list_others = new ArrayList<File>();

            // Every branch repeats the same four-folder pattern. Only the comparator and whether
            // the result is reversed differ between keys.
            if (sortOrder.equalsIgnoreCase("name_asc")) {

                Collections.sort(list_mathematics, new Comparator<File>() {
                    @Override
                    public int compare(File file, File file2)
                    {
                        // String.compareTo orders names by UTF-16 code units, so the order is
                        // case-sensitive. For example, "Zeta.pdf" sorts before "alpha.pdf" because
                        // 'Z' (90) is lower than 'a' (97).
                        return file.getName().compareTo(file2.getName());
                    }
                });

                filtered_list_mathematics.addAll(list_mathematics);

                Collections.sort(list_physics, new Comparator<File>() {
                    @Override
                    public int compare(File file, File file2)
                    {
                        return file.getName().compareTo(file2.getName());
                    }
                });

                filtered_list_physics.addAll(list_physics);

                Collections.sort(list_chemistry, new Comparator<File>() {
                    @Override
                    public int compare(File file, File file2)
                    {
                        return file.getName().compareTo(file2.getName());
                    }
                });

                filtered_list_chemistry.addAll(list_chemistry);

                Collections.sort(list_others, new Comparator<File>() {
                    @Override
                    public int compare(File file, File file2)
                    {
                        return file.getName().compareTo(file2.getName());
                    }
                });

                filtered_list_others.addAll(list_others);
                ((MyDownloadedBookletsListFragment) selectTopicAdapter.getItem(0)).setList(filtered_list_mathematics, "MathematicsBooklets", refreshCount);
                ((MyDownloadedBookletsListFragment) selectTopicAdapter.getItem(1)).setList(filtered_list_physics, "PhysicsBooklets", refreshCount);
                ((MyDownloadedBookletsListFragment) selectTopicAdapter.getItem(2)).setList(filtered_list_chemistry, "ChemistryBooklets", refreshCount);
                ((MyDownloadedBookletsListFragment) selectTopicAdapter.getItem(3)).setList(filtered_list_others,"OthersBooklets", refreshCount);


            }else if (sortOrder.equalsIgnoreCase("name_desc")) {

                Collections.sort(list_mathematics, new Comparator<File>() {
                    @Override
                    public int compare(File file, File file2)
                    {
                        return file.getName().compareTo(file2.getName());
                    }
                });

                // Descending name order is the ascending sort reversed: a, b, c becomes c, b, a.
                Collections.reverse(list_mathematics);
                filtered_list_mathematics.addAll(list_mathematics);

                Collections.sort(list_physics, new Comparator<File>() {
                    @Override
                    public int compare(File file, File file2)
                    {
                        return file.getName().compareTo(file2.getName());
                    }
                });

                Collections.reverse(list_physics);
                filtered_list_physics.addAll(list_physics);

                Collections.sort(list_chemistry, new Comparator<File>() {
                    @Override
                    public int compare(File file, File file2)
                    {
                        return file.getName().compareTo(file2.getName());
                    }
                });

                Collections.reverse(list_chemistry);
                filtered_list_chemistry.addAll(list_chemistry);

                Collections.sort(list_others, new Comparator<File>() {
                    @Override
                    public int compare(File file, File file2)
                    {
                        return file.getName().compareTo(file2.getName());
                    }
                });

                Collections.reverse(list_others);
                filtered_list_others.addAll(list_others);
                ((MyDownloadedBookletsListFragment) selectTopicAdapter.getItem(0)).setList(filtered_list_mathematics, "MathematicsBooklets", refreshCount);
                ((MyDownloadedBookletsListFragment) selectTopicAdapter.getItem(1)).setList(filtered_list_physics, "PhysicsBooklets", refreshCount);
                ((MyDownloadedBookletsListFragment) selectTopicAdapter.getItem(2)).setList(filtered_list_chemistry, "ChemistryBooklets", refreshCount);
                ((MyDownloadedBookletsListFragment) selectTopicAdapter.getItem(3)).setList(filtered_list_others, "OthersBooklets", refreshCount);


            }else if(sortOrder.equalsIgnoreCase("most_recent")){

                // Same newest-first comparator as getDownloadedFiles, so this option gives the
                // order that a fresh load shows.
                Collections.sort(list_mathematics, new Comparator<File>() {
                    @Override
                    public int compare(File file, File file2)
                    {
                        long days = file.lastModified() - file2.lastModified();
                        if (days > 0) {
                            return -1;
                        } else if (days == 0) {
                            return 0;
                        } else {
                            return 1;
                        }
                    }
                });

                filtered_list_mathematics.addAll(list_mathematics);

                Collections.sort(list_physics, new Comparator<File>() {
                    @Override
                    public int compare(File file, File file2)
                    {
                        long days = file.lastModified() - file2.lastModified();
                        if (days > 0) {
                            return -1;
                        } else if (days == 0) {
                            return 0;
                        } else {
                            return 1;
                        }
                    }
                });

                filtered_list_physics.addAll(list_physics);

                Collections.sort(list_chemistry, new Comparator<File>() {
                    @Override
                    public int compare(File file, File file2)
                    {
                        long days = file.lastModified() - file2.lastModified();
                        if (days > 0) {
                            return -1;
                        } else if (days == 0) {
                            return 0;
                        } else {
                            return 1;
                        }
                    }
                });

                filtered_list_chemistry.addAll(list_chemistry);

                Collections.sort(list_others, new Comparator<File>() {
                    @Override
                    public int compare(File file, File file2)
                    {
                        long days = file.lastModified() - file2.lastModified();
                        if (days > 0) {
                            return -1;
                        } else if (days == 0) {
                            return 0;
                        } else {
                            return 1;
                        }
                    }
                });

                filtered_list_others.addAll(list_others);
                ((MyDownloadedBookletsListFragment) selectTopicAdapter.getItem(0)).setList(filtered_list_mathematics, "MathematicsBooklets", refreshCount);
                ((MyDownloadedBookletsListFragment) selectTopicAdapter.getItem(1)).setList(filtered_list_physics, "PhysicsBooklets", refreshCount);
                ((MyDownloadedBookletsListFragment) selectTopicAdapter.getItem(2)).setList(filtered_list_chemistry, "ChemistryBooklets", refreshCount);
                ((MyDownloadedBookletsListFragment) selectTopicAdapter.getItem(3)).setList(filtered_list_others, "OthersBooklets", refreshCount);

            }else if(sortOrder.equalsIgnoreCase("oldest_first")){

                Collections.sort(list_mathematics, new Comparator<File>() {
                    @Override
                    public int compare(File file, File file2)
                    {
                        long days = file.lastModified() - file2.lastModified();
                        if (days > 0) {
                            return -1;
                        } else if (days == 0) {
                            return 0;
                        } else {
                            return 1;
                        }
                    }
                });
                // Oldest first is the newest-first order reversed. Files with equal times also
                // swap their relative order, because reverse moves every position.
                Collections.reverse(list_mathematics);
                filtered_list_mathematics.addAll(list_mathematics);

                Collections.sort(list_physics, new Comparator<File>() {
                    @Override
                    public int compare(File file, File file2)
                    {
                        long days = file.lastModified() - file2.lastModified();
                        if (days > 0) {
                            return -1;
                        } else if (days == 0) {
                            return 0;
                        } else {
                            return 1;
                        }
                    }
                });
                Collections.reverse(list_physics);
                filtered_list_physics.addAll(list_physics);

                Collections.sort(list_chemistry, new Comparator<File>() {
                    @Override
                    public int compare(File file, File file2)
                    {
                        long days = file.lastModified() - file2.lastModified();
                        if (days > 0) {
                            return -1;
                        } else if (days == 0) {
                            return 0;
                        } else {
                            return 1;
                        }
                    }
                });
                Collections.reverse(list_chemistry);
                filtered_list_chemistry.addAll(list_chemistry);

                Collections.sort(list_others, new Comparator<File>() {
                    @Override
                    public int compare(File file, File file2)
                    {
                        long days = file.lastModified() - file2.lastModified();
                        if (days > 0) {
                            return -1;
                        } else if (days == 0) {
                            return 0;
                        } else {
                            return 1;
                        }
                    }
                });
                Collections.reverse(list_others);
                filtered_list_others.addAll(list_others);
                ((MyDownloadedBookletsListFragment) selectTopicAdapter.getItem(0)).setList(filtered_list_mathematics, "MathematicsBooklets", refreshCount);
                ((MyDownloadedBookletsListFragment) selectTopicAdapter.getItem(1)).setList(filtered_list_physics, "PhysicsBooklets", refreshCount);
                ((MyDownloadedBookletsListFragment) selectTopicAdapter.getItem(2)).setList(filtered_list_chemistry, "ChemistryBooklets", refreshCount);
                ((MyDownloadedBookletsListFragment) selectTopicAdapter.getItem(3)).setList(filtered_list_others,"OthersBooklets", refreshCount);

            }else if(sortOrder.equalsIgnoreCase("size_asc")){

                // Size comes from File.length, which is 0 for a file that no longer exists, so
                // such entries sort together with empty files.
                Collections.sort(list_mathematics, new Comparator<File>() {
                    @Override
                    public int compare(File file, File file2)
                    {

                        // This comparator puts the larger file first. For lengths 300 and 100, the
                        // difference is 200, so it returns -1 and the 300-byte file leads.
                        long size = file.length() - file2.length();
                        if (size > 0) {
                            return -1;
                        } else if (size == 0) {
                            return 0;
                        } else {
                            return 1;
                        }
                    }
                });
                // Reversing turns largest-first into smallest-first, so sizes 300, 100 become 100,
                // 300 for the ascending option.
                Collections.reverse(list_mathematics);
                filtered_list_mathematics.addAll(list_mathematics);

                Collections.sort(list_physics, new Comparator<File>() {
                    @Override
                    public int compare(File file, File file2)
                    {

                        long size = file.length() - file2.length();
                        if (size > 0) {
                            return -1;
                        } else if (size == 0) {
                            return 0;
                        } else {
                            return 1;
                        }
                    }
                });
                Collections.reverse(list_physics);
                filtered_list_physics.addAll(list_physics);

                Collections.sort(list_chemistry, new Comparator<File>() {
                    @Override
                    public int compare(File file, File file2)
                    {

                        long size = file.length() - file2.length();
                        if (size > 0) {
                            return -1;
                        } else if (size == 0) {
                            return 0;
                        } else {
                            return 1;
                        }
                    }
                });
                Collections.reverse(list_chemistry);
                filtered_list_chemistry.addAll(list_chemistry);

                Collections.sort(list_others, new Comparator<File>() {
                    @Override
                    public int compare(File file, File file2)
                    {

                        long size = file.length() - file2.length();
                        if (size > 0) {
                            return -1;
                        } else if (size == 0) {
                            return 0;
                        } else {
                            return 1;
                        }
                    }
                });
                Collections.reverse(list_others);
                filtered_list_others.addAll(list_others);
                ((MyDownloadedBookletsListFragment) selectTopicAdapter.getItem(0)).setList(filtered_list_mathematics, "MathematicsBooklets", refreshCount);
                ((MyDownloadedBookletsListFragment) selectTopicAdapter.getItem(1)).setList(filtered_list_physics, "PhysicsBooklets", refreshCount);
                ((MyDownloadedBookletsListFragment) selectTopicAdapter.getItem(2)).setList(filtered_list_chemistry, "ChemistryBooklets", refreshCount);
                ((MyDownloadedBookletsListFragment) selectTopicAdapter.getItem(3)).setList(filtered_list_others,"OthersBooklets", refreshCount);

            }else if(sortOrder.equalsIgnoreCase("size_desc")){

                // Same larger-first comparator as size_asc, but with no reverse afterwards, which
                // gives descending size.
                Collections.sort(list_mathematics, new Comparator<File>() {
                    @Override
                    public int compare(File file, File file2)
                    {

                        long size = file.length() - file2.length();
                        if (size > 0) {
                            return -1;
                        } else if (size == 0) {
                            return 0;
                        } else {
                            return 1;
                        }
                    }
                });


                filtered_list_mathematics.addAll(list_mathematics);

                Collections.sort(list_physics, new Comparator<File>() {
                    @Override
                    public int compare(File file, File file2)
                    {

                        long size = file.length() - file2.length();
                        if (size > 0) {
                            return -1;
                        } else if (size == 0) {
                            return 0;
                        } else {
                            return 1;
                        }
                    }
                });


                filtered_list_physics.addAll(list_physics);

                Collections.sort(list_chemistry, new Comparator<File>() {
                    @Override
                    public int compare(File file, File file2)
                    {

                        long size = file.length() - file2.length();
                        if (size > 0) {
                            return -1;
                        } else if (size == 0) {
                            return 0;
                        } else {
                            return 1;
                        }
                    }
                });


                filtered_list_chemistry.addAll(list_chemistry);

                Collections.sort(list_others, new Comparator<File>() {
                    @Override
                    public int compare(File file, File file2)
                    {

                        long size = file.length() - file2.length();
                        if (size > 0) {
                            return -1;
                        } else if (size == 0) {
                            return 0;
                        } else {
                            return 1;
                        }
                    }
                });


                filtered_list_others.addAll(list_others);
                ((MyDownloadedBookletsListFragment) selectTopicAdapter.getItem(0)).setList(filtered_list_mathematics, "MathematicsBooklets", refreshCount);
                ((MyDownloadedBookletsListFragment) selectTopicAdapter.getItem(1)).setList(filtered_list_physics, "PhysicsBooklets", refreshCount);
                ((MyDownloadedBookletsListFragment) selectTopicAdapter.getItem(2)).setList(filtered_list_chemistry, "ChemistryBooklets", refreshCount);
                ((MyDownloadedBookletsListFragment) selectTopicAdapter.getItem(3)).setList(filtered_list_others, "OthersBooklets", refreshCount);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns all six option views to the unselected look, with the normal background and
     * tab_color text. showSortDialog must have bound the views first; before that they are null,
     * and the exception is caught and printed.
     */
    private void resetSortSelection() {

        try {

            sortNameAscView.setBackground(getResources().getDrawable(R.drawable.sorting_normal));
            sortNameDescView.setBackground(getResources().getDrawable(R.drawable.sorting_normal));
            sortMostRecentView.setBackground(getResources().getDrawable(R.drawable.sorting_normal));
            sortOldestFirstView.setBackground(getResources().getDrawable(R.drawable.sorting_normal));
            sortSizeAscView.setBackground(getResources().getDrawable(R.drawable.sorting_normal));
            sortSizeDescView.setBackground(getResources().getDrawable(R.drawable.sorting_normal));
            sortNameAscView.setTextColor(getResources().getColor(R.color.tab_color));
            sortNameDescView.setTextColor(getResources().getColor(R.color.tab_color));
            sortMostRecentView.setTextColor(getResources().getColor(R.color.tab_color));
            sortOldestFirstView.setTextColor(getResources().getColor(R.color.tab_color));
            sortSizeAscView.setTextColor(getResources().getColor(R.color.tab_color));
            sortSizeDescView.setTextColor(getResources().getColor(R.color.tab_color));
        }catch (Exception e){
            e.printStackTrace();
        }

    }



    /**
     * Builds a new bottom sheet on each call, binds the six option views into fields, highlights
     * the option that matches sortOrder, and wires each option to store its key, apply the sort
     * and dismiss. The filter part of the shared layout is hidden, so only sorting is offered.
     */
    private void showSortDialog() {

        try {
            dialog_sort = new BottomSheetDialog(MyDownloadedBookletsActivity.this, R.style.CustomBottomSheetDialogTheme);
            dialog_sort.setContentView(R.layout.dialog_filter_and_sort);
            dialog_sort.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

            sortTitleLayout = dialog_sort.findViewById(R.id.ll_sort_title);
            sortOptionsLayout = dialog_sort.findViewById(R.id.ll_sort);
            filterOptionsLayout = dialog_sort.findViewById(R.id.ll_filter);
            filterTitleLayout = dialog_sort.findViewById(R.id.ll_filter_title);

            // Both the filter heading and its options are hidden, and no handler in this class
            // makes them visible again.
            filterTitleLayout.setVisibility(View.GONE);
            filterOptionsLayout.setVisibility(View.GONE);

            sortNameAscView = dialog_sort.findViewById(R.id.tv_sort_name_asc);
            sortNameDescView = dialog_sort.findViewById(R.id.tv_sort_name_desc);
            sortMostRecentView = dialog_sort.findViewById(R.id.tv_sort_most_recent);
            sortOldestFirstView = dialog_sort.findViewById(R.id.tv_sort_oldest_first);
            sortSizeAscView = dialog_sort.findViewById(R.id.tv_sort_prime_exc_first);
            sortSizeDescView = dialog_sort.findViewById(R.id.tv_sort_sub_exc_first);

            // The two views bound last are relabelled here as the file-size options that the
            // size_asc and size_desc handlers below use.
            sortSizeAscView.setText("File Size Asc.");
            sortSizeDescView.setText("File Size Desc.");

            TextView resetButton = dialog_sort.findViewById(R.id.tv_reset);
            resetButton.setText("Reset Sort");
            // Reset clears the key and the highlights, then sends the four fields to the pages
            // without sorting them again. The pages therefore show whatever order the fields are
            // in at that moment, which is the last applied sort if one was chosen since the last
            // load.
            resetButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {

                        resetSortSelection();
                        sortOrder = "";
                        filterText = "";

                        ((MyDownloadedBookletsListFragment) selectTopicAdapter.getItem(0)).setList(list_mathematics, "MathematicsBooklets", refreshCount);
                        ((MyDownloadedBookletsListFragment) selectTopicAdapter.getItem(1)).setList(list_physics, "PhysicsBooklets", refreshCount);
                        ((MyDownloadedBookletsListFragment) selectTopicAdapter.getItem(2)).setList(list_chemistry, "ChemistryBooklets", refreshCount);
                        ((MyDownloadedBookletsListFragment) selectTopicAdapter.getItem(3)).setList(list_others,"OthersBooklets", refreshCount);


                        // Dismissing ends this dialog instance; the next tap on Sort builds a new
                        // one.
                        dialog_sort.dismiss();
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });

            // Highlights are cleared first and then reapplied from the saved key, with the
            // selected background and white text, so reopening the dialog shows the last choice.
            // An empty key leaves all six options unselected.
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

            } else if (sortOrder.equalsIgnoreCase("size_asc")) {

                sortSizeAscView.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                sortSizeAscView.setTextColor(getResources().getColor(R.color.white));

            } else if (sortOrder.equalsIgnoreCase("size_desc")) {

                sortSizeDescView.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                sortSizeDescView.setTextColor(getResources().getColor(R.color.white));
            }

            // Tapping the sort heading shows the sort options and keeps the filter options hidden.
            sortTitleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        sortOptionsLayout.setVisibility(View.VISIBLE);
                        filterOptionsLayout.setVisibility(View.GONE);

                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });

            // Each option handler runs in the same order: store the key, clear the highlights,
            // mark its own view, sort and push the lists, then dismiss. applyFilterAndSorting
            // reads sortOrder, so the key must be set before it runs. Only the background changes
            // here; the white text appears the next time the dialog opens and the highlight step
            // runs.
            sortNameAscView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    sortOrder = "name_asc";
                    resetSortSelection();
                    sortNameAscView.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                    applyFilterAndSorting();
                    dialog_sort.dismiss();

                }
            });

            sortNameDescView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sortOrder = "name_desc";
                    resetSortSelection();
                    sortNameDescView.setBackground(getResources().getDrawable(R.drawable.sorting_selected));

                    applyFilterAndSorting();

                    dialog_sort.dismiss();

                }
            });

            sortMostRecentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sortOrder = "most_recent";
                    resetSortSelection();
                    sortMostRecentView.setBackground(getResources().getDrawable(R.drawable.sorting_selected));

                    applyFilterAndSorting();

                    dialog_sort.dismiss();

                }
            });

            sortOldestFirstView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sortOrder = "oldest_first";
                    resetSortSelection();
                    sortOldestFirstView.setBackground(getResources().getDrawable(R.drawable.sorting_selected));

                    applyFilterAndSorting();
                    dialog_sort.dismiss();

                }
            });

            sortSizeAscView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sortOrder = "size_asc";
                    resetSortSelection();
                    sortSizeAscView.setBackground(getResources().getDrawable(R.drawable.sorting_selected));

                    applyFilterAndSorting();

                    dialog_sort.dismiss();

                }
            });

            sortSizeDescView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sortOrder = "size_desc";
                    resetSortSelection();
                    sortSizeDescView.setBackground(getResources().getDrawable(R.drawable.sorting_selected));

                    applyFilterAndSorting();

                    dialog_sort.dismiss();

                }
            });



            // The dialog is shown only after every listener has been attached, so no tap can reach
            // an option before it is wired.
            dialog_sort.show();

        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
