/*
 * Binds a Gson JsonArray of payment objects to rows of one layout, one row per element in array
 * order, with no tap handling. Binding reads amount, date and status, which must be present, and
 * details, which may be absent. A missing required key is caught and printed, and that row's text
 * views then keep what they showed before.
 */
package com.sytevik.iitprep.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sytevik.iitprep.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Lists the commander's payments. Each element needs amount, date and status; details is shown
 * when present.
 */
public class PaymentHistoryAdapter extends RecyclerView.Adapter<PaymentHistoryAdapter.ViewHolder> {

    private Activity activity;
    private JsonArray myResult;

    public PaymentHistoryAdapter(Activity activity, JsonArray myResult) {
        this.activity = activity;
        this.myResult = myResult;
    }

    @Override
    public int getItemCount() {
        // A null array counts as no payments.
        return myResult != null ? myResult.size() : 0;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            JsonObject payment = myResult.get(position).getAsJsonObject();
            // The amount is prefixed with the rupee sign and a space, so "500" shows as "₹ 500".
            holder.tv_amount.setText("\u20B9 " + payment.get("amount").getAsString());
            holder.tv_date.setText(payment.get("date").getAsString());
            holder.tv_status.setText(payment.get("status").getAsString());
            // An absent or JSON-null details value is shown as an empty string, so a recycled row
            // never keeps another payment's details.
            holder.tv_details.setText(payment.has("details") && !payment.get("details").isJsonNull() ? payment.get("details").getAsString() : "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_payment_history_adapter, parent, false);
        return new ViewHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_amount, tv_date, tv_status, tv_details;

        public ViewHolder(View view) {
            super(view);
            try {
                tv_amount = (TextView) view.findViewById(R.id.tv_amount);
                tv_date = (TextView) view.findViewById(R.id.tv_date);
                tv_status = (TextView) view.findViewById(R.id.tv_status);
                tv_details = (TextView) view.findViewById(R.id.tv_details);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
