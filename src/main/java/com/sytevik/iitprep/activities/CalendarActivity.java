/*
 * Shows the student's calendar as a list grouped by month, fetched from the server, and lets prime
 * subscribers add, edit and delete their own events through bottom-sheet forms. getData posts to
 * the calendar endpoint and hands the JSON to prepareMenuData, which fills the adapter with one
 * header per month and one row per event, then scrolls toward the current month. Tapping an event
 * opens a detail sheet whose buttons lead to showAddEventDialog or deleteEvent. After a successful
 * submit or delete, an empty adapter is installed and getData runs again. Date and time entry
 * chains selectDate, a date picker and a time picker, all writing into whichever field date_view
 * points at.
 */
package com.sytevik.iitprep.activities;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.SplashActivity;
import com.sytevik.iitprep.helper.BMPrefs;
import com.sytevik.iitprep.helper.CommonUtility;
import com.sytevik.iitprep.helper.OpenSansRegularTextView;
import com.sytevik.iitprep.models.BaseModel;
import com.sytevik.iitprep.models.CalendarModel;
import com.sytevik.iitprep.network.NetworkClientVolley;
import com.sytevik.iitprep.stickyheaderviews.CalendarAdapter;
import com.sytevik.iitprep.stickyheaderviews.CustomerData;
import com.sytevik.iitprep.stickyheaderviews.HeaderDataImpl;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CalendarActivity extends BaseActivity implements CalendarAdapter.CalendarEventClickListener {
    /**
     * Target of the date/time pickers; set to tv_start_time or tv_end_time just before selectDate
     * runs, so both picker listeners write into that field.
     */
    private TextView date_view;
    private EditText et_event_description, et_event_title;
    /**
     * Seed values for the pickers built in onCreateDialog; selectDate fills them from the target
     * field's text or from the current clock. month is zero-based, like Calendar.MONTH.
     */
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    private BottomSheetDialog dialog_event;
    /**
     * Rebuilt on every load in prepareMenuData: each month header mapped to that month's raw event
     * objects.
     */
    private HashMap<CalendarModel, List<JSONObject>> childList;
    private List<CalendarModel> headerList;
    private LinearLayoutManager layoutManager;
    private DividerItemDecoration decorationLine;
    private CalendarAdapter calendarAdapter;
    private TextView tv_start_time, tv_end_time;
    TimePickerDialog.OnTimeSetListener timeSetListener;
    private BMPrefs bmPrefs;
    /**
     * Empty on first load; set to "add", "update" or "delete" once the user opens the form or
     * deletes, and read by prepareMenuData to shift the scroll target by one.
     */
    String pendingAction = "";
    TextView pageTitle, noDataLabel, addEventLabel;
    private DrawerLayout drawer;
    private RecyclerView rv_calendar;
    CardView addEventCard;

    public CalendarActivity() {
        // Assigned here rather than inline; it touches no views until it fires, and by then
        // date_view has been set by a click handler.
        timeSetListener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int h, int m) {
                try {
                    String AM_PM = "AM";
                    // The picker runs in 24-hour mode, so the hour is folded into 12-hour form to
                    // match the "dd-MM-yyyy hh:mm a" pattern parsed later. For example, 14:05
                    // becomes "02:05 PM", 12:30 stays "12:30 PM" and 0:10 becomes "00:10 AM".
                    if (h >= 12) {
                        if (h > 12) {
                            h -= 12;
                        }
                        AM_PM = "PM";
                    }
                    String sh = String.valueOf(h);
                    String sm = String.valueOf(m);
                    if (h < 10)
                        sh = "0" + h;
                    if (m < 10)
                        sm = "0" + m;
                    // Appends to the date the date listener just wrote, giving the full
                    // "dd-MM-yyyy hh:mm AM" text, and clears any earlier validation error on the
                    // field.
                    date_view.setText(date_view.getText().toString() + " " + sh + ":" + sm + " " + AM_PM);
                    date_view.setError((CharSequence) null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * First step of the chain: writes the picked date, then opens the time picker. DatePicker
     * months are zero-based, so arg2 + 1 turns January's 0 into 1 for display.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker arg0, int arg1, int arg2, int arg3) {
            showDate(arg1, arg2 + 1, arg3);
            setDate(111);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_calendar);

            setUpNavigation(CalendarActivity.this);
            bmPrefs = new BMPrefs(CalendarActivity.this);

            drawer = findViewById(R.id.drawer_layout);
            pageTitle = findViewById(R.id.tv_page_title);
            pageTitle.setText(R.string.calendar);

            addEventLabel = findViewById(R.id.tv_add_event);
            addEventCard = findViewById(R.id.card_add_event);

            // Only "prime" subscribers see the add-event card; other values, compared
            // case-insensitively, hide it.
            if (bmPrefs.getBmSubscriptionType().equalsIgnoreCase("prime")) {
                addEventCard.setVisibility(View.VISIBLE);
            } else {
                addEventCard.setVisibility(View.GONE);
            }

            addEventCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // A null event puts showAddEventDialog into add mode.
                        showAddEventDialog(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            addEventLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        showAddEventDialog(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            rv_calendar = findViewById(R.id.rv_calendar);
            noDataLabel = findViewById(R.id.tv_no_data_found);
            layoutManager = new LinearLayoutManager(CalendarActivity.this);
            // The activity is passed both as context and as the CalendarEventClickListener that
            // receives row taps in onEventClicked.
            calendarAdapter = new CalendarAdapter(this, CalendarActivity.this);

            DividerItemDecoration decorationSquare = new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL);
            decorationSquare.setDrawable(ContextCompat.getDrawable(this, R.drawable.recycler_divider));
            // Kept as a field because each reload adds this decoration to the list again.
            decorationLine = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);

            // Starts the first load; the list is attached to the RecyclerView only once the
            // response has been parsed.
            getData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Goes through the activity's managed-dialog mechanism, which calls onCreateDialog with this
     * id.
     */
    public void setDate(int id) {
        showDialog(id);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        try {
            // 999 is the date picker and 111 the time picker, both seeded from the fields
            // selectDate sets; any other id yields no dialog. The final true asks for a 24-hour
            // time picker.
            if (id == 999) {
                return new DatePickerDialog(this, myDateListener, year, month, day);
            } else if (id == 111) {
                return new TimePickerDialog(this, timeSetListener, hour, minute, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void selectDate() {
        try {
            // A field that already holds "dd-MM-yyyy hh:mm AM" text seeds the pickers with that
            // value; an empty field seeds them with the current date and time.
            if (!date_view.getText().toString().equalsIgnoreCase("")) {
                String split[] = date_view.getText().toString().split(" ");
                String splitDate = split[0];
                String splitTime = split[1];
                String splitMeridiem = split[2];

                // Date parts are split on "-" as day, month, year; the month is decremented
                // because the date picker expects zero-based months.
                String splitDateArray[] = splitDate.split("-");
                year = Integer.parseInt(splitDateArray[2]);
                month = Integer.parseInt(splitDateArray[1]) - 1;
                day = Integer.parseInt(splitDateArray[0]);
                hour = Integer.parseInt(splitTime.split(":")[0]);
                // Converts the 12-hour text back to 24-hour: "02:30 PM" gives hour 14, "12:15 PM"
                // stays 12, and "12:15 AM" gives 0.
                if (splitMeridiem.equalsIgnoreCase("PM")) {
                    if (hour != 12) {
                        hour = hour + 12;
                    }
                } else if (hour == 12) {
                    hour = 0;
                }
                minute = Integer.parseInt(splitTime.split(":")[1]);
            } else {
                final Calendar c = Calendar.getInstance();
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);
                hour = c.get(Calendar.HOUR_OF_DAY);
                minute = c.get(Calendar.MINUTE);
            }
            // Opens the date picker, whose listener then opens the time picker.
            setDate(999);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showDate(int year, int month, int day) {
        try {
            final Calendar c = Calendar.getInstance();
            c.get(Calendar.YEAR);
            c.get(Calendar.MONTH);
            c.get(Calendar.DAY_OF_MONTH);
            // Day and month are zero-padded to two digits so the text matches the "dd-MM-yyyy"
            // part of the later parse pattern, e.g. day 5 and month 3 become "05" and "03".
            String sd = String.valueOf(day);
            String sm = String.valueOf(month);
            if (day < 10)
                sd = "0" + day;
            if (month < 10)
                sm = "0" + month;
            date_view.setText(sd + "-" + sm + "-" + year);
            date_view.setError((CharSequence) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onEventClicked(JSONObject eventObject) {
        try {
            dialog_event = new BottomSheetDialog(CalendarActivity.this, R.style.CustomBottomSheetDialogTheme);
            dialog_event.setContentView(R.layout.dialog_item_calendar_details);
            dialog_event.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

            LinearLayout ll_event_buttons = dialog_event.findViewById(R.id.ll_event_buttons);
            OpenSansRegularTextView btn_delete_event = dialog_event.findViewById(R.id.btn_delete_event);
            OpenSansRegularTextView btn_edit_event = dialog_event.findViewById(R.id.btn_edit_event);

            TextView tv_type = dialog_event.findViewById(R.id.tv_type);
            TextView tv_title = dialog_event.findViewById(R.id.tv_title);
            TextView tv_timings = dialog_event.findViewById(R.id.tv_timings);
            TextView tv_content = dialog_event.findViewById(R.id.tv_content);

            tv_timings.setText(eventObject.get("timings").toString());
            tv_type.setText(eventObject.get("type").toString());
            tv_title.setText(eventObject.get("title").toString());
            tv_content.setText(eventObject.get("content").toString());

            // Only events of type "user" get edit and delete buttons; other types are shown
            // read-only.
            if (eventObject.get("type").toString().equalsIgnoreCase("user")) {
                ll_event_buttons.setVisibility(View.VISIBLE);
            } else {
                ll_event_buttons.setVisibility(View.GONE);
            }

            btn_edit_event.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The event object is passed on so the form opens in update mode,
                        // prefilled.
                        showAddEventDialog(eventObject);
                        dialog_event.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            btn_delete_event.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Closes the detail sheet before the request; the list is refreshed by
                        // deleteEvent's callback on success.
                        dialog_event.dismiss();
                        deleteEvent(eventObject.getInt("id"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            dialog_event.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts an empty parameter map to the calendar endpoint with a blocking progress dialog that
     * is dismissed whatever the outcome.
     */
    private void getData() {
        try {
            final ProgressDialog progressDialog = new ProgressDialog(CalendarActivity.this);
            progressDialog.setMessage("Loading...");
            progressDialog.show();

            HashMap<String, String> hashMap = new HashMap<>();
            NetworkClientVolley.post(
                    CalendarActivity.this, "statics/getcalendar", hashMap,
                    new NetworkClientVolley.ClientResponseHandler() {
                        @Override
                        public void onResponse(boolean isError, Object response) {
                            try {
                                progressDialog.dismiss();
                                if (isError) {
                                    Toast.makeText(CalendarActivity.this, "Please try again later!", Toast.LENGTH_SHORT).show();
                                } else {
                                    BaseModel baseModel = new Gson().fromJson(response.toString(), BaseModel.class);
                                    // Only a successful response reaches the parser; on error the
                                    // existing list is left as is and a toast is shown.
                                    prepareMenuData(response);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects {"data": {monthKey: {eventKey: eventObject, ...}, ...}}, where each month key is
     * text such as the "MMMM yyyy" form of a date and becomes a header.
     */
    private void prepareMenuData(Object jsonResponse) {
        try {
            // Counters of headers and events that come before the current month, used to work out
            // the scroll position.
            int prevHeadersSize = 0, prevRowsSize = 0;
            headerList = new ArrayList<>();
            childList = new HashMap<>();
            boolean isCurrentMonth = false;
            String js = jsonResponse.toString();
            JSONObject json = new JSONObject(js);
            json = json.getJSONObject("data");

            Iterator<String> iter = json.keys();
            while (iter.hasNext()) {
                try {
                    CalendarModel headerModel;

                    String key = iter.next();

                    Date now = new Date();
                    SimpleDateFormat sdfMonthYear = new SimpleDateFormat("MMMM yyyy");
                    // Once a key matches the current month, the flag stays true for every later
                    // key, so only the months iterated before it are counted. If no key matches,
                    // every month is counted and the scroll goes to the end.
                    if (sdfMonthYear.format(now).equalsIgnoreCase(key)) {
                        isCurrentMonth = true;
                    }

                    if (!isCurrentMonth) {
                        prevHeadersSize++;
                    }

                    headerModel = new CalendarModel(key, true, false, null);
                    JSONObject fullDetails = json.getJSONObject(key);
                    Iterator<String> iter1 = fullDetails.keys();

                    List<JSONObject> children = new ArrayList<>();
                    // Header view data for this month, passed in with the month's first event
                    // only.
                    HeaderDataImpl headerData1 = new HeaderDataImpl(1, R.layout.list_header_calendar, key);
                    boolean isFirstChild = false;
                    while (iter1.hasNext()) {
                        try {
                            // Each pass rebuilds the model; the one stored after the loop is the
                            // last built, so its third argument is false for a month with zero or
                            // one event and true for a month with more.
                            headerModel = new CalendarModel(key, true, isFirstChild, null);
                            isFirstChild = true;
                            String key1 = iter1.next();
                            JSONObject fullDetailsObject = fullDetails.getJSONObject(key1);
                            children.add(fullDetailsObject);

                            List<CustomerData> list = new ArrayList<>();
                            list.add(new CustomerData(fullDetailsObject, key));
                            // Each event is handed to the adapter as its own one-item list, the
                            // first carrying this month's header data.
                            calendarAdapter.setHeaderAndData(list, headerData1);

                            if (!isCurrentMonth) {
                                prevRowsSize++;
                            }

                            // Cleared so later events of the same month are added without a second
                            // header.
                            headerData1 = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // A month with no events still gets a header entry here, even though no rows
                    // were added to the adapter for it.
                    childList.put(headerModel, children);
                    headerList.add(headerModel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (headerList.size() > 0) {
                rv_calendar.setVisibility(View.VISIBLE);
                noDataLabel.setVisibility(View.GONE);

                calendarAdapter.setHeaderList(headerList);

                // Counts the items that come before the current month; for example, two earlier
                // months with 3 and 4 events give 2 + 7 = 9.
                int pos = prevHeadersSize + prevRowsSize;

                int dropBuffer = 0;
                // After any add, update or delete the target is moved one item further than on the
                // first load.
                if (!pendingAction.equalsIgnoreCase("")) {
                    dropBuffer = 1;
                }
                // Scroll position is set on the layout manager before it is attached, so the list
                // opens at that position.
                layoutManager.scrollToPosition(pos + dropBuffer);
                rv_calendar.setLayoutManager(layoutManager);
                rv_calendar.setAdapter(calendarAdapter);
                rv_calendar.addItemDecoration(decorationLine);
            } else {
                rv_calendar.setVisibility(View.GONE);
                noDataLabel.setVisibility(View.VISIBLE);
                noDataLabel.setText(R.string.no_calendar_events_to_display);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            rv_calendar.setVisibility(View.GONE);
            noDataLabel.setVisibility(View.VISIBLE);
            noDataLabel.setText(R.string.no_calendar_events_to_display);
        }
    }

    @SuppressLint("SetTextI18n")
    private void showAddEventDialog(final JSONObject eventObj) {
        try {
            final BottomSheetDialog dialog = new BottomSheetDialog(CalendarActivity.this, R.style.CustomBottomSheetDialogTheme);
            dialog.setContentView(R.layout.dialog_add_calendar_event);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

            // These fields are reassigned for each new sheet, so validation and submit read the
            // views of the sheet opened most recently.
            tv_start_time = dialog.findViewById(R.id.tv_start_time);
            tv_end_time = dialog.findViewById(R.id.tv_end_time);

            OpenSansRegularTextView btn_add_event = dialog.findViewById(R.id.btn_add_event);
            et_event_description = dialog.findViewById(R.id.et_description);
            et_event_title = dialog.findViewById(R.id.et_event_title);

            setFonts();

            String eventId = "";
            // Opening the form sets pendingAction even if the sheet is closed without saving.
            pendingAction = "add";
            if (eventObj != null) {
                pendingAction = "update";
                eventId = eventObj.get("id").toString();
                // Times arrive as Unix seconds. Multiplying by 1000L does the sum in long; in int,
                // a value near 1.7 billion times 1000 would overflow.
                int startTimestamp = eventObj.getInt("start_time");
                int endTimestamp = eventObj.getInt("end_time");
                SimpleDateFormat dfDisplay = new SimpleDateFormat("dd-MM-yyyy hh:mm a");

                String formattedStartTime = dfDisplay.format(new java.util.Date(startTimestamp * 1000L));
                String formattedEndTime = dfDisplay.format(new java.util.Date(endTimestamp * 1000L));
                tv_start_time.setText(formattedStartTime);
                tv_end_time.setText(formattedEndTime);

                et_event_title.setText(eventObj.get("title").toString());
                et_event_description.setText(eventObj.get("content").toString());

                btn_add_event.setText(R.string.save_event);
            }

            tv_start_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Points the pickers at this field before opening them.
                    date_view = tv_start_time;
                    selectDate();
                }
            });

            tv_end_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        date_view = tv_end_time;
                        selectDate();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Captured when the sheet opens so that the submit uses this sheet's mode and id even
            // if pendingAction changes before the button is pressed.
            final String finalPendingAction = pendingAction;
            final String finalEventId = eventId;
            btn_add_event.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The sheet stays open, showing field errors, until validation passes.
                        if (validation()) {
                            dialog.dismiss();
                            callSubmitEventMethod(finalPendingAction, finalEventId);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the form to the add or edit endpoint; action "update" also sends the event id.
     */
    private void callSubmitEventMethod(String action, String id) {
        try {
            final ProgressDialog progressDialog = new ProgressDialog(CalendarActivity.this);
            progressDialog.setMessage("Loading...");
            progressDialog.show();

            String url = "prime/addstudentcalendar";
            if (action.equalsIgnoreCase("update")) {
                url = "prime/editstudentcalendar";
            }

            // Parses the display text produced by the pickers; a field missing its time part fails
            // here and the request is not sent.
            SimpleDateFormat sdfInput = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
            Date parsedStartTime = sdfInput.parse(tv_start_time.getText().toString());

            Date parsedEndTime;
            String requiredEndDateTime = "";
            // End time is optional: a blank field is sent as an empty string.
            if (!tv_end_time.getText().toString().isEmpty()) {
                parsedEndTime = sdfInput.parse(tv_end_time.getText().toString());
                requiredEndDateTime = CommonUtility.formatDate(parsedEndTime, "yyyy-MM-dd HH:mm:ss");
            }

            // Converts to the server format, e.g. "02:30 PM" becomes "14:30:00" in "yyyy-MM-dd
            // HH:mm:ss".
            String requiredStartDateTime = CommonUtility.formatDate(parsedStartTime, "yyyy-MM-dd HH:mm:ss");

            HashMap<String, String> hashMap = new HashMap<>();
            if (action.equalsIgnoreCase("update")) {
                hashMap.put("id", id);
            }
            hashMap.put("title", et_event_title.getText().toString());
            hashMap.put("content", et_event_description.getText().toString());
            hashMap.put("start_time", requiredStartDateTime);
            hashMap.put("end_time", requiredEndDateTime);

            NetworkClientVolley.post(
                    CalendarActivity.this, url, hashMap,
                    new NetworkClientVolley.ClientResponseHandler() {
                        @Override
                        public void onResponse(boolean isError, Object response) {
                            try {
                                progressDialog.dismiss();
                                if (isError) {
                                    // On error the response body is read as JSON and its "message"
                                    // is shown to the user.
                                    JSONObject js = new JSONObject(response.toString());
                                    Toast.makeText(CalendarActivity.this, js.get("message").toString(), Toast.LENGTH_SHORT).show();
                                } else {
                                    // Installs a fresh, empty adapter so the old rows disappear
                                    // while getData loads the new list.
                                    calendarAdapter = new CalendarAdapter(CalendarActivity.this, CalendarActivity.this);
                                    rv_calendar.setLayoutManager(layoutManager);

                                    HeaderDataImpl headerData1;
                                    // The placeholder header uses the night-mode layout when that
                                    // preference is on.
                                    if (bmPrefs.getNightMode()) {
                                        headerData1 = new HeaderDataImpl(1, R.layout.list_header_calendar_night, "");
                                        calendarAdapter.setHeaderAndData(new ArrayList<CustomerData>(), headerData1);
                                    } else {
                                        headerData1 = new HeaderDataImpl(1, R.layout.list_header_calendar, "");
                                        calendarAdapter.setHeaderAndData(new ArrayList<CustomerData>(), headerData1);
                                    }

                                    calendarAdapter.setHeaderList(new ArrayList<CalendarModel>());
                                    rv_calendar.setAdapter(calendarAdapter);
                                    rv_calendar.addItemDecoration(decorationLine);
                                    // Reloads from the server; prepareMenuData then fills the new
                                    // adapter and scrolls.
                                    getData();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes an event by its numeric id, then clears and reloads the list in the same way as a
     * successful submit.
     */
    private void deleteEvent(final int id) {
        try {
            final ProgressDialog progressDialog = new ProgressDialog(CalendarActivity.this);
            progressDialog.setMessage("Loading...");
            progressDialog.show();

            String url = "prime/deletestudentcalendar";

            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("id", String.valueOf(id));

            // Set before the request so the reload that follows shifts its scroll target by one.
            pendingAction = "delete";
            NetworkClientVolley.post(
                    CalendarActivity.this, url, hashMap,
                    new NetworkClientVolley.ClientResponseHandler() {
                        @Override
                        public void onResponse(boolean isError, Object response) {
                            try {
                                progressDialog.dismiss();
                                if (isError) {
                                    Toast.makeText(CalendarActivity.this, "Please try again later!", Toast.LENGTH_SHORT).show();
                                } else {
                                    calendarAdapter = new CalendarAdapter(CalendarActivity.this, CalendarActivity.this);
                                    rv_calendar.setLayoutManager(layoutManager);
                                    // Unlike the submit path, this always uses the day header
                                    // layout.
                                    HeaderDataImpl headerData1 = new HeaderDataImpl(1, R.layout.list_header_calendar, "");
                                    calendarAdapter.setHeaderAndData(new ArrayList<CustomerData>(), headerData1);
                                    calendarAdapter.setHeaderList(new ArrayList<CalendarModel>());
                                    rv_calendar.setAdapter(calendarAdapter);
                                    rv_calendar.addItemDecoration(decorationLine);
                                    getData();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // "valid" holds true when an input error was found; the method returns its negation
    private boolean validation() {
        boolean valid = false;
        try {
            // Start time, description and title are required; every empty one is flagged at once
            // rather than stopping at the first.
            if (tv_start_time.getText().toString().isEmpty()) {
                valid = true;
                tv_start_time.setError("Please enter start time.");
            }
            if (et_event_description.getText().toString().isEmpty()) {
                valid = true;
                et_event_description.setError("Please enter event description.");
            }
            if (et_event_title.getText().toString().isEmpty()) {
                valid = true;
                et_event_title.setError("Please enter event title.");
            }
            // The order check runs only when both times are present. Equal times pass, because
            // after is strict.
            if (!tv_start_time.getText().toString().isEmpty() && !tv_end_time.getText().toString().isEmpty()) {
                SimpleDateFormat sdfInput = new SimpleDateFormat("dd-MM-yyyy hh:mm a");

                Date sd = sdfInput.parse(tv_start_time.getText().toString());
                Date ed = sdfInput.parse(tv_end_time.getText().toString());

                if (sd.after(ed)) {
                    valid = true;
                    Toast.makeText(this, "The end time must be a after start time.", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return !valid;
    }

    /**
     * Applies the light typeface held in a static field on SplashActivity.
     */
    private void setFonts() {
        try {
            et_event_title.setTypeface(SplashActivity.tf_openSans_light);
            et_event_description.setTypeface(SplashActivity.tf_openSans_light);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Back first closes an open drawer on either side; only when both are closed does it
            // leave the screen.
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else if (drawer.isDrawerOpen(GravityCompat.END)) {
                drawer.closeDrawer(GravityCompat.END);
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
