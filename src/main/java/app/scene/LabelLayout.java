/*
 * Chooses label text and vertical room for it. pickLabel picks between a label and a fallback, and
 * layoutPlacement turns available height into a Placement of height and rise, or returns null when
 * there is too little space.
 */
package app.scene;

public final class LabelLayout {
    public static final LabelLayout INSTANCE = new LabelLayout();

    private LabelLayout() {
    }

    /**
     * Returns label only when count is positive and label is non-null and non-empty; e.g. count 0
     * with label "Hi" yields fallback.
     */
    public final String pickLabel(String fallback, String label, int count) {
        if (count > 0) {
            if (label != null && label.length() != 0) {
                return label;
            }
        }
        return fallback;
    }

    public static final class Placement {
        private final double height;
        private final double rise;

        public Placement(double height, double rise) {
            this.height = height;
            this.rise = rise;
        }

        public final double getHeight() {
            return this.height;
        }

        public final double getRise() {
            return this.rise;
        }

        /**
         * Double.compare treats NaN as equal to NaN and separates 0.0 from -0.0, matching
         * Double.hashCode in hashCode.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Placement)) {
                return false;
            }
            Placement placement = (Placement) obj;
            if (Double.compare(this.height, placement.height) != 0) {
                return false;
            }
            return Double.compare(this.rise, placement.rise) == 0;
        }

        @Override
        public int hashCode() {
            return (Double.hashCode(this.height) * 31) + Double.hashCode(this.rise);
        }

        @Override
        public String toString() {
            return "Placement(height=" + this.height + ", rise=" + this.rise + ")";
        }
    }

    /**
     * Reserves a margin of 12 and gives up below 78 usable. Rise takes whatever exceeds 110, up to
     * maxRise, and height is capped at 150; e.g. available 212, maxRise 50: usable 200, rise
     * min(50, 90) = 50, height min(150, 150) = 150.
     */
    public final Placement layoutPlacement(double available, double maxRise) {
        double usable = available - 12.0d;
        if (usable < 78.0d) {
            return null;
        }
        double rise = Math.min(maxRise, Math.max(usable - 110.0d, 0.0d));
        return new Placement(Math.min(usable - rise, 150.0d), rise);
    }
}
