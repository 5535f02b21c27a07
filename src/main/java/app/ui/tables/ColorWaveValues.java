/*
 * Computes a snapshot of animation parameters for a two-phase wave from one progress value f. The
 * first phase eases over f between 0.1 and 0.38, and the second over f between 0.6 and 0.88. The
 * constructor does all the work with CodedAnimationsKt easing helpers and stores the results in
 * final fields that the getters only read, so a new f needs a new instance. GlowCurveValues
 * creates these objects and combines their offset, hues, glow, total, tail and segments.
 */
package app.ui.tables;

import java.util.List;

import kotlin.collections.CollectionsKt;

final class ColorWaveValues {

    private final List<RangeSegmenter> segments;
    private final float offset;
    private final float hueA;
    private final float hueB;
    private final float glow;
    private final float total;
    private final float tail;

    public ColorWaveValues(float f) {
        float firstProgress = CodedAnimationsKt.easeProgress(f, 0.1f, 0.38f);
        float secondProgress = CodedAnimationsKt.easeProgress(f, 0.6f, 0.88f);
        float firstEase = CodedAnimationsKt.easeProgress2(firstProgress);
        float secondEase = CodedAnimationsKt.easeProgress2(secondProgress);
        // offset = 1 − 2·firstEase + 2·secondEase. With both eases at 0 it is 1, with firstEase 1
        // and secondEase 0 it is −1, and with both at 1 it is 1 again.
        this.offset = 1.0f - (2.0f * firstEase) + (2.0f * secondEase);
        float firstPulse = CodedAnimationsKt.toScaledSize(CodedAnimationsKt.easeProgress(f, 0.02f, 0.12f)) * (1.0f - CodedAnimationsKt.toScaledSize(CodedAnimationsKt.easeProgress(f, 0.24f, 0.36f)));
        float secondPulse = CodedAnimationsKt.toScaledSize(CodedAnimationsKt.easeProgress(f, 0.52f, 0.62f)) * (1.0f - CodedAnimationsKt.toScaledSize(CodedAnimationsKt.easeProgress(f, 0.74f, 0.86f)));
        float firstBack = CodedAnimationsKt.easeOutBack3(CodedAnimationsKt.easeProgress(f, 0.3f, 0.44f));
        float secondBack = CodedAnimationsKt.easeOutBack3(CodedAnimationsKt.easeProgress(f, 0.8f, 0.94f));
        // hueA uses only the positive part of offset and hueB only the negative part, so at most
        // one of those two terms is nonzero at any time.
        this.hueA = (Math.max(0.0f, this.offset) * 0.025f) + (secondBack * 0.05f) - (firstPulse * 0.045f);
        this.hueB = (Math.max(0.0f, -this.offset) * 0.025f) + (0.05f * firstBack) - (secondPulse * 0.045f);
        float f2;
        float easeProgress;
        // Below f = 0.49 the first phase drives the segments and the tail; at or above it, the
        // second phase does. The value 0.49 lies between the two phase windows.
        boolean z = f < 0.49f;
        if (z) {
            f2 = firstProgress;
        } else {
            f2 = secondProgress;
        }
        float f3 = z ? 0.25f : 0.75f;
        if (z) {
            easeProgress = firstEase;
        } else {
            easeProgress = secondEase;
        }
        // Both segments wrap and start at the phase centre, 0.25 or 0.75, then move apart by half
        // the ease in each direction. For example, an ease of 0.4 in phase one gives starts of
        // 0.45 and 0.05.
        this.segments = CollectionsKt.listOf(new RangeSegmenter(f3 + (easeProgress * 0.5f), true, true), new RangeSegmenter(f3 - (0.5f * easeProgress), false, true));
        // tail = 0.6 × the scaled rise over the phase's first 0.12 × (1 − the scaled fall over its
        // last 0.1).
        this.tail = CodedAnimationsKt.toScaledSize(CodedAnimationsKt.easeProgress(f2, 0.0f, 0.12f)) * 0.6f * (1.0f - CodedAnimationsKt.toScaledSize(CodedAnimationsKt.easeProgress(f2, 0.9f, 1.0f)));
        this.glow = CodedAnimationsKt.easeOutBack3(CodedAnimationsKt.easeProgress(f, 0.18f, 0.3f)) + CodedAnimationsKt.easeOutBack3(CodedAnimationsKt.easeProgress(f, 0.68f, 0.8f));
        this.total = firstBack + secondBack;
    }

    public final float getTotal() {
        return this.total;
    }

    public final float getOffset() {
        return this.offset;
    }

    public final List<RangeSegmenter> getSegments() {
        return this.segments;
    }

    public final float getGlow() {
        return this.glow;
    }

    public final float getTail() {
        return this.tail;
    }

    public final float getHueB() {
        return this.hueB;
    }

    public final float getHueA() {
        return this.hueA;
    }
}
