/*
 * Lists the commands of the day through ListScreenActivity, fetched by an empty POST, one title
 * per line. A tap copies the item's title, content, time and image into
 * SingleCommandsOftheDayActivity.
 */
package com.sytevik.iitprep.activities;

import android.content.Intent;
import android.os.Bundle;

import com.google.gson.JsonArray;
import com.sytevik.iitprep.R;

import java.util.HashMap;

/**
 * The commands of the day; a tap opens one in full.
 */
public class CommandsOftheDayActivity extends ListScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setUp(R.layout.activity_simple_text_list, "Commands of the Day");
            // An empty map, not null, makes load send a POST instead of a GET.
            load("statics/getcommandsoftheday", new HashMap<>(), "No commands yet");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void show(JsonArray list) {
        showLines(list, item -> item.get("title").getAsString(), item -> {
            Intent intent = new Intent(this, SingleCommandsOftheDayActivity.class);
            intent.putExtra("title", item.get("title").getAsString());
            intent.putExtra("content", item.get("content").getAsString());
            intent.putExtra("time", item.get("time").getAsString());
            // A JSON null image is passed as "", so getAsString is never called on it.
            intent.putExtra("image", item.get("image").isJsonNull() ? "" : item.get("image").getAsString());
            startActivity(intent);
        });
    }
}
