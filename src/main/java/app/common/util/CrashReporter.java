package app.common.util;

import java.util.Map;

/**
 * Implementations take a failure with a map of extra data, plus single key-value pairs through
 * setKey.
 */
public interface CrashReporter
{
    public abstract void recordException(Throwable throwable, Map<String, Object> params);

    public abstract void setKey(String s, Object obj);
}
