/*
 * Shapes elapsed time or progress into animation amounts: a half-sine pulse, a cubic ease-out, a
 * damped sine scaled to peak at 1, a blend of two packed float pairs, and a window with smoothed
 * edges built on MathUtil.smoothstep.
 */
package app.scene;

public final class MotionMath {

    private MotionMath() {
    }

    public final double pulseWindow(double elapsedSeconds, double pulseStartAt, double durationSeconds) {
        if (elapsedSeconds <= pulseStartAt) {
            return 0.0d;
        }
        // Traces one half sine over the window, 0 at both ends and 1 in the middle: with start 1
        // and duration 2, elapsed 2 gives sin(π/2) = 1, and elapsed 1.5 gives about 0.707.
        return elapsedSeconds >= pulseStartAt + durationSeconds ? 0.0d : Math.sin(((elapsedSeconds - pulseStartAt) * 3.141592653589793d) / durationSeconds);
    }

    public final double easeOutCubic(double progress) {
        // The input goes through lw.n_2.n with bounds 0 and 1 before cubing; for a value that
        // reaches the cube as 0.5, the result is 1 − 0.125 = 0.875.
        return 1 - Math.pow(1 - lw.n_2.n(progress, 0.0d, 1.0d), 3);
    }

    public final double dampedSineRatio(double elapsedSeconds, double oscillations, double decayRatio) {
        if (elapsedSeconds <= 0.0d) {
            return 0.0d;
        }
        double omega = oscillations * 6.283185307179586d;
        // Normalised so the first peak of the damped sine equals 1.
        double peakTime = Math.atan(omega / decayRatio) / omega;
        // peakTime is where the derivative of exp(-decayRatio t) sin(omega t) first reaches zero,
        // which is where tan(omega t) equals omega divided by decayRatio, so denom is the curve's
        // first peak value.
        double denom = Math.exp((-decayRatio) * peakTime) * Math.sin(omega * peakTime);
        return (Math.exp((-decayRatio) * elapsedSeconds) * Math.sin(elapsedSeconds * omega)) / denom;
    }

    public final long lerpOffset(long start, long end, float progress) {
        // Both offsets keep x in the high 32 bits and y in the low 32 bits as raw float bits; the
        // result is repacked the same way and passed to t1.f_2.e.
        float x = Float.intBitsToFloat((int) (end >> 32)) + (Float.intBitsToFloat((int) (start >> 32)) - 120.0f) * progress;
        float y = Float.intBitsToFloat((int) (end & 0xffffffffL)) + (Float.intBitsToFloat((int) (start & 0xffffffffL)) - 286.0f) * progress;
        return t1.f_2.e(((long) Float.floatToRawIntBits(x) << 32) | (Float.floatToRawIntBits(y) & 0xffffffffL));
    }

    public final double edgeFade(double progress, double start, double end, double fade) {
        if (progress <= start) {
            return 0.0d;
        }
        if (progress >= end) {
            return 0.0d;
        }
        // Rises over fade from start and falls over fade toward end, taking the smaller of the
        // two: with start 0, end 1, fade 0.2 and progress 0.1, the values are smoothstep(0.5) =
        // 0.5 and smoothstep(4.5) = 1, so the result is 0.5.
        return Math.min(MathUtil.instance.smoothstep((progress - start) / fade), MathUtil.instance.smoothstep((end - progress) / fade));
    }

    public static final MotionMath instance = new MotionMath();
}
