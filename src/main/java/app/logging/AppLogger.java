/*
 * Forwards log messages at four levels (verbose, debug, info, warn) to a LogSink, but drops every
 * message while the enabled flag is off. The flag starts false, so nothing is logged until
 * setEnabled(true) is called. getInstance lazily creates one shared logger that uses the default
 * sink. Other instances can be built with their own sink.
 */
package app.logging;

import java.util.Locale;

/**
 * Thin wrapper around a {@link LogSink} with a process-wide on/off switch.
 */
public class AppLogger {

    private static volatile AppLogger mInstance;

    private final LogSink mSink;
    private boolean mEnabled = false;

    public AppLogger(LogSink sink) {
        // A null sink falls back to LogSink.defaultSink(), so callers can pass null to get the
        // default sink.
        mSink = sink != null ? sink : LogSink.defaultSink();
    }

    private AppLogger() {
        this(null);
    }

    public static AppLogger getInstance() {
        // The outer check skips the lock once the instance exists. The inner check, made under the
        // class lock, stops two threads that both saw null from each creating an instance. The
        // volatile field lets other threads see the finished object.
        if (mInstance == null) {
            synchronized (AppLogger.class) {
                if (mInstance == null) {
                    mInstance = new AppLogger();
                }
            }
        }
        return mInstance;
    }

    public void verbose(String message) {
        if (mEnabled) mSink.verbose(message);
    }

    public void verboseFormat(String format, Object... args) {
        // Formatting runs only when the logger is enabled, so a disabled logger skips the
        // String.format cost. Locale.ENGLISH keeps output the same on any device locale; for
        // example, %.1f of 1.5 gives "1.5" rather than "1,5".
        if (mEnabled) mSink.verbose(String.format(Locale.ENGLISH, format, args));
    }

    public void debug(String message) {
        if (mEnabled) mSink.debug(message);
    }

    public void debugFormat(String format, Object... args) {
        if (mEnabled) mSink.debug(String.format(Locale.ENGLISH, format, args));
    }

    public void info(String message) {
        if (mEnabled) mSink.info(message);
    }

    public void infoFormat(String format, Object... args) {
        if (mEnabled) mSink.info(String.format(Locale.ENGLISH, format, args));
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public void warn(String message) {
        if (mEnabled) mSink.warn(message);
    }

    public void warnFormat(String format, Object... args) {
        if (mEnabled) mSink.warn(String.format(Locale.ENGLISH, format, args));
    }
}
