/*
 * Builds a commander home screen from one "battalion/home" request made on every resume: a row of
 * task tiles from task_list and a call list from scheduled_call_list. Each tile's click sends the
 * user to the attendance bottom sheet or to another activity, chosen by the tile type. The call
 * list adapter reports clicks back here. Starting a call checks permissions and the scheduled
 * time, posts start-call and opens the video screen. Adding notes opens a bottom sheet whose views
 * are kept in fields, so the date picker result, the time picker, validation and the save request
 * all act on the most recently opened sheet.
 */
package com.sytevik.iitprep.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.activities.AddCommandActivity;
import com.sytevik.iitprep.activities.BattalionCallListActivity;
import com.sytevik.iitprep.activities.JitsiVideoCall;
import com.sytevik.iitprep.activities.NewProblemsActivity;
import com.sytevik.iitprep.adapters.BattalionCallListAdapter;
import com.sytevik.iitprep.helper.BMPrefs;
import com.sytevik.iitprep.helper.CommonUtility;
import com.sytevik.iitprep.helper.OpenSansRegularTextView;
import com.sytevik.iitprep.models.BaseModel;
import com.sytevik.iitprep.network.NetworkClientVolley;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class CommanderHomeFragment extends Fragment implements BattalionCallListAdapter.BattalionCallListener {

    /**
     * Request code passed to DatePickerFragment through setTargetFragment; onActivityResult acts
     * only on results that carry this value.
     */
    public static final int REQUEST_CODE = 11;
    /**
     * Request code for the single combined permission request made in checkPermissions, matched in
     * onRequestPermissionsResult.
     */
    public static final int MULTIPLE_PERMISSIONS = 10;
    /**
     * Date string returned by the date picker; it is written into tv_time before the chosen time
     * is appended to it.
     */
    String selectedDate;
    TextView noDataText;
    CardView noticeCard;
    TextView noticeText;
    LinearLayout taskListLayout;
    /**
     * Call the user last tried to start, kept so that onRequestPermissionsResult can start it once
     * permission is granted.
     */
    JsonObject pendingCall;
    /**
     * Permissions checked before each call start; any of them not yet granted are requested
     * together in one request.
     */
    String[] requiredPermissions = new String[]{Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO};
    /**
     * This field and the two below it are set again each time showAddNotesDialog runs.
     * callSaveNotes and validation_notes read whichever notes sheet was opened last.
     */
    private RecyclerView rv_call_list;
    private AppCompatSpinner sp_status;
    private EditText et_notes;
    private BottomSheetDialog dialog_attendance;
    /**
     * hour and minute set the starting time of the TimePickerDialog opened in onActivityResult.
     */
    private int year, month, day, hour, minute;
    private TextView tv_time;
    private BMPrefs bmPrefs;
    /**
     * Becomes "y" when today's attendance is known to be marked, either from the stored
     * last-attendance date or after a successful mark request. It is passed to
     * showMarkAttendanceDialog.
     */
    private String marked = "n";
    /**
     * Appends the picked time in 12-hour form to the date already in tv_time. For example, 14:05
     * becomes "02:05 PM". callSaveNotes later parses the whole text with the pattern dd-MM-yyyy
     * hh:mm a, so the date part must already be in that shape.
     */
    TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int hour, int minute) {
            try {
                String am_pm = "AM";
                // Hours 13 to 23 become 1 to 11 PM. Hour 12 stays 12 and is marked PM. Hour 0
                // stays 0 and is marked AM, giving "00".
                if (hour >= 12) {
                    if (hour > 12) {
                        hour -= 12;
                    }
                    am_pm = "PM";
                }
                String hourStr = String.valueOf(hour);
                String minuteStr = String.valueOf(minute);
                // Pads single digits to two places, so hour 9 and minute 7 give "09:07".
                if (hour < 10) {
                    hourStr = "0" + hour;
                }
                if (minute < 10) {
                    minuteStr = "0" + minute;
                }
                // Reads the current text instead of replacing it. onActivityResult must therefore
                // write the date into tv_time before the time picker reports.
                String currentTime = tv_time.getText().toString() + " " + hourStr + ":" + minuteStr + " " + am_pm;

                tv_time.setText(currentTime);
                // Clears the "Please enter schedule time." error that validation_notes may have
                // set on an empty field.
                tv_time.setError(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Converts with the system display density and truncates the result. At a density of 2.0, 130
     * dp gives 260 px; at 1.5, 13 dp gives 19 px.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static CommanderHomeFragment newInstance() {
        return new CommanderHomeFragment();
    }

    /**
     * Inflates the layout without attaching it; the parent attaches the view itself.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_commander_home, container, false);
    }

    /**
     * Finds the views used by later loads and shows the notice card from cached settings. The
     * settings must be JSON. Any parse error is caught, and the card is then left as the layout
     * defines it.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            bmPrefs = new BMPrefs(getContext());
            noticeCard = view.findViewById(R.id.card_notice);
            noticeText = view.findViewById(R.id.tv_notice);
            rv_call_list = (RecyclerView) view.findViewById(R.id.rv_call_list);
            noDataText = view.findViewById(R.id.tv_no_data_found);
            taskListLayout = view.findViewById(R.id.ll_task_list);
            // Shows the card only when data.notice is present and is neither empty nor the literal
            // text "null". The card is hidden when notice is JSON null. An empty notice string
            // leaves the card's visibility unchanged.
            if (bmPrefs.getSettings() != null) {
                JSONObject mResponse = new JSONObject(bmPrefs.getSettings());
                if (!mResponse.isNull("data")) {
                    JSONObject mDataObject = mResponse.getJSONObject("data");

                    if (!mDataObject.isNull("notice")) {
                        String mNotice = mDataObject.optString("notice", "");
                        if (!mNotice.equalsIgnoreCase("") && !mNotice.equalsIgnoreCase("null")) {
                            noticeCard.setVisibility(View.VISIBLE);
                            noticeText.setText(mNotice);
                        }
                    } else {
                        noticeCard.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads the tasks and calls every time the fragment resumes, including each return from the
     * activities the tiles open.
     */
    @Override
    public void onResume() {
        super.onResume();
        getData();
    }

    /**
     * Shows a progress dialog, GETs "battalion/home" and fills the task row and the call list from
     * the response. The dialog variable stays null if creating or showing it throws, which is why
     * the handler checks it before dismissing.
     */
    public void getData() {
        ProgressDialog progressDialog = null;
        try {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Loading...");
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A copy that is never reassigned, so the anonymous response handler below can capture it.
        ProgressDialog finalProgressDialog = progressDialog;
        NetworkClientVolley.get(getActivity(), "battalion/home", new NetworkClientVolley.ClientResponseHandler() {
            @Override
            public void onResponse(boolean error, Object response) {
                try {
                    if (finalProgressDialog != null && finalProgressDialog.isShowing()) {
                        finalProgressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // On an error with no response body, nothing is shown. Otherwise the server's
                // "message" field is shown as a toast when it is present and not null.
                if (error) {
                    if (response == null) {
                        return;
                    }
                    try {
                        JSONObject object = new JSONObject(response.toString());
                        if (object.has("message") && !object.isNull("message")) {
                            Toast.makeText(getContext(), object.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }

                try {
                    // Expects data to be a JSON object holding task_list and scheduled_call_list.
                    // If parsing fails or task_list is missing, the catch below ends the update,
                    // and the call list is left as it was.
                    BaseModel model = new Gson().fromJson(response.toString(), BaseModel.class);
                    JsonObject dataObject = model.data.getAsJsonObject();

                    JsonArray array = dataObject.getAsJsonArray("task_list");
                    // Drop the tasks added by an earlier load before adding the new ones
                    taskListLayout.removeAllViews();
                    for (int i = 0; i < array.size(); i++) {
                        JsonObject taskObject = array.get(i).getAsJsonObject();

                        // Inflates each tile with no parent, so the size is set explicitly through
                        // the params built below.
                        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View addView = inflater.inflate(R.layout.item_task_list_commander_home, null);

                        RelativeLayout mainLayout = addView.findViewById(R.id.rl_main);
                        ImageView ivIcon = addView.findViewById(R.id.iv_icon);
                        TextView title = addView.findViewById(R.id.tv_title);
                        ImageView tickIcon = addView.findViewById(R.id.iv_completed);

                        // complete, title and type must all be present on every task. A missing
                        // one throws, which stops the remaining tiles and skips the call list
                        // update.
                        boolean isCompleted = taskObject.get("complete").getAsBoolean();
                        if (isCompleted) {
                            tickIcon.setVisibility(View.VISIBLE);
                        } else {
                            tickIcon.setVisibility(View.GONE);
                        }
                        title.setText(taskObject.get("title").getAsString());
                        String taskType = taskObject.get("type").getAsString();
                        // Each known type gets its own background and icon. An unknown type keeps
                        // the layout's defaults, and clicking its tile does nothing.
                        if (taskType.equalsIgnoreCase("attendance")) {
                            mainLayout.setBackground(getResources().getDrawable(R.drawable.button_gradient_upcoming));
                            ivIcon.setImageResource(R.drawable.ic_calendar_check_solid_white);
                        } else if (taskType.equalsIgnoreCase("give_command")) {
                            mainLayout.setBackground(getResources().getDrawable(R.drawable.button_gradient_blue));
                            ivIcon.setImageResource(R.drawable.ic_announcement);
                        } else if (taskType.equalsIgnoreCase("schedule_calls")) {
                            mainLayout.setBackground(getResources().getDrawable(R.drawable.button_gradient));
                            ivIcon.setImageResource(R.drawable.ic_phone_solid_purple);
                        } else if (taskType.equalsIgnoreCase("solve_problems")) {
                            mainLayout.setBackground(getResources().getDrawable(R.drawable.button_gradient_green));
                            ivIcon.setImageResource(R.drawable.ic_question_mark_green);
                        } else if (taskType.equalsIgnoreCase("make_calls")) {
                            mainLayout.setBackground(getResources().getDrawable(R.drawable.button_gradient_other));
                            ivIcon.setImageResource(R.drawable.ic_stopwatch_orange);
                        }

                        // Each tile is a 130 dp square with a 20 dp gap on its right. At a density
                        // of 2.0 that is 260 by 260 px with a 40 px margin.
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dpToPx(130),
                                dpToPx(130));

                        params.rightMargin = dpToPx(20);
                        addView.setLayoutParams(params);

                        taskListLayout.addView(addView);

                        // Dispatches on the taskType captured for this tile, so each tile keeps
                        // its own type even though the loop reuses the variable name.
                        mainLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    // Compares today's date (yyyy-MM-dd) with the date part of the
                                    // stored last-attendance timestamp (yyyy-MM-dd HH:mm:ss). A
                                    // timestamp from earlier today at 09:15:00 reduces to today's
                                    // date and sets marked to "y".
                                    if (taskType.equalsIgnoreCase("attendance")) {
                                        String currentDate;
                                        Date today = Calendar.getInstance().getTime();
                                        SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd");
                                        currentDate = curFormater.format(today);
                                        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                                        String attendanceDate = "";
                                        String lastAttendanceDate = bmPrefs.getLastAttendanceMarked();
                                        // An empty stored value leaves attendanceDate empty, so it
                                        // never equals today, and marked keeps its current value.
                                        if (!lastAttendanceDate.equalsIgnoreCase("")) {
                                            Date lastAttendanceMarked = inputFormat.parse(lastAttendanceDate);
                                            attendanceDate = curFormater.format(lastAttendanceMarked);
                                        }
                                        if (currentDate.equalsIgnoreCase(attendanceDate)) {
                                            marked = "y";
                                        }
                                        showMarkAttendanceDialog(marked);
                                    } else if (taskType.equalsIgnoreCase("give_command")) {
                                        Intent intent = new Intent(getActivity(), AddCommandActivity.class);
                                        startActivity(intent);
                                    } else if (taskType.equalsIgnoreCase("schedule_calls")) {
                                        // schedule_calls and make_calls both open the same call
                                        // list screen.
                                        Intent intent = new Intent(getActivity(), BattalionCallListActivity.class);
                                        startActivity(intent);
                                    } else if (taskType.equalsIgnoreCase("solve_problems")) {
                                        Intent intent = new Intent(getActivity(), NewProblemsActivity.class);
                                        startActivity(intent);
                                    } else if (taskType.equalsIgnoreCase("make_calls")) {
                                        Intent intent = new Intent(getActivity(), BattalionCallListActivity.class);
                                        startActivity(intent);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    // A missing or empty scheduled_call_list shows the no-data text and hides the
                    // list.
                    JsonArray list = dataObject.getAsJsonArray("scheduled_call_list");

                    DividerItemDecoration horizontalDecoration = new DividerItemDecoration(getActivity(),
                            DividerItemDecoration.HORIZONTAL);
                    horizontalDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.recycler_divider));
                    DividerItemDecoration verticalDecoration = new DividerItemDecoration(getActivity(),
                            DividerItemDecoration.VERTICAL);
                    if (list != null && list.size() > 0) {
                        noDataText.setVisibility(View.GONE);
                        rv_call_list.setVisibility(View.VISIBLE);
                        // The adapter gets this fragment as its listener, so start-call and
                        // add-notes clicks in the list come back to the methods below.
                        BattalionCallListAdapter battalionCallListAdapter = new BattalionCallListAdapter(getActivity(),
                                list, true, CommanderHomeFragment.this);
                        RecyclerView.LayoutManager recyclerLayoutManager = new LinearLayoutManager(getActivity(),
                                RecyclerView.VERTICAL, false);
                        rv_call_list.setLayoutManager(recyclerLayoutManager);
                        rv_call_list.setHasFixedSize(true);
                        rv_call_list.setNestedScrollingEnabled(true);
                        // Add the divider only once, not on every reload
                        if (rv_call_list.getItemDecorationCount() == 0) {
                            rv_call_list.addItemDecoration(verticalDecoration);
                        }
                        // A new adapter is set on each load, replacing the previous list contents.
                        rv_call_list.setAdapter(battalionCallListAdapter);
                    } else {
                        noDataText.setVisibility(View.VISIBLE);
                        rv_call_list.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, false);
    }

    /**
     * Shows a dialog that cannot be cancelled; only the close icon or the close row dismisses it.
     * The title and content keys are required. A missing one throws, and the dialog is never
     * shown.
     */
    private void showCommandOfTheDayDialog(JsonObject commandOfDay) {
        try {
            final Dialog mDialog = new Dialog(getActivity());
            mDialog.setContentView(R.layout.dialog_command_of_the_day);
            mDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);

            TextView tv_title = mDialog.findViewById(R.id.tv_title);
            TextView tv_content = mDialog.findViewById(R.id.tv_content);
            ImageView iv_command = mDialog.findViewById(R.id.iv_command);
            ImageView iv_close = mDialog.findViewById(R.id.iv_close);
            LinearLayout ll_close = mDialog.findViewById(R.id.ll_close);

            tv_title.setText(commandOfDay.get("title").getAsString());
            tv_content.setText(commandOfDay.get("content").getAsString());
            // The image key must exist. A JSON null hides the image view. Any other value is
            // treated as a relative path, added to a fixed storage base address and loaded with
            // Picasso.
            if (!commandOfDay.get("image").isJsonNull()) {
                iv_command.setVisibility(View.VISIBLE);
                Picasso.with(getActivity()).load("https://storage.googleapis.com/example-bucket/" + commandOfDay.get("image").getAsString()).into(iv_command);
            } else {
                iv_command.setVisibility(View.GONE);
            }

            iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        mDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            ll_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        mDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            mDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the attendance bottom sheet, which cannot be cancelled. Passing "y" switches it to an
     * already-marked state: the skip option is hidden and the button becomes an orange "Close".
     * Only the unmarked state can send a mark request.
     */
    public void showMarkAttendanceDialog(String isAttendanceMarked) {
        try {
            dialog_attendance = new BottomSheetDialog(getActivity(), R.style.CustomBottomSheetDialogTheme);
            dialog_attendance.setContentView(R.layout.dialog_mark_attendance);
            dialog_attendance.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog_attendance.setCancelable(false);
            dialog_attendance.setCanceledOnTouchOutside(false);

            TextView message_textview = dialog_attendance.findViewById(R.id.tv_message);
            TextView skip_textview = dialog_attendance.findViewById(R.id.tv_skip);
            OpenSansRegularTextView mark_attendance = dialog_attendance.findViewById(R.id.btn_mark_attendance);

            if (isAttendanceMarked.equalsIgnoreCase("y")) {
                skip_textview.setVisibility(View.GONE);
                message_textview.setText("Your attendance is already marked for today.");
                mark_attendance.setText("Close");
                mark_attendance.setBackgroundResource(R.drawable.button_orange_gradient);
            }

            skip_textview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Skipping stores "y" as the skipped flag in preferences and sends nothing
                        // to the server.
                        bmPrefs.setAttendanceSkipped("y");
                        dialog_attendance.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            mark_attendance.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        dialog_attendance.dismiss();

                        // Both checks must pass: the flag must be "n" and the label must not have
                        // been changed to "Close". A flag other than "y" or "n" keeps the mark
                        // label, but still sends nothing.
                        if (isAttendanceMarked.equalsIgnoreCase("n") && !mark_attendance.getText().toString().equalsIgnoreCase("Close"))
                            callMarkAttendanceMethod(0);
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

    /**
     * POSTs "prime/markattendance" with session_time set to the given value; the only caller
     * passes 0. On a success whose data.last_entry is not null, the timestamp is stored and marked
     * is set to "y". The next attendance tile click then finds today's date and opens the sheet in
     * the already-marked state.
     */
    private void callMarkAttendanceMethod(int time) {
        try {

            HashMap<String, String> requestParams = new HashMap();
            requestParams.put("session_time", String.valueOf(time));

            NetworkClientVolley.post(getActivity(), "prime/markattendance", requestParams, new NetworkClientVolley.ClientResponseHandler() {
                @Override
                public void onResponse(boolean error, Object response) {
                    // Logs the raw response in every case. Errors and null responses produce no
                    // message to the user.
                    Log.d("HomeAct", "" + response);
                    if (!error && response != null) {
                        try {
                            JSONObject mainObject = new JSONObject(response.toString());
                            if (!mainObject.isNull("data")) {
                                JSONObject dataObject = mainObject.getJSONObject("data");
                                if (!dataObject.isNull("last_entry")) {
                                    Toast.makeText(getActivity(), "Your attendance has been marked", Toast.LENGTH_SHORT).show();
                                    String lastAttendanceMarked = dataObject.getString("last_entry");

                                    bmPrefs.setLastAttendanceMarked(lastAttendanceMarked);
                                    marked = "y";
                                }
                            }
                        } catch (Exception e) {
                            try {
                                e.printStackTrace();
                            } catch (Exception f) {
                                f.printStackTrace();
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clicks on view notes from the call list have no effect in this fragment.
     */
    @Override
    public void onViewNotesClicked(JsonObject callObject) {

    }

    /**
     * Clicks on schedule call from the call list have no effect in this fragment.
     */
    @Override
    public void onScheduleCallClicked(JsonObject callObject) {

    }

    /**
     * Saves the call for a later permission result, then warns when meeting_id is missing or null,
     * without stopping. The call starts only when every permission is already granted and the
     * scheduled time has been reached.
     */
    @Override
    public void onStartCallClicked(JsonObject callObject) {
        this.pendingCall = callObject;
        try {
            if (callObject.has("meeting_id")) {
                if (callObject.get("meeting_id").isJsonNull()) {
                    Toast.makeText(getActivity(), "meeting id null", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getActivity(), "meeting id not present", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When permissions are missing, checkPermissions has already asked for them and returns
        // false. That case gets the toast here, and the result is handled in
        // onRequestPermissionsResult.
        if (checkPermissions(callObject)) {
            // scheduletimestamp is in seconds and is multiplied by 1000 to compare with the clock
            // in milliseconds. For example, 1,700,000,000 becomes 1,700,000,000,000. The call can
            // start at that instant or any time after it.
            long timestamp = callObject.get("scheduletimestamp").getAsLong() * 1000;
            if (Calendar.getInstance().getTimeInMillis() >= timestamp) {
                startCall(callObject);
            } else {
                Toast.makeText(getActivity(), "You will allow to join call on scheduled time", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getActivity(), "Permission is not given. Allow all permission from app settings.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Always opens the notes sheet in add mode.
     */
    @Override
    public void onAddNotesClicked(JsonObject callObject) {
        showAddNotesDialog(callObject, true);
    }

    /**
     * Builds the notes bottom sheet and stores its time, notes and status views in fields for the
     * methods below. In add mode, the reschedule checkbox switches between saving notes and
     * picking a new time. In view mode, the call's notes are listed.
     */
    private void showAddNotesDialog(JsonObject callObject, boolean addNotes) {
        try {
            BottomSheetDialog adding_notes_dialog = new BottomSheetDialog(getActivity(), R.style.CustomBottomSheetDialogTheme);
            adding_notes_dialog.setContentView(R.layout.dialog_add_call_notes);
            adding_notes_dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

            LinearLayout ll_add_notes = adding_notes_dialog.findViewById(R.id.ll_add_notes);
            LinearLayout ll_view_notes = adding_notes_dialog.findViewById(R.id.ll_view_notes);
            TextView tv_notes = adding_notes_dialog.findViewById(R.id.tv_notes);
            tv_time = adding_notes_dialog.findViewById(R.id.tv_time);
            CheckBox chkbx_reschedule = adding_notes_dialog.findViewById(R.id.chkbx_reschedule);
            TextView btn_save = adding_notes_dialog.findViewById(R.id.btn_save);
            TextView btn_schedule = adding_notes_dialog.findViewById(R.id.btn_schedule);
            TextView btn_cancel = adding_notes_dialog.findViewById(R.id.btn_cancel);
            et_notes = adding_notes_dialog.findViewById(R.id.et_notes);
            sp_status = adding_notes_dialog.findViewById(R.id.sp_status);

            // Index 0 is a prompt. callSaveNotes sends a status only when another entry is chosen.
            ArrayList<String> centreList = new ArrayList<>();
            centreList.add("Select call status");
            centreList.add("dropped");
            centreList.add("cancelled");

            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, centreList);
            sp_status.setAdapter(adapter);

            if (addNotes) {
                ll_view_notes.setVisibility(View.GONE);
                ll_add_notes.setVisibility(View.VISIBLE);
                // Checked shows the time field and the schedule button. Unchecked shows the save
                // button. Only one of the two actions is offered at a time.
                chkbx_reschedule.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        try {
                            if (b) {
                                tv_time.setVisibility(View.VISIBLE);
                                btn_schedule.setVisibility(View.VISIBLE);
                                btn_save.setVisibility(View.GONE);
                            } else {
                                tv_time.setVisibility(View.GONE);
                                btn_schedule.setVisibility(View.GONE);
                                btn_save.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            } else {
                ll_view_notes.setVisibility(View.VISIBLE);
                ll_add_notes.setVisibility(View.GONE);

                String notes = "";

                // Joins the note array, putting a line break before each entry, so ["a","b"]
                // becomes "\na\nb". The call object must carry a note array in this mode.
                JsonArray notesArray = callObject.getAsJsonArray("note");
                for (int i = 0; i < notesArray.size(); i++) {
                    notes = notes + "\n" + notesArray.get(i).getAsString();
                }
                tv_notes.setText(notes);
            }

            // Opens the date picker. The date then arrives through onActivityResult, which goes on
            // to open the time picker.
            tv_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectDate();
                }
            });

            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        adding_notes_dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Validates first, and dismisses and saves only when that passes. The checkbox state
            // at click time decides whether notes or a new time is sent. call_id must be readable
            // as an integer.
            btn_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (validation_notes(chkbx_reschedule.isChecked())) {
                            adding_notes_dialog.dismiss();
                            callSaveNotes(callObject.get("call_id").getAsInt(), chkbx_reschedule.isChecked());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Same flow as the save button. This button is the one visible while rescheduling.
            btn_schedule.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (validation_notes(chkbx_reschedule.isChecked())) {
                            adding_notes_dialog.dismiss();
                            callSaveNotes(callObject.get("call_id").getAsInt(), chkbx_reschedule.isChecked());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            adding_notes_dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the notes sheet's input. call_id is always sent. The status is sent only when an entry
     * other than the prompt is chosen. Without rescheduling the notes are sent; with rescheduling
     * the new time is sent. The reschedule flag also picks the endpoint.
     */
    private void callSaveNotes(int id, boolean reschedule) {
        try {
            ProgressDialog progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Loading...");
            HashMap<String, String> params = new HashMap<>();
            params.put("call_id", String.valueOf(id));

            if (sp_status.getSelectedItemPosition() != 0) {
                params.put("status", sp_status.getSelectedItem().toString());
            }

            if (!reschedule) {
                params.put("notes", et_notes.getText().toString());
            } else {
                // Parses tv_time as dd-MM-yyyy hh:mm a, then passes the pattern yyyy-MM-dd
                // HH:mm:ss to CommonUtility.formatDate. For example, a date with "02:05 PM" goes
                // out as that date with 14:05:00. If parsing fails, the catch ends the method
                // before the dialog shows or any request is sent.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
                Date parsedDate = simpleDateFormat.parse(tv_time.getText().toString());
                params.put("new_time", CommonUtility.formatDate(parsedDate, "yyyy-MM-dd HH:mm:ss"));
            }

            progressDialog.show();
            NetworkClientVolley.post(getActivity(), reschedule ? "battalion/calls/reschedule" : "battalion/calls/change-call-details", params, new NetworkClientVolley.ClientResponseHandler() {
                @Override
                public void onResponse(boolean error, Object response) {
                    try {
                        // Dismisses the dialog and shows the server's message on both success and
                        // error. A null response throws and is caught, so no message appears.
                        progressDialog.dismiss();
                        JSONObject responseJSONObject = new JSONObject(response.toString());
                        Toast.makeText(getActivity(), responseJSONObject.get("message").toString(), Toast.LENGTH_SHORT).show();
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
     * When rescheduling, only the time is required. Otherwise only the notes are required. Each
     * failing field gets an inline error. An exception returns whatever result was reached so far.
     */
    private boolean validation_notes(boolean isReSchedule) {
        boolean flag = true;

        try {
            if (tv_time.getText().toString().isEmpty() && isReSchedule) {
                flag = false;
                tv_time.setError("Please enter schedule time.");
            }

            if (et_notes.getText().toString().isEmpty() && !isReSchedule) {
                flag = false;
                et_notes.setError("Please enter event notes.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return flag;
    }

    /**
     * Acts only on this fragment's date request with RESULT_OK, so a cancelled pick leaves tv_time
     * unchanged. It writes the date first and then opens a 24-hour time picker, because
     * timeSetListener appends the time to the text already there.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                selectedDate = data.getStringExtra("selectedDate");
                tv_time.setText(selectedDate);
                new TimePickerDialog(getActivity(), timeSetListener, hour, minute, true).show();
            }
        }
    }

    /**
     * Shows the date picker through the activity's support FragmentManager. The host must be an
     * AppCompatActivity; a failed cast is caught, and then no picker appears.
     */
    private void selectDate() {
        try {
            FragmentManager fm = ((AppCompatActivity) getActivity()).getSupportFragmentManager();
            DatePickerFragment dialogFragment = new DatePickerFragment();

            /** Sets the target fragment for use later when sending results */
            dialogFragment.setTargetFragment(CommanderHomeFragment.this, REQUEST_CODE);
            dialogFragment.show(fm, "datePicker");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * POSTs call_id to "battalion/calls/start-call". On success it opens JitsiVideoCall with
     * call_id and meeting_id as string extras. On error it shows the server's message. The
     * progress dialog is dismissed before either branch.
     */
    private void startCall(JsonObject callObject) {
        try {
            ProgressDialog progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Loading...");
            progressDialog.show();
            HashMap<String, String> params = new HashMap<>();
            params.put("call_id", callObject.get("call_id").getAsString());

            NetworkClientVolley.post(getActivity(), "battalion/calls/start-call", params, new NetworkClientVolley.ClientResponseHandler() {
                @Override
                public void onResponse(boolean error, Object response) {
                    try {
                        progressDialog.dismiss();
                        if (error) {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            if (jsonObject.has("message") && !jsonObject.isNull("message")) {
                                Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Intent intent = new Intent(getActivity(), JitsiVideoCall.class);
                            intent.putExtra("call_id", callObject.get("call_id").getAsString());
                            intent.putExtra("meeting_id", callObject.get("meeting_id").getAsString());
                            startActivity(intent);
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
     * Collects every permission not yet granted. If there are any, it requests them all in one
     * request and returns false, and the outcome arrives later through the permission callback. It
     * returns true only when none are missing, or when the check itself throws.
     */
    private boolean checkPermissions(JsonObject callObject) {
        try {
            int result;
            List<String> listPermissionsNeeded = new ArrayList<>();
            for (String p : requiredPermissions) {
                result = ContextCompat.checkSelfPermission(getActivity(), p);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    listPermissionsNeeded.add(p);
                }
            }
            if (!listPermissionsNeeded.isEmpty()) {
                ActivityCompat.requestPermissions(getActivity(), listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), MULTIPLE_PERMISSIONS);
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Handles only the MULTIPLE_PERMISSIONS request. The decision rests on the first entry of
     * grantResults, and an empty array counts as refused. A refusal fills statusMsg with every
     * requested name, and the saved pendingCall is not started.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MULTIPLE_PERMISSIONS: {
                try {
                    String statusMsg = "";
                    if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                        for (String perm : permissions) {
                            statusMsg += "\n" + perm;
                        }
                    }

                    // statusMsg is used only to test for emptiness; it stays empty exactly when
                    // the first entry is granted.
                    if (statusMsg.isEmpty()) {
                        startCall(pendingCall);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            default: {
            }
        }
    }
}
