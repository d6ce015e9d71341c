/*
 * Shows the user's battalion call list and lets them attach notes and a status to a call. onResume
 * loads the list through getData and hands the rows to CallHistoryAdapter, with this activity as
 * the listener. The server path in getData depends on whether the preferences mark the user as a
 * commander. A row's add-notes tap reaches showAddNotesDialog, which builds a bottom sheet and
 * rebinds the shared notesInput and sp_status fields. callSaveNotes reads those fields, posts them
 * and calls getData again; startCall posts a start request and opens JitsiVideoCall with the row's
 * call and meeting ids.
 */
package com.sytevik.iitprep.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.adapters.CallHistoryAdapter;
import com.sytevik.iitprep.helper.BMPrefs;
import com.sytevik.iitprep.models.BaseModel;
import com.sytevik.iitprep.network.NetworkClientVolley;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements the adapter's listener so that taps on a row's add-notes control come back here as
 * the row's JsonObject.
 */
public class CallHistoryListActivity extends BaseActivity                                         implements CallHistoryAdapter.CallHistoryListener {

    /**
     * Bound in onCreate and used only by onBackPressed to close whichever side drawer is open.
     */
    private DrawerLayout drawer;
    TextView pageTitle;
    private RecyclerView rv_preferred_call_list;
    TextView noDataText;
    /**
     * Rebound each time the notes dialog opens, so it always points at the EditText of the most
     * recent sheet; callSaveNotes and validation_notes read it, so a dialog must have been shown
     * first.
     */
    EditText notesInput;
    /**
     * Rebound with notesInput in showAddNotesDialog; callSaveNotes reads its selected position to
     * decide whether to send a status.
     */
    private AppCompatSpinner sp_status;

    private int year, month, day, hour, minute;

    /**
     * Call row that onRequestPermissionsResult passes to startCall once the permission result
     * arrives.
     */
    JsonObject pendingCall;
    BMPrefs prefs;
    /**
     * Request code that ties the request made in checkPermissions to the MULTIPLE_PERMISSIONS case
     * in onRequestPermissionsResult.
     */
    public static final int MULTIPLE_PERMISSIONS = 10;

