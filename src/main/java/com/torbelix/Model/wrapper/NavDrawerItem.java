/*
 * Holds a drawer row's title and drawable resource id, with no setters. NavDrawerListAdapter reads
 * both for each row.
 */
package com.torbelix.Model.wrapper;

/**
 * One drawer menu entry; an icon of 0 or less means no icon.
 */
public class NavDrawerItem {

    private String title;
    private int icon;

    public NavDrawerItem(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }
}
