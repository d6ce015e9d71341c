/*
 * Holds one entry's header name plus two flags saying whether it is a group and whether it has
 * children.
 */
package com.sytevik.iitprep.models;

import org.json.JSONObject;

public class CalendarModel {

    public boolean isGroup;
    public String headerName;
    public boolean hasChildren;


    public CalendarModel(String headerName, boolean isGroup, boolean hasChildren, JSONObject childObject) {
        this.headerName = headerName;
        this.isGroup = isGroup;
        this.hasChildren = hasChildren;
    }
}
