/*
 * Immutable value holding a pencil's tilt; equals, hashCode and toString all derive from that
 * single double. Comparing through Double.compare treats NaN as equal to NaN and 0.0 as unequal to
 * -0.0, matching Double.hashCode.
 */
package app.scene;

public final class MascotHeldPencil {
    private final double tilt;

    public MascotHeldPencil(double tilt) {
        this.tilt = tilt;
    }

    public final double getTilt() {
        return this.tilt;
    }

    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof MascotHeldPencil)) return false;
        MascotHeldPencil that = (MascotHeldPencil) other;
        return Double.compare(this.tilt, that.tilt) == 0;
    }

    public int hashCode() {
        return Double.hashCode(this.tilt);
    }

    public String toString() {
        return "MascotHeldPencil(tilt=" + this.tilt + ")";
    }
}
