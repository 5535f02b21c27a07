/*
 * Input events as value types implementing one marker interface: a Pet carrying only x, a
 * singleton Release and a Tap with x and y. Equality uses Double.compare, so NaN equals NaN and
 * 0.0 differs from -0.0, which keeps equals consistent with Double.hashCode. Callers can tell the
 * events apart with instanceof, since the interface itself declares no methods.
 */
package app.scene;

public interface InputEvent {
    /**
     * Equal to another Pet only when x compares equal by Double.compare.
     */
    public static final class Pet implements InputEvent {
        private final double x;

        public Pet(double x) {
            this.x = x;
        }

        public final double getX() {
            return this.x;
        }

        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof Pet)) return false;
            Pet that = (Pet) other;
            return Double.compare(this.x, that.x) == 0;
        }

        public int hashCode() {
            return Double.hashCode(this.x);
        }

        public String toString() {
            return "Pet(x=" + this.x + ")";
        }
    }

    public static final class Release implements InputEvent {
        /**
         * Only instance, because the constructor is private; equals still accepts any Release
         * object.
         */
        public static final Release INSTANCE = new Release();

        private Release() {
        }

        public boolean equals(Object other) {
            if (this == other) return true;
            return other instanceof Release;
        }

        public int hashCode() {
            // A fixed constant is consistent with equals because every Release is equal to every
            // other.
            return 2045448914;
        }

        public String toString() {
            return "Release";
        }
    }

    public static final class Tap implements InputEvent {
        private final double x;
        private final double y;

        public Tap(double x, double y) {
            this.x = x;
            this.y = y;
        }

        public final double getX() {
            return this.x;
        }

        public final double getY() {
            return this.y;
        }

        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof Tap)) return false;
            Tap that = (Tap) other;
            if (Double.compare(this.x, that.x) != 0) return false;
            return Double.compare(this.y, that.y) == 0;
        }

        public int hashCode() {
            // Folds as 31*hash(x)+hash(y), so swapped coordinates usually hash differently.
            return (Double.hashCode(this.x) * 31) + Double.hashCode(this.y);
        }

        public String toString() {
            return "Tap(x=" + this.x + ", y=" + this.y + ")";
        }
    }
}
