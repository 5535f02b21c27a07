/*
 * Holds two fixed four-value float arrays and an int set to 8, exposed through a single shared
 * instance.
 */
package app.scene;

public final class GradientStops {
    private static final float[] warmStops = {0.12f, 0.7f, 0.3f, 1.0f};
    private static final float[] coolStops = {0.45f, 0.0f, 0.7f, 1.0f};
    public static final int stopCount;

    static {
        stopCount = 8;
    }

    public static final GradientStops instance = new GradientStops();
    /**
     * Returns the stored array itself, not a copy, so a write by any caller changes what every
     * later caller receives.
     */
    public final float[] getWarmStops() {
        return warmStops;
    }

    public final float[] getCoolStops() {
        return coolStops;
    }

    private GradientStops() {
    }
}
