/*
 * Collects log4j settings in a LogConfigurator and hands them to log4j only when apply() runs.
 * Setters must therefore come before apply(), and setter calls made later need another apply().
 */
package com.me.sipstack.media;

import android.content.Context;

import org.apache.log4j.Level;

import de.mindpipe.android.logging.log4j.LogConfigurator;

/**
 * Configures log4j: its root level, and whether lines also go to a log file; they always go to
 * logcat.
 */
public class LogConfig {
    private LogConfigurator configurator;

    public LogConfig(Context context) {
        reset();
    }

    public void setFileLogging(boolean on, String file) {
        configurator.setUseFileAppender(on);
        configurator.setFileName(file);
    }

    public void setRootLevel(Level level) {
        configurator.setRootLevel(level);
    }

    /** Back to the defaults: debug level, no log file. */
    public void reset() {
        // A new configurator drops any level or file set before; the change reaches log4j only at
        // the next apply().
        configurator = new LogConfigurator();
        configurator.setUseFileAppender(false);
    }

    public void apply() {
        configurator.configure();
    }
}
