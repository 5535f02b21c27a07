/*
 * Computes a time-based wobble amplitude and looks up a keyed timeline on a 24-unit cycle.
 * amplitudeAt turns time into a phase with phaseOf and shapes it with wave, while pointAt scans
 * the static points list for the next key after a time. wrapTime, snapToStep and stepFor are
 * independent helpers for bounding, quantizing and pacing time values.
 */
package app.scene;

import java.util.Iterator;
import java.util.List;

public final class WobbleWave {
    public static final WobbleWave INSTANCE = new WobbleWave();
    private static final List points;
    public static final int SAMPLE_COUNT = 8;

    private WobbleWave() {
    }

    /**
     * Applies 3n² − 2n³ to what lw.n_2.n returns for the value and the bounds 0 and 1.
     */
    private final double smoothStep(double value) {
        double n = lw.n_2.n(value, 0.0d, 1.0d);
        return n * n * (3 - (2 * n));
    }

    /**
     * When bit 0 of mask is set, time is replaced by Clock.INSTANCE.nowSeconds() before wrapping;
     * marker is ignored.
     */
    public static /* synthetic */ double wrapTime$default(WobbleWave wobbleWave, double time, int mask, Object marker) {
        if ((mask & 1) != 0) {
            time = Clock.INSTANCE.nowSeconds();
        }
        return wobbleWave.wrapTime(time);
    }

    public final float amplitudeAt(double time, boolean enabled) {
        if (enabled) {
            return wave(phaseOf(time), time);
        }
        return 0.0f;
    }

    /**
     * Java's % keeps the dividend's sign, so time in [0, 24) maps to [-20, 4), and negative time
     * falls below -20, where wave returns 0.
     */
    public final double phaseOf(double time) {
        return (time % 24.0d) - 20.0d;
    }

    /**
     * Returns the first entry whose key, read through c(), exceeds time; with ascending keys that
     * is the next point, e.g. 10.0 → the 10.2 entry. If no key is larger, it returns
     * rv.v_2.G0(points) instead.
     */
    public final qv.v_2 pointAt(double time) {
        Object obj;
        Iterator it = points.iterator();
        while (true) {
            if (!it.hasNext()) {
                obj = null;
                break;
            }
            obj = it.next();
            if (time < ((Number) ((qv.v_2) obj).c()).doubleValue()) {
                break;
            }
        }
        qv.v_2 pair = (qv.v_2) obj;
        return pair == null ? (qv.v_2) rv.v_2.G0(points) : pair;
    }

    /**
     * Rounds down to a multiple of 0.05, e.g. 0.137 → 0.1 and -0.01 → -0.05.
     */
    public final double snapToStep(double time) {
        return Math.floor(time / 0.05d) * 0.05d;
    }

    public final double stepFor(boolean active, boolean fast) {
        return !active ? 0.05d : fast ? 0.03333333333333333d : 0.016666666666666666d;
    }

    /**
     * Nonzero only for phase in (0, 2.8): it eases in over the first 0.7 and out over the last 1.7
     * and takes the smaller of the two. The result is then scaled by 0.82 ± 0.12, following sin(7
     * × time); e.g. phase 0.35 gives min(0.5, 1) = 0.5 times that factor.
     */
    public final float wave(double phase, double time) {
        if (phase <= 0.0d || phase >= 2.8d) {
            return 0.0f;
        }
        return (float) (Math.min(smoothStep(phase / 0.7d), 1 - smoothStep(((phase - 2.8d) + 1.7d) / 1.7d)) * ((Math.sin(time * 7) * 0.12d) + 0.82d));
    }

    /**
     * The remainder keeps the sign of time, e.g. 3725 → 125 and -10 → -10.
     */
    public final double wrapTime(double time) {
        return time % 3600;
    }

    static {
        // Ten entries with keys ascending from 9.4 to 24.0. Each non-null value packs two floats
        // into one long: the first float's raw bits are masked to the low 32 bits so that a
        // negative float's sign extension does not spill upward, and the second is shifted into
        // the high 32 bits.
        List list = rv.v_2.r(new qv.v_2[]{qv.c0_2.a(Double.valueOf(9.4d), null), qv.c0_2.a(Double.valueOf(10.2d), t1.f_2.d(t1.f_2.e((Float.floatToRawIntBits(-0.07f) & 4294967295L) | ((long) Float.floatToRawIntBits(0.6f) << 32)))), qv.c0_2.a(Double.valueOf(11.9d), t1.f_2.d(t1.f_2.e((Float.floatToRawIntBits(0.01f) & 4294967295L) | ((long) Float.floatToRawIntBits(0.44f) << 32)))), qv.c0_2.a(Double.valueOf(16.5d), null), qv.c0_2.a(Double.valueOf(17.5d), t1.f_2.d(t1.f_2.e((Float.floatToRawIntBits(0.01f) & 4294967295L) | ((long) Float.floatToRawIntBits(0.45f) << 32)))), qv.c0_2.a(Double.valueOf(19.8d), null), qv.c0_2.a(Double.valueOf(20.4d), t1.f_2.d(t1.f_2.e((Float.floatToRawIntBits(-0.09f) & 4294967295L) | ((long) Float.floatToRawIntBits(0.88f) << 32)))), qv.c0_2.a(Double.valueOf(20.9d), t1.f_2.d(t1.f_2.e((Float.floatToRawIntBits(-0.08f) & 4294967295L) | ((long) Float.floatToRawIntBits(0.5f) << 32)))), qv.c0_2.a(Double.valueOf(21.7d), t1.f_2.d(t1.f_2.e((Float.floatToRawIntBits(-0.15f) & 4294967295L) | ((long) Float.floatToRawIntBits(0.3f) << 32)))), qv.c0_2.a(Double.valueOf(24.0d), null)});
        points = list;
    }
}
