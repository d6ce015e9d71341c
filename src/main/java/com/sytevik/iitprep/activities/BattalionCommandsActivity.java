/*
 * Lists battalion commands from the server and lets the user open, edit, delete or raise a problem
 * on each one. getData picks the commander or user endpoint from the saved commander flag, fills
 * the RecyclerView, and runs again on every onResume, so changes made on the add, edit or
 * raise-problem screens appear on return. Tapping a row calls back into
 * showBattalionCommandDialog, which opens a bottom sheet; its delete button calls deleteCommand,
 * which reloads the list after the server confirms. A command_id extra in the launching intent
 * makes the first successful load open that command's sheet, after which the id is cleared.
 */
package com.sytevik.iitprep.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.adapters.BattalionCommandsAdapter;
import com.sytevik.iitprep.helper.BMPrefs;
import com.sytevik.iitprep.helper.OpenSansRegularTextView;
import com.sytevik.iitprep.models.BaseModel;
import com.sytevik.iitprep.network.NetworkClientVolley;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

import org.json.JSONObject;

public class BattalionCommandsActivity extends BaseActivity implements View.OnClickListener, BattalionCommandsAdapter.CommanderCommandsListener {
    private DrawerLayout drawer;
    TextView pageTitle, noDataText, giveCommandButton;
    private RecyclerView rv_battalion_command;
    LinearLayout mainLayout;
    /**
     * Id of a command whose sheet should open by itself after loading; it comes from the launching
     * intent and is reset to "" once the loaded list has been scanned.
     */
    String commandId;
    /**
     * Read in onCreate, getData and the dialog to decide the endpoint and whether the add, edit
     * and delete controls are shown.
     */
    BMPrefs prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception during setup is printed and the activity stays open with only the views
        // bound so far.
        try {
            setContentView(R.layout.activity_battailon_command);

            setUpNavigation(this);
            prefs = new BMPrefs(this);
            drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            pageTitle = (TextView) findViewById(R.id.tv_page_title);
            pageTitle.setText(R.string.battalion_commands);

            if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("command_id")) {
                // The two-argument getString returns "" when the stored value is null, so a
                // present but null extra does not trigger the auto-open scan.
                commandId = getIntent().getExtras().getString("command_id", "");

            }

            mainLayout = (LinearLayout) findViewById(R.id.ll_main);
            giveCommandButton = (TextView) findViewById(R.id.btnGiveCommand);
            giveCommandButton.setOnClickListener(this);

            rv_battalion_command = (RecyclerView) findViewById(R.id.rv_battalion_command);
            noDataText = (TextView) findViewById(R.id.tv_no_data_found);

            rv_battalion_command.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            rv_battalion_command.setHasFixedSize(false);

