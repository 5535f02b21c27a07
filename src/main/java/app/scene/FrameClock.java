/*
 * Singleton that wraps seconds at one hour and floors the rest to a multiple of 1/30 s, e.g. 0.05
 * gives 0.0333.
 */
package app.scene;

public final class FrameClock {
    public static final FrameClock INSTANCE = new FrameClock();

    private FrameClock() {
    }

    public final double quantizeToFrame(double seconds) {
        return Math.floor(seconds % 3600.0d / 0.03333333333333333d) * 0.03333333333333333d;
    }
}
