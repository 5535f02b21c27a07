/*
 * Immutable package-private record of a start point, end point, weight and integer kind, all set
 * once in the constructor and read through getters, so only code in app.scene can build or read
 * one.
 */
package app.scene;

final class PathCommand {
    private final int kind;

    public PathCommand(float startX, float startY, float endX, float endY, float weight, int kind) {
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
        this.weight = weight;
        this.kind = kind;
    }

    public final float getEndX() {
        return endX;
    }

    public final float getEndY() {
        return endY;
    }

    public final float getStartX() {
        return startX;
    }

    public final float getStartY() {
        return startY;
    }

    public final float getWeight() {
        return weight;
    }

    public final int getKind() {
        return kind;
    }

    private final float endX;
    private final float endY;
    private final float startX;
    private final float startY;
    private final float weight;
}
