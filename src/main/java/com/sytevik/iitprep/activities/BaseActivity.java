/*
 * Serves as the base for screens that sit inside a two-drawer layout: the left drawer holds an
 * expandable menu built from stored preferences, and the right drawer holds an account list. A
 * subclass gets the drawer layout from onCreate and must then call setUpNavigation. That call
 * creates the BMPrefs store every later handler reads, wires the toolbar, search and attendance
 * icon, and builds both menus. Menu clicks pass network, subscription and feature-open checks
 * before they start a screen or show a sheet. onResume refreshes the profile, tier and attendance
 * state and reports a pending call, and logout wipes the store and restarts at login.
 */
package com.sytevik.iitprep.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.SplashActivity;
import com.sytevik.iitprep.adapters.MenuExpandableListAdapter;
import com.sytevik.iitprep.adapters.MyAccountAdapter;
import com.sytevik.iitprep.customview.RoundedImageView;
import com.sytevik.iitprep.fragments.WebViewDialogFragment;
import com.sytevik.iitprep.helper.BMPrefs;
import com.sytevik.iitprep.helper.CommonUtility;
import com.sytevik.iitprep.helper.OpenSansRegularTextView;
import com.sytevik.iitprep.models.MenuModel;
import com.sytevik.iitprep.network.NetworkClientVolley;
import com.sytevik.iitprep.network.NetworkHelper;
import com.sytevik.iitprep.nightmode.BaseDayNightModeActivity;
import com.sytevik.iitprep.util.Constants;
import com.example.jean.jcplayer.view.JcPlayerView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.navigation.NavigationView;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as MyAccountAdapter's listener: setUpNavigation passes this instance to the adapter, so
 * clicks in the right-hand account list reach onMyAccountItemClicked.
 */
public class BaseActivity extends BaseDayNightModeActivity implements MyAccountAdapter.MyAccountListener {

    /**
     * These audiobook fields are static, so one value is shared by every screen built on this
     * class rather than held per activity, and it outlives any single screen.
     */
    public static String isAudiobookSubject = "";
    public static boolean isAudiobookPlaying = false;
    public static int isAudiobookPosition = 0;
    public static int isAudiobookSeekPoint = 0;
    /**
     * Static as well, so one player is shared across screens; logout kills it, when set, before
     * the stored session data is wiped.
     */
    public static JcPlayerView player2;
    /**
     * Links the overlay-permission settings page started in checkDrawOverlayPermission to its
     * result in onActivityResult; results carrying any other request code are ignored there.
     */
    private static final int REQUEST_CODE = 10101;
    /**
     * Both buttons are found in setUpNavigation and get their typeface in setFonts, which runs
     * after they are assigned.
     */
    private OpenSansRegularTextView btnLogout, btnContact;
    /**
     * Left and right navigation views from the drawer layout; the menus themselves live in
     * expandableListView and recycleRightMenu.
     */
    private NavigationView navigationView, navigationViewRight;
    /**
     * Every drawer open and close in this class goes through this field; Gravity.START is the menu
     * drawer and Gravity.END the account drawer.
     */
    private DrawerLayout drawer;
    private Toolbar toolbar;
    /**
     * Found in setUpNavigation; the search listeners hide and restore both icons, and the
     * attendance icon is shown only for a prime subscription.
     */
    private ImageView iv_attendance, iv_notification;
    /**
     * Created in setUpNavigation, not in onCreate, so onResume and every click handler depend on
     * setUpNavigation having run before they dereference it.
     */
    private BMPrefs bmPrefs;
    /**
     * Holds the most recent sheet from showMarkAttendanceDialog, which replaces it on every call;
     * onResume checks it so a second prompt is not opened over one still showing.
     */
    private BottomSheetDialog dialog_attendance;
    private MyAccountAdapter myAccountAdapter;
    /**
     * listMenu and listIcons are parallel lists: the label at index i pairs with the icon at index
     * i, so entries must be added to both in the same order.
     */
    private ArrayList<String> listMenu;
    private ArrayList<Integer> listIcons;
    /**
     * Holds "y" or "n" for whether attendance counts as recorded today. It is set from the stored
     * last entry or after a successful mark call, and the icon's click handler passes it to
     * showMarkAttendanceDialog.
     */
    String attendanceStatus = "n";
    /**
     * Right-drawer list that shows the account entries through myAccountAdapter with a vertical
     * layout manager.
     */
    private RecyclerView recycleRightMenu;
    /**
     * The "data" object of the stored settings JSON, read in setUpNavigation; it stays null when
     * settings are absent or have no "data" key.
     */
    private JSONObject settingsJson;
    /**
     * True only when the settings hold download_videos_enabled as the string "1"; any other value,
     * or a missing key, leaves it false.
     */
    private boolean download_videos_enabled = false;
    /**
     * Static, so a single flag is visible to every screen at once.
     */
    public static boolean videoDownloading = false;

    //Create Expandable Menu Items
    private MenuExpandableListAdapter expandableListAdapter;
    /**
     * Left-drawer list that populateExpandableList fills with an adapter over headerList and
     * childList.
     */
    private ExpandableListView expandableListView;
    /**
     * headerList gives the order of the top-level menu rows; childList maps each header object to
     * its list of children, or to null for a header that has none. prepareMenuData rebuilds both.
     */
    private List<MenuModel> headerList;
    private HashMap<MenuModel, List<MenuModel>> childList;

    //Night Mode Switch
    Switch nightModeSwitch;

