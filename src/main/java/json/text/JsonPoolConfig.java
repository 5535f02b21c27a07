package json.text;

import core.Outcome;

import core.Outcomes;

import strings.StringUtils;

/**
 * Pool size read from the system property "kotlinx.serialization.json.pool.size".
 * Falls back to 2097152 when the property is unset, not an integer, or cannot be read.
 */
public abstract class JsonPoolConfig {

    public static final int getPoolSize() {
        return poolSize;
    }

    private static final int poolSize;

    static {
        Object result;
        try {
            String property = System.getProperty("kotlinx.serialization.json.pool.size");
            // Unset or non-integer values end as null here and fall through to the default.
            result = Outcome.of(property != null ? StringUtils.toIntOrNull(property) : null);
        } catch (Throwable e) {
            // Read errors, such as a SecurityException, also fall back to the default.
            result = Outcome.of(Outcomes.failure(e));
        }
        Integer size = (Integer) (!Outcome.isFailure(result) ? result : null);
        // No range check: zero or negative values are used as given. The default 2097152 is 2 *
        // 1024 * 1024.
        poolSize = size != null ? size.intValue() : 2097152;
    }
}
