package org.apache.a;

import android.util.Log;

/**
 * Stand-in for the obfuscated logger the sources call (a: error, b: warn, c: info, d: debug);
 * it hands every line on to android.util.Log under the class's simple name.
 */
public class k {
    private final String tag;

    private k(String tag) {
        this.tag = tag;
    }

    public static k a(Class<?> clazz) {
        return new k(clazz.getSimpleName());
    }

    public void a(Object message) {
        Log.e(tag, String.valueOf(message));
    }

    public void a(Object message, Throwable t) {
        Log.e(tag, String.valueOf(message), t);
    }

    public void b(Object message) {
        Log.w(tag, String.valueOf(message));
    }

    public void b(Object message, Throwable t) {
        Log.w(tag, String.valueOf(message), t);
    }

    public void c(Object message) {
        Log.i(tag, String.valueOf(message));
    }

    public void c(Object message, Throwable t) {
        Log.i(tag, String.valueOf(message), t);
    }

    public void d(Object message) {
        Log.d(tag, String.valueOf(message));
    }
}
