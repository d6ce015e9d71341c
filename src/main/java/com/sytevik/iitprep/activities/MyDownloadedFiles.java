/*
 * Lists the files in the IITPrep/Others folder under the public Downloads directory and opens a
 * tapped file as a PDF through a FileProvider URI. onCreate wires up the views, then either asks
 * for storage permissions (API 23 and up) or loads the list straight away. The permission callback
 * loads it once read access is held. getDownloadedFiles fills the shared list field newest first,
 * and the sort bottom sheet reorders that same list in place through applyFilterAndSorting, driven
 * by the sortMode string. Opening a file first checks that one of two viewer packages is installed
 * and enabled; if not, it shows an install prompt or a toast, depending on a stored preference.
 */
package com.sytevik.iitprep.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.adapters.MyDownloadAdapter;
import com.sytevik.iitprep.helper.BMPrefs;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Acts as its own click listener for the sort controls and as the adapter's row-tap listener, so
 * the adapters created here receive this activity as their callback.
 */
public class MyDownloadedFiles extends BaseActivity implements MyDownloadAdapter.OnMyDownloadClickListener, View.OnClickListener{

    /**
     * Read by onBackPressed, which closes an open side drawer before it lets the activity finish.
     */
    private DrawerLayout drawer;

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; other
     * request codes fall through the switch and are ignored.
     */
    public static final int MULTIPLE_PERMISSIONS = 10;
    private RecyclerView recyclerView;
    TextView noDataText;
    TextView pageTitle;
    TextView sortButton;
    private BottomSheetDialog dialog_sort;

    LinearLayout sortTitleLayout;
    LinearLayout filterTitleLayout;
    LinearLayout sortLayout;
    LinearLayout filterLayout;

    TextView sortNameAscView;
    TextView sortNameDescView;
    TextView sortMostRecentView;
    TextView sortOldestFirstView;
    TextView sortPrimeExcFirstView;
    TextView sortSubExcFirstView;

    /**
     * An empty string means no sort has been picked; showSortDialog reads it to highlight the
     * current choice and applyFilterAndSorting reads it to pick the comparator.
     */
    String sortMode = "";
    String sortFilter;

