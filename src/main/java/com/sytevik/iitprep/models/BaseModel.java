/*
 * Plain holder mixing raw Gson trees (data, costing, tests) that callers still have to read, with
 * location strings, two counts and a flag.
 */
package com.sytevik.iitprep.models;

import com.google.gson.JsonElement;

public class BaseModel {
    public JsonElement data;
    public boolean direct_to_test;

    public String user_latitude;
    public String user_longitude;

    public int students_count;
    public int prime_students_count;

    public JsonElement costing;
    public JsonElement tests;

}
