package com.sytevik.iitprep.stickyheaderviews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.models.CalendarModel;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The calendar list: month headers, each followed by its events. Rows are added in order by
 * setHeaderAndData; a tap on an event hands its JSON to the listener.
 */
public class CalendarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final CalendarEventClickListener listener;
    /**
     * HeaderDataImpl and CustomerData rows, in display order.
     */
    private final List<Object> rows = new ArrayList<>();

    public CalendarAdapter(Context context, CalendarEventClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Appends the header (when not null) and then the given events.
     */
    public void setHeaderAndData(List<CustomerData> data, HeaderDataImpl header) {
        if (header != null)
            rows.add(header);
        rows.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Gives every month of the list a header row, so a month without events still shows; such a
     * header goes after the rows of the month before it.
     */
    public void setHeaderList(List<CalendarModel> headerList) {
        int position = 0;
        int layoutRes = R.layout.list_header_calendar;
        for (CalendarModel month : headerList) {
            int found = -1;
            for (int i = 0; i < rows.size(); i++) {
                if (rows.get(i) instanceof HeaderDataImpl) {
                    layoutRes = ((HeaderDataImpl) rows.get(i)).layoutRes;
                    if (((HeaderDataImpl) rows.get(i)).title.equals(month.headerName))
                        found = i;
                }
            }
            if (found < 0) {
                rows.add(position, new HeaderDataImpl(1, layoutRes, month.headerName));
                found = position;
            }
            position = found + 1;
            while (position < rows.size() && rows.get(position) instanceof CustomerData)
                position++;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    /**
     * The view type is the row's layout.
     */
    @Override
    public int getItemViewType(int position) {
        Object row = rows.get(position);
        return row instanceof HeaderDataImpl ? ((HeaderDataImpl) row).layoutRes : R.layout.item_calendar_event;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(viewType, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object row = rows.get(position);
        if (row instanceof HeaderDataImpl) {
            ((TextView) holder.itemView.findViewById(R.id.tv_header)).setText(((HeaderDataImpl) row).title);
            return;
        }
        final JSONObject event = ((CustomerData) row).event;
        ((TextView) holder.itemView.findViewById(R.id.tv_title)).setText(event.optString("title"));
        ((TextView) holder.itemView.findViewById(R.id.tv_timings)).setText(event.optString("timings"));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onEventClicked(event);
            }
        });
    }

    public interface CalendarEventClickListener {
        void onEventClicked(JSONObject eventObject);
    }
}