    /**
     * Shared by getDownloadedFiles, which replaces it, by the sort code, which reorders it in
     * place, and by the reset handler, which hands it to a new adapter as it stands.
     */
    private ArrayList<File> list = new ArrayList<>();
    CardView addEventCard;
    /**
     * Both permissions are checked and requested together, but the result callback only requires
     * the read permission before it loads the list.
     */
    String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private BMPrefs bmPrefs;
    /**
     * Everything runs inside one try block, so if any view lookup fails, the later steps are
     * skipped and the exception is only printed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_my_download);
            setUpNavigation(MyDownloadedFiles.this);
            bmPrefs = new BMPrefs(this);
            drawer = findViewById(R.id.drawer_layout);
            pageTitle = findViewById(R.id.tv_page_title);
            pageTitle.setText(R.string.my_downloaded_files);

            sortButton = findViewById(R.id.tv_add_event);
            sortButton.setText(R.string.sort);
            sortButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_sort_amount_down_solid, 0, 0, 0);
            sortButton.setCompoundDrawablePadding(10);
            addEventCard = findViewById(R.id.card_add_event);
            addEventCard.setVisibility(View.VISIBLE);
            addEventCard.setOnClickListener(this);
            sortButton.setOnClickListener(this);
            recyclerView = findViewById(R.id.rv_my_download);
            noDataText = findViewById(R.id.tv_no_data_found);
            // Runtime permissions start at API 23. Below that, storage access is granted at
            // install time, so the list is loaded directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                checkPermissions();
            } else {
                getDownloadedFiles();
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Called by MyDownloadAdapter when a row is tapped; the File comes from the list that the
     * adapter was built with.
     */
    @Override
    public void onDownloadFileClick(File file) {
        try {
            if (checkForPDFAppInstalled()){
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // getUriForFile needs a provider with this exact authority declared in the
                // manifest, with a path covering the file; otherwise it throws and the catch below
                // only prints the error.
                Uri pdfUri = FileProvider.getUriForFile(MyDownloadedFiles.this, "android.support.v4.content.iitprepFileProvider", file);
                intent.setDataAndType(pdfUri, "application/pdf");
                // setFlags replaces all flags, so the read grant has to be added after it, not
                // before. NO_HISTORY keeps the viewer out of the back stack once the user leaves
                // it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            }else{
                // The preference holds "y" until the user taps "Don't show again" in
                // showPDFdialog, which stores "n"; from then on only the toast appears.
                if (bmPrefs.getPDFDialog().equalsIgnoreCase("y")) {
                    showPDFdialog(1);
                }else{
                    Toast.makeText(MyDownloadedFiles.this, "Please contact IITPrep Support Team", Toast.LENGTH_SHORT).show();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Only two fixed package names count as a viewer. Any exception, including a package vanishing
     * between the two lookups, leaves the result false.
     */
    private boolean checkForPDFAppInstalled() {
        boolean isPDFReaderEnabled = false;
        try {
            // Looked up before the first check, but only used when the first package is missing or
            // disabled.
            boolean isAdobeAvailable = appInstalledOrNot("com.adobe.reader");
            if (appInstalledOrNot("com.google.android.apps.docs")) {
                ApplicationInfo applicationInfo = null;
                applicationInfo = getPackageManager().getApplicationInfo("com.google.android.apps.docs", 0);
                if (applicationInfo.enabled){
                    isPDFReaderEnabled = true;
                }else{
                    isPDFReaderEnabled = false;
                }
            }else {
                isPDFReaderEnabled = false;
            }

            // Falls back to the second package only when the first gave false, so an enabled first
            // package makes this second lookup unnecessary.
            if (!isPDFReaderEnabled){
                if (isAdobeAvailable){
                    ApplicationInfo applicationInfo = null;
                    applicationInfo = getPackageManager().getApplicationInfo("com.adobe.reader", 0);
                    if (applicationInfo.enabled){
                        isPDFReaderEnabled = true;
                    }else{
                        isPDFReaderEnabled = false;
                    }
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        return isPDFReaderEnabled;
    }

    /**
     * Takes a package name; getPackageInfo throws NameNotFoundException when no such package is
     * installed, and that is mapped to false.
     */
    private boolean appInstalledOrNot(String url) {
        PackageManager packageManager = getPackageManager();
        boolean app_installed;
        try {
            packageManager.getPackageInfo(url, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Each back press closes at most one drawer, start side first; the activity only goes back
     * when neither drawer is open.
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
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns false when a request dialog was launched, in which case loading waits for
     * onRequestPermissionsResult; returns true when it loaded immediately or an exception was
     * swallowed.
     */
    private boolean checkPermissions() {
        try {
            int result;
            List<String> listPermissionsNeeded = new ArrayList<>();
            for (String p : storagePermissions) {
                result = ContextCompat.checkSelfPermission(this, p);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    listPermissionsNeeded.add(p);
                }
            }
            // Only the permissions not yet granted are requested, so if read access is already
            // held and write is not, a dialog still appears before anything loads.
            if (!listPermissionsNeeded.isEmpty()) {
                ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), MULTIPLE_PERMISSIONS);
                return false;
            }
            // Reached only when every permission is already granted.
            getDownloadedFiles();
        }catch (Exception e){
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Runs after the system permission dialog closes, whether the user granted or denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MULTIPLE_PERMISSIONS: {
                try {
                    // Only read access is checked. The list loads once it is held, whatever
                    // happened to the write permission.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        getDownloadedFiles();
                    } else {
                        // Lists every requested permission, one per line, not only the denied
                        // ones.
                        String permission_denied = "";
                        for (String per : permissions) {
                            permission_denied += "\n" + per;
                        }
                        Toast.makeText(MyDownloadedFiles.this, "Permission denied:" + permission_denied, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Sets up the layout manager and divider, then either shows the adapter or the empty-state
     * text. It is called from onCreate or from the permission callback.
     */
    private void getDownloadedFiles() {
        try {
            // Fixed folder: Downloads/IITPrep/Others inside the public external storage.
            String root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/IITPrep/Others";
            File directory = new File(root);
            // listFiles returns null when the folder does not exist or cannot be read. It returns
            // every entry, subfolders included, and in no guaranteed order.
            File[] files = directory.listFiles();
            if (files != null) {
                list = new ArrayList<File>(Arrays.asList(files));
                // Initial order is newest first: for timestamps 2000 and 1000, value is 1000 > 0,
                // so the comparator returns -1 and the 2000 file comes first.
                Collections.sort(list, new Comparator<File>() {
                    public int compare(File object1, File object2) {
                        //descending order
                        long value = object1.lastModified() - object2.lastModified();
                        if (value > 0) {
                            return -1;
                        } else if (value == 0) {
                            return 0;
                        } else {
                            return 1;
                        }
                    }
                });
                // Only the vertical decoration built below is added to the RecyclerView.
                RecyclerView.ItemDecoration dividerItemDecoration = new DividerItemDecoration(MyDownloadedFiles.this, DividerItemDecoration.HORIZONTAL);

                Drawable horizontalDivider = ContextCompat.getDrawable(MyDownloadedFiles.this, R.drawable.recycler_divider);
                ((DividerItemDecoration) dividerItemDecoration).setDrawable(horizontalDivider);

                DividerItemDecoration dividerItemDecoration1 = new DividerItemDecoration(MyDownloadedFiles.this, DividerItemDecoration.VERTICAL);
                recyclerView.setLayoutManager(new LinearLayoutManager(MyDownloadedFiles.this, RecyclerView.VERTICAL, false));
                recyclerView.setHasFixedSize(false);
                recyclerView.addItemDecoration(dividerItemDecoration1);
                // A folder that exists but is empty reaches this branch and gets the same message
                // as a missing folder.
                if (list.size() > 0) {
                    noDataText.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    MyDownloadAdapter myDownloadAdapter = new MyDownloadAdapter(MyDownloadedFiles.this, list, this);
                    recyclerView.setAdapter(myDownloadAdapter);
                } else {
                    noDataText.setVisibility(View.VISIBLE);
                    noDataText.setText("You do not have any downloaded files");
                    recyclerView.setVisibility(View.GONE);
                }
            } else {
                // Missing or unreadable folder: the empty state is shown and list stays as it was,
                // empty on first load.
                noDataText.setVisibility(View.VISIBLE);
                noDataText.setText("You do not have any downloaded files");
                recyclerView.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // The card and the text inside it both open the same dialog, so a tap on either one
            // triggers it.
            if (v == addEventCard || v == sortButton) {
                showSortDialog();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds a new bottom sheet on each call, so the view fields below always point at the latest
     * dialog; resetSortSelection and the option handlers depend on that.
     */
    private void showSortDialog() {
        try {
            dialog_sort = new BottomSheetDialog(MyDownloadedFiles.this, R.style.CustomBottomSheetDialogTheme);
            dialog_sort.setContentView(R.layout.dialog_filter_and_sort);
            // getWindow() can be null before the dialog is attached; any exception here aborts the
            // whole dialog setup through the outer catch.
            dialog_sort.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            sortTitleLayout = dialog_sort.findViewById(R.id.ll_sort_title);
            sortLayout = dialog_sort.findViewById(R.id.ll_sort);
            filterLayout = dialog_sort.findViewById(R.id.ll_filter);
            filterTitleLayout = dialog_sort.findViewById(R.id.ll_filter_title);
            // The shared layout also holds a filter section, which is hidden on this screen so
            // that only sorting is offered.
            filterTitleLayout.setVisibility(View.GONE);
            filterLayout.setVisibility(View.GONE);
            sortNameAscView = dialog_sort.findViewById(R.id.tv_sort_name_asc);
            sortNameDescView = dialog_sort.findViewById(R.id.tv_sort_name_desc);
            sortMostRecentView = dialog_sort.findViewById(R.id.tv_sort_most_recent);
            sortOldestFirstView = dialog_sort.findViewById(R.id.tv_sort_oldest_first);
            sortPrimeExcFirstView = dialog_sort.findViewById(R.id.tv_sort_prime_exc_first);
            sortSubExcFirstView = dialog_sort.findViewById(R.id.tv_sort_sub_exc_first);
            // Hidden options: only the name and date options can be tapped from this screen.
            sortPrimeExcFirstView.setVisibility(View.GONE);
            sortSubExcFirstView.setVisibility(View.GONE);
            TextView reset = dialog_sort.findViewById(R.id.tv_reset);
            reset.setText("Reset Sort");
            // Clears the highlight and the stored mode, then rebinds list as it stands. Because
            // sorting reorders list in place, the rows keep the last applied order.
            reset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        resetSortSelection();
                        sortMode = "";
                        sortFilter = "";
                        if (list.size() > 0) {
                            noDataText.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            MyDownloadAdapter myDownloadAdapter = new MyDownloadAdapter(MyDownloadedFiles.this, list,MyDownloadedFiles.this);
                            recyclerView.setAdapter(myDownloadAdapter);
                        } else {
                            noDataText.setVisibility(View.VISIBLE);
                            noDataText.setText("No files downloaded yet.");
                            recyclerView.setVisibility(View.GONE);
                        }
                        dialog_sort.dismiss();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            // Clears every highlight first so that at most one option appears selected when the
            // sheet opens.
            resetSortSelection();
            // Restores the highlight for the mode picked earlier, matched case-insensitively; an
            // empty sortMode matches no branch and leaves all options plain.
            if (sortMode.equalsIgnoreCase("name_asc")) {
                sortNameAscView.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                sortNameAscView.setTextColor(getResources().getColor(R.color.white));
            } else if (sortMode.equalsIgnoreCase("name_desc")) {
                sortNameDescView.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                sortNameDescView.setTextColor(getResources().getColor(R.color.white));
            } else if (sortMode.equalsIgnoreCase("most_recent")) {
                sortMostRecentView.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                sortMostRecentView.setTextColor(getResources().getColor(R.color.white));
            } else if (sortMode.equalsIgnoreCase("oldest_first")) {
                sortOldestFirstView.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                sortOldestFirstView.setTextColor(getResources().getColor(R.color.white));
            } else if (sortMode.equalsIgnoreCase("prime_first")) {
                sortPrimeExcFirstView.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                sortPrimeExcFirstView.setTextColor(getResources().getColor(R.color.white));
            } else if (sortMode.equalsIgnoreCase("subs_first")) {
                sortSubExcFirstView.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                sortSubExcFirstView.setTextColor(getResources().getColor(R.color.white));
            }
            // Shows the sort section again and hides the filter section when the sort title is
            // tapped.
            sortTitleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        sortLayout.setVisibility(View.VISIBLE);
                        filterLayout.setVisibility(View.GONE);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            // Every option handler follows the same steps: store the mode, clear highlights, mark
            // the tapped option, re-sort, close the sheet.
            sortNameAscView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sortMode = "name_asc";
                    resetSortSelection();
                    sortNameAscView.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                    applyFilterAndSorting();
                    dialog_sort.dismiss();
                }
            });
            sortNameDescView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sortMode = "name_desc";
                    resetSortSelection();
                    sortNameDescView.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                    applyFilterAndSorting();
                    dialog_sort.dismiss();
                }
            });
            sortMostRecentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sortMode = "most_recent";
                    resetSortSelection();
                    sortMostRecentView.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                    applyFilterAndSorting();
                    dialog_sort.dismiss();
                }
            });
            sortOldestFirstView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sortMode = "oldest_first";
                    resetSortSelection();
                    sortOldestFirstView.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                    applyFilterAndSorting();
                    dialog_sort.dismiss();
                }
            });
            sortPrimeExcFirstView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sortMode = "prime_first";
                    resetSortSelection();
                    sortPrimeExcFirstView.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                    applyFilterAndSorting();
                    dialog_sort.dismiss();
                }
            });
            sortSubExcFirstView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sortMode = "subs_first";
                    resetSortSelection();
                    sortSubExcFirstView.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                    applyFilterAndSorting();
                    dialog_sort.dismiss();
                }
            });
            dialog_sort.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Paints all six options with the normal background and text colour; it must run after
     * showSortDialog has looked up the views, or the null views throw and the catch swallows it.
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
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sorts list in place by sortMode, then binds a new adapter to a copy of it. A mode outside
     * the four handled ones leaves files empty.
     */
    private void applyFilterAndSorting() {
        try {
            List<File> files = new ArrayList<>();
            if (sortMode.equalsIgnoreCase("name_asc")) {
                Collections.sort(list, new Comparator<File>() {
                    public int compare(File object1, File object2) {
                        // String.compareTo compares char values, so it is case-sensitive: "B.pdf"
                        // (66) sorts before "a.pdf" (97).
                        return object1.getName().compareTo(object2.getName());
                    }
                });
                files.addAll(list);
            } else if (sortMode.equalsIgnoreCase("name_desc")) {
                Collections.sort(list, new Comparator<File>() {
                    public int compare(File object1, File object2) {
                        return object1.getName().compareTo(object2.getName());
                    }
                });
                // Descending name order is ascending order reversed. For a, b, c, sorting gives a,
                // b, c and reversing gives c, b, a.
                Collections.reverse(list);
                files.addAll(list);
            } else if (sortMode.equalsIgnoreCase("most_recent")) {
                Collections.sort(list, new Comparator<File>() {
                    public int compare(File object1, File object2) {
                        //descending order
                        long value = object1.lastModified() - object2.lastModified();
                        if (value > 0) {
                            return -1;
                        } else if (value == 0) {
                            return 0;
                        } else {
                            return 1;
                        }
                    }
                });
                files.addAll(list);
            } else if (sortMode.equalsIgnoreCase("oldest_first")) {
                // Oldest first reuses the newest-first comparator and then reverses it, so files
                // with equal timestamps also swap their relative order.
                Collections.sort(list, new Comparator<File>() {
                    public int compare(File object1, File object2) {
                        //descending order
                        long value = object1.lastModified() - object2.lastModified();
                        if (value > 0) {
                            return -1;
                        } else if (value == 0) {
                            return 0;
                        } else {
                            return 1;
                        }
                    }
                });
                Collections.reverse(list);
                files.addAll(list);
            }
            // The adapter gets files, a separate list built from list. Reordering list later does
            // not change rows already bound.
            MyDownloadAdapter myDownloadAdapter = new MyDownloadAdapter(this, files, this);
            recyclerView.setAdapter(myDownloadAdapter);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * A dialogType of 1 prompts the user to install the viewer from the store; any other value
     * prompts to enable it in app settings. The button label and the message change with it.
     */
    private void showPDFdialog(int dialogType) {
        try {
            BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.CustomBottomSheetDialogTheme);
            dialog.setContentView(R.layout.dialog_app_needed);
            //noinspection ConstantConditions
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // The sheet cannot be dismissed by back press or an outside tap; only the two buttons
            // close it.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            TextView txtView = dialog.findViewById(R.id.tv_title);
            TextView txtCancel = dialog.findViewById(R.id.tv_cancel);
            txtCancel.setText("Don't show again");
            txtCancel.setVisibility(View.VISIBLE);
            txtCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores "n", so onDownloadFileClick shows the toast from then on instead of
                    // this dialog.
                    bmPrefs.setPDFDialog("n");
                    dialog.dismiss();
                }
            });
            TextView txtDownload = (TextView) dialog.findViewById(R.id.tv_download);
            // For type 1 the download button keeps the label from the layout; only the message is
            // set.
            if (dialogType == 1){

                txtView.setText("Google Drive / PDF reader is necessary to View files in the App." +
                        " Please download Google Drive or a PDF reader, to view files without any issues.");
            }else{
                txtDownload.setText("Enable");
                txtView.setText("Google Drive / PDF reader is necessary to View files in the App." +
                        " Please enable Google Drive or a PDF reader, to view files without any issues.");
            }

            txtDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                        if (dialogType == 1){
                            // A market: URI opens the store's details page for that package. If
                            // nothing on the device can handle it, startActivity throws and the
                            // catch only prints it.
                            Uri uri = Uri.parse("market://details?id=com.google.android.apps.docs");
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        }else{
                            // Opens the system app-info page for that package, where the user can
                            // re-enable a disabled app.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", "com.google.android.apps.docs", null);
                            intent.setData(uri);
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            dialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
