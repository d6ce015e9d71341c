/*
 * Holds one standard choice with name, code, banner, an int enabled value and a boxed selected
 * flag, all settable after construction; it is Serializable, and each field type (String, int,
 * Boolean) is serializable too.
 */
package com.sytevik.iitprep.models;

import java.io.Serializable;

public class StandardModel implements Serializable {
    String name, code, banner;
    /**
     * Stored as an int with no range enforced, so any value is kept as given.
     */
    int enabled;
    /**
     * Boxed, so it can be null; unboxing getSelected() into a boolean then throws
     * NullPointerException.
     */
    Boolean selected;

    public StandardModel(String name, String code, String banner, int enabled, Boolean selected) {
        this.name = name;
        this.code = code;
        this.banner = banner;
        this.enabled = enabled;
        this.selected = selected;
    }

    public String getBanner() {
        return banner;
    }

    public String getCode() {
        return code;
    }

    public int getEnabled() {
        return enabled;
    }

    public String getName() {
        return name;
    }

    public Boolean getSelected() {
        return selected;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }
}
