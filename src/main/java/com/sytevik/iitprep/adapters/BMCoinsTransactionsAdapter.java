/*
 * Binds each JSON object in a Gson array to one row of a coin-transaction list. The row shows a
 * signed coin amount drawn with gradient text and a sentence that mixes typefaces. RecyclerView
 * calls onCreateViewHolder to inflate a row and cache its two text views, then calls
 * onBindViewHolder for each position to read fields from myResult. The night-mode preference is
 * read from BMPrefs on every bind, so a preference change shows up on rows bound afterwards. Any
 * exception during a bind is printed, and the rest of that row is left as it was.
 */
package com.sytevik.iitprep.adapters;

import android.app.Activity;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.SplashActivity;
import com.sytevik.iitprep.helper.BMPrefs;
import com.sytevik.iitprep.helper.CustomTypefaceSpan;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class BMCoinsTransactionsAdapter extends RecyclerView.Adapter<BMCoinsTransactionsAdapter.ViewHolder> {

    /**
     * Created once in the constructor from the activity and queried on each bind to pick the
     * gradient colours for rows whose "usable_type" is not null.
     */
    BMPrefs prefs;
    private Activity activity;
    private JsonArray myResult;

    public BMCoinsTransactionsAdapter(Activity activity, JsonArray myResult) {
        this.activity = activity;
        this.myResult = myResult;
        prefs = new BMPrefs(activity);
    }

    @Override
    public int getItemCount() {
        // A null array yields zero rows, so onBindViewHolder never runs against a null myResult.
        return myResult != null? myResult.size(): 0;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            JsonObject jsonObject = myResult.get(position).getAsJsonObject();

            if(jsonObject.has("coins")) {
                // A JSON null in "usable_type" marks the entry as a gain, shown with " + "; any
                // other value shows " - ". For example, coins "50" with a null usable_type gives "
                // + 50". The key must be present, because an absent key makes the isJsonNull call
                // throw, and the catch then skips the rest of the row.
                holder.tv_coins_count.setText((jsonObject.get("usable_type").isJsonNull()?" + ": " - ") + jsonObject.get("coins").getAsString());
                // The text is measured after it is set, so the gradient spans exactly the drawn
                // characters; the view height tilts the gradient diagonally.
                float width = holder.tv_coins_count.getPaint().measureText(holder.tv_coins_count.getText().toString());
                if(jsonObject.get("usable_type").isJsonNull()) {
                    // The shader is set on the TextView's own paint, so it stays on a recycled
                    // holder until a later bind with "coins" replaces it.
                    TextPaint textPaint = holder.tv_coins_count.getPaint();
                    Shader textShader = new LinearGradient(0, 0, width, holder.tv_coins_count.getHeight(),
                            new int[]{
                                    activity.getResources().getColor(R.color.other_btn1),
                                    activity.getResources().getColor(R.color.other_btn2),
                            }, null, Shader.TileMode.CLAMP);
                    textPaint.setShader(textShader);
                } else {
                    TextPaint textPaint = holder.tv_coins_count.getPaint();
                    Shader textShader = new LinearGradient(0, 0, width, holder.tv_coins_count.getHeight(),
                            new int[]{
                                    prefs.getNightMode() ? activity.getResources().getColor(R.color.orange_btn1) : activity.getResources().getColor(R.color.purple),
                                    prefs.getNightMode() ? activity.getResources().getColor(R.color.orange_btn2) : activity.getResources().getColor(R.color.violet),
                            }, null, Shader.TileMode.CLAMP);
                    textPaint.setShader(textShader);
                }
            }

            if(jsonObject.has("reason")) {
                // The "reason" branch also reads "status", "coins" and "date", so all four keys
                // must be present for the sentence to be built.
                String statusStr = jsonObject.get("status").getAsString() + " " + jsonObject.get("coins").getAsString();
                String reasonStr = jsonObject.get("reason").getAsString();
                String dateStr = " on " + jsonObject.get("date").getAsString();

                // Span bounds come from cumulative lengths. For example, a status part of 9
                // characters and a reason of 4 give light type over 0 to 9, semi-bold over 9 to
                // 13, and light again from 13 on.
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(statusStr + reasonStr + dateStr);
                spannableStringBuilder.setSpan(new CustomTypefaceSpan(SplashActivity.tf_openSans_light), 0, statusStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                spannableStringBuilder.setSpan(new CustomTypefaceSpan(SplashActivity.tf_openSans_semi_bold), statusStr.length(), statusStr.length() + reasonStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                spannableStringBuilder.setSpan(new CustomTypefaceSpan(SplashActivity.tf_openSans_light), statusStr.length() + reasonStr.length(), spannableStringBuilder.length() - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                holder.tv_reason.setText(spannableStringBuilder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent supplies layout params. attachToRoot is false because RecyclerView attaches
        // the row view itself.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_bm_coins_transactions, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Caches the two text views once per inflated row, so binds do not repeat findViewById.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_coins_count;
        private TextView tv_reason;

        public ViewHolder(View view) {
            super(view);
            try{
                tv_coins_count = (TextView) view.findViewById(R.id.tv_coins_count);
                tv_reason = (TextView) view.findViewById(R.id.tv_reason);
            }catch (Exception e){
                e.printStackTrace();
            }
            
        }
    }
}
