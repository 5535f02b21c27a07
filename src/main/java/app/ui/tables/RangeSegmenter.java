package app.ui.tables;

import java.util.List;

import kotlin.ranges.RangesKt;

import kotlin.Pair;

import kotlin.collections.CollectionsKt;

/**
 * Turns a start point and a length into sub-ranges of [0, 1], either clipped or wrapped around.
 */
final class RangeSegmenter {

    private final boolean reverse;
    private final float start;
    private final boolean wrap;

    public RangeSegmenter(float f, boolean z, boolean z2) {
        this.start = f;
        this.reverse = z;
        this.wrap = z2;
    }

    public final List<Pair<Float, Float>> toSegments(float length) {
        float f;
        // Reverse makes the range end at start rather than begin there: start 0.3 and length 0.5
        // give -0.2..0.3.
        float end = this.reverse ? this.start - length : this.start;
        float f2 = this.reverse ? this.start : length + this.start;
        if (!this.wrap) {
            float min = RangesKt.coerceIn(end, 0.0f, 1.0f);
            float min2 = RangesKt.coerceIn(f2, 0.0f, 1.0f);
            // Clipped mode returns an empty list when nothing remains; -0.2..0.3 clips to 0..0.3.
            return min2 > min ? CollectionsKt.listOf(new Pair(Float.valueOf(min), Float.valueOf(min2))) : CollectionsKt.emptyList();
        }
        // Wrap the start into [0, 1) so the segment can cross the end of the range
        float end2 = end % 1.0f;
        // Java % keeps the dividend's sign, so a negative remainder is moved up by 1: -0.2 becomes
        // 0.8.
        if (end2 == 0.0f || Math.signum(end2) == Math.signum(1.0f)) {
            f = end2;
        } else {
            f = end2 + 1.0f;
        }
        float f3 = (f2 - end) + f;
        // A range crossing 1 splits in two: 0.8 with length 0.5 gives 0.8..1 and 0..0.3.
        return f3 <= 1.0f ? CollectionsKt.listOf(new Pair(Float.valueOf(f), Float.valueOf(f3))) : CollectionsKt.listOf(new Pair(Float.valueOf(f), Float.valueOf(1.0f)), new Pair(Float.valueOf(0.0f), Float.valueOf(f3 - 1.0f)));
    }
}
