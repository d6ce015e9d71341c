/*
 * Loads and shows the account's coin balance, its validity and its coin transaction list, all from
 * one POST request to the server. onCreate binds the views, shows or hides the buy button from the
 * stored verification status and sets up the list, then calls setFonts and getData. getData
 * returns at once; the server callback later fills the count, the validity line and either the
 * list adapter or an empty-list message. onBackPressed uses the drawer bound in onCreate to close
 * an open side drawer before it leaves the screen.
 */
package com.sytevik.iitprep.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.SplashActivity;
import com.sytevik.iitprep.adapters.BMCoinsTransactionsAdapter;
import com.sytevik.iitprep.helper.BMPrefs;
import com.sytevik.iitprep.helper.OpenSansRegularTextView;
import com.sytevik.iitprep.models.BaseModel;
import com.sytevik.iitprep.network.NetworkClientVolley;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class BMCoinsTransactionListActivity extends BaseActivity {

    /**
     * These views are bound in onCreate before getData is called, because getData's callback
     * writes to them when the response arrives.
     */
    TextView noDataText, pageTitle, coinsCountText, validityText;
    OpenSansRegularTextView buyCoinsButton;
    private DrawerLayout drawer;
    private RecyclerView rv_bm_coins_transactions;
    private BMPrefs bmPrefs;

    @Override
    public void onBackPressed() {
        try {
            // Each press closes at most one drawer, the start drawer first. The activity is left
            // only when both drawers are closed. If drawer was never bound, the exception is
            // caught and printed and the press does nothing.
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else if (drawer.isDrawerOpen(GravityCompat.END)) {
                drawer.closeDrawer(GravityCompat.END);
            } else {
                super.onBackPressed();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_bm_coins_transactions);
            setUpNavigation(this);

            pageTitle = findViewById(R.id.tv_page_title);
            pageTitle.setText(R.string.bm_coins_transactions);
            drawer = findViewById(R.id.drawer_layout);

            coinsCountText = findViewById(R.id.tv_coins_count);

            buyCoinsButton = findViewById(R.id.btn_buy_coins);
            validityText = findViewById(R.id.tv_validity);

            bmPrefs = new BMPrefs(this);

            // The status is compared case-insensitively with "verified", and any other value hides
            // the button.
            if(bmPrefs.getVerificationStatus().equalsIgnoreCase("verified")) {
                buyCoinsButton.setVisibility(View.VISIBLE);
            } else {
                buyCoinsButton.setVisibility(View.GONE);
            }

            buyCoinsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The stored status is read again on every click, so the purchase screen
                        // opens only if the account is still verified at that moment.
                        if(bmPrefs.getVerificationStatus().equalsIgnoreCase("verified")) {
                            startActivity(new Intent(BMCoinsTransactionListActivity.this, BuyBMCoinsOnWebsite.class));
                        }
                    } catch(Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            rv_bm_coins_transactions = findViewById(R.id.rv_bm_coins_transactions);
            noDataText = findViewById(R.id.tv_no_data_found);

            DividerItemDecoration horizontal_dividerItemDecoration = new DividerItemDecoration(this,
                    DividerItemDecoration.HORIZONTAL);
            Drawable horizontal_drawable = ContextCompat.getDrawable(this, R.drawable.recycler_divider);
            horizontal_dividerItemDecoration.setDrawable(horizontal_drawable);

            // Only this decoration, with its default divider drawable, is added to the list. Items
            // are laid out top to bottom.
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            rv_bm_coins_transactions.setLayoutManager(layoutManager);
            rv_bm_coins_transactions.setHasFixedSize(false);
            rv_bm_coins_transactions.addItemDecoration(dividerItemDecoration);

            // setFonts runs before getData, so the button's typeface is already set when the data
            // arrives.
            setFonts();
            getData();
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    private void getData() {
        try {
            ProgressDialog progressDialog = new ProgressDialog(BMCoinsTransactionListActivity.this);
            progressDialog.setMessage("Loading...");
            progressDialog.show();

            // The request is sent with an empty parameter map.
            HashMap<String, String> params = new HashMap();
            NetworkClientVolley.post(this, "account/bmcointransactions", params, new NetworkClientVolley.ClientResponseHandler() {
                @Override
                public void onResponse(boolean isError, Object result) {
                    try {
                        // The dialog is dismissed first, so it closes on both the error and the
                        // success path.
                        progressDialog.dismiss();
                        if (isError) {
                            Toast.makeText(BMCoinsTransactionListActivity.this, "Please try again later!", Toast.LENGTH_SHORT).show();
                        } else {
                            // The response text is parsed into BaseModel. Its data must be an
                            // object holding a transactions array, an integer coin_count and a
                            // string valid_thru. If a key is missing, the resulting exception is
                            // caught below and the views keep their layout defaults. For example,
                            // a coin_count of 250 is shown as "250".
                            BaseModel transactionsResponse = new Gson().fromJson(result.toString(), BaseModel.class);
                            JsonObject dataObject = transactionsResponse.data.getAsJsonObject();
                            JsonArray transactionsList = dataObject.get("transactions").getAsJsonArray();
                            coinsCountText.setText(String.valueOf(dataObject.get("coin_count").getAsInt()));
                            // An empty valid_thru hides the validity line. Otherwise the line
                            // shows the localized prefix, a space and the raw value.
                            if (dataObject.get("valid_thru").getAsString().isEmpty()) {
                                validityText.setVisibility(View.GONE);
                            } else {
                                validityText.setVisibility(View.VISIBLE);
                                validityText.setText(getResources().getString(R.string.valid_till) + " " + dataObject.get("valid_thru").getAsString());
                            }
                            // A non-empty array gets a new adapter on every load. An empty array
                            // hides the list and shows the empty-list message instead.
                            if (transactionsList.size() > 0) {
                                rv_bm_coins_transactions.setVisibility(View.VISIBLE);
                                noDataText.setVisibility(View.GONE);
                                BMCoinsTransactionsAdapter bmCoinsAdapter = new BMCoinsTransactionsAdapter(BMCoinsTransactionListActivity.this, transactionsList);
                                rv_bm_coins_transactions.setAdapter(bmCoinsAdapter);
                            } else {
                                // handle no data view
                                noDataText.setText(R.string.bm_coins_txn_list_empty);
                                rv_bm_coins_transactions.setVisibility(View.GONE);
                                noDataText.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void setFonts() {
        try {
            // The typeface is a static field held by SplashActivity.
            buyCoinsButton.setTypeface(SplashActivity.tf_openSans_regular);
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }
}
