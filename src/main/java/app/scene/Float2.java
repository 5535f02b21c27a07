/*
 * Immutable pair of float coordinates, returned unchanged by its two getters.
 */
package app.scene;

final class Float2 {
    private final float x;
    private final float y;

    public Float2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public final float getX() {
        return this.x;
    }

    public final float getY() {
        return this.y;
    }
}
