/*
 * Holds one video download option as seven strings: dimensions, links, sizes, title, folder,
 * suffix and a minimum size requirement. No constructor is declared, so a new instance starts with
 * every field null and is filled through setters or, for the four public fields, directly.
 */
package com.sytevik.iitprep.models;

import java.io.Serializable;

public class VimeoVideoDownloadSizeModel implements Serializable {

    public String dimensions;
    /**
     * Exposed as getMin_size_requirement and setMin_size_requirement; the field itself is
     * package-private.
     */
    String minSizeRequirement;
    String folder;
    /**
     * links and sizes are held as single strings; nothing in this class parses them.
     */
    public String links;
    public String sizes;
    public String title;
    String suffix;

    public String getDimensions() {
        return dimensions;
    }

    public String getFolder() {
        return folder;
    }

    public String getLinks() {
        return links;
    }

    public String getMin_size_requirement() {
        return minSizeRequirement;
    }


    public String getSizes() {
        return sizes;
    }

    public String getSuffix() {
        return suffix;
    }

    public String getTitle() {
        return title;
    }

    public void setDimensions(String dimensions) {
        this.dimensions = dimensions;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public void setLinks(String links) {
        this.links = links;
    }

    public void setMin_size_requirement(String min_size_requirement) {
        this.minSizeRequirement = min_size_requirement;
    }

    public void setSizes(String sizes) {
        this.sizes = sizes;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
