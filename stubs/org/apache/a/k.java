package org.apache.a;

import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;

/**
 * Stand-in for the obfuscated logger the sources call (a: error, b: warn, c: info, d: debug);
 * it hands every line at or above the root level on to android.util.Log under the class's simple
 * name, and to the log file when one is set.
 */
public class k {
    private static int rootLevel = Log.VERBOSE;
    private static String file;
    private final String tag;

    private k(String tag) {
        this.tag = tag;
    }

    public static k a(Class<?> clazz) {
        return new k(clazz.getSimpleName());
    }

    /** The configurator's settings: the root level, and the log file or null. */
    public static void configure(i level, String logFile) {
        rootLevel = level.priority;
        file = logFile;
    }

    private void log(int priority, Object message, Throwable t) {
        if (priority < rootLevel) {
            return;
        }
        String text = String.valueOf(message) + (t == null ? "" : "\n" + Log.getStackTraceString(t));
        Log.println(priority, tag, text);
        if (file != null) {
            try (FileWriter writer = new FileWriter(file, true)) {
                writer.write(tag + ": " + text + "\n");
            } catch (IOException e) {
                Log.w(tag, "can't write " + file, e);
            }
        }
    }

    public void a(Object message) {
        log(Log.ERROR, message, null);
    }

    public void a(Object message, Throwable t) {
        log(Log.ERROR, message, t);
    }

    public void b(Object message) {
        log(Log.WARN, message, null);
    }

    public void b(Object message, Throwable t) {
        log(Log.WARN, message, t);
    }

    public void c(Object message) {
        log(Log.INFO, message, null);
    }

    public void c(Object message, Throwable t) {
        log(Log.INFO, message, t);
    }

    public void d(Object message) {
        log(Log.DEBUG, message, null);
    }
}
