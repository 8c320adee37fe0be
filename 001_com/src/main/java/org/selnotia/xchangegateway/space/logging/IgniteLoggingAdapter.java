/*
 * Ignite grid logger that sends Ignite messages of every level to InternalLogger with no level
 * prefix and returns itself for every category.
 */
package org.selnotia.xchangegateway.space.logging;

import org.apache.ignite.IgniteLogger;
import org.jetbrains.annotations.Nullable;
import org.selnotia.baseutils.util.InternalLogger;

public class IgniteLoggingAdapter implements IgniteLogger {
    @Override
    public IgniteLogger getLogger(Object ctgr) {
        return this;
    }

    @Override
    public void trace(String msg) {
        InternalLogger.log(msg);
    }

    @Override
    public void debug(String msg) {
        InternalLogger.log(msg);
    }

    @Override
    public void info(String msg) {
        InternalLogger.log(msg);
    }

    @Override
    public void warning(String msg) {
        InternalLogger.log(msg);
    }

    /**
     * The throwable is not passed on; only the message text is logged.
     */
    @Override
    public void warning(String msg, @Nullable Throwable e) {
        InternalLogger.log(msg);
    }

    @Override
    public void error(String msg) {
        InternalLogger.log(msg);
    }

    /**
     * When a throwable is present, its own class is given to InternalLogger as the logging class.
     */
    @Override
    public void error(String msg, @Nullable Throwable e) {
        if (e == null) {
            InternalLogger.log(msg);
            return;
        }
        InternalLogger.log(e.getClass(), msg, e);
    }

    /**
     * Callers that check these flags before logging will send debug messages but skip trace and
     * info ones.
     */
    @Override
    public boolean isTraceEnabled() {
        return false;
    }

    @Override
    public boolean isDebugEnabled() {
        return true;
    }

    @Override
    public boolean isInfoEnabled() {
        return false;
    }

    @Override
    public boolean isQuiet() {
        return false;
    }

    /**
     * A fixed name is reported; this class writes no file itself.
     */
    @Override
    public String fileName() {
        return "orson-ignite.log";
    }
}
