/*
 * Lists account menu entries in a RecyclerView from two parallel lists, one of drawable ids and
 * one of labels, paired by position. Tapping a row closes the drawer at the END edge and, after a
 * 250 ms delay, switches on the label text. Depending on the label, it opens the matching screen,
 * opens a web page, sends the user to buy a subscription, or hands the choice back through
 * MyAccountListener. Most entries check the network first and show NoInternetActivity when
 * offline, and many skip the launch when the current activity's intent string already names the
 * target screen. The context must be an Activity, because several entries cast it to one.
 */
package com.sytevik.iitprep.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.activities.BookmarkedDPSQuestionsActivity;
import com.sytevik.iitprep.activities.BuySubscriptionActivity;
import com.sytevik.iitprep.activities.ChangePasswordActivity;
import com.sytevik.iitprep.activities.CommanderPaymentHistoryActivity;
import com.sytevik.iitprep.activities.MyAllDownloadedActivity;
import com.sytevik.iitprep.activities.MyDownloadedAudiobooksActivity;
import com.sytevik.iitprep.activities.MyDownloadedBookletsActivity;
import com.sytevik.iitprep.activities.MyDownloadedFilesActivity;
import com.sytevik.iitprep.activities.MyBookmarkedVideosActivity;
import com.sytevik.iitprep.activities.MyRewardsActivity;
import com.sytevik.iitprep.activities.MyTransactionListActivity;
import com.sytevik.iitprep.activities.NoInternetActivity;
import com.sytevik.iitprep.activities.ProfileActivity;
import com.sytevik.iitprep.activities.WebViewActivity;
import com.sytevik.iitprep.helper.BMPrefs;
import com.sytevik.iitprep.network.NetworkHelper;

import java.util.ArrayList;

public class MyAccountAdapter extends RecyclerView.Adapter<MyAccountAdapter.ViewHolder> {

    private final DrawerLayout drawer;
    /**
     * Must be at least as long as listMenu: getItemCount counts only listMenu, while binding reads
     * listIcons at the same position.
     */
    private final ArrayList<Integer> listIcons;
    private final ArrayList<String> listMenu;
    private final Context context;
    MyAccountListener listener;
    BMPrefs prefs;
    /**
     * Keeps references to the caller's lists rather than copies, so the two lists must stay the
     * same length and in step.
     */
    public MyAccountAdapter(Context context, ArrayList<Integer> icons, ArrayList<String> menu, DrawerLayout drawer, MyAccountListener listener) {

        this.context = context;
        this.listIcons = icons;
        this.listMenu = menu;
        this.drawer = drawer;
        this.listener = listener;
        // The subscription type is read from prefs at tap time, not here, so it reflects changes
        // made while the adapter is alive.
        prefs = new BMPrefs(context);
    }

