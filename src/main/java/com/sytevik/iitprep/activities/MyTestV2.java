/*
 * Lists the tests the user has taken, fetched from tests/mytests, one text line each with the
 * title and the score out of max marks. A tap opens a two-item dialog. Both items use the same
 * student_test_id: Analysis opens TestAnalyticsActivity with type "test", and Review opens
 * TestActivity with t_type 2.
 */
package com.sytevik.iitprep.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.JsonArray;
import com.sytevik.iitprep.R;

import java.util.HashMap;

/**
 * The tests the user has taken, with the score; a tap offers the test's analysis and its review.
 */
public class MyTestV2 extends ListScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setUp(R.layout.activity_simple_text_list, "My Tests");
            load("tests/mytests", new HashMap<>(), "You have not taken a test yet");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void show(JsonArray list) {
        // Each item must carry title, score and max_marks. For example, title Mock 3, score 120
        // and max_marks 300 give the line "Mock 3   120 / 300".
        showLines(list, item -> item.get("title").getAsString() + "   " + item.get("score").getAsString() + " / " + item.get("max_marks").getAsString(), item -> {
            String studentTestId = item.get("student_test_id").getAsString();
            new AlertDialog.Builder(this).setTitle(item.get("title").getAsString()).setItems(new String[]{"Analysis", "Review"}, (dialog, which) -> {
                Intent intent;
                // which is the tapped item's index in the array: 0 is Analysis and 1 is Review.
                if (which == 0) {
                    intent = new Intent(this, TestAnalyticsActivity.class);
                    intent.putExtra("type", "test");
                    intent.putExtra("test_id", studentTestId);
                } else {
                    intent = new Intent(this, TestActivity.class);
                    intent.putExtra("t_type", 2);
                    intent.putExtra("id", studentTestId);
                }
                startActivity(intent);
            }).show();
        });
    }
}
