/*
 * Immutable float pair like Float2; each getter returns the constructor argument of the same name.
 */
package app.scene;

final class Float2Swapped {
    private final float x;
    private final float y;

    public Float2Swapped(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public final float getY() {
        return this.y;
    }

    public final float getX() {
        return this.x;
    }
}
