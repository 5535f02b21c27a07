/*
 * Immutable value for one card's placement: centre coordinates, tilt, scale, a wordIndex and an
 * isFront flag. Equality, hashing and toString all cover all six fields, so placements built from
 * the same arguments are interchangeable as map keys or set members.
 */
package app.scene;

public final class WidgetCardPlacement {
    private final double centreX;
    private final double centreY;
    private final double tilt;
    private final double scale;
    /**
     * Stored as given, with no range check.
     */
    private final int wordIndex;
    private final boolean isFront;

    public WidgetCardPlacement(double centreX, double centreY, double tilt, double scale, int wordIndex, boolean isFront) {
        this.centreX = centreX;
        this.centreY = centreY;
        this.tilt = tilt;
        this.scale = scale;
        this.wordIndex = wordIndex;
        this.isFront = isFront;
    }

    public final double getCentreX() {
        return this.centreX;
    }

    public final double getCentreY() {
        return this.centreY;
    }

    public final double getScale() {
        return this.scale;
    }

    public final double getTilt() {
        return this.tilt;
    }

    public final int getWordIndex() {
        return this.wordIndex;
    }

    /**
     * Compares doubles with Double.compare, so NaN equals NaN and 0.0 differs from -0.0, which
     * keeps equals consistent with Double.hashCode; the int and the boolean are compared last.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof WidgetCardPlacement)) {
            return false;
        }
        WidgetCardPlacement widgetCardPlacement = (WidgetCardPlacement) obj;
        if (Double.compare(this.centreX, widgetCardPlacement.centreX) != 0) {
            return false;
        }
        if (Double.compare(this.centreY, widgetCardPlacement.centreY) != 0) {
            return false;
        }
        if (Double.compare(this.tilt, widgetCardPlacement.tilt) != 0) {
            return false;
        }
        if (Double.compare(this.scale, widgetCardPlacement.scale) != 0) {
            return false;
        }
        return this.wordIndex == widgetCardPlacement.wordIndex ? this.isFront == widgetCardPlacement.isFront : false;
    }

    public final boolean isFront() {
        return this.isFront;
    }

    /**
     * Folds the fields in declaration order as h = 31 × h + next, starting from centreX's hash; a
     * new field must be added here and in equals together.
     */
    @Override
    public int hashCode() {
        return (((((((((Double.hashCode(this.centreX) * 31) + Double.hashCode(this.centreY)) * 31) + Double.hashCode(this.tilt)) * 31) + Double.hashCode(this.scale)) * 31) + Integer.hashCode(this.wordIndex)) * 31) + Boolean.hashCode(this.isFront);
    }

    /**
     * Renders every field in declaration order, e.g. WidgetCardPlacement(centreX=1.0, centreY=2.0,
     * tilt=0.0, scale=1.0, wordIndex=3, isFront=true).
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("WidgetCardPlacement(centreX=");
        sb.append(this.centreX);
        sb.append(", centreY=");
        sb.append(this.centreY);
        sb.append(", tilt=");
        sb.append(this.tilt);
        sb.append(", scale=");
        sb.append(this.scale);
        sb.append(", wordIndex=");
        sb.append(this.wordIndex);
        sb.append(", isFront=");
        sb.append(this.isFront);
        sb.append(")");
        return sb.toString();
    }
}
