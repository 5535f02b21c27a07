/*
 * Immutable snapshot of one spark's drawing state: position, radius, alpha, rotation and a flag.
 * ParticleGenerator builds a list of these on each call; this class only stores and compares the
 * values. Equality checks all six fields in declaration order and returns false at the first
 * mismatch.
 */
package app.scene;

public final class MascotTooltipSparkState {
    /**
     * As ParticleGenerator builds them, x and y are offsets from an origin at (0, 0), not absolute
     * positions.
     */
    private final double x;
    private final double y;
    private final double radius;
    /**
     * ParticleGenerator sets this to sin(phase*pi), so it rises from 0 to 1 and back to 0 within
     * each cycle.
     */
    private final double alpha;
    private final double rotation;
    /**
     * ParticleGenerator sets this to true for even particle indices.
     */
    private final boolean near;

    public MascotTooltipSparkState(double x, double y, double radius, double alpha, double rotation, boolean near) {
        this.x = x;
        this.y = y;
        this.radius = radius;
        this.alpha = alpha;
        this.rotation = rotation;
        this.near = near;
    }

    public final double getAlpha() {
        return this.alpha;
    }

    public final boolean isNear() {
        return this.near;
    }

    public final double getRadius() {
        return this.radius;
    }

    public final double getRotation() {
        return this.rotation;
    }

    public final double getX() {
        return this.x;
    }

    public final double getY() {
        return this.y;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof MascotTooltipSparkState)) {
            return false;
        }
        MascotTooltipSparkState that = (MascotTooltipSparkState) other;
        // Double.compare treats NaN as equal to NaN and 0.0 as unequal to -0.0, which keeps equals
        // consistent with hashCode.
        if (Double.compare(this.x, that.x) != 0) {
            return false;
        }
        if (Double.compare(this.y, that.y) != 0) {
            return false;
        }
        if (Double.compare(this.radius, that.radius) != 0) {
            return false;
        }
        if (Double.compare(this.alpha, that.alpha) != 0) {
            return false;
        }
        if (Double.compare(this.rotation, that.rotation) != 0) {
            return false;
        }
        return this.near == that.near;
    }

    public int hashCode() {
        // Standard 31-multiplier fold over the same six fields equals checks, so equal objects
        // always hash equally.
        int result = Double.hashCode(this.x);
        result = result * 31 + Double.hashCode(this.y);
        result = result * 31 + Double.hashCode(this.radius);
        result = result * 31 + Double.hashCode(this.alpha);
        result = result * 31 + Double.hashCode(this.rotation);
        result = result * 31 + Boolean.hashCode(this.near);
        return result;
    }

    public String toString() {
        return "MascotTooltipSparkState(x=" + this.x + ", y=" + this.y + ", radius=" + this.radius + ", alpha=" + this.alpha + ", rotation=" + this.rotation + ", near=" + this.near + ")";
    }
}
