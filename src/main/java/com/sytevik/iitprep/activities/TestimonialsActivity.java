package com.sytevik.iitprep.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sytevik.iitprep.R;
import com.sytevik.iitprep.adapters.TestimonialsAdapter;
import com.sytevik.iitprep.network.NetworkClientVolley;
import com.sytevik.iitprep.util.LoadingDialog;

import java.util.HashMap;

/**
 * What students say about the course.
 */
public class TestimonialsActivity extends BaseActivity {

    private RecyclerView rv_list;
    private TextView noDataText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_testimonials);
            setUpNavigation(this);
            ((TextView) findViewById(R.id.tv_page_title)).setText("Testimonials");
            rv_list = findViewById(R.id.rv_list);
            noDataText = findViewById(R.id.tv_no_data_found);
            rv_list.setLayoutManager(new LinearLayoutManager(this));
            findViewById(R.id.btn_add_testimonial).setOnClickListener(v -> startActivity(new Intent(this, AddTestimonialActivity.class)));
            getData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getData() {
        LoadingDialog.showLoadingDialog(this, "Loading...");
        NetworkClientVolley.post(this, "statics/gettestimonials", new HashMap<>(), (isError, response) -> {
            LoadingDialog.cancelLoading();
            try {
                JsonObject json = JsonParser.parseString(response.toString()).getAsJsonObject();
                if (isError) {
                    Toast.makeText(this, json.get("message").getAsString(), Toast.LENGTH_SHORT).show();
                    return;
                }
                JsonArray list = json.getAsJsonArray("data");
                noDataText.setText("No testimonials yet");
                noDataText.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
                rv_list.setAdapter(new TestimonialsAdapter(this, list));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
}
