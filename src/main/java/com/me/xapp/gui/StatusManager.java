/*
 * Keeps an ordered list of status entries and shows their titles in a dialog on the activity given
 * to the constructor. A tap maps the tapped row back to the entry at the same index and stores
 * that entry's id as the current selection. It then reports the previous and new ids to the one
 * registered listener. The selection lives only in this object, so the first pick reports -1 as
 * the old id.
 */
package com.me.xapp.gui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A popup list of status entries; picking one tells the listener the old and the new id.
 */
public class StatusManager {
    /** Told of a pick under either name. */
    public abstract static class StatusChangeListener {
        /**
         * Both callbacks are empty, so a subclass overrides only the one it needs; show always
         * calls both with the same pair, selected first.
         */
        public void onStatusSelected(int oldStatus, int newStatus) {
        }

        public void onStatusChanged(int oldStatus, int newStatus) {
        }
    }

    private final Activity activity;
    private final List<StatusItem> items = new ArrayList<StatusItem>();
    private StatusChangeListener listener;
    /**
     * Holds -1 until the first tap; only the dialog's click handler changes it.
     */
    private int selected = -1;

    public StatusManager(Activity activity) {
        this.activity = activity;
    }

    public void addItem(StatusItem item) {
        items.add(item);
    }

    public void setChangeListener(StatusChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Scans in insertion order and returns the first entry whose id matches, so with duplicate ids
     * the later ones are never found; returns null when no entry matches.
     */
    public StatusItem getStatusItem(int id) {
        for (StatusItem item : items) {
            if (item.id == id) {
                return item;
            }
        }
        return null;
    }

    /** Shows the entries; the anchor is the view it was opened from. */
    public void show(View anchor) {
        // Titles follow the list's order, so the dialog's row index `which` is also the index into
        // items.
        String[] titles = new String[items.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = items.get(i).title;
        }
        new AlertDialog.Builder(activity).setItems(titles, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                int old = selected;
                selected = items.get(which).id;
                // The listener is still told even when the same entry is picked again, with old
                // equal to new.
                if (listener != null) {
                    listener.onStatusSelected(old, selected);
                    listener.onStatusChanged(old, selected);
                }
            }
        }).show();
    }
}