            // Only commanders may issue commands, so others never see the add button.
            if (!prefs.getIsCommander())
                giveCommandButton.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate covers both the first start and every return from a
        // screen that may have changed the commands.
        getData();
    }

    @Override
    public void onBackPressed() {
        try {
            // An open start-side drawer is closed first, then an end-side one, and the activity
            // finishes only when neither drawer is open.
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
    public void onClick(View v) {
        try {
            // The view is compared by identity because this activity is the click listener only
            // for the add button.
            if (v == giveCommandButton) {
                startActivity(new Intent(this, AddCommandActivity.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCommanderCommandsItemClicked(JsonObject command, int position) {
        try {
            // The adapter's row index is passed through unchanged to the dialog.
            showBattalionCommandDialog(command, position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRaiseProblemClicked(JsonObject command, int position) {
        try {
            Intent raiseProblemIntent = new Intent(getApplicationContext(), RaiseProblemActivity.class);
            // The id is sent as a string; a row without command_id throws, the exception is
            // printed and no screen opens.
            raiseProblemIntent.putExtra("command_id", command.get("command_id").getAsString());
            startActivity(raiseProblemIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a progress dialog, sends a GET to the endpoint chosen by the commander flag and
     * rebuilds the list from the response's data array.
     */
    private void getData() {
        try {
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
            HashMap<String, String> params = new HashMap<String, String>();

            NetworkClientVolley.get(this, prefs.getIsCommander() ? "battalion/commands/commander" : "battalion/commands/user", new NetworkClientVolley.ClientResponseHandler() {
                @Override
                public void onResponse(boolean error, Object response) {
                    try {
                        // The dialog is dismissed before branching so it closes on both error and
                        // success.
                        progressDialog.dismiss();

                        if (error) {
                            // An error body is shown only if it parses as JSON and carries a
                            // non-null message; other errors close the dialog without any
                            // feedback.
                            if (response != null) {
                                JSONObject errorResponce = new JSONObject(response.toString());
                                if (errorResponce.has("message") && !errorResponce.isNull("message")) {
                                    Toast.makeText(BattalionCommandsActivity.this, errorResponce.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            BaseModel myData = new Gson().fromJson(response.toString(), BaseModel.class);

                            // If data is not a JSON array this throws, the catch below prints it,
                            // and the list from the previous load stays on screen.
                            JsonArray data = myData.data.getAsJsonArray();

                            if (data.size() > 0) {
                                noDataText.setVisibility(View.GONE);
                                rv_battalion_command.setVisibility(View.VISIBLE);

                                // A new adapter replaces the old one on each load; the activity
                                // serves as both its context and its row listener.
                                BattalionCommandsAdapter adapter = new BattalionCommandsAdapter(BattalionCommandsActivity.this, data, BattalionCommandsActivity.this);
                                rv_battalion_command.setAdapter(adapter);

                                // The bordered background is used only for the empty message, so
                                // it is cleared while rows are shown.
                                mainLayout.setBackground(null);

                                // Every row is checked, so each row whose id matches opens its own
                                // sheet. For example, opening with "12" where the fourth row has
                                // command_id 12 opens its sheet with position 3.
                                if (!commandId.isEmpty()) {
                                    for (int i = 0; i < data.size(); i++) {
                                        JsonObject command = data.get(i).getAsJsonObject();
                                        if (commandId.equalsIgnoreCase(command.get("command_id").getAsString())) {
                                            showBattalionCommandDialog(command, i);
                                        }
                                    }
                                    // Clearing the id stops later reloads, such as returning from
                                    // the edit screen, from reopening the same sheet.
                                    commandId = "";
                                }

                            } else {
                                rv_battalion_command.setVisibility(View.GONE);
                                noDataText.setVisibility(View.VISIBLE);
                                noDataText.setText(R.string.no_commands);
                                mainLayout.setBackground(getResources().getDrawable(R.drawable.round_border));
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
     * Sends a DELETE to battalion/commands/<id>, so id 42 becomes "battalion/commands/42". On
     * success the whole list is fetched again instead of removing the row at position locally.
     */
    private void deleteCommand(int commandId, final int position) {
        try {
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
            HashMap<String, String> params = new HashMap<String, String>();

            NetworkClientVolley.delete(this, "battalion/commands/" + commandId, params, new NetworkClientVolley.ClientResponseHandler() {
                @Override
                public void onResponse(boolean error, Object response) {
                    try {
                        progressDialog.dismiss();

                        if (error) {
                            if (response != null) {
                                JSONObject errorResponce = new JSONObject(response.toString());
                                if (errorResponce.has("message") && !errorResponce.isNull("message")) {
                                    Toast.makeText(BattalionCommandsActivity.this, errorResponce.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            // A full reload keeps the list in step with the server, including any
                            // other changes since the last fetch.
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
     * Builds a bottom sheet with the command's type, text, optional thumbnail and optional
     * students, plus edit, delete and close buttons.
     */
    private void showBattalionCommandDialog(JsonObject command, final int position) {
        try {
            final BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.CustomBottomSheetDialogTheme);
            dialog.setContentView(R.layout.dialog_battalion_command_commander);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            LinearLayout studentsLayout = dialog.findViewById(R.id.ll_students);
            LinearLayout buttonsLayout = dialog.findViewById(R.id.ll_buttons);

            // INVISIBLE hides the edit and delete buttons for non-commanders but keeps their
            // space, so the sheet keeps the same height.
            if (!prefs.getIsCommander())
                buttonsLayout.setVisibility(View.INVISIBLE);

            OpenSansRegularTextView deleteButton = dialog.findViewById(R.id.btn_delete);
            OpenSansRegularTextView editButton = dialog.findViewById(R.id.btn_edit);
            TextView type = dialog.findViewById(R.id.tv_type);
            TextView students = dialog.findViewById(R.id.tv_students);
            TextView content = dialog.findViewById(R.id.tv_command);
            ImageView thumbnail = dialog.findViewById(R.id.iv_command);
            ImageView close = dialog.findViewById((R.id.iv_close));

            // This inner try lets the sheet still get its listeners and open when a field is
            // missing, although fields after the missing one stay blank.
            try {
                type.setText(command.get("type").getAsString());
                content.setText(command.get("content").getAsString());
                // Thumbnail and students are optional keys; the students row is made visible only
                // when the key exists.
                if (command.has("thumbnail")) {
                    Picasso.with(BattalionCommandsActivity.this).load("https://storage.googleapis.com/iitprep_v1/" + command.get("thumbnail").getAsString()).into(thumbnail);
                }
                if (command.has("students")) {
                    studentsLayout.setVisibility(View.VISIBLE);
                    students.setText(command.get("students").getAsString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Edit reuses the add screen, passing the command's fields as extras and adding the
            // optional keys only when they are present.
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        dialog.dismiss();

                        Intent addCommandIntent = new Intent(BattalionCommandsActivity.this, AddCommandActivity.class);

                        addCommandIntent.putExtra("command_id", command.get("command_id").getAsString());
                        addCommandIntent.putExtra("type", command.get("type").getAsString());
                        addCommandIntent.putExtra("content", command.get("content").getAsString());
                        if (command.has("students")) {
                            addCommandIntent.putExtra("students", command.get("students").getAsString());
                        }
                        if (command.has("thumbnail")) {
                            addCommandIntent.putExtra("thumbnail", command.get("thumbnail").getAsString());
                        }

                        BattalionCommandsActivity.this.startActivity(addCommandIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        dialog.dismiss();

                        // getAsInt accepts command_id either as a JSON number or as a numeric
                        // string; any other value throws, and the exception is printed after the
                        // sheet has closed.
                        deleteCommand(command.get("command_id").getAsInt(), position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        dialog.dismiss();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // The sheet is shown only after all listeners are attached, so no button is live
            // without its handler.
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