    // Permissions List
    String[] permissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO
    };

    public CallHistoryListActivity() {
    }

    /**
     * Posts the call id, the dialog's notes text and, when the spinner is off its placeholder, the
     * chosen status; the reply's message is toasted and the list is reloaded.
     */
    private void callSaveNotes(int call_id) {
        try {
            final ProgressDialog progress = new ProgressDialog(CallHistoryListActivity.this);
            progress.setMessage("Loading...");
            progress.show();
            HashMap<String, String> params = new HashMap<>();
            params.put("call_id", String.valueOf(call_id));
            // Position 0 is the "Select call status" placeholder, so a status is sent only for
            // complete, dropped or cancelled; for example, position 2 sends status=dropped.
            if (sp_status.getSelectedItemPosition()!=0) {
                params.put("status", sp_status.getSelectedItem().toString());
            }
            params.put("notes",notesInput.getText().toString());
            NetworkClientVolley.post(
                    CallHistoryListActivity.this,
                    "battalion/calls/change-call-details",
                    params,
                    new NetworkClientVolley.ClientResponseHandler() {
                        @Override
                        public void onResponse(boolean status, Object message) {
                            try {
                                progress.dismiss();
                                // The reply is parsed without checking status; a body with no
                                // message key makes get throw, which is only printed, so both the
                                // toast and the getData refresh are skipped.
                                JSONObject ress = new JSONObject(message.toString());
                                Toast.makeText(CallHistoryListActivity.this,ress.get("message").toString(),Toast.LENGTH_SHORT).show();
                                getData();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // Permission Check Logic
    private boolean checkPermissions(JsonObject jsonObject) {
        try {
            int result;
            List<String> listPermissionsNeeded = new ArrayList<>();
            for (String p : permissions) {
                result = ContextCompat.checkSelfPermission(this, p);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    listPermissionsNeeded.add(p);
                }
            }
            if (!listPermissionsNeeded.isEmpty()) {
                ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), MULTIPLE_PERMISSIONS);
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Fetches the call list for the current role: with the commander flag set the path ends in
     * commander, otherwise in student. Needs prefs, which onCreate sets before onResume first
     * calls this.
     */
    private void getData() {

        try {
            final ProgressDialog progress = new ProgressDialog(CallHistoryListActivity.this);
            progress.setMessage("Loading...");
            progress.show();
            HashMap<String, String> params = new HashMap<>();
            NetworkClientVolley.get(
                    CallHistoryListActivity.this,
                    String.format("battalion/calls/%s",prefs.getIsCommander()?"commander":"student"),
                    new NetworkClientVolley.ClientResponseHandler() {
                        @Override
                        public void onResponse(boolean status, Object message) {
                            try {
                                progress.dismiss();
                                // A true status is handled as a message-only reply: the body's
                                // message is toasted and the list is left as it was. The list is
                                // built only in the other branch.
                                if (status) {
                                        if (message != null) {
                                            JSONObject jsonObject = new JSONObject(message.toString());
                                            if (jsonObject.has("message") && !jsonObject.isNull("message")) {
                                                String msg = jsonObject.getString("message");
                                                Toast.makeText(CallHistoryListActivity.this, msg, Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                } else {
                                    Gson gson = new Gson();
                                    // The body is mapped to BaseModel, and its data must be a JSON
                                    // array; any other shape throws, is printed, and leaves the
                                    // previous list on screen.
                                    BaseModel res = gson.fromJson(message.toString(), BaseModel.class);
                                    JsonArray preferredCallDates = res.data.getAsJsonArray();
                                    DividerItemDecoration itemDecoration = new DividerItemDecoration(CallHistoryListActivity.this, DividerItemDecoration.HORIZONTAL);
                                    Drawable divider = ContextCompat.getDrawable(CallHistoryListActivity.this, R.drawable.recycler_divider);
                                    itemDecoration.setDrawable(divider);
                                    DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(CallHistoryListActivity.this, DividerItemDecoration.VERTICAL);
                                    // An empty array swaps the list for the no-data text; a
                                    // non-empty one shows the list and gives it a new adapter and
                                    // layout manager on every load.
                                    if (preferredCallDates.size() > 0) {
                                        noDataText.setVisibility(View.GONE);
                                        rv_preferred_call_list.setVisibility(View.VISIBLE);
                                        CallHistoryAdapter adapter = new CallHistoryAdapter(CallHistoryListActivity.this, preferredCallDates, CallHistoryListActivity.this);
                                        LinearLayoutManager layoutManager
                                                = new LinearLayoutManager(CallHistoryListActivity.this, LinearLayoutManager.VERTICAL, false);
                                        rv_preferred_call_list.setLayoutManager(layoutManager);
                                        rv_preferred_call_list.setHasFixedSize(true);
                                        rv_preferred_call_list.setNestedScrollingEnabled(true);
                                        rv_preferred_call_list.addItemDecoration(dividerItemDecoration);
                                        rv_preferred_call_list.setAdapter(adapter);
                                    } else {
                                        noDataText.setVisibility(View.VISIBLE);
                                        rv_preferred_call_list.setVisibility(View.GONE);
                                    }

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the notes bottom sheet for one call row, showing its earlier notes and a status
     * spinner. Save validates the notes, closes the sheet and sends the row's call_id to
     * callSaveNotes.
     */
    private void showAddNotesDialog(JsonObject jsonObject) {

        try {
            final BottomSheetDialog dialog = new BottomSheetDialog(CallHistoryListActivity.this, R.style.BottomSheetDialogStyle);
            dialog.setContentView(R.layout.dialog_add_call_history_notes);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            LinearLayout ll_view_notes = dialog.findViewById(R.id.ll_view_notes);
            TextView tv_notes = dialog.findViewById(R.id.tv_notes);
            TextView btnSave = dialog.findViewById(R.id.btn_save);
            TextView btnCancel = dialog.findViewById(R.id.btn_cancel);
            notesInput = dialog.findViewById(R.id.et_notes);

            sp_status = dialog.findViewById(R.id.sp_status);

            // The first entry is a placeholder that callSaveNotes checks by position, so it must
            // stay at index 0.
            ArrayList<String> states = new ArrayList<>();
            states.add("Select call status");
            states.add("complete");
            states.add("dropped");
            states.add("cancelled");
            ArrayAdapter<String> stateAdapter = new ArrayAdapter<>(CallHistoryListActivity.this, R.layout.spinner_item, states);
            sp_status.setAdapter(stateAdapter);

            String notes = "";
            // Each earlier note is appended after a newline, so ["a","b"] becomes "\na\nb". A
            // missing, null or empty note array leaves notes empty, and the notes section is then
            // hidden.
            if (jsonObject.has("note") && !jsonObject.get("note").isJsonNull()) {
                JsonArray note = jsonObject.getAsJsonArray("note");
                if (note!=null) {
                    for (int i = 0; i < note.size(); i++) {
                        notes += "\n"+note.get(i).getAsString();
                    }
                }
            }

            if (notes.isEmpty()) {
                ll_view_notes.setVisibility(View.GONE);
            } else {
                ll_view_notes.setVisibility(View.VISIBLE);
            }
            tv_notes.setText(notes);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            btnSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        // Dismissing before the request is sent works because callSaveNotes reads
                        // notesInput and sp_status from the fields, which still hold this sheet's
                        // views.
                        if (validation_notes()) {
                            dialog.dismiss();
                            callSaveNotes(jsonObject.get("call_id").getAsInt());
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

    // Start Call Logic
    private void startCall(JsonObject jsonObject) {
        // Sends the row's call_id as a string to the start-call endpoint, then either toasts the
        // reply or opens the video screen.
        try {
            final ProgressDialog progress = new ProgressDialog(CallHistoryListActivity.this);
            progress.setMessage("Loading...");
            progress.show();

            HashMap<String, String> params = new HashMap<>();
            params.put("call_id", jsonObject.get("call_id").getAsString());
            NetworkClientVolley.post(
                    CallHistoryListActivity.this,
                    "battalion/calls/start-call",
                    params,
                    new NetworkClientVolley.ClientResponseHandler() {
                        @Override
                        public void onResponse(boolean status, Object message) {
                            try {
                                progress.dismiss();
                                // As in getData, a true status means only the server message is
                                // toasted; the video screen opens only in the other branch.
                                if (status) {
                                    JSONObject jsonObject = new JSONObject(message.toString());

                                    if (jsonObject.has("message") && !jsonObject.isNull("message")) {
                                        String msg = jsonObject.getString("message");
                                        Toast.makeText(CallHistoryListActivity.this, msg, Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Intent intent = new Intent(CallHistoryListActivity.this, JitsiVideoCall.class);
                                    // Here jsonObject is the call row passed to startCall, not the
                                    // reply; a row without meeting_id throws before the screen
                                    // starts, and the error is only printed.
                                    intent.putExtra("call_id",jsonObject.get("call_id").getAsString());
                                    intent.putExtra("meeting_id",jsonObject.get("meeting_id").getAsString());
                                    CallHistoryListActivity.this.startActivity(intent);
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

    @Override
    public void onBackPressed() {
        try {
            // Back closes an open drawer first, checking the start side before the end side, and
            // leaves the screen only when both are closed.
            if (drawer.isDrawerOpen(Gravity.START)) {
                drawer.closeDrawer(Gravity.START);
            } else if (drawer.isDrawerOpen(Gravity.END)) {
                drawer.closeDrawer(Gravity.END);
            } else {
                super.onBackPressed();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Only binds views and preferences; loading is left to onResume so that the list
            // refreshes each time the screen returns.
            setContentView(R.layout.activity_battailon_call_history);
            setUpNavigation(this);
            prefs = new BMPrefs(this);
            drawer = findViewById(R.id.drawer_layout);
            pageTitle = findViewById(R.id.tv_page_title);
            pageTitle.setText("Call History");

            LinearLayout ll_main = findViewById(R.id.ll_main);
            rv_preferred_call_list = findViewById(R.id.rv_preferred_call_list);
            noDataText = findViewById(R.id.tv_no_data_found);

        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first show and on every return, so notes or calls changed elsewhere appear
        // without restarting the activity.
        getData();
    }

    @Override
    public void onAddNotesClicked(JsonObject jsonObject) {
        showAddNotesDialog(jsonObject);
    }

    // Permission Result handling
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MULTIPLE_PERMISSIONS: {
                try {
                    String message = "";
                    // Only the first result is checked. If it is granted, message stays empty;
                    // otherwise every requested permission name is appended to message, and
                    // message is not shown to the user.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // granted
                    } else {
                        for (String str : permissions) {
                            message += "\n" + str;
                        }
                    }
                    // startCall runs with pendingCall only when message is still empty.
                    if (message.isEmpty()) {
                        startCall(pendingCall);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
        }
    }
    // Validation
    private boolean validation_notes() {
        // Requires some notes text. The text isn't trimmed, so whitespace alone passes, and the
        // status spinner is not checked here.
        boolean valid = true;
        try {
            if (notesInput.getText().toString().isEmpty()) {
                valid = false;
                notesInput.setError("Please enter event notes.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return valid;
    }
}
