/*
 * Reports a monotonic time in seconds from System.nanoTime; its origin is arbitrary, so only the
 * difference between two readings means anything.
 */
package app.scene;

public final class Clock {

    private Clock() {
    }

    public final double nowSeconds() {
        return System.nanoTime() / 1.0E9d;
    }

    public static final Clock instance = new Clock();

    public static double now() {
        return instance.nowSeconds();
    }
}
