/*
 * Reuses the contacts list unchanged; with no handler, onScroll returns at once and never sends
 * presence requests.
 */
package com.me.xapp.adapter;

import android.app.Activity;

/**
 * The partner tab's list: the account's contacts, as the contacts tab shows them.
 */
public class AlmaoudAdapter extends ContactsAdapter {
    public AlmaoudAdapter(Activity activity) {
        super(activity, null);
    }
}
