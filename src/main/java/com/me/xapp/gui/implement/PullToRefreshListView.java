/*
 * Watches each touch gesture on the list and asks a listener for more when the finger is lifted
 * after a downward drag that starts while the list shows its first row. A loading flag blocks
 * further requests until a subclass clears it.
 */
package com.me.xapp.gui.implement;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A list that asks for more when it is pulled down at its top.
 */
public class PullToRefreshListView extends ListView {
    /** Asked for more; true when it is loading them. */
    public interface OnRefreshListener {
        boolean onRefresh();
    }

    OnRefreshListener refreshListener;
    /**
     * Set from onRefresh's result; while true, pulls are ignored, and only code in this package
     * clears it.
     */
    boolean loading;
    private float downY;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The drag is measured from here. For example, down at y 100 and up at 160 gives 60,
            // which is over 50, so it counts as a pull.
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP && event.getY() - downY > 50 && !loading
                && refreshListener != null && getFirstVisiblePosition() == 0) {
            // If onRefresh returns false, loading stays false and the next pull asks again at
            // once.
            loading = refreshListener.onRefresh();
        }
        // The event always reaches ListView as well, so scrolling and taps work whether or not a
        // pull was detected.
        return super.onTouchEvent(event);
    }
}
