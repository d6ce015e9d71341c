/*
 * Binds PushBotsModel records into rows that show the title, the body, a formatted receive time
 * and an optional image loaded with Picasso. A row tap builds its intent through
 * BMFirebaseMessagingService.routeIntent from the record's type and link. It then adds the
 * isNotification, title and body extras before starting the intent from the host activity. The
 * list is held by reference and only read.
 */
package com.sytevik.iitprep.adapters;

import com.sytevik.iitprep.service.BMFirebaseMessagingService;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.helper.CommonUtility;
import com.sytevik.iitprep.models.PushBotsModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;

/**
 * Lists the notifications saved in the local Database, newest first as read. The date is the
 * stored receive time in milliseconds; the image shows only when the notification carried one.
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {

    private Activity activity;
    private ArrayList<PushBotsModel> notifications;

    public NotificationAdapter(Activity activity, ArrayList<PushBotsModel> notifications) {
        this.activity = activity;
        this.notifications = notifications;
    }

    @Override
    public int getItemCount() {
        return notifications != null ? notifications.size() : 0;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            PushBotsModel notification = notifications.get(position);
            holder.tv_title.setText(notification.getTitle());
            holder.tv_body.setText(notification.getBody());
            // An empty date shows blank. A non-numeric date makes parseLong throw, which skips the
            // rest of the bind, including the click listener and the image. The pattern gives day,
            // short month, year and 12-hour time with AM/PM.
            holder.tv_date.setText(TextUtils.isEmpty(notification.getDate()) ? ""
                    : CommonUtility.formatDate(new Date(Long.parseLong(notification.getDate())), "dd MMM yyyy, hh:mm a"));
            // A tap opens what the notification's type names, as the notification itself does.
            holder.itemView.setOnClickListener(v -> activity.startActivity(BMFirebaseMessagingService
                    .routeIntent(activity, notification.getType(), notification.getLink())
                    .putExtra("isNotification", "y").putExtra("title", notification.getTitle()).putExtra("body", notification.getBody())));
            // The image view is hidden or shown on every bind, so a recycled row does not keep a
            // previous notification's picture visible.
            if (TextUtils.isEmpty(notification.getImage())) {
                holder.iv_image.setVisibility(View.GONE);
            } else {
                holder.iv_image.setVisibility(View.VISIBLE);
                // Picasso loads the stored URL asynchronously into the view after this bind
                // returns.
                Picasso.with(activity).load(notification.getImage()).into(holder.iv_image);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_notification_adapter, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Looks up the row's three TextViews and image view once per inflated layout.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title, tv_body, tv_date;
        ImageView iv_image;

        public ViewHolder(View view) {
            super(view);
            try {
                tv_title = (TextView) view.findViewById(R.id.tv_title);
                tv_body = (TextView) view.findViewById(R.id.tv_body);
                tv_date = (TextView) view.findViewById(R.id.tv_date);
                iv_image = (ImageView) view.findViewById(R.id.iv_image);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
