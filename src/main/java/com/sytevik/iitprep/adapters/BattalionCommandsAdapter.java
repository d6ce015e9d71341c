/*
 * Renders the list of commander commands. Each row shows the "content" text, an icon and circular
 * background chosen from the row's "type", and a help icon that is visible only when BMPrefs
 * reports the user is not a commander. Tapping the row or the help icon forwards the row's JSON
 * object and the position captured at bind time to CommanderCommandsListener. Exceptions during
 * binding or in callbacks are printed and do not propagate.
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
import com.sytevik.iitprep.helper.BMPrefs;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class BattalionCommandsAdapter extends RecyclerView.Adapter<BattalionCommandsAdapter.ViewHolder> {

    /**
     * Created in the constructor and read on each bind to decide whether the help icon is visible.
     */
    BMPrefs prefs;
    private Activity activity;
    private JsonArray myResult;

    private CommanderCommandsListener commanderCommandsListener;

    public BattalionCommandsAdapter(Activity activity, JsonArray myResult, CommanderCommandsListener commanderCommandsListener) {
        prefs = new BMPrefs(activity);
        this.activity = activity;
        this.myResult = myResult;
        this.commanderCommandsListener = commanderCommandsListener;
    }

    @Override
    public int getItemCount() {
        // A null array yields zero rows.
        return myResult != null? myResult.size(): 0;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        try{
            final JsonObject jsonObject = myResult.get(position).getAsJsonObject();
            holder.tv_command_title.setText(jsonObject.get("content").getAsString());
            // The visibility is set explicitly in both branches, so a recycled holder never keeps
            // the previous row's state.
            if(prefs.getIsCommander()) {
                holder.helpIcon.setVisibility(View.GONE);
            } else {
                holder.helpIcon.setVisibility(View.VISIBLE);
            }

            // The type is matched case-insensitively. "command" and "greeting" share the same
            // visuals. A type outside these five sets nothing, so a recycled holder keeps the icon
            // and background of the row it showed before.
            if(jsonObject.get("type").getAsString().equalsIgnoreCase("command")) {
                holder.commandIconLayout.setBackground(activity.getResources().getDrawable(R.drawable.circular_light_blue_gradient));
                holder.commandIcon.setImageResource(R.drawable.ic_announcement_white);
            } else if(jsonObject.get("type").getAsString().equalsIgnoreCase("assignment")) {
                holder.commandIconLayout.setBackground(activity.getResources().getDrawable(R.drawable.circular_orange_gradient));
                holder.commandIcon.setImageResource(R.drawable.ic_play_white);
            } else if(jsonObject.get("type").getAsString().equalsIgnoreCase("call")) {
                holder.commandIconLayout.setBackground(activity.getResources().getDrawable(R.drawable.circular_gradient));
                holder.commandIcon.setImageResource(R.drawable.ic_phone_solid_white);
            } else if(jsonObject.get("type").getAsString().equalsIgnoreCase("greeting")) {
                holder.commandIconLayout.setBackground(activity.getResources().getDrawable(R.drawable.circular_light_blue_gradient));
                holder.commandIcon.setImageResource(R.drawable.ic_announcement_white);
            } else if(jsonObject.get("type").getAsString().equalsIgnoreCase("information")) {
                holder.commandIconLayout.setBackground(activity.getResources().getDrawable(R.drawable.circular_light_blue_gradient));
                holder.commandIcon.setImageResource(R.drawable.ic_info_solid_white);
            }

            holder.helpIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        // The position passed on is the one captured when the row was bound, not a
                        // value read again at click time.
                        commanderCommandsListener.onRaiseProblemClicked(jsonObject, position);
                    }catch (Exception e ){
                        e.printStackTrace();
                    }
                }
            });

            // The whole row is clickable, and the help icon has its own listener for raising a
            // problem.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        commanderCommandsListener.onCommanderCommandsItemClicked(jsonObject, position);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for layout params and not attached, as RecyclerView
        // requires.
        final View view = LayoutInflater.from(activity).inflate(R.layout.item_commander_commands, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Holds the row's views so each bind only sets their content.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private final View view;

        private TextView tv_command_title;
        ImageView helpIcon;
        RelativeLayout commandIconLayout;
        ImageView commandIcon;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            try{
                tv_command_title = (TextView) view.findViewById(R.id.tv_command_title);
                ImageView commandIcon = (ImageView) view.findViewById(R.id.iv_icon);
                helpIcon = (ImageView) view.findViewById(R.id.iv_help);
                commandIconLayout = (RelativeLayout) view.findViewById(R.id.rl_command_icon);
                // The commandIcon field used during binding is set here from iv_command_icon.
                this.commandIcon = (ImageView) view.findViewById(R.id.iv_command_icon);
            }catch (Exception e){
                e.printStackTrace();
            }
            
        }
    }

    /**
     * Both callbacks receive the row's JSON object and the adapter position at bind time.
     */
    public interface CommanderCommandsListener {
        public void onCommanderCommandsItemClicked(JsonObject jsonObject, int position);

        public void onRaiseProblemClicked(JsonObject jsonObject, int position);
    }
}
