/*
 * Lists the user's purchases from account/transactions through MyTransactionsAdapter, which calls
 * back here when an invoice is asked for. The invoice is fetched by order id from
 * account/downloadinvoice as a base64 string with a file name. CommonUtility.convertBase64ToFile
 * then turns it into a file, given rv_list as its view.
 */
package com.sytevik.iitprep.activities;

import android.os.Bundle;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sytevik.iitprep.R;
import com.sytevik.iitprep.adapters.MyTransactionsAdapter;
import com.sytevik.iitprep.helper.CommonUtility;
import com.sytevik.iitprep.network.NetworkClientVolley;
import com.sytevik.iitprep.util.LoadingDialog;

import java.util.HashMap;

/**
 * The user's purchases; an invoice downloads as a PDF.
 */
public class MyTransactionListActivity extends ListScreenActivity implements MyTransactionsAdapter.MyTransactionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setUp(R.layout.activity_simple_list, "My Transactions");
            load("account/transactions", new HashMap<>(), "You don't have any transactions yet");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void show(JsonArray list) {
        // Each call builds a fresh adapter over the list, with this activity as its listener.
        rv_list.setAdapter(new MyTransactionsAdapter(this, list, this));
    }

    @Override
    public void onDownloadInvoiceClicked(String orderID) {
        LoadingDialog.showLoadingDialog(this, "Downloading...");
        HashMap<String, String> params = new HashMap<>();
        params.put("order_id", orderID);
        // The loading dialog is cancelled first in the callback so it closes whatever the outcome.
        // An error shows the server's message field. A success needs both the filename and file
        // keys.
        NetworkClientVolley.post(this, "account/downloadinvoice", params, (isError, response) -> {
            LoadingDialog.cancelLoading();
            try {
                JsonObject json = JsonParser.parseString(response.toString()).getAsJsonObject();
                if (isError) {
                    Toast.makeText(this, json.get("message").getAsString(), Toast.LENGTH_SHORT).show();
                } else {
                    // The file's name comes from the server response, not from the order id.
                    CommonUtility.convertBase64ToFile(this, json.get("filename").getAsString(), json.get("file").getAsString(), rv_list);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
}
