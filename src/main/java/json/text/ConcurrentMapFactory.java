/*
 * Creates raw, untyped ConcurrentHashMap instances sized by an expectedSize capacity hint.
 */
package json.text;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class ConcurrentMapFactory {
    public static final Map create(int expectedSize) {
        return new ConcurrentHashMap(expectedSize);
    }
}
