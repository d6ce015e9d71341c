/*
 * Lists testimonials from statics/gettestimonials through TestimonialsAdapter. Its add button
 * opens AddTestimonialActivity.
 */
package com.sytevik.iitprep.activities;

import android.content.Intent;
import android.os.Bundle;

import com.google.gson.JsonArray;
import com.sytevik.iitprep.R;
import com.sytevik.iitprep.adapters.TestimonialsAdapter;

import java.util.HashMap;

/**
 * What students say about the course.
 */
public class TestimonialsActivity extends ListScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setUp(R.layout.activity_testimonials, "Testimonials");
            // The button is wired before load, so it is set whatever the list request returns.
            findViewById(R.id.btn_add_testimonial).setOnClickListener(v -> startActivity(new Intent(this, AddTestimonialActivity.class)));
            load("statics/gettestimonials", new HashMap<>(), "No testimonials yet");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void show(JsonArray list) {
        // Each call gives the list a new adapter over the received array.
        rv_list.setAdapter(new TestimonialsAdapter(this, list));
    }
}
