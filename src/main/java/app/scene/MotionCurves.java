/*
 * Stateless easing and timing functions for animations, each mapping a time or progress value to a
 * factor, plus a fixed list of three point triples and a sample count.
 */
package app.scene;

import java.util.List;

public final class MotionCurves {
    public static final MotionCurves INSTANCE = new MotionCurves();
    private static final List POINTS = rv.v_2.r(new qv.b0_2[]{new qv.b0_2(-0.2d, 0.05d, 1.0d), new qv.b0_2(1.2d, -0.05d, 0.8d), new qv.b0_2(1.1d, 0.95d, 0.6d)});
    public static final int SAMPLE_COUNT = 8;

    private MotionCurves() {
    }

    public final double easeOutBack(double p) {
        double d = 1.0d;
        double shifted = p - d;
        // Back-ease out: gives 0 at p=0 and 1 at p=1; p=0.5 gives 1 - 0.3377 + 0.4254 ≈ 1.088,
        // overshooting before settling.
        return d + 2.70158d * shifted * shifted * shifted + 1.70158d * shifted * shifted;
    }

    public final List getPoints() {
        return POINTS;
    }

    public final double staggeredProgress(double t, int index, int count) {
        double scale = (count * 0.07d) + 1.0d;
        // Each index starts 0.07 later; with count 8 the scale is 1.56, so index 0 reaches 1 at
        // t≈0.64 and index 7 at t≈0.955, and the result is clamped to [0, 1].
        double raw = (t * scale) - (index * 0.07d);
        return Math.min(Math.max(raw, 0.0d), 1.0d);
    }

    public final double fadeIn(double t) {
        // Reaches 1 at t=0.2 and stays there.
        return Math.min(t * 5.0d, 1.0d);
    }

    public final double tailFade(double t) {
        // Stays 0 until t=0.8, then rises linearly to 1 at t=1.
        return Math.min(Math.max((t - 0.8d) / 0.2d, 0.0d), 1.0d);
    }

    public final double wobble(double t, int i) {
        return Math.sin((t * 2.6d) + (i * 0.7d));
    }

    public final double pulseScale(double t, int i) {
        return (Math.abs(Math.sin((t * 2.4d) + (i * 1.3d))) * 0.55d) + 0.45d;
    }
}
