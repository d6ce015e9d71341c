package com.sytevik.iitprep.stickyheaderviews;

import org.json.JSONObject;

/**
 * An event row of CalendarAdapter: the event as the server sent it, and the month it is listed
 * under.
 */
public class CustomerData {

    public final JSONObject event;
    public final String month;

    public CustomerData(JSONObject event, String month) {
        this.event = event;
        this.month = month;
    }
}
