/*
 * Adds to the pull-down list a way to register what a pull asks for, and a way to reopen pulling
 * once the requested page has arrived, through the loading flag the parent sets.
 */
package com.me.xapp.gui.implement;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The chat's list: pulled down, it loads the earlier page.
 */
public class PullAndLoadListView extends PullToRefreshListView {
    public PullAndLoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Writes the parent's package-private field that its touch handler reads; the loading flag is
     * left as it is.
     */
    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    /** The page asked for is in: a next pull asks again. */
    public void onLoadComplete() {
        loading = false;
    }
}