    /**
     * Reports whether the package manager knows the given package name. getPackageInfo throws
     * NameNotFoundException for an unknown name, and the catch turns that into false; the
     * activities flag is requested but its data is never read.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Posts the session time to the mark-attendance endpoint. The callback reads the body only
     * when the status flag is false and data is present, and acts only when data.last_entry
     * exists. It then shows a toast, stores last_entry, sets attendanceStatus to "y" and swaps the
     * icon. Any other response leaves the icon and state unchanged.
     */
    private void callMarkAttendanceMethod(int sessionTime) {
        try {
            HashMap<String, String> params = new HashMap<>();
            // The value is sent as a decimal string; the only caller, the attendance sheet, passes
            // 0, so the server receives "0".
            params.put("session_time", String.valueOf(sessionTime));

            NetworkClientVolley.post(BaseActivity.this, "prime/markattendance", params, (status, jsonData) -> {
                if (!status && jsonData != null) {
                    try {
                        // The body is reparsed from its string form, so the handler does not
                        // depend on the concrete type of jsonData; a body that is not a JSON
                        // object throws into the catch and nothing changes.
                        JSONObject result = new JSONObject(jsonData.toString());
                        if (!result.isNull("data") && !result.getJSONObject("data").isNull("last_entry")) {
                            Toast.makeText(BaseActivity.this, "Your attendance has been marked", Toast.LENGTH_SHORT).show();
                            String lastEntry = result.getJSONObject("data").getString("last_entry");
                            // The stored value must use the "yyyy-MM-dd HH:mm:ss" form, because
                            // onResume and setUpNavigation parse it with that pattern to compare
                            // its day with today.
                            bmPrefs.setLastAttendanceMarked(lastEntry);
                            attendanceStatus = "y";
                            iv_attendance.setImageResource(R.drawable.ic_attendance_marked);
                        }
                    } catch (Exception e) {
                        try {
                            e.printStackTrace();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //check permission for overlay
    private void checkDrawOverlayPermission() {
        // Without the overlay permission, opens the system page for this package and waits for
        // onActivityResult with REQUEST_CODE; when the permission is already held, only a toast is
        // shown.
        if (!Settings.canDrawOverlays(this)) {
            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, REQUEST_CODE);
        } else {
            Toast.makeText(this, "Permission Already Granted", Toast.LENGTH_SHORT).show();
        }
    }

    //end call from commander's side
    private void endCall() {
        // Reports how long the commander's call lasted, using the start time and call id held in
        // Constants; onResume calls it when a call id is set and callPresent is true.
        try {
            //get difference in time for call
            long endTime = Calendar.getInstance().getTimeInMillis();
            // Gives whole seconds since the call began, truncated toward zero: a start of
            // 1,000,000 ms and an end of 1,125,400 ms give a difference of 125,400 ms, which
            // becomes 125 seconds.
            long diff = endTime - Constants.callStartTime;
            long diffInSeconds = diff / 1000;

            HashMap<String, String> params = new HashMap<>();
            params.put("call_id", Constants.callID);
            params.put("duration", String.valueOf(diffInSeconds));

            NetworkClientVolley.post(this, "battalion/calls/enter-call-details", params, (status, jsonData) -> {
                try {
                    // The call state is cleared in the callback whatever the status, so a failed
                    // request still ends the call on the device and the onResume check no longer
                    // sees a live call. The screen the commander came back to stays.
                    Constants.callStartTime = 0;
                    Constants.callPresent = false;
                    Constants.callID = "";
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Populate Expandable list
    private void populateExpandableList(Activity activity) {
        // Attaches an adapter over headerList and childList, so prepareMenuData must fill both
        // first, then installs the group and child click listeners. The activity argument is the
        // screen that hosts the drawer. Its launch intent is compared with target class names, so
        // clicking the entry for the current screen does nothing.
        try {
            expandableListAdapter = new MenuExpandableListAdapter(this, headerList, childList);
            expandableListView.setAdapter(expandableListAdapter);
            // Group rows navigate only when the header is a group with no children; a header with
            // children falls through to the list's own expand and collapse.
            expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                @Override
                public boolean onGroupClick(ExpandableListView parent, View v,
                                            int groupPosition, long id) {
                    try {
                        if (headerList.get(groupPosition).isGroup) {
                            if (!headerList.get(groupPosition).hasChildren) {

                                // Closes whichever drawer is open, the left one first, before any
                                // navigation is scheduled.
                                if (drawer.isDrawerOpen(Gravity.START)) {
                                    drawer.closeDrawer(Gravity.START);
                                } else if (drawer.isDrawerOpen(Gravity.END)) {
                                    drawer.closeDrawer(Gravity.END);
                                }

                                try {
                                    // The target is started 250 ms later through a Handler on this
                                    // thread's looper, so the drawer has begun closing before the
                                    // new screen comes up.
                                    Handler h = new Handler();
                                    h.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                // Routing keys on the header's drawable id, not its
                                                // label, so headers that share an icon go to the
                                                // same place. For example, the commander's "Test
                                                // Toppers" header uses the reward icon, so it opens
                                                // TestPapersActivity, or the purchase screen when no
                                                // subscription is stored. A drawable with no case
                                                // here does nothing.
                                                int drawable = headerList.get(groupPosition).drawable;

                                                switch (drawable) {
                                                    case R.drawable.ic_check:
                                                        // Each case is skipped when the hosting screen's
                                                        // launch intent, as text, contains the target class
                                                        // name. Intent.toString includes the component's
                                                        // class name, so this is a substring test on that
                                                        // name.
                                                        if (!activity.getIntent().toString().contains("StudentCompulsoryForm")) {
                                                            // Without a network connection the user is sent to
                                                            // NoInternetActivity instead of the target; the same
                                                            // fallback repeats in every case below.
                                                            if (NetworkHelper.isNetworkAvailable(BaseActivity.this)) {
                                                                Intent myIntent = new Intent(getApplicationContext(), StudentCompulsoryForm.class);
                                                                startActivity(myIntent);
                                                            } else {
                                                                startActivity(new Intent(BaseActivity.this, NoInternetActivity.class));
                                                            }
                                                        }
                                                        break;
                                                    case R.drawable.ic_home_solid:
                                                        // Home starts with CLEAR_TOP, CLEAR_TASK and
                                                        // NEW_TASK, so it replaces the whole task and Back
                                                        // from Home does not return to earlier screens.
                                                        if (!activity.getIntent().toString().contains("HomeActivity")) {
                                                            if (NetworkHelper.isNetworkAvailable(BaseActivity.this)) {
                                                                Intent myIntent = new Intent(getApplicationContext(), HomeActivity.class);
                                                                myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                                myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                                myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                                startActivity(myIntent);
                                                            } else {
                                                                startActivity(new Intent(BaseActivity.this, NoInternetActivity.class));
                                                            }
                                                        }
                                                        break;
                                                    case R.drawable.ic_reward_solid_menu:
                                                        if (!activity.getIntent().toString().contains("TestPapersActivity")) {
                                                            if (NetworkHelper.isNetworkAvailable(BaseActivity.this)) {
                                                                // An empty subscription type means none is held; any
                                                                // non-empty value, whatever its tier, opens the test
                                                                // papers.
                                                                if (!bmPrefs.getBmSubscriptionType().equalsIgnoreCase("")) {
                                                                    Intent myIntent = new Intent(getApplicationContext(), TestPapersActivity.class);
                                                                    startActivity(myIntent);
                                                                } else {
                                                                    Intent myIntent = new Intent(getApplicationContext(), BuySubscriptionActivity.class);
                                                                    startActivity(myIntent);
                                                                }
                                                            } else {
                                                                startActivity(new Intent(BaseActivity.this, NoInternetActivity.class));
                                                            }
                                                        }
                                                        break;
                                                    case R.drawable.ic_chart_line_solid:
                                                        // This case has no current-screen check. Commanders
                                                        // always get MyPerformanceActivity with the header's
                                                        // url as pageURL; students get it only with a prime
                                                        // subscription, matched without regard to case, and
                                                        // otherwise go to purchase with for=prime.
                                                        if (NetworkHelper.isNetworkAvailable(BaseActivity.this)) {
                                                            if (bmPrefs.getIsCommander()) {
                                                                Intent myIntent = new Intent(getApplicationContext(), MyPerformanceActivity.class);
                                                                myIntent.putExtra("pageURL", headerList.get(groupPosition).url);
                                                                startActivity(myIntent);
                                                            } else {
                                                                if (bmPrefs.getBmSubscriptionType().equalsIgnoreCase("prime")) {
                                                                    Intent myIntent = new Intent(getApplicationContext(), MyPerformanceActivity.class);
                                                                    myIntent.putExtra("pageURL", headerList.get(groupPosition).url);
                                                                    startActivity(myIntent);
                                                                } else {
                                                                    Intent myIntent = new Intent(getApplicationContext(), BuySubscriptionActivity.class);
                                                                    myIntent.putExtra("for", "prime");
                                                                    startActivity(myIntent);
                                                                }
                                                            }
                                                        } else {
                                                            startActivity(new Intent(BaseActivity.this, NoInternetActivity.class));
                                                        }
                                                        break;
                                                    case R.drawable.ic_menu_share:
                                                        // Best Battalion needs prime and the battalion
                                                        // feature flag. With prime but the flag off, the
                                                        // battalion coming-soon sheet shows; any other tier
                                                        // goes to purchase with for=Prime.
                                                        if (!activity.getIntent().toString().contains("BestBattalionActivity")) {
                                                            if (NetworkHelper.isNetworkAvailable(BaseActivity.this)) {
                                                                if (bmPrefs.getBmSubscriptionType().equalsIgnoreCase("prime")) {
                                                                    if (bmPrefs.getIsBattalionOpen()) {
                                                                        Intent myIntent = new Intent(getApplicationContext(), BestBattalionActivity.class);
                                                                        startActivity(myIntent);
                                                                    } else {
                                                                        showComingSoonDialog(BaseActivity.this, "battalion");
                                                                    }
                                                                } else {
                                                                    Intent myIntent = new Intent(getApplicationContext(), BuySubscriptionActivity.class);
                                                                    myIntent.putExtra("for", "Prime");
                                                                    startActivity(myIntent);
                                                                }
                                                            } else {
                                                                startActivity(new Intent(BaseActivity.this, NoInternetActivity.class));
                                                            }
                                                        }
                                                        break;
                                                    case R.drawable.ic_battalion_menu:
                                                        // This branch checks neither subscription nor
                                                        // feature state, unlike the "My Battalion" child
                                                        // entry, which is gated on prime and on the
                                                        // battalion flag.
                                                        if (!activity.getIntent().toString().contains("MyBattalionActivity")) {
                                                            if (NetworkHelper.isNetworkAvailable(BaseActivity.this)) {
                                                                Intent myIntent = new Intent(getApplicationContext(), MyBattalionActivity.class);
                                                                startActivity(myIntent);
                                                            } else {
                                                                startActivity(new Intent(BaseActivity.this, NoInternetActivity.class));
                                                            }
                                                        }
                                                        break;
                                                    case R.drawable.ic_phone_solid_grey:
                                                        // Call list and call history open their screens with
                                                        // only the network and current-screen checks.
                                                        if (!activity.getIntent().toString().contains("BattalionCallListActivity")) {
                                                            if (NetworkHelper.isNetworkAvailable(BaseActivity.this)) {
                                                                Intent myIntent = new Intent(getApplicationContext(), BattalionCallListActivity.class);
                                                                startActivity(myIntent);
                                                            } else {
                                                                startActivity(new Intent(BaseActivity.this, NoInternetActivity.class));
                                                            }
                                                        }
                                                        break;
                                                    case R.drawable.ic_clipboard_list_solid:
                                                        if (!activity.getIntent().toString().contains("CallHistoryListActivity")) {
                                                            if (NetworkHelper.isNetworkAvailable(BaseActivity.this)) {
                                                                Intent myIntent = new Intent(getApplicationContext(), CallHistoryListActivity.class);
                                                                startActivity(myIntent);
                                                            } else {
                                                                startActivity(new Intent(BaseActivity.this, NoInternetActivity.class));
                                                            }
                                                        }
                                                        break;
                                                    case R.drawable.ic_announcement_menu:
                                                        // The commands screen here has no tier gate; the
                                                        // "Battalion Commands" child entry reaches the same
                                                        // screen behind the prime and battalion checks.
                                                        if (!activity.getIntent().toString().contains("BattalionCommandsActivity")) {
                                                            if (NetworkHelper.isNetworkAvailable(BaseActivity.this)) {
                                                                Intent myIntent = new Intent(getApplicationContext(), BattalionCommandsActivity.class);
                                                                startActivity(myIntent);
                                                            } else {
                                                                startActivity(new Intent(BaseActivity.this, NoInternetActivity.class));
                                                            }
                                                        }
                                                        break;
                                                    case R.drawable.ic_rupee_sign_solid:
                                                        // Both "Extend Package" and "Purchase Package" carry
                                                        // this icon, so either label opens the same purchase
                                                        // screen with no extra.
                                                        if (!activity.getIntent().toString().contains("BuySubscriptionActivity")) {
                                                            if (NetworkHelper.isNetworkAvailable(BaseActivity.this)) {
                                                                Intent myIntent = new Intent(getApplicationContext(), BuySubscriptionActivity.class);
                                                                startActivity(myIntent);
                                                            } else {
                                                                startActivity(new Intent(BaseActivity.this, NoInternetActivity.class));
                                                            }
                                                        }
                                                        break;
                                                    case R.drawable.ic_info_circle_solid:
                                                        // Help needs only the network, and is skipped when
                                                        // Help is already the current screen.
                                                        if (!activity.getIntent().toString().contains("HelpActivity")) {
                                                            if (NetworkHelper.isNetworkAvailable(BaseActivity.this)) {
                                                                Intent myIntent = new Intent(getApplicationContext(), HelpActivity.class);
                                                                startActivity(myIntent);
                                                            } else {
                                                                startActivity(new Intent(BaseActivity.this, NoInternetActivity.class));
                                                            }
                                                        }
                                                        break;
                                                    case R.drawable.ic_question_circle_solid:
                                                        if (!activity.getIntent().toString().contains("DoubtsActivity")) {
                                                            if (NetworkHelper.isNetworkAvailable(BaseActivity.this)) {
                                                                // Doubts need a subscription that is neither empty
                                                                // nor Basic; otherwise purchase opens with
                                                                // for=Regular.
                                                                if (!bmPrefs.getBmSubscriptionType().equalsIgnoreCase("") && !bmPrefs.getBmSubscriptionType().equalsIgnoreCase("Basic")) {
                                                                    //Start Time Milliseconds
                                                                    long startTimeMillis = bmPrefs.getDoubtsStartTime();

                                                                    /*
                                                                     *  Get Current time and compare. if current time is less than
                                                                     *  start time then show message
                                                                     */
                                                                    long currentTime = Calendar.getInstance().getTimeInMillis();
                                                                    // Opens only when a start time is stored and has
                                                                    // already passed. A stored 0 means no date is set
                                                                    // and shows coming-soon, even though 0 lies in the
                                                                    // past; a start one hour ahead also shows
                                                                    // coming-soon, and the sheet's text then names that
                                                                    // day.
                                                                    if (currentTime > startTimeMillis && startTimeMillis > 0) {
                                                                        Intent myIntent = new Intent(getApplicationContext(), DoubtsActivity.class);
                                                                        startActivity(myIntent);
                                                                    } else {
                                                                        showComingSoonDialog(BaseActivity.this, "doubts");
                                                                    }
                                                                } else {
                                                                    Intent myIntent = new Intent(getApplicationContext(), BuySubscriptionActivity.class);
                                                                    myIntent.putExtra("for", "Regular");
                                                                    startActivity(myIntent);
                                                                }
                                                            } else {
                                                                startActivity(new Intent(BaseActivity.this, NoInternetActivity.class));
                                                            }
                                                        }
                                                        break;
                                                    case R.drawable.ic_map_marked_alt_solid:
                                                        // The near-you screen requires prime; any other tier
                                                        // goes to purchase with for=prime.
                                                        if (!activity.getIntent().toString().contains("SytevikNearYouActivity")) {
                                                            if (NetworkHelper.isNetworkAvailable(BaseActivity.this)) {
                                                                if (bmPrefs.getBmSubscriptionType().equalsIgnoreCase("prime")) {
                                                                    Intent myIntent = new Intent(getApplicationContext(), SytevikNearYouActivity.class);
                                                                    startActivity(myIntent);
                                                                } else {
                                                                    Intent myIntent = new Intent(getApplicationContext(), BuySubscriptionActivity.class);
                                                                    myIntent.putExtra("for", "prime");
                                                                    startActivity(myIntent);
                                                                }
                                                            } else {
                                                                startActivity(new Intent(BaseActivity.this, NoInternetActivity.class));
                                                            }
                                                        }
                                                        break;
                                                    case R.drawable.ic_community:
                                                        // Daily commands and the training schedule open for
                                                        // any user who has a network connection, whatever
                                                        // the tier.
                                                        if (!activity.getIntent().toString().contains("CommandsOftheDayActivity")) {
                                                            if (NetworkHelper.isNetworkAvailable(BaseActivity.this)) {
                                                                Intent myIntent = new Intent(getApplicationContext(), CommandsOftheDayActivity.class);
                                                                startActivity(myIntent);
                                                            } else {
                                                                startActivity(new Intent(BaseActivity.this, NoInternetActivity.class));
                                                            }
                                                        }
                                                        break;
                                                    case R.drawable.ic_training_schedule:
                                                        if (!activity.getIntent().toString().contains("CourseTrainingActivity")) {
                                                            if (NetworkHelper.isNetworkAvailable(BaseActivity.this)) {
                                                                Intent myIntent = new Intent(getApplicationContext(), CourseTrainingActivity.class);
                                                                startActivity(myIntent);
                                                            } else {
                                                                startActivity(new Intent(BaseActivity.this, NoInternetActivity.class));
                                                            }
                                                        }
                                                        break;
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }, 250);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Returning false lets ExpandableListView apply its default handling after
                    // this listener, so headers with children still expand and collapse.
                    return false;
                }
            });

            // Children route by menuName, the exact label string, so renaming a label in
            // prepareMenuData without changing the matching case here leaves that entry doing
            // nothing.
            expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                            int childPosition, long id) {
                    try {

                        // Headers without children map to null in childList, so the lookup is
                        // checked before indexing; the key is the header object itself, the same
                        // instance stored in prepareMenuData.
                        if (childList.get(headerList.get(groupPosition)) != null) {
                            try {
                                if (drawer.isDrawerOpen(Gravity.START)) {
                                    drawer.closeDrawer(Gravity.START);
                                } else if (drawer.isDrawerOpen(Gravity.END)) {
                                    drawer.closeDrawer(Gravity.END);
                                }

                                // The model is read now, outside the delayed runnable, and
                                // captured, so the runnable acts on the entry from this click.
                                MenuModel model = childList.get(headerList.get(groupPosition)).get(
                                        childPosition);

                                Handler h = new Handler();
                                h.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            switch (model.menuName) {
                                                // Entries whose screen takes a page address pass
                                                // model.url as pageURL; for most children this is
                                                // the empty string set in prepareMenuData.
                                                case "Daily Practice Papers":
                                                    if (!activity.getIntent().toString().contains("DPSActivity")) {
                                                        if (NetworkHelper.isNetworkAvailable(BaseActivity.this)) {
                                                            Intent myIntent = new Intent(getApplicationContext(), DPSActivity.class);
                                                            myIntent.putExtra("pageURL", model.url);
                                                            startActivity(myIntent);
                                                        } else {
                                                            startActivity(new Intent(BaseActivity.this, NoInternetActivity.class));
                                                        }
                                                    }
                                                    break;
                                                case "Downloads":
                                                    // Downloads, videos, booklets and audiobooks each
                                                    // need only the network and the current-screen
                                                    // check, and they pass the entry's url along.
                                                    if (!activity.getIntent().toString().contains("DownloadActivityV2")) {
                                                        if (NetworkHelper.isNetworkAvailable(BaseActivity.this)) {
                                                            Intent myIntent = new Intent(getApplicationContext(), DownloadActivityV2.class);
                                                            myIntent.putExtra("pageURL", model.url);
                                                            startActivity(myIntent);
                                                        } else {
                                                            startActivity(new Intent(BaseActivity.this, NoInternetActivity.class));
                                                        }
                                                    }
                                                    break;
                                                case "Videos":
                                                    if (!activity.getIntent().toString().contains("RecentVideosActivity")) {
                                                        if (NetworkHelper.isNetworkAvailable(BaseActivity.this)) {
                                                            Intent myIntent = new Intent(getApplicationContext(), RecentVideosActivity.class);
                                                            myIntent.putExtra("pageURL", model.url);
                                                            startActivity(myIntent);
                                                        } else {
                                                            startActivity(new Intent(BaseActivity.this, NoInternetActivity.class));
                                                        }
                                                    }
                                                    break;
                                                case "Booklets":
                                                    if (!activity.getIntent().toString().contains("BookletsActivity")) {
                                                        if (NetworkHelper.isNetworkAvailable(BaseActivity.this)) {
                                                            Intent myIntent = new Intent(getApplicationContext(), BookletsActivity.class);
                                                            myIntent.putExtra("pageURL", model.url);
                                                            startActivity(myIntent);
                                                        } else {
                                                            startActivity(new Intent(BaseActivity.this, NoInternetActivity.class));
                                                        }
                                                    }
                                                    break;
                                                case "AudioBooks":
                                                    if (!activity.getIntent().toString().contains("AudioBookActivity")) {
                                                        if (NetworkHelper.isNetworkAvailable(BaseActivity.this)) {
                                                            Intent myIntent = new Intent(getApplicationContext(), AudioBookActivity.class);
                                                            myIntent.putExtra("pageURL", model.url);
                                                            startActivity(myIntent);
                                                        } else {
                                                            startActivity(new Intent(BaseActivity.this, NoInternetActivity.class));
                                                        }
                                                    }
                                                    break;
                                                case "My Tests":
                                                    // My Tests needs any stored subscription; with none,
                                                    // purchase opens with no extra.
                                                    if (!activity.getIntent().toString().contains("MyTestV2")) {
                                                        if (NetworkHelper.isNetworkAvailable(BaseActivity.this)) {
                                                            if (!bmPrefs.getBmSubscriptionType().equalsIgnoreCase("")) {
                                                                Intent myIntent = new Intent(getApplicationContext(), MyTestV2.class);
                                                                myIntent.putExtra("pageURL", model.url);
                                                                startActivity(myIntent);
                                                            } else {
                                                                Intent myIntent = new Intent(getApplicationContext(), BuySubscriptionActivity.class);
                                                                startActivity(myIntent);
                                                            }
                                                        } else {
                                                            startActivity(new Intent(BaseActivity.this, NoInternetActivity.class));
                                                        }
                                                    }
                                                    break;
                                                case "On Demand Tests":
                                                    // Both on-demand entries share one gate: any
                                                    // subscription, then the on-demand flag; with the
                                                    // flag off the onDemand coming-soon sheet shows, and
                                                    // with no subscription purchase opens.
                                                    if (!activity.getIntent().toString().contains("OnDemandTestActivity")) {
                                                        if (NetworkHelper.isNetworkAvailable(BaseActivity.this)) {
                                                            if (!bmPrefs.getBmSubscriptionType().equalsIgnoreCase("")) {
                                                                if (bmPrefs.getIsOndemandOpen()) {
                                                                    Intent myIntent = new Intent(getApplicationContext(), OnDemandTestActivity.class);
                                                                    startActivity(myIntent);
                                                                } else {
                                                                    showComingSoonDialog(BaseActivity.this, "onDemand");
                                                                }
                                                            } else {
                                                                Intent myIntent = new Intent(getApplicationContext(), BuySubscriptionActivity.class);
                                                                startActivity(myIntent);
                                                            }
                                                        } else {
                                                            startActivity(new Intent(BaseActivity.this, NoInternetActivity.class));
                                                        }
                                                    }
                                                    break;
                                                case "On Demand Tests Results":
                                                    if (!activity.getIntent().toString().contains("OnDemandTestResultsActivity")) {
                                                        if (NetworkHelper.isNetworkAvailable(BaseActivity.this)) {
                                                            if (!bmPrefs.getBmSubscriptionType().equalsIgnoreCase("")) {
                                                                if (bmPrefs.getIsOndemandOpen()) {
                                                                    Intent myIntent = new Intent(getApplicationContext(), OnDemandTestResultsActivity.class);
                                                                    startActivity(myIntent);
                                                                } else {
                                                                    showComingSoonDialog(BaseActivity.this, "onDemand");
                                                                }
                                                            } else {
                                                                Intent myIntent = new Intent(getApplicationContext(), BuySubscriptionActivity.class);
                                                                startActivity(myIntent);
                                                            }
                                                        } else {
                                                            startActivity(new Intent(BaseActivity.this, NoInternetActivity.class));
                                                        }
                                                    }
                                                    break;
                                                case "Titan Tests":
                                                    // Both Titan entries use the same gate pattern with
                                                    // the Titan flag and the titanTest coming-soon key.
                                                    if (!activity.getIntent().toString().contains("TitanTestHomeSelectionActivity")) {
                                                        if (NetworkHelper.isNetworkAvailable(BaseActivity.this)) {
                                                            if (!bmPrefs.getBmSubscriptionType().equalsIgnoreCase("")) {
                                                                if (bmPrefs.getIsTitanTestOpen()) {
                                                                    Intent myIntent = new Intent(getApplicationContext(), TitanTestHomeSelectionActivity.class);
                                                                    startActivity(myIntent);
                                                                } else {
                                                                    showComingSoonDialog(BaseActivity.this, "titanTest");
                                                                }
                                                            } else {
                                                                Intent myIntent = new Intent(getApplicationContext(), BuySubscriptionActivity.class);
                                                                startActivity(myIntent);
                                                            }
                                                        } else {
                                                            startActivity(new Intent(BaseActivity.this, NoInternetActivity.class));
                                                        }
                                                    }
                                                    break;
                                                case "My Titan Tests":
                                                    if (!activity.getIntent().toString().contains("MyTitanTestActivity")) {
                                                        if (NetworkHelper.isNetworkAvailable(BaseActivity.this)) {
                                                            if (!bmPrefs.getBmSubscriptionType().equalsIgnoreCase("")) {
                                                                if (bmPrefs.getIsTitanTestOpen()) {
                                                                    Intent myIntent = new Intent(getApplicationContext(), MyTitanTestActivity.class);
                                                                    startActivity(myIntent);
                                                                } else {
                                                                    showComingSoonDialog(BaseActivity.this, "titanTest");
                                                                }
                                                            } else {
                                                                Intent myIntent = new Intent(getApplicationContext(), BuySubscriptionActivity.class);
                                                                startActivity(myIntent);
                                                            }
                                                        } else {
                                                            startActivity(new Intent(BaseActivity.this, NoInternetActivity.class));
                                                        }
                                                    }
                                                    break;
                                                // The commander menu labels this entry "Topics" and
                                                // the student menu "Topics (Playlist)"; both fall
                                                // through to the same screen.
                                                case "Topics":
                                                case "Topics (Playlist)":
                                                    if (!activity.getIntent().toString().contains("TopicActivityV2")) {
                                                        if (NetworkHelper.isNetworkAvailable(BaseActivity.this)) {
                                                            Intent myIntent = new Intent(getApplicationContext(), TopicActivityV2.class);
                                                            myIntent.putExtra("pageURL", model.url);
                                                            startActivity(myIntent);
                                                        } else {
                                                            startActivity(new Intent(BaseActivity.this, NoInternetActivity.class));
                                                        }
                                                    }
                                                    break;
                                                case "Test Papers":
                                                    if (!activity.getIntent().toString().contains("TestPapersActivity")) {
                                                        if (NetworkHelper.isNetworkAvailable(BaseActivity.this)) {
                                                            if (!bmPrefs.getBmSubscriptionType().equalsIgnoreCase("")) {
                                                                Intent myIntent = new Intent(getApplicationContext(), TestPapersActivity.class);
                                                                startActivity(myIntent);
                                                            } else {
                                                                Intent myIntent = new Intent(getApplicationContext(), BuySubscriptionActivity.class);
                                                                startActivity(myIntent);
                                                            }
                                                        } else {
                                                            startActivity(new Intent(BaseActivity.this, NoInternetActivity.class));
                                                        }
                                                    }
                                                    break;
                                                case "Testimonials":
                                                    // Testimonials forwards its url; success stories
                                                    // opens with no extra.
                                                    if (!activity.getIntent().toString().contains("TestimonialsActivity")) {
                                                        if (NetworkHelper.isNetworkAvailable(BaseActivity.this)) {
                                                            Intent myIntent = new Intent(getApplicationContext(), TestimonialsActivity.class);
                                                            myIntent.putExtra("pageURL", model.url);
                                                            startActivity(myIntent);
                                                        } else {
                                                            startActivity(new Intent(BaseActivity.this, NoInternetActivity.class));
                                                        }
                                                    }
                                                    break;
                                                case "Success Stories":
                                                    if (!activity.getIntent().toString().contains("SuccessStoriesActivity")) {
                                                        if (NetworkHelper.isNetworkAvailable(BaseActivity.this)) {
                                                            Intent myIntent = new Intent(getApplicationContext(), SuccessStoriesActivity.class);
                                                            startActivity(myIntent);
                                                        } else {
                                                            startActivity(new Intent(BaseActivity.this, NoInternetActivity.class));
                                                        }
                                                    }
                                                    break;
                                                case "About Us":
                                                    // The three information pages open in a
                                                    // WebViewDialogFragment over this screen, with a
                                                    // fixed address and a heading in the bundle;
                                                    // model.url is not passed. No current-screen check
                                                    // is needed because no activity is started.
                                                    if (NetworkHelper.isNetworkAvailable(BaseActivity.this)) {
                                                        Bundle bundle = new Bundle();
                                                        bundle.putString("urlData", "https://base.acme.example/about-us");
                                                        bundle.putString("head", "About Us");
                                                        WebViewDialogFragment webViewDialogFragment = WebViewDialogFragment.newInstamce();
                                                        webViewDialogFragment.setArguments(bundle);
                                                        webViewDialogFragment.show(getSupportFragmentManager(), "WebViewDialogFragment");
                                                    } else {
                                                        startActivity(new Intent(BaseActivity.this, NoInternetActivity.class));
                                                    }
                                                    break;
                                                case "Privacy Policy":
                                                    if (NetworkHelper.isNetworkAvailable(BaseActivity.this)) {
                                                        Bundle bundle = new Bundle();
                                                        bundle.putString("urlData", "https://base.acme.example/privacy-policy");
                                                        bundle.putString("head", "Privacy Policy");
                                                        WebViewDialogFragment webViewDialogFragment = WebViewDialogFragment.newInstamce();
                                                        webViewDialogFragment.setArguments(bundle);
                                                        webViewDialogFragment.show(getSupportFragmentManager(), "WebViewDialogFragment");
                                                    } else {
                                                        startActivity(new Intent(BaseActivity.this, NoInternetActivity.class));
                                                    }
                                                    break;
                                                case "Terms and Conditions":
                                                    if (NetworkHelper.isNetworkAvailable(BaseActivity.this)) {
                                                        Bundle bundle = new Bundle();
                                                        bundle.putString("urlData", "https://base.acme.example/terms-and-conditions");
                                                        bundle.putString("head", "Terms & Conditions");
                                                        WebViewDialogFragment webViewDialogFragment = WebViewDialogFragment.newInstamce();
                                                        webViewDialogFragment.setArguments(bundle);
                                                        webViewDialogFragment.show(getSupportFragmentManager(), "WebViewDialogFragment");
                                                    } else {
                                                        startActivity(new Intent(BaseActivity.this, NoInternetActivity.class));
                                                    }
                                                    break;
                                                case "Top Unanswered Discussions":
                                                    // Discussion entries check, in this order, the
                                                    // network, the discussion-enabled flag (false shows
                                                    // the access-denied sheet), the current screen, a
                                                    // tier that is neither empty nor Basic, and then the
                                                    // discussion-open flag. Each failed step leads to a
                                                    // different outcome.
                                                    if (NetworkHelper.isNetworkAvailable(BaseActivity.this)) {
                                                        if (bmPrefs.getDiscussionEnabled()) {
                                                            if (!activity.getIntent().toString().contains("TopUnansweredDiscussionActivity")) {
                                                                if (!bmPrefs.getBmSubscriptionType().equalsIgnoreCase("") && !bmPrefs.getBmSubscriptionType().equalsIgnoreCase("Basic")) {
                                                                    if (bmPrefs.getIsDiscussionOpen()) {
                                                                        Intent myIntent = new Intent(getApplicationContext(), TopUnansweredDiscussionActivity.class);
                                                                        startActivity(myIntent);
                                                                    } else {
                                                                        showComingSoonDialog(BaseActivity.this, "discussion");
                                                                    }
                                                                } else {
                                                                    Intent myIntent = new Intent(getApplicationContext(), BuySubscriptionActivity.class);
                                                                    myIntent.putExtra("for", "Regular");
                                                                    startActivity(myIntent);
                                                                }
                                                            }
                                                        } else {
                                                            showAccessDeniedDialog();
                                                        }
                                                    } else {
                                                        startActivity(new Intent(BaseActivity.this, NoInternetActivity.class));
                                                    }
                                                    break;
                                                case "Open Discussions":
                                                    if (NetworkHelper.isNetworkAvailable(BaseActivity.this)) {
                                                        if (bmPrefs.getDiscussionEnabled()) {
                                                            // Open Discussions is the only discussion entry that
                                                            // forwards the model's url as pageURL.
                                                            if (!activity.getIntent().toString().contains("OpenDiscussionActivity")) {
                                                                if (!bmPrefs.getBmSubscriptionType().equalsIgnoreCase("") && !bmPrefs.getBmSubscriptionType().equalsIgnoreCase("Basic")) {
                                                                    if (bmPrefs.getIsDiscussionOpen()) {
                                                                        Intent myIntent = new Intent(getApplicationContext(), OpenDiscussionActivity.class);
                                                                        myIntent.putExtra("pageURL", model.url);
                                                                        startActivity(myIntent);
                                                                    } else {
                                                                        showComingSoonDialog(BaseActivity.this, "discussion");
                                                                    }
                                                                } else {
                                                                    Intent myIntent = new Intent(getApplicationContext(), BuySubscriptionActivity.class);
                                                                    myIntent.putExtra("for", "Regular");
                                                                    startActivity(myIntent);
                                                                }
                                                            }
                                                        } else {
                                                            showAccessDeniedDialog();
                                                        }
                                                    } else {
                                                        startActivity(new Intent(BaseActivity.this, NoInternetActivity.class));
                                                    }
                                                    break;
                                                case "Marked Discussions":
                                                    if (NetworkHelper.isNetworkAvailable(BaseActivity.this)) {
                                                        if (bmPrefs.getDiscussionEnabled()) {
                                                            if (!activity.getIntent().toString().contains("MarkedDiscussionActivity")) {
                                                                if (!bmPrefs.getBmSubscriptionType().equalsIgnoreCase("") && !bmPrefs.getBmSubscriptionType().equalsIgnoreCase("Basic")) {
                                                                    if (bmPrefs.getIsDiscussionOpen()) {
                                                                        Intent myIntent = new Intent(getApplicationContext(), MarkedDiscussionActivity.class);
                                                                        startActivity(myIntent);
                                                                    } else {
                                                                        showComingSoonDialog(BaseActivity.this, "discussion");
                                                                    }
                                                                } else {
                                                                    Intent myIntent = new Intent(getApplicationContext(), BuySubscriptionActivity.class);
                                                                    myIntent.putExtra("for", "Regular");
                                                                    startActivity(myIntent);
                                                                }
                                                            }
                                                        } else {
                                                            showAccessDeniedDialog();
                                                        }
                                                    } else {
                                                        startActivity(new Intent(BaseActivity.this, NoInternetActivity.class));
                                                    }
                                                    break;
                                                case "New Problems":
                                                    // New Problems is a commander child; it needs only
                                                    // the network and the current-screen check.
                                                    if (!activity.getIntent().toString().contains("NewProblemsActivity")) {
                                                        if (NetworkHelper.isNetworkAvailable(BaseActivity.this)) {
                                                            Intent myIntent = new Intent(getApplicationContext(), NewProblemsActivity.class);
                                                            myIntent.putExtra("pageURL", model.url);
                                                            startActivity(myIntent);
                                                        } else {
                                                            startActivity(new Intent(BaseActivity.this, NoInternetActivity.class));
                                                        }
                                                    }
                                                    break;
                                                case "Resolved Problems":
                                                    // Resolved and Declined both open
                                                    // DeclinedProblemsActivity and differ only in the
                                                    // declined extra, false here and true below. Neither
                                                    // checks the current screen, so either one always
                                                    // starts a new screen.
                                                    if (NetworkHelper.isNetworkAvailable(BaseActivity.this)) {
                                                        Intent myIntent = new Intent(getApplicationContext(), DeclinedProblemsActivity.class);
                                                        myIntent.putExtra("declined", false);
                                                        startActivity(myIntent);
                                                    } else {
                                                        startActivity(new Intent(BaseActivity.this, NoInternetActivity.class));
                                                    }
                                                    break;
                                                case "Declined Problems":
                                                    if (NetworkHelper.isNetworkAvailable(BaseActivity.this)) {
                                                        Intent myIntent = new Intent(getApplicationContext(), DeclinedProblemsActivity.class);
                                                        myIntent.putExtra("declined", true);
                                                        startActivity(myIntent);
                                                    } else {
                                                        startActivity(new Intent(BaseActivity.this, NoInternetActivity.class));
                                                    }
                                                    break;
                                                case "My Battalion":
                                                    // The battalion children share one gate: prime, then
                                                    // the battalion flag, with the battalion coming-soon
                                                    // sheet for prime users when the flag is off and
                                                    // purchase with for=Prime otherwise.
                                                    if (!activity.getIntent().toString().contains("MyBattalionActivity")) {
                                                        if (NetworkHelper.isNetworkAvailable(BaseActivity.this)) {
                                                            if (bmPrefs.getBmSubscriptionType().equalsIgnoreCase("prime")) {
                                                                if (bmPrefs.getIsBattalionOpen()) {
                                                                    Intent myIntent = new Intent(getApplicationContext(), MyBattalionActivity.class);
                                                                    startActivity(myIntent);
                                                                } else {
                                                                    showComingSoonDialog(BaseActivity.this, "battalion");
                                                                }
                                                            } else {
                                                                Intent myIntent = new Intent(getApplicationContext(), BuySubscriptionActivity.class);
                                                                myIntent.putExtra("for", "Prime");
                                                                startActivity(myIntent);
                                                            }
                                                        } else {
                                                            startActivity(new Intent(BaseActivity.this, NoInternetActivity.class));
                                                        }
                                                    }
                                                    break;
                                                case "Best Battalion":
                                                    if (!activity.getIntent().toString().contains("BestBattalionActivity")) {
                                                        if (NetworkHelper.isNetworkAvailable(BaseActivity.this)) {
                                                            if (bmPrefs.getBmSubscriptionType().equalsIgnoreCase("prime")) {
                                                                if (bmPrefs.getIsBattalionOpen()) {
                                                                    Intent myIntent = new Intent(getApplicationContext(), BestBattalionActivity.class);
                                                                    startActivity(myIntent);
                                                                } else {
                                                                    showComingSoonDialog(BaseActivity.this, "battalion");
                                                                }
                                                            } else {
                                                                Intent myIntent = new Intent(getApplicationContext(), BuySubscriptionActivity.class);
                                                                myIntent.putExtra("for", "Prime");
                                                                startActivity(myIntent);
                                                            }
                                                        } else {
                                                            startActivity(new Intent(BaseActivity.this, NoInternetActivity.class));
                                                        }
                                                    }
                                                    break;
                                                case "Connect with Commander":
                                                    // Connect with Commander opens MyProblemsActivity
                                                    // with declined set to true, behind the same prime
                                                    // and battalion gate.
                                                    if (!activity.getIntent().toString().contains("MyProblemsActivity")) {
                                                        if (NetworkHelper.isNetworkAvailable(BaseActivity.this)) {
                                                            if (bmPrefs.getBmSubscriptionType().equalsIgnoreCase("prime")) {
                                                                if (bmPrefs.getIsBattalionOpen()) {
                                                                    Intent myIntent = new Intent(getApplicationContext(), MyProblemsActivity.class);
                                                                    myIntent.putExtra("declined", true);
                                                                    startActivity(myIntent);
                                                                } else {
                                                                    showComingSoonDialog(BaseActivity.this, "battalion");
                                                                }
                                                            } else {
                                                                Intent myIntent = new Intent(getApplicationContext(), BuySubscriptionActivity.class);
                                                                myIntent.putExtra("for", "Prime");
                                                                startActivity(myIntent);
                                                            }
                                                        } else {
                                                            startActivity(new Intent(BaseActivity.this, NoInternetActivity.class));
                                                        }
                                                    }
                                                    break;
                                                case "Battalion Commands":
                                                    if (!activity.getIntent().toString().contains("BattalionCommandsActivity")) {
                                                        if (NetworkHelper.isNetworkAvailable(BaseActivity.this)) {
                                                            if (bmPrefs.getBmSubscriptionType().equalsIgnoreCase("prime")) {
                                                                if (bmPrefs.getIsBattalionOpen()) {
                                                                    Intent myIntent = new Intent(getApplicationContext(), BattalionCommandsActivity.class);
                                                                    startActivity(myIntent);
                                                                } else {
                                                                    showComingSoonDialog(BaseActivity.this, "battalion");
                                                                }
                                                            } else {
                                                                Intent myIntent = new Intent(getApplicationContext(), BuySubscriptionActivity.class);
                                                                myIntent.putExtra("for", "Prime");
                                                                startActivity(myIntent);
                                                            }
                                                        } else {
                                                            startActivity(new Intent(BaseActivity.this, NoInternetActivity.class));
                                                        }
                                                    }
                                                    break;
                                                case "Call History":
                                                    // The student's Call History reaches the history
                                                    // screen through this gate, while the commander's
                                                    // header with the same label reaches it through the
                                                    // drawable route with no tier check.
                                                    if (!activity.getIntent().toString().contains("CallHistoryListActivity")) {
                                                        if (NetworkHelper.isNetworkAvailable(BaseActivity.this)) {
                                                            if (bmPrefs.getBmSubscriptionType().equalsIgnoreCase("prime")) {
                                                                if (bmPrefs.getIsBattalionOpen()) {
                                                                    Intent myIntent = new Intent(getApplicationContext(), CallHistoryListActivity.class);
                                                                    startActivity(myIntent);
                                                                } else {
                                                                    showComingSoonDialog(BaseActivity.this, "battalion");
                                                                }
                                                            } else {
                                                                Intent myIntent = new Intent(getApplicationContext(), BuySubscriptionActivity.class);
                                                                myIntent.putExtra("for", "Prime");
                                                                startActivity(myIntent);
                                                            }
                                                        } else {
                                                            startActivity(new Intent(BaseActivity.this, NoInternetActivity.class));
                                                        }
                                                    }
                                                    break;
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, 250);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Returning false keeps the list's default child-click handling.
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //prepare expandable menu data
    private void prepareMenuData() {

        // Rebuilds headerList and childList from scratch on every call, so repeated calls never
        // duplicate rows. The commander branch gives ten headers; the student branch gives
        // thirteen, or fourteen while the verification form row is included. Each drawable and
        // label here must match a case in populateExpandableList.
        try {
            headerList = new ArrayList<>();
            childList = new HashMap<>();

            //commander menu
            if (bmPrefs.getIsCommander()) {
                // Each header goes into headerList and childList; headers that navigate on their
                // own map to null, and the drawable given here is what the group click handler
                // switches on.
                MenuModel menuModel = new MenuModel("Home", true, false, false, R.drawable.ic_home_solid, "https://www.acme.example/home");
                headerList.add(menuModel);
                childList.put(menuModel, null);

                menuModel = new MenuModel("Training Schedule", true, false, false, R.drawable.ic_training_schedule, "");
                headerList.add(menuModel);
                childList.put(menuModel, null);

                menuModel = new MenuModel("Test Toppers", true, false, false, R.drawable.ic_reward_solid_menu, "");
                headerList.add(menuModel);
                childList.put(menuModel, null);

                menuModel = new MenuModel("Battalion", true, false, false, R.drawable.ic_battalion_menu, "");
                headerList.add(menuModel);
                childList.put(menuModel, null);

                menuModel = new MenuModel("Best Battalion", true, false, false, R.drawable.ic_menu_share, "");
                headerList.add(menuModel);
                childList.put(menuModel, null);

                menuModel = new MenuModel("Call List", true, false, false, R.drawable.ic_phone_solid_grey, "");
                headerList.add(menuModel);
                childList.put(menuModel, null);

                menuModel = new MenuModel("Call History", true, false, false, R.drawable.ic_clipboard_list_solid, "");
                headerList.add(menuModel);
                childList.put(menuModel, null);

                menuModel = new MenuModel("Commands", true, false, false, R.drawable.ic_announcement_menu, "");
                headerList.add(menuModel);
                childList.put(menuModel, null);

                List<MenuModel> childModelList = new ArrayList<>();
                // Student Problems has three children; its own row only expands, and routing
                // happens through the child labels.
                menuModel = new MenuModel("Student Problems", true, true, false, R.drawable.ic_problem_solver, "");
                headerList.add(menuModel);

                MenuModel childModel = new MenuModel("New Problems", false, false, false, 0, "");
                childModelList.add(childModel);

                childModel = new MenuModel("Resolved Problems", false, false, false, 0, "");
                childModelList.add(childModel);

                childModel = new MenuModel("Declined Problems", false, false, false, 0, "");
                childModelList.add(childModel);

                childList.put(menuModel, childModelList);

                // COURSES
                childModelList = new ArrayList<>();
                // The commander's courses have five children; only Topics carries a url.
                menuModel = new MenuModel("Courses", true, true, false, R.drawable.ic_book_open_solid, "");

                headerList.add(menuModel);
                childModel = new MenuModel("Topics", false, false, false, 0, "https://www.acme.example/topics");
                childModelList.add(childModel);

                childModel = new MenuModel("Videos", false, false, false, 0, "");
                childModelList.add(childModel);

                childModel = new MenuModel("AudioBooks", false, false, false, 0, "");
                childModelList.add(childModel);

                childModel = new MenuModel("Booklets", false, false, false, 0, "");
                childModelList.add(childModel);

                childModel = new MenuModel("Downloads", false, false, false, 0, "");
                childModelList.add(childModel);

                childList.put(menuModel, childModelList);
            } else {
                //student-menu
                List<MenuModel> childModelList = new ArrayList<>();
                MenuModel menuModel = new MenuModel("Home", true, false, false, R.drawable.ic_home_solid, "https://www.acme.example/home");
                headerList.add(menuModel);
                childList.put(menuModel, null);

                // The verification form row appears only while the stored verification status is
                // empty, compared without regard to case.
                if (bmPrefs.getVerificationStatus().equalsIgnoreCase("")) {
                    menuModel = new MenuModel("Fill Verification Form", true, false, false, R.drawable.ic_check, "https://www.acme.example/home");
                    headerList.add(menuModel);
                    childList.put(menuModel, null);
                }

                menuModel = new MenuModel("Training Schedule", true, false, false, R.drawable.ic_training_schedule, "");
                headerList.add(menuModel);
                childList.put(menuModel, null);

                //Add courses as child list
                menuModel = new MenuModel("Courses", true, true, false, R.drawable.ic_book_open_solid, "");
                headerList.add(menuModel);

                childModelList = new ArrayList<>();
                // The student's courses have six children; the first is labelled "Topics
                // (Playlist)", which reaches the same case as the commander's "Topics".
                MenuModel childModel = new MenuModel("Topics (Playlist)", false, false, false, 0, "https://www.acme.example/topics");
                childModelList.add(childModel);

                childModel = new MenuModel("Videos", false, false, false, 0, "");
                childModelList.add(childModel);

                childModel = new MenuModel("Daily Practice Papers", false, false, false, 0, "");
                childModelList.add(childModel);

                childModel = new MenuModel("Downloads", false, false, false, 0, "");
                childModelList.add(childModel);

                childModel = new MenuModel("Booklets", false, false, false, 0, "");
                childModelList.add(childModel);

                childModel = new MenuModel("AudioBooks", false, false, false, 0, "");
                childModelList.add(childModel);

                childList.put(menuModel, childModelList);

                childModelList = new ArrayList<>();
                // Tests has six children, each gated in the child handler by subscription and, for
                // on-demand and Titan, by a feature flag.
                menuModel = new MenuModel("Tests", true, true, false, R.drawable.ic_clipboard_list_solid, "");

                headerList.add(menuModel);
                childModel = new MenuModel("My Tests", false, false, false, 0, "");
                childModelList.add(childModel);

                childModel = new MenuModel("Test Papers", false, false, false, 0, "");
                childModelList.add(childModel);

                childModel = new MenuModel("On Demand Tests", false, false, false, 0, "");
                childModelList.add(childModel);

                childModel = new MenuModel("On Demand Tests Results", false, false, false, 0, "");
                childModelList.add(childModel);

                childModel = new MenuModel("Titan Tests", false, false, false, 0, "");
                childModelList.add(childModel);

                childModel = new MenuModel("My Titan Tests", false, false, false, 0, "");
                childModelList.add(childModel);
                childList.put(menuModel, childModelList);

                // My Performance carries a url that the chart-icon case passes on as pageURL.
                menuModel = new MenuModel("My Performance", true, false, false, R.drawable.ic_chart_line_solid, "https://www.acme.example/my-performance");
                headerList.add(menuModel);
                childList.put(menuModel, null);

                // Ask Doubts has no url; its header routes through the question icon to the doubts
                // gate.
                menuModel = new MenuModel("Ask Doubts", true, false, false, R.drawable.ic_question_circle_solid, "");
                headerList.add(menuModel);
                childList.put(menuModel, null);

                childModelList = new ArrayList<>();
                // The forum has three children, all going through the discussion gates in the
                // child handler.
                menuModel = new MenuModel("Discussions Forum", true, true, false, R.drawable.ic_users_solid, "");

                headerList.add(menuModel);
                childModel = new MenuModel("Top Unanswered Discussions", false, false, false, 0, "");
                childModelList.add(childModel);

                childModel = new MenuModel("Open Discussions", false, false, false, 0, "");
                childModelList.add(childModel);

                childModel = new MenuModel("Marked Discussions", false, false, false, 0, "");
                childModelList.add(childModel);

                childList.put(menuModel, childModelList);

                // The battalion items a student's child clicks handle (each checks its own gate).
                childModelList = new ArrayList<>();
                menuModel = new MenuModel("Battalion", true, true, false, R.drawable.ic_battalion_menu, "");
                headerList.add(menuModel);
                // The five children are built in a loop, each with an empty url and icon 0; the
                // labels must match the child-click cases exactly.
                for (String item : new String[]{"My Battalion", "Best Battalion", "Connect with Commander", "Battalion Commands", "Call History"})
                    childModelList.add(new MenuModel(item, false, false, false, 0, ""));
                childList.put(menuModel, childModelList);

                //Change Purchase Package to Extend Package if subscription type is already set
                if (!bmPrefs.getBmSubscriptionType().equalsIgnoreCase("")) {
                    menuModel = new MenuModel("Extend Package", true, false, false, R.drawable.ic_rupee_sign_solid, "");
                } else {
                    menuModel = new MenuModel("Purchase Package", true, false, false, R.drawable.ic_rupee_sign_solid, "");
                }
                // Whichever label was picked, the header uses the rupee icon, so the group handler
                // sends both to the purchase screen.
                headerList.add(menuModel);
                childList.put(menuModel, null);

                //Daily Commands
                menuModel = new MenuModel("Daily Commands", true, false, false, R.drawable.ic_community, "");
                headerList.add(menuModel);
                childList.put(menuModel, null);

                // Near You and Help are plain headers routed by their map and info icons.
                menuModel = new MenuModel("Near You", true, false, false, R.drawable.ic_map_marked_alt_solid, "");
                headerList.add(menuModel);
                childList.put(menuModel, null);

                menuModel = new MenuModel("Help", true, false, false, R.drawable.ic_info_circle_solid, "");
                headerList.add(menuModel);
                childList.put(menuModel, null);

                //Extras
                childModelList = new ArrayList<>();
                // Extras has five children: testimonials and success stories start screens, and
                // the other three open the in-place web dialog.
                menuModel = new MenuModel("Extras", true, true, false, R.drawable.ic_plus_circle_solid, "");

                headerList.add(menuModel);
                childModel = new MenuModel("Testimonials", false, false, false, 0, "https://www.acme.example/testimonials");
                childModelList.add(childModel);

                childModel = new MenuModel("Success Stories", false, false, false, 0, "");
                childModelList.add(childModel);

                childModel = new MenuModel("About Us", false, false, false, 0, "");
                childModelList.add(childModel);

                childModel = new MenuModel("Privacy Policy", false, false, false, 0, "https://www.acme.example/privacy-policy");
                childModelList.add(childModel);

                childModel = new MenuModel("Terms and Conditions", false, false, false, 0, "https://www.acme.example/terms-and-conditions");
                childModelList.add(childModel);

                childList.put(menuModel, childModelList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setFonts() {
        // Applies the shared typeface from SplashActivity to both drawer buttons; setUpNavigation
        // calls it last, after both buttons are assigned.
        try {
            btnContact.setTypeface(SplashActivity.tf_openSans_regular);
            btnLogout.setTypeface(SplashActivity.tf_openSans_regular);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Show Access Denied to Discussion forum dialog
    private void showAccessDeniedDialog() {
        try {
            // Reuses the generic confirmation layout: it swaps in a red close icon, sets the title
            // and text, hides the second button and relabels the first as Ok.
            BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.CustomBottomSheetDialogTheme);
            dialog.setContentView(R.layout.dialog_confirmation_clear_all_bookmark_question);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // With cancelling and outside touches turned off, the Ok button is the only way to
            // close the sheet.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            ImageView iv_icon = dialog.findViewById(R.id.iv_icon);
            iv_icon.setImageResource(R.drawable.ic_circular_close_red);

            TextView tv_title = dialog.findViewById(R.id.tv_title);
            tv_title.setText("Cannot Access Feature");

            TextView tv_message = dialog.findViewById(R.id.tv_message);
            tv_message.setText("You cannot access Discussion Forums.\n" +
                    "Your subscription might have ended. If your subscription is active, kindly contact Acme Support Team, regarding this issue.");

            TextView btn_yes = dialog.findViewById(R.id.btn_yes);
            btn_yes.setText("Ok");

            OpenSansRegularTextView btn_no = dialog.findViewById(R.id.btn_no);
            btn_no.setVisibility(View.GONE);

            btn_yes.setOnClickListener(v -> {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, so it can be called with any context and opens its own BMPrefs on that context. The
     * content key, matched without regard to case, picks the title and which stored start time to
     * read.
     */
    public static void showComingSoonDialog(Context context, String content) {
        try {
            BMPrefs bmPrefs = new BMPrefs(context);

            BottomSheetDialog dialog = new BottomSheetDialog(context, R.style.CustomBottomSheetDialogTheme);
            dialog.setContentView(R.layout.dialog_confirmation_clear_all_bookmark_question);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            TextView tv_title = dialog.findViewById(R.id.tv_title);
            TextView tv_message = dialog.findViewById(R.id.tv_message);
            String message = "";
            // Formats epoch milliseconds as day, full month name and year in the default locale.
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM, yyyy");

            if (content.equalsIgnoreCase("onDemand")) {
                tv_title.setText("On Demand Tests");
                // A stored start time of 0 means none is set and gives the generic message; any
                // other value is treated as epoch milliseconds and put into the text.
                if (bmPrefs.getOndemandStartTime() != 0) {
                    message = "This feature is currently turned off for your Batch and will be available to you from "
                            + sdf.format(new Date(bmPrefs.getOndemandStartTime())) + ".";
                } else {
                    message = "This feature will be available soon.";
                }
            } else if (content.equalsIgnoreCase("titanTest")) {
                tv_title.setText("Titan Tests");

                if (bmPrefs.getTitanTestStartTime() != 0) {
                    message = "This feature is currently turned off for your Batch and will be available to you from "
                            + sdf.format(new Date(bmPrefs.getTitanTestStartTime())) + ".";
                } else {
                    message = "This feature will be available soon.";
                }
            } else if (content.equalsIgnoreCase("doubts")) {
                tv_title.setText("Doubts");

                if (bmPrefs.getDoubtsStartTime() != 0) {
                    message = "This feature is currently turned off for your Batch and will be available to you from "
                            + sdf.format(new Date(bmPrefs.getDoubtsStartTime())) + ".";
                } else {
                    message = "This feature will be available soon.";
                }
            } else if (content.equalsIgnoreCase("discussion")) {
                tv_title.setText("Discussion Forum");

                if (bmPrefs.getDiscussionStartTime() != 0) {
                    message = "This feature is currently turned off for your Batch and will be available to you from "
                            + sdf.format(new Date(bmPrefs.getDiscussionStartTime())) + ".";
                } else {
                    message = "This feature will be available soon.";
                }
            } else if (content.equalsIgnoreCase("appointments")) {
                tv_title.setText("Counsellor Appointments");

                if (bmPrefs.getCounsellorApptStartTime() != 0) {
                    message = "This feature is currently turned off for your Batch and will be available to you from "
                            + sdf.format(new Date(bmPrefs.getCounsellorApptStartTime())) + ".";
                } else {
                    message = "This feature will be available soon.";
                }
            } else if (content.equalsIgnoreCase("battalion")) {
                tv_title.setText("Battalion");

                if (bmPrefs.getBattalionStartTime() != 0) {
                    message = "This feature is currently turned off for your Batch and will be available to you from "
                            + sdf.format(new Date(bmPrefs.getBattalionStartTime())) + ".";
                } else {
                    message = "This feature will be available soon.";
                }
            }

            // A key outside the six handled leaves message empty, so the sheet keeps the layout's
            // own title and shows no text.
            tv_message.setText(message);

            TextView btn_yes = dialog.findViewById(R.id.btn_yes);
            btn_yes.setText("Ok");

            OpenSansRegularTextView btn_no = dialog.findViewById(R.id.btn_no);
            btn_no.setVisibility(View.GONE);

            btn_yes.setOnClickListener(v -> {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Show Webview Dialog
    private void showWebviewDialog(int status) {
        // Status 1 treats the WebView package as missing, so the button opens its store page; any
        // other status relabels the button Enable and opens the system details page for that
        // package.
        try {
            BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.CustomBottomSheetDialogTheme);
            dialog.setContentView(R.layout.dialog_app_needed);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            TextView tv_title = dialog.findViewById(R.id.tv_title);
            TextView tv_download = dialog.findViewById(R.id.tv_download);
            // The title text differs by status; the button action is chosen again inside the click
            // handler, using the same status.
            if (status == 1) {
                tv_title.setText("Android WebView App is necessary to view videos on the App, Please download the YouTube App on your Device.");
            } else {
                tv_download.setText("Enable");
                tv_title.setText("Android WebView App is necessary to view videos on the App, Please enable the YouTube App on your Device.");
            }

            tv_download.setOnClickListener(v -> {
                try {
                    dialog.dismiss();
                    if (status == 1) {
                        Uri uri = Uri.parse("market://details?id=com.google.android.webview");
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(goToMarket);
                    } else {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", "com.google.android.webview", null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showYoutubedialog(int status) {
        try {
            // A plain platform dialog with a fixed message and an OK button that only dismisses
            // it.
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setMessage("The Brightmind App needs YouTube installed and enabled on your device to be able to play live videos. So, either enable the YouTube App on your device through Phone Settings or install / update the YouTube app from the playstore.\n\nIn case you still face issues, contact Acme Support Team for help.");
            alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = alert.create();
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void checkForAppInstalled() {
        try {
            // With the YouTube package missing, the dialog is shown with status 1.
            if (!appInstalledOrNot("com.google.android.youtube")) {
                showYoutubedialog(1);
            } else {
                // Installed but disabled gives status 2, and installed and enabled shows nothing.
                // A name-not-found error here is caught like any other failure.
                ApplicationInfo ai = getPackageManager().getApplicationInfo("com.google.android.youtube", 0);
                if (!ai.enabled) {
                    showYoutubedialog(2);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logout(Context context) {
        try {
            // Shows a blocking progress dialog, posts to the logout endpoint, and does all local
            // sign-out work in the callback, whatever status that callback reports, so the device
            // signs out even when the server call fails.
            final ProgressDialog pd = new ProgressDialog(this);
            pd.setMessage("Loading...");
            pd.show();
            // Cancelling and outside touches are off, so only the dismiss in the callback removes
            // the dialog.
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);

            // The activity is captured so the callback can finish this screen after starting
            // login.
            Activity activity = this;
            NetworkClientVolley.post(this, "auth/logout", null, new NetworkClientVolley.ClientResponseHandler() {
                @Override
                public void onResponse(boolean status, Object jsonData) {
                    try {
                        pd.dismiss();

                        try {
                            // The shared static player is stopped before the stored data is
                            // cleared.
                            if (player2 != null) {
                                player2.kill();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // These three values are read before clearAll wipes the store, then
                        // written back afterwards. If the stored settings are missing or not valid
                        // JSON, they are not written back, and sign-out still goes ahead.
                        String regId = bmPrefs.getRegId();
                        JSONObject setttingsJson = null;
                        try {
                            setttingsJson = new JSONObject(bmPrefs.getSettings());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        boolean nightMode = bmPrefs.getNightMode();

                        bmPrefs.clearAll();

                        //Init BMPrefs
                        BMPrefs bmPrefs2 = new BMPrefs(context);
                        // A new BMPrefs on the passed context writes the kept values back into the
                        // now-empty store.
                        bmPrefs2.storeRegId(regId);
                        bmPrefs2.setNightMode(nightMode);
                        if (setttingsJson != null) {
                            bmPrefs2.setSettings(setttingsJson.toString());
                        }

                        // NEW_TASK with CLEAR_TASK wipes the back stack, so Back from login cannot
                        // reach signed-in screens, and finish also ends this one.
                        Intent myIntent = new Intent(context, LoginActivity.class);
                        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        startActivity(myIntent);
                        activity.finish();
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //check if result code is of overlay permission
        if (requestCode == REQUEST_CODE) {
            // The permission is read again here rather than taken from resultCode, so the toast
            // reflects the actual state after the settings page.
            if (Settings.canDrawOverlays(this)) {
                Toast.makeText(this, "Permission Granted", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "Sorry. Can't draw overlays without permission...", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Back first closes an open drawer, the left one before the right; only when both are
            // closed does the default back action run.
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

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // requestWindowFeature must come before setContentView, or the platform throws. The
            // flags keep the screen on, turn it on and run it full screen, for every subclass.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                    | WindowManager.LayoutParams.FLAG_FULLSCREEN
                    | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

            // This layout supplies every view id that setUpNavigation looks up, such as the
            // toolbar, both navigation views, the menu list and the account list.
            setContentView(R.layout.layout_drawer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMyAccountItemClicked(Context context, String str) {
        // Handles only the "appointments" and "discussion" keys from the account list; any other
        // key does nothing here. The context is cast to Activity to read its launch intent, so a
        // non-activity context throws, and the catch swallows it.
        try {
            Intent menuIntent = null;
            if (str.equalsIgnoreCase("appointments")) {
                // Appointments check the feature flag first, so when it is off every user sees the
                // coming-soon sheet. When it is on, the current screen is skipped, then a tier
                // that is neither empty nor Basic opens the appointment screen; otherwise purchase
                // opens with for=Regular.
                if (bmPrefs.getIsCounsellorApptOpen()) {
                    if (!((Activity) context).getIntent().toString().contains("CounsellorAppointmentActivity")) {
                        if (!bmPrefs.getBmSubscriptionType().equalsIgnoreCase("") && !bmPrefs.getBmSubscriptionType().equalsIgnoreCase("Basic")) {
                            menuIntent = new Intent(context, CounsellorAppointmentActivity.class);
                        } else {
                            menuIntent = new Intent(context, BuySubscriptionActivity.class);
                            menuIntent.putExtra("for", "Regular");
                        }
                        context.startActivity(menuIntent);
                    }
                } else {
                    showComingSoonDialog(context, "appointments");
                }
            } else if (str.equalsIgnoreCase("discussion")) {
                // Discussion follows the same order as the drawer's discussion entries: the
                // enabled flag, the current screen, the tier, then the open flag. The
                // access-denied sheet is shown on this activity, not on the passed context.
                if (bmPrefs.getDiscussionEnabled()) {
                    if (!((Activity) context).getIntent().toString().contains("MyDiscussionThreadsActivity")) {
                        if (!bmPrefs.getBmSubscriptionType().equalsIgnoreCase("") && !bmPrefs.getBmSubscriptionType().equalsIgnoreCase("Basic")) {
                            if (bmPrefs.getIsDiscussionOpen()) {
                                menuIntent = new Intent(context, MyDiscussionThreadsActivity.class);
                                context.startActivity(menuIntent);
                            } else {
                                showComingSoonDialog(context, "discussion");
                            }
                        } else {
                            menuIntent = new Intent(context, BuySubscriptionActivity.class);
                            menuIntent.putExtra("for", "Regular");
                            context.startActivity(menuIntent);
                        }
                    }
                } else {
                    showAccessDeniedDialog();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Starts true only when at least one result exists, so an empty array counts as refused.
        // Each denied entry clears it: GRANTED then DENIED ends false.
        boolean allPermissionsGranted = grantResults.length > 0;
        for (int grantResult : grantResults) {
            allPermissionsGranted &= grantResult == PackageManager.PERMISSION_GRANTED;
        }
        if (allPermissionsGranted) {
            Toast.makeText(this, "You may now place a call", Toast.LENGTH_LONG).show();
        } else {
            //Otherwise we let the user know that this app needs permissions.
            Toast.makeText(this,
                    "This application needs permission to use your microphone and camera to function properly.",
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registers the shared receiver for the system's once-a-minute time tick on each resume;
        // onStop unregisters it.
        try {
            //Register ticktok receiver
            registerReceiver(CommonUtility.tickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // bmPrefs is created in setUpNavigation; if a screen resumes before that has run, this
        // block and those below throw and are caught, and the header is not refreshed.
        try {
            //end the running call if one is present
            if (bmPrefs.getIsCommander() && !Constants.callID.isEmpty() && Constants.callPresent) {
                endCall();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Refreshes the header from stored data whenever the screen returns, so changes made
            // on other screens, such as a new picture or a new tier, appear here.
            JSONObject jsonObject = new JSONObject(bmPrefs.getBmLoginDetails());
            final TextView txt_name = findViewById(R.id.txt_name);
            if (!jsonObject.isNull("username")) {
                String userName = jsonObject.getString("username");
                txt_name.setText(userName.toUpperCase());
            }

            String url = bmPrefs.getProfilePicture();
            final ImageView imgMyAcc = findViewById(R.id.imgMyAcc);
            // The default icon is used when the stored url is empty or names user.svg; any other
            // url is loaded by Picasso with a placeholder and falls back to the same icon on
            // error.
            if (!url.contains("user.svg") && !url.isEmpty()) {
                Picasso.with(this)
                        .load(url)
                        .fit()
                        .placeholder(R.drawable.user_circle_solid)
                        .error(R.drawable.user_circle_solid)
                        .into(imgMyAcc);
            } else {
                imgMyAcc.setImageResource(R.drawable.user_circle_solid);
            }

            imgMyAcc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        drawer.openDrawer(Gravity.END);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            //Subscription type
            final TextView txt_level = findViewById(R.id.txt_level);
            final ImageView iv_subscription_level = findViewById(R.id.iv_subscription_level);
            txt_level.setClickable(true);
            txt_level.setEnabled(true);
            // Here the label text and icon follow the tier, and prime also disables the label so
            // its purchase click does not fire. Visibility stays as setUpNavigation left it, which
            // hides the label for any non-empty tier.
            if (bmPrefs.getBmSubscriptionType().equalsIgnoreCase("")) {
                txt_level.setText("Purchase Package");
                iv_subscription_level.setImageResource(R.drawable.ic_attendance_unmarked_gray);
            } else if (bmPrefs.getBmSubscriptionType().equalsIgnoreCase("basic")) {
                txt_level.setText("Upgrade your Package");
                iv_subscription_level.setImageResource(R.drawable.subs);
            } else if (bmPrefs.getBmSubscriptionType().equalsIgnoreCase("regular")) {
                txt_level.setText("Upgrade your Package");
                iv_subscription_level.setImageResource(R.drawable.subs);
            } else if (bmPrefs.getBmSubscriptionType().equalsIgnoreCase("prime")) {
                txt_level.setText("Prime Member");
                txt_level.setClickable(false);
                txt_level.setEnabled(false);
                iv_subscription_level.setImageResource(R.drawable.prime);
            }
            txt_level.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent myIntent = new Intent(getApplicationContext(), BuySubscriptionActivity.class);
                        startActivity(myIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // The badge in the account drawer uses the same url rule as the toolbar picture.
            RoundedImageView imgStudentBadge = findViewById(R.id.imgStudentBadge);
            if (!url.contains("user.svg") && !url.isEmpty()) {
                Picasso.with(this)
                        .load(url)
                        .fit()
                        .placeholder(R.drawable.user_circle_solid)
                        .error(R.drawable.user_circle_solid)
                        .into(imgStudentBadge);
            } else {
                imgStudentBadge.setImageResource(R.drawable.user_circle_solid);
            }

            if (iv_attendance != null) {
                // Today is formatted as yyyy-MM-dd, and the stored last entry, in yyyy-MM-dd
                // HH:mm:ss, is cut to the same form. The two strings match exactly when the entry
                // falls on today by the device clock, and an empty stored entry never matches.
                Date currentCalendar = Calendar.getInstance().getTime();
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String currentDate = dateFormat.format(currentCalendar);

                SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String attendanceDate = "";
                if (!bmPrefs.getLastAttendanceMarked().equalsIgnoreCase("")) {
                    // A stored value in any other form throws ParseException, which skips the rest
                    // of onResume, including the menu refresh.
                    Date date2 = dateFormat2.parse(bmPrefs.getLastAttendanceMarked());
                    attendanceDate = dateFormat.format(date2);
                }

                // The attendance icon is shown only for prime; its image and click handler are
                // still set for other tiers.
                if (bmPrefs.getBmSubscriptionType().equalsIgnoreCase("prime")) {
                    iv_attendance.setVisibility(View.VISIBLE);
                } else {
                    iv_attendance.setVisibility(View.GONE);
                }

                if (currentDate.equalsIgnoreCase(attendanceDate)) {
                    iv_attendance.setImageResource(R.drawable.ic_attendance_marked);
                    attendanceStatus = "y";
                } else {
                    iv_attendance.setImageResource(R.drawable.ic_attendance_unmarked);
                    attendanceStatus = "n";
                }
                iv_attendance.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showMarkAttendanceDialog(attendanceStatus);
                    }
                });
                // Prompts on its own when today is unmarked, the skip flag is still "n" and the
                // user is prime. The dialog checks stop a second sheet: setUpNavigation may
                // already have opened one on first start, and while that one is showing this call
                // is skipped.
                if (!currentDate.equalsIgnoreCase(attendanceDate) && bmPrefs.getAttendanceSkipped().equalsIgnoreCase("n") && bmPrefs.getBmSubscriptionType().equalsIgnoreCase("prime")) {
                    if (dialog_attendance == null) {
                        showMarkAttendanceDialog(attendanceStatus);
                    } else if (!dialog_attendance.isShowing()) {
                        showMarkAttendanceDialog(attendanceStatus);
                    }
                }
            }

            //refresh expandable menu icons
            if (expandableListAdapter != null) {
                // The adapter is told to redraw so rows bound earlier are refreshed when the
                // screen returns.
                expandableListAdapter.notifyDataSetChanged();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        //Unregister ticktock receiver
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which the catch absorbs.
            if (CommonUtility.tickReceiver != null)
                unregisterReceiver(CommonUtility.tickReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each subclass must call this after onCreate has set the drawer layout and before onResume
     * relies on bmPrefs and the attendance icon. The activity argument is the hosting screen; it
     * is used to hide search on the group chat screen and, through populateExpandableList, to skip
     * menu entries for the current screen.
     */
    public void setUpNavigation(Activity activity) {
        try {
            toolbar = findViewById(R.id.toolbar);

            btnContact = findViewById(R.id.btnContact);
            btnContact.setTypeface(SplashActivity.tf_openSans_regular);

            expandableListView = findViewById(R.id.expandableListView);

            btnLogout = findViewById(R.id.btnLogout);
            navigationView = findViewById(R.id.nav_view);
            navigationViewRight = findViewById(R.id.nav_view_right);
            recycleRightMenu = findViewById(R.id.recycleRightMenu);

            // The toolbar becomes the support action bar with its title hidden.
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);

            // The preferences store is created here, so every handler in this class and onResume
            // depend on this method having run.
            bmPrefs = new BMPrefs(this);

            drawer = findViewById(R.id.drawer_layout);

            // The toggle links the toolbar to the drawer, but its animated indicator is turned off
            // and replaced with a bars icon, so the navigation click listener below opens the left
            // drawer itself.
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                    R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawer.addDrawerListener(toggle);

            toggle.setDrawerIndicatorEnabled(false);
            toggle.setHomeAsUpIndicator(R.drawable.ic_bars_solid);
            toggle.syncState();

            toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        drawer.openDrawer(Gravity.START);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            //Get BM Settings
            if (bmPrefs.getSettings() != null) {
                // The stored settings string is parsed as JSON; a null string skips this step, and
                // invalid JSON throws into the outer catch, which skips the rest of this method,
                // including both menus.
                JSONObject jsonObject = new JSONObject(bmPrefs.getSettings());
                if (!jsonObject.isNull("data")) {
                    settingsJson = jsonObject.getJSONObject("data");

                    if (!settingsJson.isNull("download_videos_enabled")) {
                        // Compares the value as a string: "1" gives true, while "0" or "true"
                        // leave the flag false.
                        this.download_videos_enabled = settingsJson.getString("download_videos_enabled").equals("1");
                    }
                }
            }

            nightModeSwitch = findViewById(R.id.night_mode);
            // The switch starts from the stored night-mode value; each click stores the new value
            // and then calls the parent's setNightMode with the matching AppCompatDelegate mode.
            nightModeSwitch.setChecked(bmPrefs.getNightMode());
            nightModeSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (nightModeSwitch.isChecked()) {
                        bmPrefs.setNightMode(true);
                        setNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                    } else {
                        bmPrefs.setNightMode(false);
                        setNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                    }
                }
            });

            iv_attendance = findViewById(R.id.iv_attendance);
            iv_notification = findViewById(R.id.iv_notification);
            final ImageView imgMyAcc = findViewById(R.id.imgMyAcc);
            final SearchView searchView = findViewById(R.id.iv_search);

            // Search is hidden only when the hosting screen's intent names GroupChatActivity.
            if (activity.getIntent().toString().contains("GroupChatActivity"))
                searchView.setVisibility(View.GONE);
            else
                searchView.setVisibility(View.VISIBLE);

            //Create child, header and group list
            try {
                // Login details must parse as JSON, or everything in this block is skipped,
                // including both menus and the logout and contact buttons. The username branch
                // only fills the name and the tier label.
                JSONObject jsonObject = new JSONObject(bmPrefs.getBmLoginDetails());
                if (!jsonObject.isNull("username")) {
                    String userName = jsonObject.getString("username");

                    final TextView txt_name = findViewById(R.id.txt_name);
                    txt_name.setText(userName.toUpperCase());

                    //Subscription type
                    final TextView txt_level = findViewById(R.id.txt_level);
                    final ImageView iv_subscription_level = findViewById(R.id.iv_subscription_level);
                    txt_level.setClickable(true);
                    txt_level.setEnabled(true);
                    // In the drawer header the purchase prompt shows only when no subscription is
                    // stored; any tier hides both the label and its icon.
                    if (bmPrefs.getBmSubscriptionType().equalsIgnoreCase("")) {
                        txt_level.setVisibility(View.VISIBLE);
                        iv_subscription_level.setVisibility(View.VISIBLE);
                        txt_level.setText("Purchase Package");
                        iv_subscription_level.setImageResource(R.drawable.ic_attendance_unmarked_gray);
                    } else {
                        txt_level.setVisibility(View.GONE);
                        iv_subscription_level.setVisibility(View.GONE);
                    }
                    txt_level.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                Intent myIntent = new Intent(getApplicationContext(), BuySubscriptionActivity.class);
                                startActivity(myIntent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                String url = bmPrefs.getProfilePicture();
                if (!url.contains("user.svg") && !url.isEmpty()) {
                    Picasso.with(BaseActivity.this)
                            .load(url)
                            .fit()
                            .placeholder(R.drawable.user_circle_solid)
                            .error(R.drawable.user_circle_solid)
                            .into(imgMyAcc);
                } else {
                    imgMyAcc.setImageResource(R.drawable.user_circle_solid);
                }

                imgMyAcc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            drawer.openDrawer(Gravity.END);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // The account list gives commanders four entries and students twelve, each label
                // paired with the icon at the same index.
                listMenu = new ArrayList<>();
                listIcons = new ArrayList<>();

                listMenu.add("My Profile");
                listIcons.add(R.drawable.ic_user_circle_solid);

                listMenu.add("Change Password");
                listIcons.add(R.drawable.ic_unlocked);

                if (bmPrefs.getIsCommander()) {
                    listMenu.add("Payment History");
                    listIcons.add(R.drawable.ic_rupee_sign_solid);

                    listMenu.add("Reports");
                    listIcons.add(R.drawable.ic_chart_line_solid);
                } else {
                    listMenu.add("My Rewards");
                    listIcons.add(R.drawable.ic_reward_solid_menu);

                    listMenu.add("My Transactions");
                    listIcons.add(R.drawable.ic_rupee_sign_solid);

                    listMenu.add("Counsellor Appointment");
                    listIcons.add(R.drawable.ic_business_time_solid);

                    listMenu.add("My Bookmarked Videos");
                    listIcons.add(R.drawable.ic_star_solid);

                    listMenu.add("My Bookmarked Questions");
                    listIcons.add(R.drawable.ic_bookmark_solid);

                    listMenu.add("My Downloads");
                    listIcons.add(R.drawable.ic_file_download_solid);

                    // The downloads of one kind each, beside My Downloads which merges them.
                    for (String kind : new String[]{"My Downloaded Files", "My Downloaded Booklets", "My Downloaded Audiobooks"}) {
                        listMenu.add(kind);
                        listIcons.add(R.drawable.ic_file_download_solid);
                    }

                    listMenu.add("My Discussion Threads");
                    listIcons.add(R.drawable.ic_users_solid);
                }

                // The adapter receives the drawer and this activity as its listener, so clicks it
                // forwards land in onMyAccountItemClicked.
                myAccountAdapter = new MyAccountAdapter(BaseActivity.this, listIcons, listMenu, drawer, BaseActivity.this);
                recycleRightMenu.setLayoutManager(new LinearLayoutManager(BaseActivity.this, LinearLayoutManager.VERTICAL, false));
                recycleRightMenu.setHasFixedSize(true);
                recycleRightMenu.setAdapter(myAccountAdapter);

                //Logout Button
                btnLogout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The soft keyboard is closed first; logout then gets the application
                            // context, which it uses for the new preferences store and the login
                            // intent.
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(btnLogout.getWindowToken(), 0);
                            logout(getApplicationContext());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                //Contact Button
                btnContact.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // onBackPressed closes the open drawer, and with no drawer open it
                            // runs the default back action instead. The contact screen starts 250
                            // ms later with a pageURL extra.
                            onBackPressed();
                            Handler h = new Handler();
                            h.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Intent myIntent = new Intent(getApplicationContext(), ContactActivity.class);
                                        myIntent.putExtra("pageURL", "https://www.acme.example/contact-us");
                                        startActivity(myIntent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, 250);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // Order matters: prepareMenuData fills the lists that populateExpandableList wraps
                // in its adapter.
                prepareMenuData();
                populateExpandableList(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (searchView != null) {
                    // Closing search restores the toolbar icons, but the attendance icon comes
                    // back only for prime.
                    searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                        @Override
                        public boolean onClose() {
                            try {
                                if (bmPrefs.getBmSubscriptionType().equalsIgnoreCase("prime")) {
                                    iv_attendance.setVisibility(View.VISIBLE);
                                }
                                iv_notification.setVisibility(View.VISIBLE);
                                imgMyAcc.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return false;
                        }
                    });

                    // Opening search hides the attendance, notification and account icons so the
                    // field has room in the toolbar.
                    searchView.setOnSearchClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                iv_attendance.setVisibility(View.GONE);
                                iv_notification.setVisibility(View.GONE);
                                imgMyAcc.setVisibility(View.GONE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
                        public boolean onQueryTextChange(String s) {

                            try {
                                searchView.getQuery();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            return false;
                        }

                        public boolean onQueryTextSubmit(String s) {

                            // Returns the search view to its empty, collapsed state before
                            // starting SearchActivity with the submitted text as search_key, so
                            // the normal toolbar is back when the user returns.
                            try {
                                if (bmPrefs.getBmSubscriptionType().equalsIgnoreCase("prime")) {
                                    iv_attendance.setVisibility(View.VISIBLE);
                                }

                                iv_notification.setVisibility(View.VISIBLE);
                                imgMyAcc.setVisibility(View.VISIBLE);
                                searchView.clearFocus();
                                searchView.setQuery("", false);
                                searchView.setIconified(true);

                                Intent intent = new Intent(BaseActivity.this, SearchActivity.class);
                                intent.putExtra("search_key", s);
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            return false;
                        }
                    };
                    searchView.setOnQueryTextListener(queryTextListener);
                }

                if (iv_notification != null) {
                    iv_notification.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // This compares this activity's own launch intent, not the
                                // activity argument, with the notification screen's name.
                                if (!getIntent().toString().contains("NotificationCenter")) {
                                    Intent intent = new Intent(BaseActivity.this, NotificationCenter.class);
                                    startActivity(intent);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

                if (iv_attendance != null) {
                    // The same attendance refresh as in onResume, except that the automatic prompt
                    // here opens without checking for an existing sheet.
                    Date currentCalendar = Calendar.getInstance().getTime();
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    String currentDate = dateFormat.format(currentCalendar);

                    SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String attendanceDate = "";
                    if (!bmPrefs.getLastAttendanceMarked().equalsIgnoreCase("")) {
                        Date date2 = dateFormat2.parse(bmPrefs.getLastAttendanceMarked());
                        attendanceDate = dateFormat.format(date2);
                    }

                    if (bmPrefs.getBmSubscriptionType().equalsIgnoreCase("prime")) {
                        iv_attendance.setVisibility(View.VISIBLE);
                    } else {
                        iv_attendance.setVisibility(View.GONE);
                    }

                    if (currentDate.equalsIgnoreCase(attendanceDate)) {
                        iv_attendance.setImageResource(R.drawable.ic_attendance_marked);
                        attendanceStatus = "y";
                    } else {
                        iv_attendance.setImageResource(R.drawable.ic_attendance_unmarked);
                        attendanceStatus = "n";
                    }
                    iv_attendance.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showMarkAttendanceDialog(attendanceStatus);
                        }
                    });
                    // On a first start this prompt opens before onResume runs, and onResume then
                    // sees it showing and does not open another.
                    if (!currentDate.equalsIgnoreCase(attendanceDate) && bmPrefs.getAttendanceSkipped().equalsIgnoreCase("n") && bmPrefs.getBmSubscriptionType().equalsIgnoreCase("prime")) {
                        showMarkAttendanceDialog(attendanceStatus);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Fonts are applied last, once both buttons have been found.
            setFonts();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a new attendance sheet on every call and stores it in dialog_attendance. With status
     * "y" it becomes a notice: the skip link is hidden, the message says attendance is already
     * marked and the button reads Close. With "n" the layout's own text and the skip link stay.
     */
    public void showMarkAttendanceDialog(String attendanceStatus) {
        try {
            dialog_attendance = new BottomSheetDialog(this, R.style.CustomBottomSheetDialogTheme);
            dialog_attendance.setContentView(R.layout.dialog_mark_attendance);
            dialog_attendance.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog_attendance.setCancelable(false);
            dialog_attendance.setCanceledOnTouchOutside(false);

            TextView tv_message = dialog_attendance.findViewById(R.id.tv_message);
            TextView tv_skip = dialog_attendance.findViewById(R.id.tv_skip);
            OpenSansRegularTextView btn_mark_attendance = dialog_attendance.findViewById(R.id.btn_mark_attendance);

            if (attendanceStatus.equalsIgnoreCase("y")) {
                tv_skip.setVisibility(View.GONE);
                tv_message.setText("Your attendance is already marked for today.");

                btn_mark_attendance.setText("Close");
                btn_mark_attendance.setBackgroundResource(R.drawable.button_orange_gradient);
            }

            tv_skip.setOnClickListener(view -> {
                try {
                    // Skipping stores "y", which stops the automatic prompts in onResume and
                    // setUpNavigation; the icon still opens the sheet when tapped.
                    bmPrefs.setAttendanceSkipped("y");
                    dialog_attendance.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

            btn_mark_attendance.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog_attendance.dismiss();

                        // The request is sent only for status "n" with a button not relabelled
                        // Close, so tapping Close on a marked day sends nothing. The session time
                        // sent is 0.
                        if (attendanceStatus.equalsIgnoreCase("n") && !btn_mark_attendance.getText().toString().equalsIgnoreCase("Close")) {
                            callMarkAttendanceMethod(0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            dialog_attendance.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
