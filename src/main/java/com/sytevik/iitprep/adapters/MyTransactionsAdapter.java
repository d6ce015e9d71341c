/*
 * Lists the user's purchases from a JsonArray. Each row shows the amount with a rupee sign, the
 * order id, the item and purchase date, the status, the gateway, and an icon chosen by purchase
 * type. Every field is written only when its key is present, so a row without a key keeps the text
 * or icon the recycled holder showed before. Tapping the download area passes the row's order id
 * to the listener.
 */
package com.sytevik.iitprep.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sytevik.iitprep.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class MyTransactionsAdapter extends RecyclerView.Adapter<MyTransactionsAdapter.ViewHolder> {

    private Activity activity;
    private JsonArray myResult;
    MyTransactionListener transactionListener;

    public MyTransactionsAdapter(Activity activity, JsonArray myBatchArrayList, MyTransactionListener transactionListener) {
        this.activity = activity;
        this.myResult = myBatchArrayList;
        this.transactionListener = transactionListener;
    }

    @Override
    public int getItemCount() {
        return myResult != null ? myResult.size() : 0;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        try {

            JsonObject transaction = myResult.get(position).getAsJsonObject();
            if(transaction.has("cost")){
                // For example, a cost of "499" shows as "₹ 499".
                holder.tv_amount.setText("\u20B9 " + transaction.get("cost").getAsString());
            }
            if(transaction.has("order_id")) {
                // For example, an order_id of 1234 shows as "#1234".
                holder.tv_transaction_id.setText("#" + transaction.get("order_id").getAsString());
            }
            if(transaction.has("details")){
                // Only details is checked. transaction_date must also be present, or the bind
                // stops here and the fields below are not set.
                String description = transaction.get("details").getAsString() + " purchased on " + transaction.get("transaction_date").getAsString();
                holder.tv_description.setText(description);
            }
            if(transaction.has("status")) {
                holder.tv_status.setText(transaction.get("status").getAsString());
            }

            if(transaction.has("gateway")){
                holder.tv_gateway.setText(transaction.get("gateway").getAsString());
            }

            if(transaction.has("type")){
                String type = transaction.get("type").getAsString();
                // Matching ignores case. A type other than these three leaves the icon unchanged.
                if(type.equalsIgnoreCase("BM Coins")){
                    holder.typeIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.bm_coins_icon_gradient));
                }else if(type.equalsIgnoreCase("Subscription")){
                    holder.typeIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.subscription_icon_gradient));
                }else if(type.equalsIgnoreCase("Product")){
                    holder.typeIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.product_icon_gradient));
                }
            }

            // The lambda runs on click, after this try has returned, outside the catch below, so
            // it checks for order_id itself, as the bind above does.
            holder.downloadLayout.setOnClickListener(view -> {
                if (transaction.has("order_id")) {
                    transactionListener.onDownloadInvoiceClicked(transaction.get("order_id").getAsString());
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(activity).inflate(R.layout.item_my_transactions, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Looks up the row's views once, when the holder is created, including the type icon and the
     * clickable download area.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_amount, tv_transaction_id, tv_description, tv_status, tv_gateway;
        ImageView typeIcon;
        RelativeLayout downloadLayout;

        public ViewHolder(View itemView) {
            super(itemView);

            try {
                tv_amount = itemView.findViewById(R.id.tv_amount);
                tv_transaction_id = itemView.findViewById(R.id.tv_transaction_id);
                tv_description = itemView.findViewById(R.id.tv_description);
                tv_status = itemView.findViewById(R.id.tv_status);
                tv_gateway = itemView.findViewById(R.id.tv_gateway);
                typeIcon = itemView.findViewById(R.id.iv_type);
                downloadLayout = itemView.findViewById(R.id.rl_download_drawable);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Receives the order id as a string, read from the row that was tapped.
     */
    public interface MyTransactionListener{
        void onDownloadInvoiceClicked(String orderID);
    }
}
