/*
 * Immutable rectangle stored as left, top, width and height in doubles, with right and bottom
 * derived on each call; equals, hashCode and toString all use the four stored fields.
 */
package app.scene;

public final class MascotBox {

    public MascotBox(double left, double top, double width, double height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    /**
     * Each set bit in mask keeps the existing field instead of the argument: 1 keeps left, 2 top,
     * 4 width, 8 height; marker is not used. With mask 5 the copy keeps left and width and takes
     * top and height from the arguments.
     */
    public static MascotBox copy$default(MascotBox mascotBox, double left, double top, double width, double height, int mask, Object marker) {
        return mascotBox.copy((mask & 1) != 0 ? mascotBox.left : left, (mask & 2) != 0 ? mascotBox.top : top,
                (mask & 4) != 0 ? mascotBox.width : width, (mask & 8) != 0 ? mascotBox.height : height);
    }

    public final MascotBox copy(double left, double top, double width, double height) {
        return new MascotBox(left, top, width, height);
    }

    /**
     * Derived on each call, not stored: a box with top 10 and height 30 reports bottom 40, and
     * right is computed the same way from left and width.
     */
    public final double getBottom() {
        return top + height;
    }

    public final double getHeight() {
        return height;
    }

    public final double getLeft() {
        return left;
    }

    public final double getRight() {
        return left + width;
    }

    public final double getTop() {
        return top;
    }

    public final double getWidth() {
        return width;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof MascotBox)) {
            return false;
        }
        MascotBox mascotBox = (MascotBox) other;
        // Double.compare treats NaN as equal to NaN and 0.0 as unequal to -0.0, which keeps equals
        // consistent with the Double.hashCode values combined in hashCode.
        return Double.compare(left, mascotBox.left) == 0 && Double.compare(top, mascotBox.top) == 0 && Double.compare(width, mascotBox.width) == 0 && Double.compare(height, mascotBox.height) == 0;
    }

    public int hashCode() {
        return (((((Double.hashCode(left) * 31) + Double.hashCode(top)) * 31) + Double.hashCode(width)) * 31) + Double.hashCode(height);
    }

    public String toString() {
        return "MascotBox(left=" + left + ", top=" + top + ", width=" + width + ", height=" + height + ")";
    }

    private final double height;
    private final double left;
    private final double top;
    private final double width;
}
