/*
 * Immutable value holding a heart's scale, with equals, hashCode and toString all based on that
 * one double. Double.compare makes NaN equal to itself and separates 0.0 from -0.0, keeping equals
 * consistent with Double.hashCode.
 */
package app.scene;

public final class MascotHeldHeart {
    private final double scale;

    public MascotHeldHeart(double scale) {
        this.scale = scale;
    }

    public final double getScale() {
        return scale;
    }

    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof MascotHeldHeart)) return false;
        MascotHeldHeart that = (MascotHeldHeart) other;
        return Double.compare(this.scale, that.scale) == 0;
    }

    public int hashCode() {
        return Double.hashCode(this.scale);
    }

    public String toString() {
        return "MascotHeldHeart(scale=" + this.scale + ")";
    }
}
