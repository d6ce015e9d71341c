/*
 * Shows a JSON array of study materials in a RecyclerView, one card per object, and decides for
 * each card whether a tap is passed on or refused. The constructor reads the subscription type
 * once from BMPrefs. onBindViewHolder then reads each object's title, usable_type, thumbnail and
 * exclusive fields, styles the card, and attaches a click handler that either calls
 * MaterialsListener or shows a toast naming the package to buy. onCreateViewHolder inflates
 * item_materials and ViewHolder caches its views. LoadBackground is an AsyncTask that fetches a
 * URL's content as a Drawable and sets it as a layout background.
 */
package com.sytevik.iitprep.adapters;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.helper.BMPrefs;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class MaterialsAdapter extends RecyclerView.Adapter<MaterialsAdapter.ViewHolder> {

    /**
     * The array is assigned, not copied, so the caller's later changes to it show only after the
     * adapter is notified.
     */
    private JSONArray myResult;
    private Activity activity;
    /**
     * Read once in the constructor, so a subscription change made later only shows in a newly
     * built adapter.
     */
    String subscriptionType;
    MaterialsListener listener;
    BMPrefs prefs;

    public MaterialsAdapter(Activity activity, JSONArray myResult, MaterialsListener listener) {
        this.activity = activity;
        this.myResult = myResult;
        this.listener = listener;
        // prefs is kept because the commander check is made again at tap time, not only here.
        prefs = new BMPrefs(activity);
        subscriptionType = prefs.getBmSubscriptionType();
    }

    @Override
    public int getItemCount() {
        // A null array yields zero rows instead of a crash.
        if (myResult != null)
            return myResult.length();
        return 0;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        try {
            // getJSONObject throws if the entry is not an object; the outer catch logs it and
            // leaves the holder's views as a previous bind set them.
            final JSONObject jsonObject = myResult.getJSONObject(position);
            viewHolder.tv_title.setText(jsonObject.optString("title", ""));

            String usable_type = jsonObject.optString("usable_type", "");
            // Matching ignores case. An unknown or missing usable_type has no else branch, so a
            // recycled holder keeps the icon, background and type label of the last object bound
            // to it.
            if (usable_type.equalsIgnoreCase("audiobook")) {
                viewHolder.typeIcon.setImageResource(R.drawable.ic_audiobook);
                viewHolder.mainLayout.setBackground(activity.getResources().getDrawable(R.drawable.audiobooks));
                viewHolder.tv_type.setText("Audiobook");
            } else if (usable_type.equalsIgnoreCase("download")) {
                viewHolder.typeIcon.setImageResource(R.drawable.ic_file_download_solid);
                viewHolder.mainLayout.setBackground(activity.getResources().getDrawable(R.drawable.downloads_bg));
                viewHolder.tv_type.setText("Download");
            } else if (usable_type.equalsIgnoreCase("booklet")) {
                viewHolder.typeIcon.setImageResource(R.drawable.ic_booklets);
                viewHolder.mainLayout.setBackground(activity.getResources().getDrawable(R.drawable.booklets));
                viewHolder.tv_type.setText("Booklet");
            } else if (usable_type.equalsIgnoreCase("dps")) {
                viewHolder.typeIcon.setImageResource(R.drawable.ic_dps_pencil);
                // dps reuses the audiobook background drawable but has its own icon and label.
                viewHolder.mainLayout.setBackground(activity.getResources().getDrawable(R.drawable.audiobooks));
                viewHolder.tv_type.setText("Daily Practice Paper");
            }

            // The thumbnail value is appended to a fixed storage base address and loaded by
            // Picasso into backgroundImage. Without the key Picasso is not called, so the image
            // view keeps whatever it showed before.
            if (jsonObject.has("thumbnail"))
                Picasso.with(activity).load("https://storage.googleapis.com/materials_v1/" + jsonObject.optString("thumbnail", "")).into(viewHolder.backgroundImage);

            // allowed starts true and only the tier checks below clear it. If exclusive is
            // missing, get throws, the inner catch logs it, and the card stays allowed.
            boolean allowed = true;
            try {
                // An empty exclusive value means the material is open to everyone. Otherwise a
                // prime subscriber passes everything, prime items need prime, regular items need
                // exactly regular, and basic items accept basic or regular. Example: subscription
                // basic with exclusive regular gives false, while subscription regular with
                // exclusive basic stays true. An exclusive value outside these three also stays
                // allowed.
                if (!jsonObject.get("exclusive").toString().equalsIgnoreCase("")) {
                    if (subscriptionType.equalsIgnoreCase("prime")) {
                        // prime subscribers may open every material
                    } else if (jsonObject.get("exclusive").toString().equalsIgnoreCase("prime") && !subscriptionType.equalsIgnoreCase("prime")) {
                        allowed = false;
                    } else if (jsonObject.get("exclusive").toString().equalsIgnoreCase("regular") && !subscriptionType.equalsIgnoreCase("regular")) {
                        allowed = false;
                    } else if (jsonObject.get("exclusive").toString().equalsIgnoreCase("basic") && !(subscriptionType.equalsIgnoreCase("basic") || subscriptionType.equalsIgnoreCase("regular"))) {
                        allowed = false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Copied into an effectively final local because the lambda below cannot capture the
            // reassigned allowed.
            boolean finalAllowed = allowed;
            viewHolder.itemView.setOnClickListener((v) -> {
                try {
                    // For commander users a tap does nothing at all, whatever finalAllowed is.
                    if (!prefs.getIsCommander()) {
                        if (finalAllowed) {
                            listener.onMaterialClicked(jsonObject);
                        } else {
                            // This branch is only reached when one of the three tier checks
                            // cleared allowed, so exactly one of the messages below applies.
                            String msg = "";
                            if (jsonObject.get("exclusive").toString().equalsIgnoreCase("basic"))
                                msg = "You must buy a Basic Package for this material";
                            if (jsonObject.get("exclusive").toString().equalsIgnoreCase("regular"))
                                msg = "You must buy a Regular Package for this material";
                            if (jsonObject.get("exclusive").toString().equalsIgnoreCase("prime"))
                                msg = "You must buy a Prime Package for this material";

                            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The parent supplies layout params, but attachToRoot is false because RecyclerView
        // attaches the view itself.
        View layoutView = LayoutInflater.from(activity).inflate(R.layout.item_materials, viewGroup, false);
        return new ViewHolder(layoutView);
    }

    /**
     * Loads an image off the main thread. doInBackground fetches and decodes it, and onPostExecute
     * applies it on the UI thread. It works from the url, layout and name given to the constructor
     * and ignores the execute parameters.
     */
    private class LoadBackground extends AsyncTask<String, Void, Drawable> {

        private String imageUrl, imageName;
        RelativeLayout backgroundLayout;

        public LoadBackground(RelativeLayout background, String url, String name) {
            this.imageUrl = url;
            this.backgroundLayout = background;
            this.imageName = name;
        }

        @Override
        protected Drawable doInBackground(String... params) {
            try {
                InputStream is = (InputStream) this.fetch(this.imageUrl);
                // The cast treats the fetched content as a stream. On a malformed URL or a read
                // error, null is returned instead.
                return Drawable.createFromStream(is, this.imageName);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Drawable result) {
            super.onPostExecute(result);
            // A null result from doInBackground removes the layout's background.
            backgroundLayout.setBackgroundDrawable(result);
        }

        private Object fetch(String address) throws MalformedURLException, IOException {
            URL url = new URL(address);
            return url.getContent();
        }
    }

    /**
     * Caches the five views of item_materials so that a bind does not have to look them up each
     * time.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_title, tv_type;
        RelativeLayout mainLayout;
        ImageView backgroundImage, typeIcon;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            try {
                mainLayout = itemLayoutView.findViewById(R.id.rl_main);
                backgroundImage = itemLayoutView.findViewById(R.id.iv_background);
                tv_title = itemLayoutView.findViewById(R.id.tv_title);
                tv_type = itemLayoutView.findViewById(R.id.tv_type);
                typeIcon = itemLayoutView.findViewById(R.id.iv_type);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Implemented by the screen that owns the list; it receives the whole material object of a
     * permitted tap.
     */
    public interface MaterialsListener {
        void onMaterialClicked(JSONObject material);
    }
}
