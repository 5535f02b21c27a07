/*
 * Stateless numeric helpers reached through the shared instance: a grid-cell hash, a clamped
 * smoothstep and a damped oscillation toward 1.
 */
package app.scene;

public final class MathUtil {

    private MathUtil() {
    }

    // Sine-based pseudo-random hash of a grid cell, in [0, 1).
    public final double hash2d(int x, int y) {
        double s = Math.sin((x * 12.9898d) + (y * 78.233d)) * 43758.5453d;
        return s - Math.floor(s);
    }

    /**
     * t is clamped to [0, 1] first, so inputs outside that range return exactly 0 or 1; t = 0.5
     * gives 0.25 × (3 − 1) = 0.5.
     */
    public final double smoothstep(double t) {
        double clamped = Math.min(Math.max(t, 0.0d), 1.0d);
        return clamped * clamped * (3 - (2 * clamped));
    }

    public final double dampedOscillation(double t, double periodSeconds, double dampingRatio) {
        double result;
        if (t <= 0.0d) {
            result = 0.0d;
        } else {
            double omega = (2 * Math.PI) / periodSeconds;
            // w is real and nonzero only when dampingRatio is strictly between -1 and 1, and the
            // next line divides by w.
            double w = Math.sqrt(1 - (dampingRatio * dampingRatio)) * omega;
            result = 1 - (Math.exp((-dampingRatio) * omega * t) * (Math.cos(t * w) + (((dampingRatio * omega) / w) * Math.sin(t * w))));
        }
        return result;
    }

    public static final MathUtil instance = new MathUtil();
}
