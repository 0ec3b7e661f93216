/*
 * Collects menu entries in the order they are added, plus one listener; both fields are
 * package-private, so other classes in the package read them directly. A later
 * setOnItemSelectedListener replaces the earlier listener.
 */
package com.me.xapp.gui;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen's own options menu: its entries and who is told of the one picked.
 */
public class OptionsMenu {
    public interface OnItemSelectedListener {
        void onItemSelected(OptionsMenuItem item);
    }

    final Activity activity;
    final List<OptionsMenuItem> items = new ArrayList<OptionsMenuItem>();
    OnItemSelectedListener listener;

    public OptionsMenu(Activity activity) {
        this.activity = activity;
    }

    public void addItem(OptionsMenuItem item) {
        items.add(item);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }
}
