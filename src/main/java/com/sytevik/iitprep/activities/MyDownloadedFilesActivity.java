/*
 * Lists the files saved under four subject folders of the public Downloads directory and shows
 * them in four tabs, one list fragment per folder, with a bottom-sheet dialog for re-sorting them.
 * onCreate builds the tabs and schedules a Handler runnable. Once storage access is confirmed
 * through checkPermissions or onRequestPermissionsResult, that runnable's path calls
 * getDownloadedFiles, which fills the four list fields newest first and hands each to its
 * fragment. Choosing a sort option writes a key into sortOrder and calls applyFilterAndSorting,
 * which reorders those same list fields in place and passes new lists of their entries to the
 * fragments. The loader, the dialog and the runnable share the four lists, sortOrder, refreshCount
 * and the static needUpdate flag.
 */
package com.sytevik.iitprep.activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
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
import com.sytevik.iitprep.adapters.SelectTopicAdapter;
import com.sytevik.iitprep.fragments.MyDownloadedFileListFragment;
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
 * Implements View.OnClickListener so that the sort card and the sort text view can share the
 * single onClick handler below.
 */
public class MyDownloadedFilesActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read only by onBackPressed, which closes an open side drawer before leaving the screen.
     */
    private DrawerLayout drawer;
    /**
     * Tab positions 0 to 3 map to mathematics, physics, chemistry and others, in that order. Each
     * method that hands lists to the adapter's fragments uses the same indices.
     */
    private ViewPager viewPager;
    private TabLayout tabLayout;


    TextView pageTitle;
    /**
     * Both of these views open the sort dialog. onClick checks the clicked view by identity
     * against each of them.
     */
    CardView sortCard;
    TextView sortButton;
    LinearLayout sortLayout;
    /**
     * Part of the shared dialog layout. showSortDialog hides this section, so only the sort
     * options are visible.
     */
    LinearLayout filterLayout;

    LinearLayout sortTitleLayout;
    LinearLayout filterTitleLayout;


    /**
     * Built again on each call to showSortDialog. Every option handler and the reset button
     * dismiss it after acting.
     */
    private BottomSheetDialog dialog_sort;

    /**
     * Holds one of six keys: name_asc, name_desc, most_recent, oldest_first, size_asc or
     * size_desc. It is compared ignoring case. The empty string means no sort is chosen, and
     * applyFilterAndSorting then matches no branch and changes nothing.
     */
    String sortOrder = "";
    String filterKey ;
    /**
     * These six views are looked up again on each call to showSortDialog. resetSortSelection uses
     * them, so it works only after a dialog has bound them.
     */
    TextView nameAscView;
    TextView nameDescView;
    TextView mostRecentView;
    TextView oldestFirstView;
    TextView sizeAscView;
    TextView sizeDescView;


    /**
     * Created in onCreate. getItem(0) to getItem(3) are cast to MyDownloadedFileListFragment
     * wherever lists are handed over, so each position must hold that fragment type.
     */
    private SelectTopicAdapter selectTopicAdapter;


    /**
     * Replaced by getDownloadedFiles whenever its folder can be listed, and reordered in place by
     * applyFilterAndSorting. The order they are left in is the order the next sort starts from and
     * the order the reset button shows.
     */
    private ArrayList<File> list_mathematics = new ArrayList<>();
    private ArrayList<File> list_physics = new ArrayList<>();
    private ArrayList<File> list_chemistry = new ArrayList<>();
    private ArrayList<File> list_others = new ArrayList<>();

    /**
     * Static and public, so code outside this activity can set it. When the runnable finds it
     * equal to "y" (ignoring case), it resets it to "n" and schedules one more load 5 seconds
     * later.
     */
    public static String needUpdate = "n";


    private BMPrefs bmPrefs;
    /**
     * True until the first run of the load runnable. That run always schedules a second run,
     * whatever needUpdate holds.
     */
    public boolean firstCall = true;

    /**
     * Increased by one at the start of each runnable run, before any loading. Its current value is
     * passed to every fragment with each list.
     */
    int refreshCount = 0;


    /**
     * Sorts all four subject lists by the key in sortOrder and gives each fragment a new list
     * holding the sorted entries under its subject key. Descending variants reuse the ascending
     * comparator followed by Collections.reverse, or the reverse. Because Collections.sort is
     * stable, equal entries keep their earlier relative order, and the reverse then flips that
     * order. For example, two files of equal size A then B come out as B then A under size_asc.
     */
    private void applyFilterAndSorting() {
        try {


            // Fresh lists are handed to the fragments, but they hold the same File objects as the
            // fields. Unlike getDownloadedFiles, this method passes the subject key even when a
            // list is empty.
            ArrayList<File> mathFilteredList = new ArrayList<>();
            ArrayList<File> physicsFilteredList = new ArrayList<>();
            ArrayList<File> chemistryFilteredList = new ArrayList<>();
            ArrayList<File> othersFilteredList = new ArrayList<>();


            // Compares names with String.compareTo, which is case-sensitive and goes by character
            // codes. For example, "Zeta.pdf" sorts before "alpha.pdf" because 'Z' is 90 and 'a' is
            // 97.
            if (sortOrder.equalsIgnoreCase("name_asc")) {

                Collections.sort(list_mathematics, new Comparator<File>() {
                    @Override
                    public int compare(File f, File localFile) {
                        return f.getName().compareTo(localFile.getName());
                    }
                });
                mathFilteredList.addAll(list_mathematics);
                Collections.sort(list_physics, new Comparator<File>() {
                    @Override
                    public int compare(File f, File localFile) {
                        return f.getName().compareTo(localFile.getName());
                    }
                });
                physicsFilteredList.addAll(list_physics);
                Collections.sort(list_chemistry, new Comparator<File>() {
                    @Override
                    public int compare(File f, File localFile) {
                        return f.getName().compareTo(localFile.getName());
                    }
                });
                chemistryFilteredList.addAll(list_chemistry);
                Collections.sort(list_others, new Comparator<File>() {
                    @Override
                    public int compare(File f, File localFile) {
                        return f.getName().compareTo(localFile.getName());
                    }
                });
                othersFilteredList.addAll(list_others);

                ((MyDownloadedFileListFragment) selectTopicAdapter.getItem(0)).setList(mathFilteredList, "MathematicsFiles",refreshCount);
                ((MyDownloadedFileListFragment) selectTopicAdapter.getItem(1)).setList(physicsFilteredList, "PhysicsFiles",refreshCount);
                ((MyDownloadedFileListFragment) selectTopicAdapter.getItem(2)).setList(chemistryFilteredList, "ChemistryFiles",refreshCount);
                ((MyDownloadedFileListFragment) selectTopicAdapter.getItem(3)).setList(othersFilteredList, "OthersFiles",refreshCount);


            } else if (sortOrder.equalsIgnoreCase("name_desc")) {

                Collections.sort(list_mathematics, new Comparator<File>() {
                    @Override
                    public int compare(File f, File localFile) {
                        return f.getName().compareTo(localFile.getName());
                    }
                });
                // Sorting ascending and then reversing gives Z-to-A order, with the same case rule
                // as name_asc.
                Collections.reverse(list_mathematics);
                mathFilteredList.addAll(list_mathematics);
                Collections.sort(list_physics, new Comparator<File>() {
                    @Override
                    public int compare(File f, File localFile) {
                        return f.getName().compareTo(localFile.getName());
                    }
                });
                Collections.reverse(list_physics);
                physicsFilteredList.addAll(list_physics);
                Collections.sort(list_chemistry, new Comparator<File>() {
                    @Override
                    public int compare(File f, File localFile) {
                        return f.getName().compareTo(localFile.getName());
                    }
                });
                Collections.reverse(list_chemistry);
                chemistryFilteredList.addAll(list_chemistry);
                Collections.sort(list_others, new Comparator<File>() {
                    @Override
                    public int compare(File f, File localFile) {
                        return f.getName().compareTo(localFile.getName());
                    }
                });
                Collections.reverse(list_others);
                othersFilteredList.addAll(list_others);

                ((MyDownloadedFileListFragment) selectTopicAdapter.getItem(0)).setList(mathFilteredList, "MathematicsFiles",refreshCount);
                ((MyDownloadedFileListFragment) selectTopicAdapter.getItem(1)).setList(physicsFilteredList, "PhysicsFiles",refreshCount);
                ((MyDownloadedFileListFragment) selectTopicAdapter.getItem(2)).setList(chemistryFilteredList, "ChemistryFiles",refreshCount);
                ((MyDownloadedFileListFragment) selectTopicAdapter.getItem(3)).setList(othersFilteredList, "OthersFiles",refreshCount);


            }

            else if (sortOrder.equalsIgnoreCase("most_recent")) {

                // A positive diff means f was modified later, so it returns -1 and f goes first.
                // For example, times 2000 and 1000 give a diff of 1000, which returns -1, so the
                // newer file leads. This is the same order getDownloadedFiles produces.
                Collections.sort(list_mathematics, new Comparator<File>() {
                    @Override
                    public int compare(File f, File localFile) {
                        long diff = f.lastModified() - localFile.lastModified();
                        if(diff > 0)
                            return -1;
                        else if (diff == 0)
                            return 0;
                        else // diff < 0
                            return 1;
                    }
                });
                mathFilteredList.addAll(list_mathematics);
                Collections.sort(list_physics, new Comparator<File>() {
                    @Override
                    public int compare(File f, File localFile) {
                        long diff = f.lastModified() - localFile.lastModified();
                        if(diff > 0)
                            return -1;
                        else if (diff == 0)
                            return 0;
                        else // diff < 0
                            return 1;
                    }
                });
                physicsFilteredList.addAll(list_physics);
                Collections.sort(list_chemistry, new Comparator<File>() {
                    @Override
                    public int compare(File f, File localFile) {
                        long diff = f.lastModified() - localFile.lastModified();
                        if(diff > 0)
                            return -1;
                        else if (diff == 0)
                            return 0;
                        else // diff < 0
                            return 1;
                    }
                });
                chemistryFilteredList.addAll(list_chemistry);
                Collections.sort(list_others, new Comparator<File>() {
                    @Override
                    public int compare(File f, File localFile) {
                        long diff = f.lastModified() - localFile.lastModified();
                        if(diff > 0)
                            return -1;
                        else if (diff == 0)
                            return 0;
                        else // diff < 0
                            return 1;
                    }
                });
                othersFilteredList.addAll(list_others);

                ((MyDownloadedFileListFragment) selectTopicAdapter.getItem(0)).setList(mathFilteredList, "MathematicsFiles",refreshCount);
                ((MyDownloadedFileListFragment) selectTopicAdapter.getItem(1)).setList(physicsFilteredList, "PhysicsFiles",refreshCount);
                ((MyDownloadedFileListFragment) selectTopicAdapter.getItem(2)).setList(chemistryFilteredList, "ChemistryFiles",refreshCount);
                ((MyDownloadedFileListFragment) selectTopicAdapter.getItem(3)).setList(othersFilteredList, "OthersFiles",refreshCount);


            }

            else if (sortOrder.equalsIgnoreCase("oldest_first")) {

                // The same newest-first comparator as most_recent. The reverse that follows turns
                // the result into oldest first.
                Collections.sort(list_mathematics, new Comparator<File>() {
                    @Override
                    public int compare(File f, File localFile) {
                        long diff = f.lastModified() - localFile.lastModified();
                        if(diff > 0)
                            return -1;
                        else if (diff == 0)
                            return 0;
                        else // diff < 0
                            return 1;
                    }
                });
                // For example, times 3000, 1000 and 2000 sort to 3000, 2000, 1000 and are reversed
                // to 1000, 2000, 3000.
                Collections.reverse(list_mathematics);
                mathFilteredList.addAll(list_mathematics);
                Collections.sort(list_physics, new Comparator<File>() {
                    @Override
                    public int compare(File f, File localFile) {
                        long diff = f.lastModified() - localFile.lastModified();
                        if(diff > 0)
                            return -1;
                        else if (diff == 0)
                            return 0;
                        else // diff < 0
                            return 1;
                    }
                });
                Collections.reverse(list_physics);
                physicsFilteredList.addAll(list_physics);
                Collections.sort(list_chemistry, new Comparator<File>() {
                    @Override
                    public int compare(File f, File localFile) {
                        long diff = f.lastModified() - localFile.lastModified();
                        if(diff > 0)
                            return -1;
                        else if (diff == 0) {
                            return 0;
                        }
                        else { // diff < 0
                            return 1;
                        }
                    }
                });
                Collections.reverse(list_chemistry);
                chemistryFilteredList.addAll(list_chemistry);
                Collections.sort(list_others, new Comparator<File>() {
                    @Override
                    public int compare(File f, File localFile) {
                        long diff = f.lastModified() - localFile.lastModified();
                        if(diff > 0)
                            return -1;
                        else if (diff == 0)
                            return 0;
                        else // diff < 0
                            return 1;
                    }
                });
                Collections.reverse(list_others);
                othersFilteredList.addAll(list_others);

                ((MyDownloadedFileListFragment) selectTopicAdapter.getItem(0)).setList(mathFilteredList, "MathematicsFiles",refreshCount);
                ((MyDownloadedFileListFragment) selectTopicAdapter.getItem(1)).setList(physicsFilteredList, "PhysicsFiles",refreshCount);
                ((MyDownloadedFileListFragment) selectTopicAdapter.getItem(2)).setList(chemistryFilteredList, "ChemistryFiles",refreshCount);
                ((MyDownloadedFileListFragment) selectTopicAdapter.getItem(3)).setList(othersFilteredList, "OthersFiles",refreshCount);


            }


            else if (sortOrder.equalsIgnoreCase("size_asc")) {

                // This comparator puts the largest file first. The reverse after it makes the
                // order smallest first. For example, lengths 300, 100 and 200 sort to 300, 200,
                // 100 and then become 100, 200, 300.
                Collections.sort(list_mathematics, new Comparator<File>() {
                    @Override
                    public int compare(File f, File localFile) {
                        long diff = f.length() - localFile.length();
                        if(diff > 0)
                            return -1;
                        else if (diff == 0)
                            return 0;
                        else // diff < 0
                            return 1;
                    }
                });
                Collections.reverse(list_mathematics);
                mathFilteredList.addAll(list_mathematics);
                Collections.sort(list_physics, new Comparator<File>() {
                    @Override
                    public int compare(File f, File localFile) {
                        long diff = f.length() - localFile.length();
                        if(diff > 0)
                            return -1;
                        else if (diff == 0) {
                            return 0;
                        }
                        else { // diff < 0
                            return 1;
                        }
                    }
                });
                Collections.reverse(list_physics);
                physicsFilteredList.addAll(list_physics);
                Collections.sort(list_chemistry, new Comparator<File>() {
                    @Override
                    public int compare(File f, File localFile) {
                        long diff = f.length() - localFile.length();
                        if(diff > 0)
                            return -1;
                        else if (diff == 0) {
                            return 0;
                        }
                        else { // diff < 0
                            return 1;
                        }
                    }
                });
                Collections.reverse(list_chemistry);
                chemistryFilteredList.addAll(list_chemistry);
                Collections.sort(list_others, new Comparator<File>() {
                    @Override
                    public int compare(File f, File localFile) {
                        long diff = f.length() - localFile.length();
                        if(diff > 0)
                            return -1;
                        else if (diff == 0) {
                            return 0;
                        }
                        else { // diff < 0
                            return 1;
                        }
                    }
                });
                Collections.reverse(list_others);

                othersFilteredList.addAll(list_others);

                ((MyDownloadedFileListFragment) selectTopicAdapter.getItem(0)).setList(mathFilteredList, "MathematicsFiles",refreshCount);
                ((MyDownloadedFileListFragment) selectTopicAdapter.getItem(1)).setList(physicsFilteredList, "PhysicsFiles",refreshCount);
                ((MyDownloadedFileListFragment) selectTopicAdapter.getItem(2)).setList(chemistryFilteredList, "ChemistryFiles",refreshCount);
                ((MyDownloadedFileListFragment) selectTopicAdapter.getItem(3)).setList(othersFilteredList, "OthersFiles",refreshCount);


            }




            else if (sortOrder.equalsIgnoreCase("size_desc")) {

                // The largest-first comparator is used as is. For example, lengths 100, 300 and
                // 200 become 300, 200, 100, with no reverse.
                Collections.sort(list_mathematics, new Comparator<File>() {
                    @Override
                    public int compare(File f, File localFile) {
                        long diff = f.length() - localFile.length();
                        if(diff > 0)
                            return -1;
                        else if (diff == 0)
                            return 0;
                        else // diff < 0
                            return 1;
                    }
                });
                mathFilteredList.addAll(list_mathematics);
                Collections.sort(list_physics, new Comparator<File>() {
                    @Override
                    public int compare(File f, File localFile) {
                        long diff = f.length() - localFile.length();
                        if(diff > 0)
                            return -1;
                        else if (diff == 0) {
                            return 0;
                        }
                        else { // diff < 0
                            return 1;
                        }
                    }
                });
                physicsFilteredList.addAll(list_physics);
                Collections.sort(list_chemistry, new Comparator<File>() {
                    @Override
                    public int compare(File f, File localFile) {
                        long diff = f.length() - localFile.length();
                        if(diff > 0)
                            return -1;
                        else if (diff == 0) {
                            return 0;
                        }
                        else { // diff < 0
                            return 1;
                        }
                    }
                });
                chemistryFilteredList.addAll(list_chemistry);
                Collections.sort(list_others, new Comparator<File>() {
                    @Override
                    public int compare(File f, File localFile) {
                        long diff = f.length() - localFile.length();
                        if(diff > 0)
                            return -1;
                        else if (diff == 0) {
                            return 0;
                        }
                        else { // diff < 0
                            return 1;
                        }
                    }
                });
                othersFilteredList.addAll(list_others);

                ((MyDownloadedFileListFragment) selectTopicAdapter.getItem(0)).setList(mathFilteredList, "MathematicsFiles",refreshCount);
                ((MyDownloadedFileListFragment) selectTopicAdapter.getItem(1)).setList(physicsFilteredList, "PhysicsFiles",refreshCount);
                ((MyDownloadedFileListFragment) selectTopicAdapter.getItem(2)).setList(chemistryFilteredList, "ChemistryFiles",refreshCount);
                ((MyDownloadedFileListFragment) selectTopicAdapter.getItem(3)).setList(othersFilteredList, "OthersFiles",refreshCount);


            }

        } catch (Exception e) {
            // Any exception ends the method at the step where it occurred. Fragments after that
            // step keep the lists they held before.
            e.printStackTrace();
        }
    }


    /**
     * Request code passed to requestPermissions. onRequestPermissionsResult only acts when the
     * same code comes back.
     */
    public static final int MULTIPLE_PERMISSIONS = 10;
    /**
     * Both read and write access are asked for, but only the ones not yet granted are requested.
     */
    String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };


    /**
     * On API 23 and above, called from the runnable each time it runs. It collects every
     * permission from the field array that is not granted. If any are missing, it requests just
     * those and returns false without loading. For example, with read granted and write refused,
     * only write is requested, and loading then waits for onRequestPermissionsResult. When nothing
     * is missing, it loads the files at once and returns true. It also returns true after a caught
     * exception.
     */
    private boolean checkPermissions() {

        try {
            int result;
            List<String> listPermissionsNeeded = new ArrayList<>();
            for (String p : permissions) {
                result = ContextCompat.checkSelfPermission(this, p);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    listPermissionsNeeded.add(p);
                }
            }
            if (!listPermissionsNeeded.isEmpty()) {
                // The request is asynchronous. Its outcome arrives in onRequestPermissionsResult,
                // which is where loading resumes.
                ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), MULTIPLE_PERMISSIONS);

                return false;
            } else {
                getDownloadedFiles();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Handles the answer to the request made in checkPermissions. Results with any other request
     * code fall through the switch untouched.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MULTIPLE_PERMISSIONS: {
                try {
                    // Only read access is checked. The lists load once it is held, whatever
                    // happened to the write permission; without it they stay unloaded.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                        getDownloadedFiles();

                    } else {
                        // The loop reads the parameter array, which shadows the field of the same
                        // name. The toast therefore names every permission in this request, each
                        // on its own line.
                        String permission_denied = "";
                        for (String per : permissions) {
                            permission_denied += "\n" + per;
                        }
                        Toast.makeText(MyDownloadedFilesActivity.this, "Permission denied:" + permission_denied, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
        }
    }

    /**
     * Reads the four Downloads/IITPrep/<subject> folders, where downloads are saved, and shows
     * each one's files newest first. If listFiles returns null because the folder is missing or
     * cannot be read, the previous contents of that list are kept. An empty folder yields an empty
     * list, which is shown with an empty folder name instead of the subject name.
     */
    private void getDownloadedFiles() {
        try {

            // Each folder path is built by appending a fixed subfolder to the public Downloads
            // directory.
            File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/IITPrep/Mathematics");
            File[] files = directory.listFiles();
            if (files != null) {
                // Every entry of the folder is kept, subfolders included, because listFiles is
                // called without a filter.
                list_mathematics = new ArrayList<>(Arrays.asList(files));
                Collections.sort(list_mathematics, new Comparator<File>() {
                    @Override
                    public int compare(File f, File localFile) {
                        long diff = f.lastModified() - localFile.lastModified();
                        if(diff > 0)
                            return -1;
                        else if (diff == 0)
                            return 0;
                        else // diff < 0
                            return 1;
                    }
                });
            }
            directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/IITPrep/Physics");
            files = directory.listFiles();
            if (files != null) {
                list_physics = new ArrayList<>(Arrays.asList(files));
                Collections.sort(list_physics, new Comparator<File>() {
                    @Override
                    public int compare(File f, File localFile) {
                        long diff = f.lastModified() - localFile.lastModified();
                        if(diff > 0)
                            return -1;
                        else if (diff == 0)
                            return 0;
                        else // diff < 0
                            return 1;
                    }
                });
            }

            directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/IITPrep/Chemistry");
            files = directory.listFiles();
            if (files != null) {
                list_chemistry = new ArrayList<>(Arrays.asList(files));
                Collections.sort(list_chemistry, new Comparator<File>() {
                    @Override
                    public int compare(File f, File localFile) {
                        long diff = f.lastModified() - localFile.lastModified();
                        if(diff > 0)
                            return -1;
                        else if (diff == 0)
                            return 0;
                        else // diff < 0
                            return 1;
                    }
                });
            }

            directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/IITPrep/Others");
            files = directory.listFiles();
            if (files != null) {
                list_others = new ArrayList<>(Arrays.asList(files));
                Collections.sort(list_others, new Comparator<File>() {
                    @Override
                    public int compare(File f, File localFile) {
                        long diff = f.lastModified() - localFile.lastModified();
                        if(diff > 0)
                            return -1;
                        else if (diff == 0)
                            return 0;
                        else // diff < 0
                            return 1;
                    }
                });
            }


            // Fragments are filled in index order 0 to 3, matching the tab order set up in
            // onCreate. The size check decides whether the subject key or an empty key is passed.
            if (list_mathematics.size()>0) {
                ((MyDownloadedFileListFragment) selectTopicAdapter.getItem(0)).setList(list_mathematics,"MathematicsFiles",refreshCount);

            }
            else
                ((MyDownloadedFileListFragment) selectTopicAdapter.getItem(0)).setList(new ArrayList<>(),"",refreshCount);

            if (list_physics.size()>0)
                ((MyDownloadedFileListFragment) selectTopicAdapter.getItem(1)).setList(list_physics,"PhysicsFiles",refreshCount);
            else
                ((MyDownloadedFileListFragment) selectTopicAdapter.getItem(1)).setList(new ArrayList<>(),"",refreshCount);


            if (list_chemistry.size()>0)
                ((MyDownloadedFileListFragment) selectTopicAdapter.getItem(2)).setList(list_chemistry,"ChemistryFiles",refreshCount);
            else
                ((MyDownloadedFileListFragment) selectTopicAdapter.getItem(2)).setList(new ArrayList<>(),"",refreshCount);

            if (list_others.size()>0){
                ((MyDownloadedFileListFragment) selectTopicAdapter.getItem(3)).setList(list_others,"OthersFiles",refreshCount);
            }

            else{

                ((MyDownloadedFileListFragment) selectTopicAdapter.getItem(3)).setList(new ArrayList<>(),"",refreshCount);
            }


        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    /**
     * Returns all six sort option views to the normal background and tab colour. Callers then
     * highlight at most one of them, so exactly one option or none appears selected.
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
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Builds a new bottom sheet each time, binds the six sort option views and the reset button,
     * and highlights the option matching sortOrder. Each option handler stores its key, re-sorts
     * the lists and dismisses the sheet. The next opening rebuilds the views and reads the
     * highlight from sortOrder again.
     */
    private void showSortDialog() {
        try {
            dialog_sort = new BottomSheetDialog(this, R.style.CustomBottomSheetDialogTheme);
            dialog_sort.setContentView(R.layout.dialog_filter_and_sort);
            // getWindow is called on the freshly built dialog to set its enter and exit animation
            // style.
            dialog_sort.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

            sortTitleLayout = dialog_sort.findViewById(R.id.ll_sort_title);
            sortLayout = dialog_sort.findViewById(R.id.ll_sort);

            filterLayout = dialog_sort.findViewById(R.id.ll_filter);

            filterTitleLayout = dialog_sort.findViewById(R.id.ll_filter_title);
            // The layout also has a filter section. Hiding both its title and its body leaves only
            // sorting in this dialog.
            filterTitleLayout.setVisibility(View.GONE);
            filterLayout.setVisibility(View.GONE);

            nameAscView = dialog_sort.findViewById(R.id.tv_sort_name_asc);
            nameDescView = dialog_sort.findViewById(R.id.tv_sort_name_desc);
            mostRecentView = dialog_sort.findViewById(R.id.tv_sort_most_recent);


            oldestFirstView = dialog_sort.findViewById(R.id.tv_sort_oldest_first);
            sizeAscView = dialog_sort.findViewById(R.id.tv_sort_prime_exc_first);
            sizeDescView = dialog_sort.findViewById(R.id.tv_sort_sub_exc_first);

            // Two views of the shared layout are relabelled here so they serve as the size
            // options.
            sizeAscView.setText("File Size Asc.");
            sizeDescView.setText("File Size Desc.");


            TextView btnReset = dialog_sort.findViewById(R.id.tv_reset);
            btnReset.setText("Reset Sort");
            // Clears the sort choice and shows the current list fields without re-sorting them.
            // The sort branches reorder those fields in place, so after an earlier sort, reset
            // shows them in that last applied order until the next load replaces them.
            btnReset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {


                        resetSortSelection();
                        sortOrder = "";
                        filterKey = "";
                        ((MyDownloadedFileListFragment) selectTopicAdapter.getItem(0)).setList(list_mathematics, "MathematicsFiles",refreshCount);
                        ((MyDownloadedFileListFragment) selectTopicAdapter.getItem(1)).setList(list_physics, "PhysicsFiles",refreshCount);
                        ((MyDownloadedFileListFragment) selectTopicAdapter.getItem(2)).setList(list_chemistry, "ChemistryFiles",refreshCount);
                        ((MyDownloadedFileListFragment) selectTopicAdapter.getItem(3)).setList(list_others, "OthersFiles",refreshCount);


                        dialog_sort.dismiss();


                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            });


            // Every option is cleared first so that the branch below can mark just the one stored
            // in sortOrder. When sortOrder is empty, nothing ends up highlighted.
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


            // Tapping the sort title shows the sort options and hides the filter section again.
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


            nameAscView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The key must be set before applyFilterAndSorting runs, because that method
                    // reads sortOrder to choose its branch. The highlight set just after is seen
                    // only briefly, since the sheet is dismissed right away.
                    sortOrder = "name_asc";
                    resetSortSelection();
                    nameAscView.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                    applyFilterAndSorting();
                    dialog_sort.dismiss();

                }
            });
            nameDescView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    sortOrder = "name_desc";
                    resetSortSelection();
                    nameDescView.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                    applyFilterAndSorting();
                    dialog_sort.dismiss();
                }
            });
            mostRecentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    sortOrder = "most_recent";
                    resetSortSelection();
                    mostRecentView.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                    applyFilterAndSorting();
                    dialog_sort.dismiss();

                }
            });
            oldestFirstView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sortOrder = "oldest_first";
                    resetSortSelection();
                    oldestFirstView.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                    applyFilterAndSorting();
                    dialog_sort.dismiss();
                }
            });
            sizeAscView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sortOrder = "size_asc";
                    resetSortSelection();
                    sizeAscView.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                    applyFilterAndSorting();
                    dialog_sort.dismiss();
                }
            });

            sizeDescView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sortOrder = "size_desc";
                    resetSortSelection();
                    sizeDescView.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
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
     * Closes the start drawer first, then the end drawer. Only when neither is open does Back fall
     * through to the default behaviour.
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
     * Both the card and its inner text view open the sort dialog. Clicks from any other view are
     * ignored.
     */
    @Override
    public void onClick(View v) {

        try {
            if (v == sortCard || v == sortButton) {
                showSortDialog();
                return;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Sets up the layout, the title, the sort button and the four tabs, then starts the delayed
     * load. The adapter and tabs must exist before the runnable fires, because getDownloadedFiles
     * fetches fragments through selectTopicAdapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_my_downloaded_videos);
            setUpNavigation(this);
            bmPrefs = new BMPrefs(this);

            drawer = findViewById(R.id.drawer_layout);
            viewPager = (ViewPager) findViewById(R.id.viewPager);
            tabLayout = (TabLayout) findViewById(R.id.tab_layout);


            pageTitle = findViewById(R.id.tv_page_title);
            pageTitle.setText("My Downloaded Files");

            sortButton = findViewById(R.id.tv_add_event);

            sortButton.setText("Sort");

            sortButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_sort_amount_down_solid, 0, 0, 0);
            sortButton.setCompoundDrawablePadding(10);

            sortCard = findViewById(R.id.card_add_event);
            sortCard.setVisibility(View.VISIBLE);
            sortCard.setOnClickListener(this);
            sortButton.setOnClickListener(this);


            // Adapter positions 0 to 3 must line up with the subject lists used by
            // getDownloadedFiles and applyFilterAndSorting.
            selectTopicAdapter = new SelectTopicAdapter(getSupportFragmentManager(), SelectTopicAdapter.TYPE_MY_DOWNLOADED_FILES);


            viewPager.setAdapter(selectTopicAdapter);
            tabLayout.setupWithViewPager(viewPager);

            // With four pages, a limit of 3 keeps every page attached once it has been created, so
            // updates reach tabs that are not visible.
            viewPager.setOffscreenPageLimit(3);


            // Customising the tab views sits in its own try block. If it fails, the loading
            // runnable below is still scheduled.
            try {


                View customTab = getLayoutInflater().inflate(R.layout.customtab_v2, null);
                customTab.findViewById(R.id.icon).setBackgroundResource(R.drawable.ic_dna_structure);
                CustomTextView tabHeader = (CustomTextView) customTab.findViewById(R.id.txtTab);
                tabHeader.setText(R.string.maths);
                tabLayout.getTabAt(0).setCustomView(customTab);

                customTab = getLayoutInflater().inflate(R.layout.customtab_v2, null);
                customTab.findViewById(R.id.icon).setBackgroundResource(R.drawable.ic_pulley);
                tabHeader = (CustomTextView) customTab.findViewById(R.id.txtTab);
                tabHeader.setText("Physics");
                tabLayout.getTabAt(1).setCustomView(customTab);

                customTab = getLayoutInflater().inflate(R.layout.customtab_v2, null);
                customTab.findViewById(R.id.icon).setBackgroundResource(R.drawable.ic_atom);
                tabHeader = (CustomTextView) customTab.findViewById(R.id.txtTab);
                tabHeader.setText("Chemistry");
                tabLayout.getTabAt(2).setCustomView(customTab);

                customTab = getLayoutInflater().inflate(R.layout.customtab_v2, null);
                customTab.findViewById(R.id.icon).setBackgroundResource(R.drawable.ic_knowledge);
                tabHeader = (CustomTextView) customTab.findViewById(R.id.txtTab);
                tabHeader.setText("Others");
                tabLayout.getTabAt(3).setCustomView(customTab);


            } catch (Exception e) {

                e.printStackTrace();
            }


            // The Handler is created in onCreate, so the runnable runs on the main thread's
            // looper, including the folder listing it triggers.
            final Handler handler = new Handler();
            // First run after 50 ms, followed by a second run 5 seconds later because firstCall
            // starts as true. After that it runs again only if needUpdate was "y" when a run
            // checked it, each time 5 seconds later.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Loads the files; reschedules itself while a refresh is pending

                    try {


                        // Counted before loading, so the first run passes 1 to the fragments and
                        // the second passes 2.
                        refreshCount++;

                        // Runtime permission checks exist from API 23. Older versions load
                        // directly without asking.
                        if (Build.VERSION.SDK_INT >= 23) {
                            checkPermissions();
                        } else {
                            getDownloadedFiles();
                        }


                        // The condition is read after loading. Clearing both flags before posting
                        // means one "y" buys exactly one extra run. For example, if needUpdate is
                        // set to "y" during the 5-second wait, the next run reloads and schedules
                        // one more run.
                        if(firstCall||needUpdate.equalsIgnoreCase("y")) {


                            firstCall = false;

                            needUpdate="n";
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


}
