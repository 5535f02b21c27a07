/*
 * Immutable placement of one mark: float position, size and rotation plus a double delay, each
 * returned exactly as given, with no range checks.
 */
package app.scene;

final class MarkGeometry {
    private final double delay;
    private final float rotation;
    private final float size;
    private final float x;
    private final float y;

    public MarkGeometry(float x, float y, float size, float rotation, double delay) {
        this.x = x;
        this.y = y;
        this.size = size;
        this.rotation = rotation;
        this.delay = delay;
    }

    public final double getDelay() {
        return this.delay;
    }

    public final float getRotation() {
        return this.rotation;
    }

    public final float getSize() {
        return this.size;
    }

    public final float getX() {
        return this.x;
    }

    public final float getY() {
        return this.y;
    }
}
