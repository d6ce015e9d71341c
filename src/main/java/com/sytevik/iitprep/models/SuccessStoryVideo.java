/*
 * Holds a success story video's text fields; the constructor gives each instance its own
 * SuccessStoryVideoBinder bound to that instance.
 */
package com.sytevik.iitprep.models;

import android.app.Activity;

import com.sytevik.iitprep.helper.SuccessStoryVideoBinder;

public class SuccessStoryVideo {

    public String videoId;
    public String title;
    public String description;
    public String profile;
    public String story_image;

    /**
     * transient keeps the binder out of Java serialization and out of Gson.
     */
    public transient SuccessStoryVideoBinder binder;
    public Activity activity;

    public SuccessStoryVideo(){
        binder = new SuccessStoryVideoBinder(this);
    }
}
