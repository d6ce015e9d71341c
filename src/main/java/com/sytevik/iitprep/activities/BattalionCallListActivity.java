/*
 * Shows two server-provided call lists, scheduled calls and preferred calls, and lets the user
 * search, annotate, reschedule, schedule and join calls. onResume calls getData, which fetches
 * both lists, stores the preferred list in a field for the search box, and binds each list to an
 * adapter that reports taps back through the BattalionCallListener methods. The dialogs store
 * their current time view, notes input and status spinner in shared fields, which selectDate, the
 * picker listeners and the network calls then read. Picking a time chains a date dialog into a
 * time dialog, which together build the text later parsed as dd-MM-yyyy hh:mm a. Starting a call
 * first checks runtime permissions and the scheduled timestamp, then posts to the server and opens
 * the video call screen.
 */
package com.sytevik.iitprep.activities;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.adapters.BattalionCallListAdapter;
import com.sytevik.iitprep.helper.CommonUtility;
import com.sytevik.iitprep.models.BaseModel;
import com.sytevik.iitprep.network.NetworkClientVolley;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Receives list-item events from BattalionCallListAdapter as its listener and routes each one to a
 * dialog or a network request.
 */
public class BattalionCallListActivity extends BaseActivity implements BattalionCallListAdapter.BattalionCallListener
{
    /**
     * The scheduled list is bound with the adapter's flag set to true and the preferred list with
     * it set to false.
     */
    private RecyclerView rv_preferred_call_list, rv_scheduled_call_list;
    /**
     * preferred_call_list keeps the last preferred list loaded by getData, so the search watcher
     * can filter it; searched_preferred_call_list holds the latest filter result.
     */
    private JsonArray preferred_call_list,searched_preferred_call_list;
    TextView titleView;
    TextView noPreferredCallsView,noScheduledCallsView;
    private EditText iv_search;
    private BattalionCallListAdapter battalionCallListAdapter;
    private DrawerLayout drawer;
    /**
     * notesInput and the other dialog view fields point at views inside whichever dialog was
     * opened most recently, and each new dialog replaces them.
     */
    EditText notesInput;
    /**
     * Remembers the call whose start was requested, so onRequestPermissionsResult can start it
     * after the user answers the permission prompt.
     */
    JsonObject pendingCall;

    /**
     * Holds the chosen schedule time as display text; it is both the picker output and the input
     * parsed before sending to the server.
     */
    private TextView tv_time;
    /**
     * year through minute are the starting values for the date and time pickers, filled by
     * selectDate just before the date dialog is shown.
     */
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    private AppCompatSpinner sp_status;

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    final public static int MULTIPLE_PERMISSIONS = 10;

