/*
 * Holds one entry of a status popup; the fields are final and package-private, read directly
 * within the package.
 */
package com.me.xapp.gui;

import android.graphics.drawable.Drawable;

/**
 * An entry of a status popup: its id, title and icon.
 */
public class StatusItem {
    final int id;
    final String title;
    final Drawable icon;

    public StatusItem(int id, String title, Drawable icon) {
        this.id = id;
        this.title = title;
        this.icon = icon;
    }
}
