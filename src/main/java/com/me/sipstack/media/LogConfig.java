package com.me.sipstack.media;

import android.content.Context;

import org.apache.a.i;
import org.apache.a.k;

/**
 * Configures the logger: its root level, and whether lines also go to a log file.
 */
public class LogConfig {
    private i rootLevel = i.e;
    private boolean fileLogging;
    private String fileName;

    public LogConfig(Context context) {
    }

    public void setFileLogging(boolean on, String file) {
        fileLogging = on;
        fileName = file;
    }

    public void setRootLevel(i level) {
        rootLevel = level;
    }

    /** Back to the defaults: debug level, no log file. */
    public void reset() {
        rootLevel = i.e;
        fileLogging = false;
    }

    public void apply() {
        k.configure(rootLevel, fileLogging ? fileName : null);
    }
}
