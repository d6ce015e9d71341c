/*
 * Fills a video detail screen from one JSON object. The object comes from the "data" extra or,
 * when that extra is absent, from the "data" field of a GET on videos/details/<video_slug>.
 * setData binds the title, description and thumbnail, then wires the buttons. Play picks the
 * player activity from the stored player setting. Comments passes id and sc_time. Bookmark flips a
 * shared flag after a POST or DELETE on videos/bookmarks/<id> succeeds. Download hands the HLS URL
 * to CommonUtility and mirrors its callbacks in the button label.
 */
package com.sytevik.iitprep.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonParser;
import com.squareup.picasso.Picasso;
import com.sytevik.iitprep.R;
import com.sytevik.iitprep.helper.BMPrefs;
import com.sytevik.iitprep.helper.CommonUtility;
import com.sytevik.iitprep.network.NetworkClientVolley;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;

/**
 * One video: the "data" extra holds its details as JSON; a push gives only "video_slug" and the
 * details are fetched. Play uses the player the settings name, as the explanation videos do;
 * Bookmark toggles the video in "My Bookmarked Videos"; Download (when the settings enable video
 * downloads) saves the HLS stream for My Downloads.
 */
public class VideoDetailActivityV2 extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_video_detail_v2);
            // The "data" extra wins; the video_slug fetch runs only when it is absent, so a
            // starter passing both makes no network call.
            String data = getIntent().getStringExtra("data");
            if (data != null) {
                setData(new JSONObject(data));
            } else {
                NetworkClientVolley.get(this, "videos/details/" + getIntent().getStringExtra("video_slug"), (isError, response) -> {
                    try {
                        // The body is parsed before the isError check because an error body also
                        // carries the "message" shown in the toast.
                        JSONObject json = new JSONObject(response.toString());
                        if (isError) {
                            Toast.makeText(this, json.optString("message"), Toast.LENGTH_LONG).show();
                        } else {
                            // Only the inner "data" object is passed on, so setData sees the same
                            // shape as the "data" extra.
                            setData(json.getJSONObject("data"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fields are read with optString, optInt or optLong, so a missing field gives "" or 0 instead
     * of throwing. The settings lookup at the end uses throwing getters, but it runs after every
     * button is wired, so a failure there leaves the buttons working.
     */
    private void setData(JSONObject video) {
        try {
            ((TextView) findViewById(R.id.tv_title)).setText(video.optString("title"));
            ((TextView) findViewById(R.id.tv_description)).setText(Html.fromHtml(video.optString("description")));
            String thumbnail = video.optString("thumbnail");
            // An empty thumbnail skips the Picasso load and leaves the image view as the layout
            // set it.
            if (!thumbnail.isEmpty()) {
                Picasso.with(this).load("https://storage.googleapis.com/iitprep_v1/" + thumbnail).into((ImageView) findViewById(R.id.img_thumbnail));
            }
            findViewById(R.id.btnPlay).setOnClickListener(v -> {
                Intent intent;
                // The stored player is compared to "CDN" with case ignored. Any other value goes
                // to VideoPlayActivity, which gets the slug rather than the link.
                if (new BMPrefs(this).getVideoPlayer().equalsIgnoreCase("CDN")) {
                    intent = new Intent(this, ExoplayerActivity.class);
                    intent.putExtra("video_link", video.optString("video_link"));
                } else {
                    intent = new Intent(this, VideoPlayActivity.class);
                    intent.putExtra("slug", video.optString("slug"));
                    // The image URL is the storage prefix plus thumbnail, built even when
                    // thumbnail is empty.
                    intent.putExtra("image_url", "https://storage.googleapis.com/iitprep_v1/" + thumbnail);
                }
                startActivity(intent);
            });
            findViewById(R.id.btnComments).setOnClickListener(v -> {
                Intent intent = new Intent(this, VideoCommentActivity.class);
                intent.putExtra("video_id", video.optInt("id"));
                intent.putExtra("sc_time", video.optLong("sc_time"));
                startActivity(intent);
            });
            // Bookmark: POST adds, DELETE removes (MyBookmarkedVideosActivity's path), "bookmarked" y/n.
            TextView bookmark = findViewById(R.id.btnBookmark);
            // A one-element array lets the click lambda change the state, since a lambda can
            // capture only effectively final locals.
            boolean[] marked = {video.optString("bookmarked").equalsIgnoreCase("y")};
            bookmark.setText(marked[0] ? "Bookmarked" : "Bookmark");
            bookmark.setOnClickListener(v -> {
                NetworkClientVolley.ClientResponseHandler done = (isError, response) -> {
                    // The state flips only on success, so after a failure the label is set back to
                    // its previous text.
                    if (!isError) marked[0] = !marked[0];
                    bookmark.setText(marked[0] ? "Bookmarked" : "Bookmark");
                    // The toast reads "message" from the response whether the call succeeded or
                    // failed.
                    Toast.makeText(this, new JsonParser().parse(response.toString()).getAsJsonObject().get("message").getAsString(), Toast.LENGTH_SHORT).show();
                };
                String path = "videos/bookmarks/" + video.optInt("id");
                // Example: bookmarked "Y" makes marked true, so a tap sends DELETE to
                // videos/bookmarks/<id>. On success marked becomes false and the label reads
                // "Bookmark".
                if (marked[0]) NetworkClientVolley.delete(this, path, new HashMap<>(), done);
                else NetworkClientVolley.post(this, path, new HashMap<>(), done);
            });
            // Offline copy of the HLS stream into the subject's folder, when the settings enable downloads.
            TextView download = findViewById(R.id.btnDownload);
            download.setOnClickListener(v -> new CommonUtility().downloadHLSVideo(this, video.optInt("id"), video.optString("hls_url"), video.optString("title"), new CommonUtility.DownloadVideoListener() {
                // The label shows s, the percent text passed by the downloader.
                public void onVideoProgressUpdate(int value, String s, String size) { download.setText("Downloading " + s + "%"); }
                public void onVideoDownloaded(String result, File destinationFile) { download.setText("Downloaded"); }
                public void onVideoError() { download.setText("Download failed"); }
                public void onStartDownload() { download.setText("Downloading"); }
            }, video.optString("subject")));
            // The button becomes visible only when the stored settings'
            // data.download_videos_enabled is the string "1". If the settings do not parse, the
            // catch below leaves it as the layout set it.
            if ("1".equals(new JSONObject(new BMPrefs(this).getSettings()).getJSONObject("data").optString("download_videos_enabled")))
                download.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
