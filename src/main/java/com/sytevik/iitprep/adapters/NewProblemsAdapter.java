/*
 * Lists newly raised problems from a JsonArray. Each row shows the student's photo when its URL is
 * non-empty, a problem id label, the student name and the problem text. A tap on the reply view
 * and a tap on the row go to separate listener methods, and both pass the row's JsonObject. The
 * photo is loaded with Picasso, and the same user icon stands in while it loads and if it fails.
 */
package com.sytevik.iitprep.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.customview.RoundedImageView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

public class NewProblemsAdapter extends RecyclerView.Adapter<NewProblemsAdapter.ViewHolder> {

    private Activity activity;
    private JsonArray myResult;
    NewProblemsListener newProblemsListener;

    public NewProblemsAdapter(Activity activity, JsonArray myBatchArrayList, NewProblemsListener newProblemsListener) {
        this.activity = activity;
        this.myResult = myBatchArrayList;
        this.newProblemsListener = newProblemsListener;
    }

    @Override
    public int getItemCount() {
        return myResult != null ? myResult.size() : 0;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        try {

            JsonObject problem = myResult.get(position).getAsJsonObject();
            // This inner try keeps a missing or unreadable student_pic from stopping the bind. It
            // only hides the photo, and the rest of the row is still filled.
            try {
                // An empty URL hides the photo. VISIBLE is set again otherwise, because a recycled
                // holder may have been hidden by an earlier row.
                if(!problem.get("student_pic").getAsString().equalsIgnoreCase("")) {
                    holder.profilePic.setVisibility(View.VISIBLE);
                    // Picasso loads the image in the background and puts it into the view once it
                    // is ready. The placeholder shows until then, and the same icon stays if the
                    // load fails.
                    Picasso.with(activity).load(problem.get("student_pic").getAsString())
                            .error(R.drawable.user_circle_solid)
                            .placeholder(R.drawable.user_circle_solid)
                            .into(holder.profilePic);
                }else{
                    holder.profilePic.setVisibility(View.GONE);
                }
            }catch (Exception e){
                holder.profilePic.setVisibility(View.GONE);
                e.printStackTrace();
            }
            // The newline puts the id on a line below its label, for example "Problem ID\n57".
            String id = "Problem ID\n" + problem.get("problem_id").getAsString();
            holder.idText.setText(id);
            // The isJsonNull check covers a JSON null value only. The key itself must exist, or
            // the bind stops at this line.
            holder.tv_name.setText(problem.get("student_name").isJsonNull() ? "" : problem.get("student_name").getAsString());
            holder.tv_problem.setText(problem.get("problem").isJsonNull() ? "" : problem.get("problem").getAsString());

            // The reply view has its own listener, so a tap on it goes to
            // onReplyProblemsItemClicked. A tap elsewhere on the row goes to
            // onNewProblemsItemClicked.
            holder.replyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        newProblemsListener.onReplyProblemsItemClicked(problem);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        newProblemsListener.onNewProblemsItemClicked(problem);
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
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(activity).inflate(R.layout.item_new_problems, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Looks up the name, problem, id and reply text views and the rounded profile image once per
     * holder.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_name, tv_problem;
        TextView idText;
        TextView replyText;
        RoundedImageView profilePic;

        public ViewHolder(View itemView) {
            super(itemView);

            try {
                idText = (TextView) itemView.findViewById(R.id.tv_id);
                replyText = (TextView) itemView.findViewById(R.id.tv_reply);
                tv_name = itemView.findViewById(R.id.tv_name);
                tv_problem = itemView.findViewById(R.id.tv_problem);
                profilePic = itemView.findViewById(R.id.iv_profile_pic);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Both callbacks receive the full JSON object of the row that was tapped.
     */
    public interface NewProblemsListener {
        public void onNewProblemsItemClicked(JsonObject result);

        public void onReplyProblemsItemClicked(JsonObject result);
    }
}
