/*
 * Derives a packed offset from a packed size: x is a tenth of the width, and y is the height
 * scaled by heightFraction minus 110.08 per unit of entrance.
 */
package app.scene;

public final class OffsetCalculator {

    private OffsetCalculator() {
    }

    public final long computeOffset(long size, float heightFraction, float entrance) {
        // For a size of width 400 and height 800, with heightFraction 0.5 and entrance 1, x is 40
        // and y is 400 − 110.08 = 289.92.
        float f = Float.intBitsToFloat((int) (size >> 32)) * 0.1f;
        float f2 = Float.intBitsToFloat((int) (size & 0xffffffffL)) * heightFraction - entrance * 110.08f;
        // Packs x and y into the long representation of an offset.
        return t1.f_2.e(((long) Float.floatToRawIntBits(f) << 32) | (Float.floatToRawIntBits(f2) & 0xffffffffL));
    }

    public static long computeOffset$default(OffsetCalculator offsetCalculator, long size, float heightFraction, float entrance, int mask, Object marker) {
        // Only bit 4 has a default, making entrance 1.0; size and heightFraction always come from
        // the arguments, and marker is not used.
        if ((mask & 4) != 0) {
            entrance = 1.0f;
        }
        return offsetCalculator.computeOffset(size, heightFraction, entrance);
    }

    public static final OffsetCalculator instance = new OffsetCalculator();
}
