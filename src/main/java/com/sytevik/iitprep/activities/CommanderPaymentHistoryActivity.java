/*
 * Shows payment totals and a transaction list fetched from the battalion payments endpoint.
 * onCreate binds the views, sets up the list once with a vertical layout manager and divider, and
 * then calls getData a single time, so the screen is not refreshed when the user returns to it.
 * getData fills the earned and pending totals, then shows either a PaymentHistoryAdapter over the
 * list or an empty-state message.
 */
package com.sytevik.iitprep.activities;

import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.adapters.PaymentHistoryAdapter;
import com.sytevik.iitprep.helper.BMPrefs;
import com.sytevik.iitprep.models.BaseModel;
import com.sytevik.iitprep.network.NetworkClientVolley;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommanderPaymentHistoryActivity extends BaseActivity {

    private DrawerLayout drawer;
    TextView pageTitle;
    private RecyclerView rv_payment_history;
    TextView noDataText;
    TextView earnedText;
    TextView pendingText;

    private BMPrefs bmPrefs;
    private JSONArray jsonArrayMedals;

    public CommanderPaymentHistoryActivity() {
    }

    /**
     * Loads the payment data and writes it straight into the views bound in onCreate, so it must
     * run after they are found.
     */
    private void getData() {

        try {
            final ProgressDialog progress = new ProgressDialog(CommanderPaymentHistoryActivity.this);
            progress.setMessage("Loading...");
            progress.show();
            HashMap<String, String> params = new HashMap<>();
            NetworkClientVolley.get(
                    CommanderPaymentHistoryActivity.this,
                    "battalion/payments",
                    new NetworkClientVolley.ClientResponseHandler() {
                        @Override
                        public void onResponse(boolean status, Object message) {
                            try {
                                progress.dismiss();
                                // A true status is treated as a message-only reply and toasted;
                                // the totals and list are filled only in the other branch.
                                if (status) {
                                        if (message != null) {
                                            JSONObject jsonObject = new JSONObject(message.toString());
                                            if (jsonObject.has("message") && !jsonObject.isNull("message")) {
                                                String msg = jsonObject.getString("message");
                                                Toast.makeText(CommanderPaymentHistoryActivity.this, msg, Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                } else {
                                    Gson gson = new Gson();
                                    BaseModel res = gson.fromJson(message.toString(), BaseModel.class);
                                    // data must be an object holding total_earned, payment_pending
                                    // and a list array. A missing key throws at that point and is
                                    // only printed, so any view not yet written keeps its earlier
                                    // content.
                                    JsonObject dataObject = res.data.getAsJsonObject();

                                    earnedText.setText(dataObject.get("total_earned").getAsString());
                                    pendingText.setText(dataObject.get("payment_pending").getAsString());

                                    JsonArray list = dataObject.getAsJsonArray("list");
                                    // An empty list hides the recycler and shows a fixed
                                    // no-transactions text; otherwise a new adapter replaces any
                                    // earlier one.
                                    if (list.size()>0) {
                                        rv_payment_history.setVisibility(View.VISIBLE);
                                        noDataText.setVisibility(View.GONE);
                                        PaymentHistoryAdapter adapter = new PaymentHistoryAdapter(CommanderPaymentHistoryActivity.this,list);
                                        rv_payment_history.setAdapter(adapter);
                                    } else {
                                        rv_payment_history.setVisibility(View.GONE);
                                        noDataText.setVisibility(View.VISIBLE);
                                        noDataText.setText("You don't have any transactions yet");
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
            setContentView(R.layout.activity_commander_payment_history);
            setUpNavigation(this);
            drawer = findViewById(R.id.drawer_layout);
            pageTitle = findViewById(R.id.tv_page_title);
            pageTitle.setText("Payment History");

            rv_payment_history = findViewById(R.id.rv_payment_history);
            noDataText = findViewById(R.id.tv_no_data_found);
            earnedText = findViewById(R.id.tv_earned);
            pendingText = findViewById(R.id.tv_pending);

            DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL);
            Drawable divider = ContextCompat.getDrawable(this, R.drawable.recycler_divider);
            itemDecoration.setDrawable(divider);
            // Only this vertical divider is added to the list. The layout manager and decoration
            // are set here once, so getData only has to swap adapters.
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
            rv_payment_history.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            // With setHasFixedSize(false), the recycler re-measures itself when its rows change.
            rv_payment_history.setHasFixedSize(false);
            rv_payment_history.addItemDecoration(dividerItemDecoration);
            bmPrefs = new BMPrefs(this);
            // The only call to getData in this class, so data loads once per creation of the
            // activity.
            getData();

        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
