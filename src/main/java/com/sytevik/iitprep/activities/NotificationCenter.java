/*
 * Shows notifications stored locally through the Database helper, with no network call. onCreate
 * reads the stored list. If the list holds at least one entry, it is shown in a vertical
 * RecyclerView with row dividers; otherwise the list is hidden and the empty image and text are
 * shown. The list is built once per creation, so notifications stored while the screen is open
 * appear only after it is opened again.
 */
package com.sytevik.iitprep.activities;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.adapters.NotificationAdapter;
import com.sytevik.iitprep.helper.Database;

public class NotificationCenter extends BaseActivity {
    private DrawerLayout drawer;
    TextView pageTitle, noDataText;
    private RecyclerView rv_notifications;
    private ImageView iv_no_notification;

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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_notification_center);
            setUpNavigation(this);
            drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            pageTitle = (TextView) findViewById(R.id.tv_page_title);
            pageTitle.setText("Notifications");
            iv_no_notification = (ImageView)findViewById(R.id.iv_no_notification);
            noDataText = (TextView)findViewById(R.id.tv_no_data_found);
            rv_notifications = (RecyclerView)findViewById(R.id.rv_notifications);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            rv_notifications.setLayoutManager(linearLayoutManager);
            rv_notifications.setHasFixedSize(false);
            // With nested scrolling off, scrolling the list is not passed on to nested-scroll
            // parents in the layout.
            rv_notifications.setNestedScrollingEnabled(false);
            DividerItemDecoration horizontalDecoration = new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL);
            Drawable horizontalDivider = ContextCompat.getDrawable(this, R.drawable.recycler_divider);
            horizontalDecoration.setDrawable(horizontalDivider);
            DividerItemDecoration verticalDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
            // Only the vertical decoration is attached; it draws a divider between consecutive
            // rows of the vertical list.
            rv_notifications.addItemDecoration(verticalDecoration);
            Database database = new Database(NotificationCenter.this);
            // A null result and an empty list both lead to the empty state. readNotificationData
            // is called up to three times here: once for the null check, once for the size, and
            // once more for the adapter, which receives the result of that third call.
            if(database.readNotificationData()!=null && database.readNotificationData().size()>0){
                noDataText.setVisibility(View.GONE);
                iv_no_notification.setVisibility(View.GONE);
                rv_notifications.setVisibility(View.VISIBLE);
                NotificationAdapter notificationAdapter = new NotificationAdapter(NotificationCenter.this, database.readNotificationData());
                notificationAdapter.notifyDataSetChanged();
                rv_notifications.setAdapter(notificationAdapter);
            }else{
                rv_notifications.setVisibility(View.GONE);
                iv_no_notification.setVisibility(View.VISIBLE);
                noDataText.setVisibility(View.VISIBLE);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
