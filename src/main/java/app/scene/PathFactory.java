/*
 * Builds path objects through the shared instance: an axis-aligned rectangle and a closed,
 * two-lobed outline that starts and ends at a packed center point.
 */
package app.scene;

public final class PathFactory {

    private PathFactory() {
    }

    public final u1.x2_2 rectPath(float x, float y, float width, float height) {
        u1.x2_2 path = u1.v0_2.a();
        // The second corner is computed as x + width and y + height, so callers pass a size rather
        // than far-edge coordinates.
        u1.x2_2.g(path, new t1.h_2(x, y, width + x, height + y), null, 2, null);
        return path;
    }

    public final u1.x2_2 buildBubblePath(long center, float radius, float tailLength) {
        u1.x2_2 path = u1.v0_2.a();
        float x = Float.intBitsToFloat((int) (center >> 32));
        float y = Float.intBitsToFloat((int) (center & 0xffffffffL));
        // The shape is mirrored about the vertical line through the center: with center (100,
        // 100), radius 50 and tailLength 20, the first call uses points (80, 85), (89, 54), (100,
        // 50), and the second uses (111, 54), (120, 85), (100, 100).
        path.s(x, y);
        path.t(x - tailLength, y - (radius * 0.3f), x - (tailLength * 0.55f), y - (radius * 0.92f), x, y - radius);
        path.t(x + (tailLength * 0.55f), y - (radius * 0.92f), x + tailLength, y - (radius * 0.3f), x, y);
        path.close();
        return path;
    }

    public static final PathFactory instance = new PathFactory();
}
