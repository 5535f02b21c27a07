/*
 * Declares a contract for logging a throwable with a map, and for setting keyed values.
 */
package app.common.util;

import java.util.Map;

public interface CrashReporter
{
    public abstract void log(Throwable throwable, Map map);

    public abstract void setKey(String key, Object value);
}
