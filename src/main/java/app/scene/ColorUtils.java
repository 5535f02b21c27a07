/*
 * Colour helpers: a shared two-value range and a builder for a 20-value colour matrix that blends
 * toward a weighted grey and scales each column by three values read from a packed tint.
 */
package app.scene;

public abstract class ColorUtils {
    private static final float[] RANGE = new float[]{0.6f, 1.3f};

    /**
     * Returns the shared array itself, so a write to it is seen by every later caller.
     */
    public static final float[] getRange() {
        return RANGE;
    }

    public static final u1.u1_2 colorOf(long packed) {
        return u1.u1_2.b.b(packed, u1.c1_2.a.z());
    }

    public static final float[] luminanceMatrix(long tint, float amount) {
        float iv = 1.0f - amount;
        float r = 0.2126f * iv;
        float g = 0.7152f * iv;
        float b = iv * 0.0722f;

        // The weights sum to 1, so every row also sums to 1: amount 1 gives the identity and
        // amount 0 makes all three rows the same weighted grey.
        float[][] rows = new float[][]{{r + amount, g, b}, {r, g + amount, b}, {r, g, b + amount}};
        float[] tint3 = new float[]{u1.t1_2.v(tint), u1.t1_2.u(tint), u1.t1_2.s(tint)};

        float[] out = new float[20];
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                // Row-major with five columns per row, so column 4 of each row, the offset, stays
                // zero.
                out[row * 5 + col] = rows[row][col] * tint3[col];
            }
        }
        // Index 18 is row 3, column 3, the only non-zero entry of the fourth row.
        out[18] = 1.0f;
        return u1.w1_2.a(out);
    }
}
