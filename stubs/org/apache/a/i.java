package org.apache.a;

import android.util.Log;

/**
 * Stand-in for the obfuscated logger's level; e is the debug level.
 */
public class i {
    public static final i e = new i(Log.DEBUG);

    final int priority;

    private i(int priority) {
        this.priority = priority;
    }
}