    /**
     * Every entry here must be granted before a call can be started; checkPermissions asks only
     * for the ones still missing.
     */
    String[] requiredPermissions = {Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO};

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Only views and the search listener are set up here; the lists themselves are loaded in
        // onResume through getData.
        super.onCreate(savedInstanceState);
        try{
            setContentView(R.layout.activity_battailon_call_list);
            setUpNavigation(this);

            drawer = findViewById(R.id.drawer_layout);
            titleView = findViewById(R.id.tv_page_title);
            // The page title is set in code rather than taken from the layout.
            titleView.setText("Call List");
            LinearLayout ll_main = findViewById(R.id.ll_main);

            rv_preferred_call_list = findViewById(R.id.rv_preferred_call_list);
            rv_scheduled_call_list = findViewById(R.id.rv_scheduled_call_list);
            noScheduledCallsView = findViewById(R.id.tv_no_data_found);
            noPreferredCallsView = findViewById(R.id.tv_no_data_found2);
            try
            {
                iv_search = findViewById(R.id.edt_search);
                // The search box is optional in the layout, so the watcher is attached only when
                // the view exists.
                if(iv_search!= null)
                {
                    iv_search.addTextChangedListener(new TextWatcher() {

                        public void afterTextChanged(Editable s) {
                        }

                        public void beforeTextChanged(CharSequence s, int start,
                                                      int count, int after) {
                        }

                        // Filters on every keystroke and replaces the preferred list's adapter
                        // with a fresh one each time, rather than changing the existing adapter's
                        // data.
                        public void onTextChanged(CharSequence s, int start,
                                                  int before, int count) {
                            try {
                                // Clearing the box shows the full preferred list again, as last
                                // loaded by getData.
                                if (s.length() == 0) {
                                    battalionCallListAdapter = new BattalionCallListAdapter(BattalionCallListActivity.this, preferred_call_list, false, BattalionCallListActivity.this);
                                    rv_preferred_call_list.setAdapter(battalionCallListAdapter);
                                } else {
                                    searched_preferred_call_list = new JsonArray();
                                    // Keeps items whose student_name contains the query, ignoring
                                    // case: the query "AB" matches "xabc" but not "xacb". If
                                    // nothing has loaded yet, preferred_call_list is null and the
                                    // resulting exception is caught below.
                                    for (int i = 0; i < preferred_call_list.size(); i++) {
                                        if (preferred_call_list.get(i).getAsJsonObject().get("student_name").getAsString()
                                                .toLowerCase().contains(s.toString().toLowerCase())) {
                                            searched_preferred_call_list.add(preferred_call_list.get(i).getAsJsonObject());
                                        }
                                    }
                                    battalionCallListAdapter = new BattalionCallListAdapter(BattalionCallListActivity.this, searched_preferred_call_list, false, BattalionCallListActivity.this);
                                    rv_preferred_call_list.setAdapter(battalionCallListAdapter);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Reloading on every resume refreshes both lists after the user returns, for example from
        // the video call screen.
        getData();
    }

    /**
     * Fetches both call lists with a GET request and shows a progress dialog until the response
     * arrives.
     */
    private void getData(){
        try {
            final ProgressDialog progressDialog=new ProgressDialog(this);
            progressDialog.setMessage("Loading...");
            progressDialog.show();

            // This map is built but is not passed to the GET request.
            Map<String, String> fields = new HashMap<>();

            NetworkClientVolley.get(this,"battalion/calls/list", new NetworkClientVolley.ClientResponseHandler()
            {
                @Override
                public void onResponse(boolean error, Object result)
                {
                    try
                    {
                        // The progress dialog is dismissed first so it closes whether the response
                        // succeeds, fails or cannot be parsed.
                        progressDialog.dismiss();
                        // On error, a non-null message from the server's JSON body is shown as a
                        // toast, and the lists are left unchanged.
                        if(error){
                            if(result!=null){
                                JSONObject jsonObject=new JSONObject(result.toString());
                                if(jsonObject.has("message") && !jsonObject.isNull("message")){
                                    Toast.makeText(BattalionCallListActivity.this,jsonObject.getString("message"),Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        else{
                            Gson gson = new Gson();
                            // The response is parsed into BaseModel; its data object must contain
                            // the two arrays scheduled_call_list and preferred_call_list, or the
                            // exception is caught and nothing is bound.
                            BaseModel baseModel = gson.fromJson(result.toString(),BaseModel.class);
                            JsonObject jsonData = baseModel.data.getAsJsonObject();
                            JsonArray scheduled_call_list =jsonData.getAsJsonArray("scheduled_call_list");
                            // Stored in the field, not in a local, so the search watcher filters
                            // the most recently loaded preferred list.
                            preferred_call_list =jsonData.getAsJsonArray("preferred_call_list");

                            DividerItemDecoration divider_scheduled_call = new DividerItemDecoration(BattalionCallListActivity.this,DividerItemDecoration.HORIZONTAL);
                            divider_scheduled_call.setDrawable(ContextCompat.getDrawable(BattalionCallListActivity.this, R.drawable.recycler_divider));

                            DividerItemDecoration divider_preferred_call = new DividerItemDecoration(BattalionCallListActivity.this,DividerItemDecoration.VERTICAL);

                            // An empty array hides the list and shows its "no data" text; a
                            // non-empty array does the reverse and binds a new adapter.
                            if(scheduled_call_list.size() > 0)
                            {
                                noScheduledCallsView.setVisibility(View.GONE);
                                rv_scheduled_call_list.setVisibility(View.VISIBLE);

                                // Passing true marks these rows as scheduled calls for the
                                // adapter, while the preferred list below passes false.
                                BattalionCallListAdapter battalionScheduledCallListAdapter = new BattalionCallListAdapter(BattalionCallListActivity.this,scheduled_call_list, true, BattalionCallListActivity.this);
                                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(BattalionCallListActivity.this, LinearLayoutManager.VERTICAL, false);
                                rv_scheduled_call_list.setLayoutManager(linearLayoutManager);
                                rv_scheduled_call_list.setHasFixedSize(true);
                                rv_scheduled_call_list.setNestedScrollingEnabled(true);
                                rv_scheduled_call_list.addItemDecoration(divider_preferred_call);
                                rv_scheduled_call_list.setAdapter(battalionScheduledCallListAdapter);
                            }
                            else{
                                noScheduledCallsView.setVisibility(View.VISIBLE);
                                rv_scheduled_call_list.setVisibility(View.GONE);
                            }
                            // Both branches set the visibility of both views, so a list that was
                            // empty before and is now filled becomes visible again.
                            if(preferred_call_list.size() > 0)
                            {
                                noPreferredCallsView.setVisibility(View.GONE);
                                rv_preferred_call_list.setVisibility(View.VISIBLE);

                                // Assigned to the field so later search filtering replaces this
                                // same adapter reference.
                                battalionCallListAdapter = new BattalionCallListAdapter(BattalionCallListActivity.this,preferred_call_list, false, BattalionCallListActivity.this);
                                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(BattalionCallListActivity.this, LinearLayoutManager.VERTICAL, false);
                                rv_preferred_call_list.setLayoutManager(linearLayoutManager);
                                rv_preferred_call_list.setHasFixedSize(true);
                                rv_preferred_call_list.setNestedScrollingEnabled(true);
                                rv_preferred_call_list.addItemDecoration(divider_preferred_call);
                                rv_preferred_call_list.setAdapter(battalionCallListAdapter);
                            }
                            else{
                                noPreferredCallsView.setVisibility(View.VISIBLE);
                                rv_preferred_call_list.setVisibility(View.GONE);
                            }
                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
            },false);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Back first closes an open start drawer, then an open end drawer, and leaves the screen only
     * when neither drawer is open.
     */
    @Override
    public void onBackPressed(){
        try
        {
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else if (drawer.isDrawerOpen(GravityCompat.END)) {
                drawer.closeDrawer(GravityCompat.END);
            } else {
                super.onBackPressed();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Opens the shared notes dialog in read-only mode, showing the call's saved notes.
     */
    @Override
    public void onViewNotesClicked(JsonObject call)
    {
        showAddNotesDialog(call,false);
    }

    /**
     * Opens the same dialog in edit mode, where the user can add notes, set a status or
     * reschedule.
     */
    @Override
    public void onAddNotesClicked(JsonObject call)
    {
        showAddNotesDialog(call,true);
    }

    /**
     * isAdd decides which of the two sections is visible: the add form (inputs, status spinner,
     * reschedule checkbox) or the read-only notes text.
     */
    private void showAddNotesDialog(JsonObject call,boolean isAdd){
        try {
            final BottomSheetDialog dialog = new BottomSheetDialog(this,R.style.CustomBottomSheetDialogTheme);
            dialog.setContentView(R.layout.dialog_add_call_notes);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

            LinearLayout ll_add_notes = dialog.findViewById(R.id.ll_add_notes);
            LinearLayout ll_view_notes = dialog.findViewById(R.id.ll_view_notes);
            TextView tv_notes = dialog.findViewById(R.id.tv_notes);
            // tv_time, notesInput and sp_status are stored in fields, not locals, because
            // selectDate, the picker listeners, validation_notes and callSaveNotes read them after
            // this method returns.
            tv_time = dialog.findViewById(R.id.tv_time);
            final CheckBox chkbx_reschedule = dialog.findViewById(R.id.chkbx_reschedule);
            final TextView btn_save = dialog.findViewById(R.id.btn_save);
            final TextView btn_schedule = dialog.findViewById(R.id.btn_schedule);
            TextView btn_cancel = dialog.findViewById(R.id.btn_cancel);
            notesInput = dialog.findViewById(R.id.et_notes);
            sp_status = dialog.findViewById(R.id.sp_status);

            // Index 0 is a placeholder; callSaveNotes sends a status only when the selection is
            // not index 0.
            List<String> support_list = new ArrayList<>();
            support_list.add("Select call status");
            support_list.add("dropped");
            support_list.add("cancelled");
            ArrayAdapter<String> adapter_support = new ArrayAdapter<>(this,R.layout.spinner_item, support_list);
            sp_status.setAdapter(adapter_support);

            if(isAdd)
            {
                ll_view_notes.setVisibility(View.GONE);
                ll_add_notes.setVisibility(View.VISIBLE);

                // Checking reschedule shows the time picker field and swaps the save button for
                // the schedule button; unchecking reverses both.
                chkbx_reschedule.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        try
                        {
                            if(isChecked)
                            {
                                tv_time.setVisibility(View.VISIBLE);
                                btn_schedule.setVisibility(View.VISIBLE);
                                btn_save.setVisibility(View.GONE);
                            }
                            else{
                                tv_time.setVisibility(View.GONE);
                                btn_schedule.setVisibility(View.GONE);
                                btn_save.setVisibility(View.VISIBLE);
                            }
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }
            else{
                ll_view_notes.setVisibility(View.VISIBLE);
                ll_add_notes.setVisibility(View.GONE);
                // In view mode each entry of the call's note array is added after a newline, so
                // ["a","b"] shows as a blank first line, then a, then b.
                String notes="";

                JsonArray jsonArray = call.getAsJsonArray("note");
                // A call with no note array shows an empty text.
                if(jsonArray!=null) {
                    for (int i = 0; i<jsonArray.size(); i++){
                        notes = notes + "\n" + jsonArray.get(i).getAsString();
                    }
                }
                tv_notes.setText(notes);
            }

            // Tapping the time field starts the date-then-time picker chain, which writes its
            // result back into tv_time.
            tv_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectDate();
                }
            });

            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        dialog.dismiss();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            // The save and schedule buttons run the same steps; the checkbox state, not the
            // button, decides whether the request is a reschedule.
            btn_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        // The dialog closes only after validation passes; if it fails, the error
                        // stays shown on the field and the dialog remains open.
                        if(validation_notes(chkbx_reschedule.isChecked())){
                            dialog.dismiss();
                            // The checkbox is read again at click time, so it reflects the user's
                            // final choice.
                            callSaveNotes(call.get("call_id").getAsInt(),chkbx_reschedule.isChecked());
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            btn_schedule.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        if(validation_notes(chkbx_reschedule.isChecked())){
                            dialog.dismiss();
                            callSaveNotes(call.get("call_id").getAsInt(),chkbx_reschedule.isChecked());
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            dialog.show();

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the notes, an optional status and an optional new time for one call to either the
     * reschedule endpoint or the change-details endpoint, then reloads the lists.
     */
    private void callSaveNotes(final int call_id,final boolean isReschedule){
        try{
            final ProgressDialog progressDialog=new ProgressDialog(this);
            progressDialog.setMessage("Loading...");

            HashMap<String, String> fields = new HashMap<>();
            fields.put("call_id", String.valueOf(call_id));
            // The status field is left out entirely when the spinner is still on its placeholder
            // at index 0.
            if(sp_status.getSelectedItemPosition() != 0) {
                fields.put("status", sp_status.getSelectedItem().toString());
            }
            fields.put("notes", notesInput.getText().toString());
            // The display text built by the pickers, such as "07-03-yyyy 02:05 PM", is parsed with
            // the 12-hour pattern and sent in 24-hour form as "yyyy-03-07 14:05:00".
            if(isReschedule){
                SimpleDateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
                String outputFormat = "yyyy-MM-dd HH:mm:ss";
                // A parse failure jumps to the outer catch before any request is sent; because the
                // progress dialog is shown only after this point, it never appears in that case.
                Date date= inputFormat.parse(tv_time.getText().toString());
                String date_formatted = CommonUtility.formatDate(date,outputFormat);
                fields.put("new_time", date_formatted);
            }

            progressDialog.show();
            // isReschedule chooses the endpoint: battalion/calls/reschedule with new_time, or
            // battalion/calls/change-call-details without it.
            NetworkClientVolley.post(this, isReschedule?"battalion/calls/reschedule":"battalion/calls/change-call-details", fields, new NetworkClientVolley.ClientResponseHandler() {
                @Override
                public void onResponse(boolean error, Object result)
                {
                    try
                    {
                        progressDialog.dismiss();

                        // The server message is toasted for both success and error responses, and
                        // the lists are reloaded in both cases.
                        JSONObject jsonObject=new JSONObject(result.toString());
                        Toast.makeText(BattalionCallListActivity.this,jsonObject.get("message").toString(),Toast.LENGTH_SHORT).show();

                        getData();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns true when the input is valid. A reschedule needs a time and allows empty notes; a
     * plain save needs notes and ignores the time.
     */
    private boolean validation_notes(boolean isReschedule){
        boolean flag = false;
        try {
            // Each failed check sets an error on its own field so the user sees which input is
            // missing.
            if (tv_time.getText().toString().isEmpty() && isReschedule) {
                flag = true;
                tv_time.setError("Please enter schedule time.");
            }
            if (notesInput.getText().toString().isEmpty() && !isReschedule) {
                flag = true;
                notesInput.setError("Please enter event notes.");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // The flag marks a failed check, so it is inverted before returning; if an exception is
        // caught the flag stays false and the result is true.
        return !flag;
    }

    /**
     * Opens a dialog that asks for a time and schedules a new call for the student on this row.
     */
    @Override
    public void onScheduleCallClicked(JsonObject call)
    {
        showScheduleCallDialog(call);
    }

    private void showScheduleCallDialog(final JsonObject call){
        try {
            final BottomSheetDialog dialog = new BottomSheetDialog(this,R.style.CustomBottomSheetDialogTheme);
            dialog.setContentView(R.layout.dialog_schedule_call);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

            // Replaces the shared tv_time and notesInput fields with this dialog's views so the
            // picker chain and callScheduleCall use them.
            tv_time = dialog.findViewById(R.id.tv_time);
            TextView btn_schedule = dialog.findViewById(R.id.btn_schedule);
            TextView btn_cancel = dialog.findViewById(R.id.btn_cancel);
            notesInput = dialog.findViewById(R.id.et_notes);

            tv_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectDate();
                }
            });
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        dialog.dismiss();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            btn_schedule.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        // Only the time is required here; the dialog stays open with an error on
                        // the field until a time is chosen.
                        if(tv_time.getText().toString().isEmpty()){
                            tv_time.setError("Please enter schedule time.");
                        }
                        else{
                            dialog.dismiss();
                            // The request uses the row's student_id, not a call_id, because it
                            // creates a new call rather than changing an existing one.
                            callScheduleCall(call.get("student_id").getAsInt());
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            dialog.show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Posts a new call time for the student, converted from the displayed dd-MM-yyyy hh:mm a text
     * to yyyy-MM-dd HH:mm:ss.
     */
    private void callScheduleCall(final int student_id){
        try{
            final ProgressDialog progressDialog=new ProgressDialog(this);
            progressDialog.setMessage("Loading...");

            HashMap<String, String> fields = new HashMap<>();
            fields.put("student_id",String.valueOf(student_id));
            SimpleDateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
            String outputFormat = "yyyy-MM-dd HH:mm:ss";
            // As in callSaveNotes, a parse failure stops before the progress dialog is shown or
            // any request is sent.
            Date date= inputFormat.parse(tv_time.getText().toString());
            String date_formatted = CommonUtility.formatDate(date,outputFormat);
            fields.put("time", date_formatted);

            progressDialog.show();
            NetworkClientVolley.post(this, "battalion/calls/schedule", fields, new NetworkClientVolley.ClientResponseHandler() {
                @Override
                public void onResponse(boolean error, Object result)
                {
                    try
                    {
                        // Unlike callSaveNotes, this response handler toasts the message but does
                        // not call getData.
                        progressDialog.dismiss();

                        JSONObject jsonObject=new JSONObject(result.toString());
                        Toast.makeText(BattalionCallListActivity.this,jsonObject.get("message").toString(),Toast.LENGTH_SHORT).show();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Fills the picker starting values from the current field text when it has some, otherwise
     * from the current time, then opens the date dialog.
     */
    private void selectDate(){
        try {
            if(!tv_time.getText().toString().equalsIgnoreCase("")) {
                String tempTime = tv_time.getText().toString();
                // The text is expected to have three space-separated parts, date, time and AM/PM,
                // as produced by showDate followed by timeSetListener; any other shape throws and
                // is caught, so no dialog opens.
                String[] array = tempTime.split(" ");
                String date = array[0];
                String time = array[1];
                String ap = array[2];
                String[] arrdate = date.split("-");
                year = Integer.parseInt(arrdate[2]);
                // Calendar and DatePickerDialog number months from zero, so a displayed month of
                // 03 becomes 2.
                month = Integer.parseInt(arrdate[1]) - 1;
                day = Integer.parseInt(arrdate[0]);
                hour = Integer.parseInt(time.split(":")[0]);
                // Turns the 12-hour display back into a 24-hour value for the TimePickerDialog,
                // which is opened in 24-hour mode: "02 PM" gives 14; "12 PM" stays 12.
                if(ap.equalsIgnoreCase("PM") && hour < 12){
                    hour = hour + 12;
                }
                minute = Integer.parseInt(time.split(":")[1]);
            } else {
                // With no text yet, the pickers open on the current date and time, with the hour
                // already on the 24-hour clock.
                final Calendar c = Calendar.getInstance();
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);
                hour = c.get(Calendar.HOUR_OF_DAY);
                minute = c.get(Calendar.MINUTE);
            }
            // 999 is the id that onCreateDialog maps to the date picker.
            setDate(999);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        try {
            if (id == 999) {
                return new DatePickerDialog(this, myDateListener, year, month, day);
            } else if (id == 111) {
                return new TimePickerDialog(this, timeSetListener, hour, minute, true);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Shows the dialog for the given id through the Activity's own dialog management, which calls
     * onCreateDialog.
     */
    public void setDate(int id) {
        showDialog(id);
    }

    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker arg0,int year, int month, int day) {
            // The picker reports a zero-based month, so one is added before display; the date is
            // written first, then the time dialog opens for the second step.
            showDate(year, month + 1, day);
            setDate(111);
        }
    };

    /**
     * Appends the chosen time in 12-hour form to the date text that showDate has just written.
     */
    TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hour, int minute) {
            try {
                String amPm = "AM";
                // Hours from 13 to 23 lose 12, and hour 12 stays 12; both are marked PM, so 14:05
                // becomes "02:05 PM". Hour 0 stays 0 and shows as "00 AM".
                if (hour >= 12) {
                    if (hour > 12) {
                        hour = hour - 12;
                    }
                    amPm = "PM";
                }
                String sHour = String.valueOf(hour);
                String sMin = String.valueOf(minute);
                // Hour and minute are padded to two digits so the text matches the hh:mm part of
                // the parsing pattern.
                if (hour < 10) {
                    sHour = "0" + hour;
                }
                if (minute < 10) {
                    sMin = "0" + minute;
                }
                // The date must already be in tv_time; the date listener's order, which writes the
                // date and then opens the time dialog, makes sure of this.
                String time = tv_time.getText().toString() + " " + sHour + ":" + sMin + " " + amPm;
                tv_time.setText(time);
                // Clears any "Please enter schedule time." error once a value exists.
                tv_time.setError(null);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Overwrites tv_time with only the date as dd-MM-yyyy, so a time from an earlier pick is
     * dropped before the new time is added. Day 7 and month 3 become "07-03-" followed by the
     * year.
     */
    private void showDate(int year, int month, int day) {
        try {
            Calendar cal = Calendar .getInstance();
            int year1 = cal.get(Calendar.YEAR);
            int month1 = cal.get(Calendar.MONTH);
            int day1 = cal.get(Calendar.DAY_OF_MONTH);
            String sDay = String.valueOf(day);
            String sMonth = String.valueOf(month);
            if (day < 10) {
                sDay = "0" + day;
            }
            if (month < 10) {
                sMonth = "0" + month;
            }
            tv_time.setText(new StringBuilder().append(sDay).append("-").append(sMonth).append("-").append(year));
            tv_time.setError(null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStartCallClicked(JsonObject call)
    {
        // Saved before any checks so the permission callback can start this call if the prompt is
        // needed.
        pendingCall = call;
        try
        {
            // The meeting id toasts are informational only; the flow below continues whether or
            // not the id is present.
            if (call.has("meeting_id"))
            {
                if (call.get("meeting_id").isJsonNull())
                {
                    Toast.makeText(BattalionCallListActivity.this, "meeting id null", Toast.LENGTH_SHORT).show();
                }
            } else
            {
                Toast.makeText(BattalionCallListActivity.this, "meeting id not present", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        // When permissions are missing, checkPermissions has already opened the system prompt, and
        // this toast appears alongside it.
        if (checkPermissions(call)) {
            // scheduletimestamp is in seconds and is converted to milliseconds to compare with the
            // clock: 1000 becomes 1,000,000.
            long call_time_stamp = call.get("scheduletimestamp").getAsLong() * 1000;
            Calendar today = Calendar.getInstance();
            long now =  today.getTimeInMillis();

            // Joining is allowed from the scheduled moment onward; earlier taps only show a toast.
            if (now >= call_time_stamp) {
                startCall(call);
            } else {
                Toast.makeText(BattalionCallListActivity.this, "You will allow to join call on scheduled time", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(BattalionCallListActivity.this, "Permission is not given. Allow all permission from app settings.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns true when all required permissions are already granted. Otherwise it requests just
     * the missing ones and returns false, and the answer arrives in onRequestPermissionsResult.
     */
    private boolean checkPermissions(JsonObject call) {
        try
        {
            int result;
            List<String> listPermissionsNeeded = new ArrayList<>();
            for (String p : requiredPermissions)
            {
                result = ContextCompat.checkSelfPermission(BattalionCallListActivity.this, p);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    listPermissionsNeeded.add(p);
                }
            }
            if (!listPermissionsNeeded.isEmpty())
            {
                // Only the missing permissions are requested, under MULTIPLE_PERMISSIONS so the
                // result callback can recognise this request.
                ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), MULTIPLE_PERMISSIONS);
                return false;
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        String message = "";

        switch (requestCode) {
            case MULTIPLE_PERMISSIONS: {
                try {
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    } else {
                        for (String str : permissions) {
                            message = message + "\n" + str;
                        }
                    }
                    if(message.isEmpty())
                    {
                        // This path calls startCall directly, without the scheduled-time
                        // comparison made in onStartCallClicked.
                        startCall(pendingCall);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
        }
    }

    /**
     * Tells the server the call is starting, and on success opens JitsiVideoCall with the call's
     * call_id and meeting_id.
     */
    private void startCall(JsonObject call){
        try
        {
            final ProgressDialog progressDialog=new ProgressDialog(this);
            progressDialog.setMessage("Loading...");
            progressDialog.show();

            HashMap<String, String> fields = new HashMap<>();
            // call_id is sent as a string straight from the JSON, whereas callSaveNotes receives
            // it as an int and converts it.
            fields.put("call_id", call.get("call_id").getAsString());

            NetworkClientVolley.post(this, "battalion/calls/start-call", fields, new NetworkClientVolley.ClientResponseHandler() {
                @Override
                public void onResponse(boolean error, Object result)
                {
                    try
                    {
                        progressDialog.dismiss();
                        // On error the server's message, when present and not null, is toasted and
                        // the video screen is not opened.
                        if(error){
                            JSONObject jsonObject=new JSONObject(result.toString());
                            if(jsonObject.has("message") && !jsonObject.isNull("message")){
                                Toast.makeText(BattalionCallListActivity.this,jsonObject.getString("message"),Toast.LENGTH_SHORT).show();
                            }
                        }
                        else{
                            Intent intent = new Intent(BattalionCallListActivity.this, JitsiVideoCall.class);
                            intent.putExtra("call_id", call.get("call_id").getAsString());
                            // meeting_id is read here without a null check, so a missing or null
                            // id throws, the exception is caught, and no screen opens.
                            intent.putExtra("meeting_id", call.get("meeting_id").getAsString());
                            startActivity(intent);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
