/*
 * Immutable bundle of six drawing parameters, two ints and four floats, exposed through getters;
 * it has no equals, so two instances with the same values are not equal.
 */
package app.scene;

final class StyleParams {
    private final int count;
    private final float offset;
    private final int steps;
    private final float scale;
    private final float spacing;
    private final float size;

    /**
     * Argument order differs from field order: size and spacing come first, then count, offset,
     * steps and scale, so positional calls must follow it.
     */
    public StyleParams(float size, float spacing, int count, float offset, int steps, float scale) {
        this.size = size;
        this.spacing = spacing;
        this.count = count;
        this.offset = offset;
        this.steps = steps;
        this.scale = scale;
    }

    public final int getCount() {
        return this.count;
    }

    public final float getSize() {
        return this.size;
    }

    public final float getOffset() {
        return this.offset;
    }

    public final float getScale() {
        return this.scale;
    }

    public final float getSpacing() {
        return this.spacing;
    }

    public final int getSteps() {
        return this.steps;
    }
}
