/*
 * Stateless easing helpers reached through a singleton; pulseWindow is built from two smoothStep
 * calls.
 */
package app.scene;

public final class Curves {
    public static final Curves INSTANCE = new Curves();

    private Curves() {
    }

    /**
     * Gives a half-sine bump that is zero at or outside the open interval (start, start +
     * duration) and peaks at 1 in the middle; e.g. start 1, duration 2, time 2 gives sin(π/2) = 1.
     */
    public final double pulse(double time, double start, double duration) {
        return (time <= start || time >= start + duration) ? 0.0d : Math.sin(((time - start) * Math.PI) / duration);
    }

    /**
     * Clamps the position between the edges to 0..1, then eases it with 3t² − 2t³.
     */
    public final double smoothStep(double value, double edge0, double edge1) {
        double clamped = Math.min(Math.max((value - edge0) / (edge1 - edge0), 0.0d), 1.0d);
        return clamped * clamped * (3 - (2 * clamped));
    }

    public final double sineWave(double time, double frequency) {
        return Math.sin(time * 2 * Math.PI * frequency);
    }

    /**
     * Rises over [start, start + ramp] and falls over [end − ramp, end]; e.g. start 0, end 10,
     * ramp 2, time 1 gives 0.5 × (1 − 0) = 0.5.
     */
    public final double pulseWindow(double time, double start, double end, double ramp) {
        return smoothStep(time, start, start + ramp) * (1 - smoothStep(time, end - ramp, end));
    }
}
