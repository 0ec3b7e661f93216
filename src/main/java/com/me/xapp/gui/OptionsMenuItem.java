/*
 * Holds an entry's id, title and icon; only the id has a getter, and title and icon are read
 * within the package.
 */
package com.me.xapp.gui;

import android.graphics.drawable.Drawable;

/**
 * An entry of an options menu.
 */
public class OptionsMenuItem {
    private final int id;
    final String title;
    final Drawable icon;

    public OptionsMenuItem(int id, String title, Drawable icon) {
        this.id = id;
        this.title = title;
        this.icon = icon;
    }

    public int getItemId() {
        return id;
    }
}
