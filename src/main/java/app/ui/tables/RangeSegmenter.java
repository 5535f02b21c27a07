/*
 * Turns a start point and a length into one or two (lower, upper) pairs within the unit range. The
 * range runs forward or backward from start, and it is either clipped at 0 and 1 or wrapped
 * around. ColorWaveValues and GlowCurveValues build these with literal flag values.
 */
package app.ui.tables;

import java.util.List;

import kotlin.ranges.RangesKt;

import kotlin.Pair;

import kotlin.collections.CollectionsKt;

final class RangeSegmenter {

    private final boolean reverse;
    private final float start;
    private final boolean wrap;

    public RangeSegmenter(float start, boolean reverse, boolean wrap) {
        this.start = start;
        this.reverse = reverse;
        this.wrap = wrap;
    }

    public final List<Pair<Float, Float>> toSegments(float length) {
        float wrappedLower;
        float lower = this.reverse ? this.start - length : this.start;
        float upper = this.reverse ? this.start : length + this.start;
        // Without wrap, both ends are clamped to [0, 1]. Start 0.9 with length 0.3 going forward
        // gives (0.9, 1.0). When the clamped range has no width, the result is an empty list.
        if (!this.wrap) {
            float clippedLower = RangesKt.coerceIn(lower, 0.0f, 1.0f);
            float clippedUpper = RangesKt.coerceIn(upper, 0.0f, 1.0f);
            return clippedUpper > clippedLower ? CollectionsKt.listOf(new Pair(Float.valueOf(clippedLower), Float.valueOf(clippedUpper))) : CollectionsKt.emptyList();
        }
        // Wrap the start into [0, 1) so the segment can cross the end of the range
        float remainder = lower % 1.0f;
        // Java's % keeps the sign of the dividend, so a negative remainder is shifted up by 1; a
        // lower end of −0.2 becomes 0.8.
        if (remainder == 0.0f || Math.signum(remainder) == Math.signum(1.0f)) {
            wrappedLower = remainder;
        } else {
            wrappedLower = remainder + 1.0f;
        }
        float wrappedUpper = (upper - lower) + wrappedLower;
        // If the shifted range passes 1, it splits in two: a lower end of 0.8 with length 0.3
        // gives (0.8, 1.0) and (0.0, 0.1).
        return wrappedUpper <= 1.0f ? CollectionsKt.listOf(new Pair(Float.valueOf(wrappedLower), Float.valueOf(wrappedUpper))) : CollectionsKt.listOf(new Pair(Float.valueOf(wrappedLower), Float.valueOf(1.0f)), new Pair(Float.valueOf(0.0f), Float.valueOf(wrappedUpper - 1.0f)));
    }
}
