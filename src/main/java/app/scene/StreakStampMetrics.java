/*
 * Immutable pair of stamp size and spacing that computes the width of a row of stamps, with value
 * equality over both fields.
 */
package app.scene;

public final class StreakStampMetrics {

    public StreakStampMetrics(double size, double spacing) {
        this.size = size;
        this.spacing = spacing;
    }

    public final double getSize() {
        return this.size;
    }

    public final double getSpacing() {
        return this.spacing;
    }

    public final double totalWidth(int stampCount) {
        // Adds a margin of 0.08 times size, so a row of zero stamps still has a width: with size
        // 20, spacing 4 and three stamps the width is 60 + 8 + 1.6 = 69.6, and with zero stamps it
        // is 1.6.
        return (this.size * stampCount) + (Math.max(stampCount - 1, 0) * this.spacing) + (this.size * 0.08000000000000007d);
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof StreakStampMetrics)) {
            return false;
        }
        StreakStampMetrics streakStampMetrics = (StreakStampMetrics) other;
        // Double.compare makes NaN equal to NaN and 0.0 unequal to -0.0, matching the
        // Double.hashCode values in hashCode.
        return Double.compare(this.size, streakStampMetrics.size) == 0 && Double.compare(this.spacing, streakStampMetrics.spacing) == 0;
    }

    public int hashCode() {
        return (Double.hashCode(this.size) * 31) + Double.hashCode(this.spacing);
    }

    public String toString() {
        return "StreakStampMetrics(size=" + this.size + ", spacing=" + this.spacing + ")";
    }

    private final double size;
    private final double spacing;
}
