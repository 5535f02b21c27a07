/*
 * Maps time elapsed since an optional start mark into animation amounts; a null mark gives null or
 * 0, and smoothProgress feeds bumpAmount.
 */
package app.scene;

public final class TimingCurves {

    private TimingCurves() {
    }

    public final Double remainingSlack(Double completionAt, double elapsedSeconds) {
        Double result;
        if (completionAt == null) {
            result = null;
        } else {
            // Non-null only once 0.88 s have passed since completionAt: with completionAt 2 and
            // elapsed 3 the result is 0.12, and with elapsed 2.5 it is null.
            double slack = elapsedSeconds - completionAt.doubleValue() - 0.8800000000000001d;
            if (slack >= 0.0d) {
                result = Double.valueOf(slack);
            } else {
                result = null;
            }
        }
        return result;
    }

    public final double bumpAmount(Double value, double elapsedSeconds) {
        if (value == null || elapsedSeconds <= value.doubleValue()) {
            return 0.0d;
        }
        double t = Math.min(Math.max(((elapsedSeconds - value.doubleValue()) - 0.85d) / 0.6d, 0.0d), 1.0d);
        // A base of 0.2 plus 0.8 times smoothProgress, raised by up to 16% as t goes from 0.85 s
        // to 1.45 s after value; at 1.15 s smoothProgress is 1 and t is 0.5, giving 1.0 × 1.16 =
        // 1.16.
        return ((smoothProgress(value, elapsedSeconds) * 0.8d) + 0.2d) * (1 + (Math.sin(t * Math.PI) * 0.16d));
    }

    public final double smoothProgress(Double value, double elapsedSeconds) {
        if (value == null) {
            return 0.0d;
        }
        // Ramps over 1.1 s after value with a smoothstep; halfway, at 0.55 s, t is 0.5 and the
        // result is 0.5.
        double t = Math.min(Math.max((elapsedSeconds - value.doubleValue()) / 1.1d, 0.0d), 1.0d);
        return t * t * (3 - (2 * t));
    }

    public static final TimingCurves instance = new TimingCurves();
}