    @Override
    public int getItemCount() {
        return listMenu.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int position) {

        try {
            Drawable myIcon = context.getResources().getDrawable(listIcons.get(position));
            viewHolder.lblListHeader.setText("" + listMenu.get(position));
            viewHolder.icon.setImageDrawable(myIcon);
            // An exact, case-sensitive match; only My Attendance carries the prime badge.
            if (listMenu.get(position).equals("My Attendance"))
                viewHolder.linearPrimeBadge.setVisibility(View.VISIBLE);
            else
                viewHolder.linearPrimeBadge.setVisibility(View.GONE);

            // A new listener is set on every bind and replaces the one from the holder's earlier
            // position; it captures the position this bind was given.
            viewHolder.relItem.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    try {
                        // If no drawer with END gravity exists, this throws and the catch below
                        // logs it, so no screen opens.
                        drawer.closeDrawer(GravityCompat.END);

                        // open the chosen screen once the drawer has started closing
                        new Handler().postDelayed(new Runnable() {
                            // Handler() binds to the looper of the thread that built it, here the
                            // UI thread, so run executes there. Exceptions thrown in run are not
                            // caught by the surrounding try, because run executes after that try
                            // has finished.
                            public void run() {


                                // A string switch compares with equals, so labels must match these
                                // cases exactly, case included; a label that matches no case does
                                // nothing.
                                switch (listMenu.get(position)) {
                                    case "My Profile":
                                        // Intent.toString includes the component class name, so
                                        // this detects whether the hosting screen is already
                                        // ProfileActivity; in that case nothing is started.
                                        String actiivtyName = ((Activity) context).getIntent().toString();
                                        if (!actiivtyName.contains("ProfileActivity")) {
                                            if (!NetworkHelper.isNetworkAvailable(context)) {
                                                context.startActivity(new Intent(context, NoInternetActivity.class));
                                            } else {
                                                Intent intent = new Intent(context, ProfileActivity.class);
                                                context.startActivity(intent);
                                            }
                                        }
                                        break;

                                    // Change Password, My Rewards, My Transactions and My
                                    // Bookmarked Videos follow the same order as My Profile: the
                                    // current-screen check first, then the network check, then the
                                    // launch.
                                    case "Change Password":
                                        if (!((Activity) context).getIntent().toString().contains("ChangePasswordActivity")) {
                                            if (!NetworkHelper.isNetworkAvailable(context)) {
                                                context.startActivity(new Intent(context, NoInternetActivity.class));
                                            } else {
                                                Intent intent = new Intent(context, ChangePasswordActivity.class);
                                                context.startActivity(intent);
                                            }
                                        }
                                        break;
                                    case "My Rewards":
                                        if (!((Activity) context).getIntent().toString().contains("MyRewardsActivity")) {
                                            if (!NetworkHelper.isNetworkAvailable(context)) {
                                                context.startActivity(new Intent(context, NoInternetActivity.class));
                                            } else {
                                                Intent intent = new Intent(context, MyRewardsActivity.class);
                                                context.startActivity(intent);
                                            }
                                        }
                                        break;
                                    case "My Transactions":
                                        if (!((Activity) context).getIntent().toString().contains("MyTransactionListActivity")) {
                                            if (!NetworkHelper.isNetworkAvailable(context)) {
                                                context.startActivity(new Intent(context, NoInternetActivity.class));
                                            } else {
                                                Intent intent = new Intent(context, MyTransactionListActivity.class);
                                                context.startActivity(intent);
                                            }
                                        }
                                        break;
                                    case "My Attendance":
                                        // Attendance needs a network and then a prime
                                        // subscription, matched ignoring case. Prime users get
                                        // WebViewActivity with a fixed page address in pageURL;
                                        // everyone else goes to BuySubscriptionActivity with for
                                        // set to prime.
                                        if (!NetworkHelper.isNetworkAvailable(context)) {
                                            context.startActivity(new Intent(context, NoInternetActivity.class));
                                        } else {
                                            if (prefs.getBmSubscriptionType().equalsIgnoreCase("prime")) {
                                                Intent intent = new Intent(context, WebViewActivity.class);
                                                intent.putExtra("pageURL", "https://www.learning-portal.example/my-attendance");
                                                context.startActivity(intent);
                                            } else {
                                                Intent intent = new Intent(context, BuySubscriptionActivity.class);
                                                intent.putExtra("for", "prime");
                                                context.startActivity(intent);
                                            }
                                        }
                                        break;
                                    case "Counsellor Appointment":
                                        if (!NetworkHelper.isNetworkAvailable(context)) {
                                            context.startActivity(new Intent(context, NoInternetActivity.class));
                                        } else {
                                            // No screen is started here; the listener decides what
                                            // to do with the key appointments.
                                            listener.onMyAccountItemClicked(context, "appointments");
                                        }
                                        break;
                                    case "My Bookmarked Videos":
                                        if (!((Activity) context).getIntent().toString().contains("MyBookmarkedVideosActivity")) {
                                            if (!NetworkHelper.isNetworkAvailable(context)) {
                                                context.startActivity(new Intent(context, NoInternetActivity.class));
                                            } else {
                                                Intent intent = new Intent(context, MyBookmarkedVideosActivity.class);
                                                context.startActivity(intent);
                                            }
                                        }
                                        break;
                                    case "My Bookmarked Questions":
                                        // Unlike the entries above, the network is checked before
                                        // the current-screen check, so an offline user is sent to
                                        // NoInternetActivity even while already on the bookmarked
                                        // questions screen.
                                        if (!NetworkHelper.isNetworkAvailable(context)) {
                                            context.startActivity(new Intent(context, NoInternetActivity.class));
                                        } else {
                                            if (!((Activity) context).getIntent().toString().contains("BookmarkedDPSQuestionsActivity")) {
                                                Intent intent;
                                                // Any subscription type other than empty or Basic,
                                                // case ignored, opens the questions. For example,
                                                // Regular or prime pass, while Basic or an unset
                                                // empty type goes to the purchase screen with for
                                                // set to Regular.
                                                if (!prefs.getBmSubscriptionType().equalsIgnoreCase("") && !prefs.getBmSubscriptionType().equalsIgnoreCase("Basic"))
                                                    intent = new Intent(context, BookmarkedDPSQuestionsActivity.class);
                                                else {
                                                    intent = new Intent(context, BuySubscriptionActivity.class);
                                                    intent.putExtra("for", "Regular");
                                                }

                                                context.startActivity(intent);
                                            }
                                        }
                                        break;

                                    case "My Downloads":
                                        // The download screens need no network check. This entry
                                        // is skipped only when the intent string contains
                                        // MyDownloads.
                                        if (!((Activity) context).getIntent().toString().contains("MyDownloads")) {
                                            Intent intent = new Intent(context, MyAllDownloadedActivity.class);
                                            context.startActivity(intent);
                                        }
                                        break;
                                    // These three entries always start a new screen, with no
                                    // network check and no current-screen check.
                                    case "My Downloaded Files":
                                        context.startActivity(new Intent(context, MyDownloadedFilesActivity.class));
                                        break;
                                    case "My Downloaded Booklets":
                                        context.startActivity(new Intent(context, MyDownloadedBookletsActivity.class));
                                        break;
                                    case "My Downloaded Audiobooks":
                                        context.startActivity(new Intent(context, MyDownloadedAudiobooksActivity.class));
                                        break;
                                    case "My Discussion Threads":
                                        if (!NetworkHelper.isNetworkAvailable(context)) {
                                            context.startActivity(new Intent(context, NoInternetActivity.class));
                                        } else {
                                            // Handled by the listener like appointments, here with
                                            // the key discussion.
                                            listener.onMyAccountItemClicked(context, "discussion");
                                        }
                                        break;
                                    case "Payment History":
                                        // Payment History skips the network check and only tests
                                        // the current screen.
                                        if (!((Activity) context).getIntent().toString().contains("CommanderPaymentHistoryActivity")) {
                                            Intent intent = new Intent(context, CommanderPaymentHistoryActivity.class);
                                            context.startActivity(intent);
                                        }
                                        break;
                                    case "Reports":
                                        // Reports opens WebViewActivity with a fixed page address
                                        // and no network or current-screen check; as the last case
                                        // it needs no break.
                                        Intent intent = new Intent(context, WebViewActivity.class);
                                        intent.putExtra("pageURL", "https://www.learning-portal.example/battalion/reports");
                                        context.startActivity(intent);
                                }
                            }
                        }, 250);
                    } catch (Exception e) {
                        // Catches failures in closing the drawer or posting the runnable, not
                        // errors raised later inside run.
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflates from the parent's context rather than the stored one, with attachToRoot false
        // as RecyclerView requires.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.myaccount_menu_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Holds the icon, label, clickable row and prime badge of myaccount_menu_item; the click
     * listener goes on relItem, not on itemView.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        private TextView lblListHeader;
        private RelativeLayout relItem;
        private LinearLayout linearPrimeBadge;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            try {
                icon = itemLayoutView.findViewById(R.id.iv_menu_icon);
                relItem = itemLayoutView.findViewById(R.id.relItem);
                lblListHeader = itemLayoutView.findViewById(R.id.lblListHeader);
                linearPrimeBadge = itemLayoutView.findViewById(R.id.linearPrimeBadge);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Receives the context and a key, appointments or discussion, for the entries that the adapter
     * does not open itself.
     */
    public interface MyAccountListener {
        void onMyAccountItemClicked(Context context, String menuName);
    }
}
