/*
 * Builds three closed outlines around a packed float origin, each on a fresh path object. Every
 * method unpacks the origin's x and y inline and passes offsets that are multiples of s, so the
 * outline grows linearly with s and stays placed on the same origin. The last builds a
 * four-pointed star whose tips lie s from the origin.
 */
package app.scene;

import t1.i_2;

// The packed origin holds the x coordinate in its high 32 bits and the y coordinate in its low 32 bits.
public abstract class ShapePaths {
    public static final u1.x2_2 leafPath(long origin, float s) {
        u1.x2_2 path = u1.v0_2.a();
        // Starts at (x, y - 2.1s), on the vertical line through the origin.
        path.s(Float.intBitsToFloat((int) (origin >> 32)), Float.intBitsToFloat((int) (origin & 0xFFFFFFFFL)) - 2.1f * s);
        // Passes (x+0.2s, y-1.25s), (x+s, y-0.62s) and (x+s, y); the mirrored call below negates
        // the x offsets and ends back at the start point.
        path.t(Float.intBitsToFloat((int) (origin >> 32)) + s * 0.2f, Float.intBitsToFloat((int) (origin & 0xFFFFFFFFL)) - s * 1.25f, Float.intBitsToFloat((int) (origin >> 32)) + s, Float.intBitsToFloat((int) (origin & 0xFFFFFFFFL)) - s * 0.62f, Float.intBitsToFloat((int) (origin >> 32)) + s, Float.intBitsToFloat((int) (origin & 0xFFFFFFFFL)));
        path.j(i_2.b(origin, s), 0.0f, 180.0f, false);
        path.t(Float.intBitsToFloat((int) (origin >> 32)) - s, Float.intBitsToFloat((int) (origin & 0xFFFFFFFFL)) - s * 0.62f, Float.intBitsToFloat((int) (origin >> 32)) - s * 0.2f, Float.intBitsToFloat((int) (origin & 0xFFFFFFFFL)) - s * 1.25f, Float.intBitsToFloat((int) (origin >> 32)), Float.intBitsToFloat((int) (origin & 0xFFFFFFFFL)) - 2.1f * s);
        path.close();
        return path;
    }

    public static final u1.x2_2 bowPath(long origin, float s) {
        u1.x2_2 path = u1.v0_2.a();
        // Starts at (x, y + s), s below the origin in y.
        path.s(Float.intBitsToFloat((int) (origin >> 32)), Float.intBitsToFloat((int) (origin & 0xFFFFFFFFL)) + s);
        // Passes left-side points ending at (x-s, y-0.35s); the call after the two centre points
        // mirrors it on the right and returns to the start.
        path.t(Float.intBitsToFloat((int) (origin >> 32)) - s * 0.55f, Float.intBitsToFloat((int) (origin & 0xFFFFFFFFL)) + s * 0.55f, Float.intBitsToFloat((int) (origin >> 32)) - s, Float.intBitsToFloat((int) (origin & 0xFFFFFFFFL)) + s * 0.1f, Float.intBitsToFloat((int) (origin >> 32)) - s, Float.intBitsToFloat((int) (origin & 0xFFFFFFFFL)) - s * 0.35f);
        // Repacks (x-0.5s, y-0.35s) in the origin's layout and pairs it with 0.5s; the next call
        // does the same at x+0.5s, so the two centres lie s apart, each 0.5s from the axis.
        path.j(i_2.b(t1.f_2.e((((long) Float.floatToRawIntBits(Float.intBitsToFloat((int) (origin >> 32)) - s * 0.5f)) << 32) | (((long) Float.floatToRawIntBits(Float.intBitsToFloat((int) (origin & 0xFFFFFFFFL)) - s * 0.35f)) & 0xFFFFFFFFL)), s * 0.5f), 180.0f, 180.0f, false);
        path.j(i_2.b(t1.f_2.e((((long) Float.floatToRawIntBits(Float.intBitsToFloat((int) (origin >> 32)) + s * 0.5f)) << 32) | (((long) Float.floatToRawIntBits(Float.intBitsToFloat((int) (origin & 0xFFFFFFFFL)) - s * 0.35f)) & 0xFFFFFFFFL)), s * 0.5f), 180.0f, 180.0f, false);
        path.t(Float.intBitsToFloat((int) (origin >> 32)) + s, Float.intBitsToFloat((int) (origin & 0xFFFFFFFFL)) + s * 0.1f, Float.intBitsToFloat((int) (origin >> 32)) + s * 0.55f, Float.intBitsToFloat((int) (origin & 0xFFFFFFFFL)) + s * 0.55f, Float.intBitsToFloat((int) (origin >> 32)), Float.intBitsToFloat((int) (origin & 0xFFFFFFFFL)) + s);
        path.close();
        return path;
    }

    public static final u1.x2_2 sparklePath(long origin, float s) {
        u1.x2_2 path = u1.v0_2.a();
        // Inner points sit 0.16s along each diagonal; e.g. s = 10 gives tips 10 from the origin
        // and inner points at (±1.6, ±1.6).
        float inner = s * 0.16f;
        path.s(Float.intBitsToFloat((int) (origin >> 32)), Float.intBitsToFloat((int) (origin & 0xFFFFFFFFL)) - s);
        // The four calls visit (x+s, y), (x, y+s), (x-s, y) and (x, y-s) in turn, each passing the
        // inner diagonal point between the previous tip and the next.
        path.i(Float.intBitsToFloat((int) (origin >> 32)) + inner, Float.intBitsToFloat((int) (origin & 0xFFFFFFFFL)) - inner, Float.intBitsToFloat((int) (origin >> 32)) + s, Float.intBitsToFloat((int) (origin & 0xFFFFFFFFL)));
        path.i(Float.intBitsToFloat((int) (origin >> 32)) + inner, Float.intBitsToFloat((int) (origin & 0xFFFFFFFFL)) + inner, Float.intBitsToFloat((int) (origin >> 32)), Float.intBitsToFloat((int) (origin & 0xFFFFFFFFL)) + s);
        path.i(Float.intBitsToFloat((int) (origin >> 32)) - inner, Float.intBitsToFloat((int) (origin & 0xFFFFFFFFL)) + inner, Float.intBitsToFloat((int) (origin >> 32)) - s, Float.intBitsToFloat((int) (origin & 0xFFFFFFFFL)));
        path.i(Float.intBitsToFloat((int) (origin >> 32)) - inner, Float.intBitsToFloat((int) (origin & 0xFFFFFFFFL)) - inner, Float.intBitsToFloat((int) (origin >> 32)), Float.intBitsToFloat((int) (origin & 0xFFFFFFFFL)) - s);
        path.close();
        return path;
    }
}
