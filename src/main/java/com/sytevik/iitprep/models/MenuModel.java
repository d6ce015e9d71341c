/*
 * Describes one menu entry: label, url, an int drawable and flags for group, children and coins;
 * only drawable is final, so the rest can change after construction.
 */
package com.sytevik.iitprep.models;

public class MenuModel {

    public boolean hasChildren, isGroup, hasCoins;
    public final int drawable;
    public String menuName, url;

    public MenuModel(String menuName, boolean isGroup, boolean hasChildren, boolean hasCoins, int drawable, String url) {

        this.menuName = menuName;
        this.isGroup = isGroup;
        this.hasChildren = hasChildren;
        this.hasCoins = hasCoins;
        this.drawable = drawable;
        this.url = url;
    }
}
