/*
 * Lists students from a JsonArray with a checkbox each and tracks which student ids are selected.
 * The starting selection comes from a comma-separated id string, and updateStudentIds can replace
 * it. Each checkbox tap adds or removes that row's id, then tells AddCommandStudentsListener
 * whether the selection size now equals the list size. Callers read the result through
 * getSelectedStudentIds.
 */
package com.sytevik.iitprep.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sytevik.iitprep.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AddCommandStudentsAdapter extends RecyclerView.Adapter<AddCommandStudentsAdapter.ViewHolder> {
    private final JsonArray jArrDps;
    private final Activity activity;
    AddCommandStudentsListener listener;
    /**
     * Bound rows read this list to set their checkbox, so it alone decides the checked state.
     */
    ArrayList<Integer> selectedStudentIds = new ArrayList<>();

    public AddCommandStudentsAdapter(Activity activity, JsonArray result, String students_id, AddCommandStudentsListener listener) {
        this.jArrDps = result;
        this.activity = activity;

        this.listener = listener;
        // An empty string means no preselection. Otherwise every comma-separated part must parse
        // as an integer: "4,9" gives [4, 9]. "4, 9" or a non-numeric part throws
        // NumberFormatException out of the constructor, and a null string throws
        // NullPointerException.
        if (!students_id.isEmpty()) {
            for (int i = 0; i < students_id.split(",").length; i++) {
                selectedStudentIds.add(Integer.parseInt(students_id.split(",")[i]));
            }
        }
    }

    @Override
    public int getItemCount() {
        return jArrDps.size();
    }

    /**
     * Returns the adapter's own list object. updateStudentIds swaps in a new list, so a reference
     * taken earlier stops following later changes.
     */
    public ArrayList<Integer> getSelectedStudentIds() {
        return selectedStudentIds;
    }

    /**
     * Replaces the selection with a newly parsed list. A parse error is printed and keeps the ids
     * parsed before the bad part. Nothing notifies the adapter, so visible checkboxes keep their
     * state until rebound.
     */
    public void updateStudentIds( String student_ids) {
        try {
            selectedStudentIds= new ArrayList<>();
            if (!student_ids.isEmpty()) {
                for (int i = 0; i < student_ids.split(",").length; i++) {
                    selectedStudentIds.add(Integer.parseInt(student_ids.split(",")[i]));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        try {
            JsonObject object = jArrDps.get(position).getAsJsonObject();
            if (object.has("name"))
                holder.tv_name.setText(object.get("name").getAsString());
            if (object.has("profile_picture") && !object.get("profile_picture").isJsonNull()) {
                String url = object.get("profile_picture").getAsString();
                if (url.contains("user.svg") || url.isEmpty()) {
                    holder.iv_user.setImageResource(R.drawable.user_circle_solid);
                } else {
                    Picasso.with(activity)
                            .load(url)
                            .fit()
                            .placeholder(R.drawable.user_circle_solid)
                            .error(R.drawable.user_circle_solid)
                            .into(holder.iv_user);
                }
            }
            // Set on every bind because row views are recycled. A missing "student_id" throws
            // here, and the checkbox is left unset.
            if (selectedStudentIds.contains(object.get("student_id").getAsInt())) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
            // The id travels in the tag so the click handler reads it from the view rather than
            // from a captured position.
            holder.checkBox.setTag(object.get("student_id").getAsInt());
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (!holder.checkBox.isChecked()) {
                            // The Integer cast makes this remove(Object), removing by value;
                            // remove(int) would remove by index instead.
                            selectedStudentIds.remove((Integer) holder.checkBox.getTag());
                        } else {
                            if (!selectedStudentIds.contains((Integer) holder.checkBox.getTag())) {
                                selectedStudentIds.add((Integer) holder.checkBox.getTag());
                            }
                        }
                        // For example, with 3 rows and ids 1 and 2 selected, ticking id 3 brings
                        // the size to 3 and reports true.
                        listener.onCheckBoxClickListener(selectedStudentIds.size() == jArrDps.size());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_command_students, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;
        private TextView tv_name;
        private ImageView iv_user;

        public ViewHolder(View itemView) {
            super(itemView);
            try {

                checkBox = (CheckBox) itemView.findViewById(R.id.cv_student);
                tv_name = (TextView) itemView.findViewById(R.id.tv_name);
                iv_user = itemView.findViewById(R.id.iv_user);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public interface AddCommandStudentsListener {
        void onCheckBoxClickListener(boolean isAll);
    }
}
