/*
 * A measurement that is either absent (None) or still awaiting a result (Pending); both are
 * stateless singletons and both report a null value through the default getValue.
 */
package app.scene;

public interface Measurement {
    public static final class None implements Measurement {
        public static final None INSTANCE = new None();

        private None() {
        }

        @Override
        public Double getValue() {
            // Delegates to the interface default, so the value is null.
            return Measurement.super.getValue();
        }

        public boolean equals(Object other) {
            if (this == other) return true;
            return other instanceof None;
        }

        public int hashCode() {
            // A fixed constant is consistent with equals because each of these classes has only
            // one equal state.
            return -1640552918;
        }

        public String toString() {
            return "None";
        }
    }

    public static final class Pending implements Measurement {
        public static final Pending INSTANCE = new Pending();

        private Pending() {
        }

        @Override
        public Double getValue() {
            return Measurement.super.getValue();
        }

        public boolean equals(Object other) {
            if (this == other) return true;
            return other instanceof Pending;
        }

        public int hashCode() {
            return 209671525;
        }

        public String toString() {
            return "Pending";
        }
    }

    /**
     * Null marks the lack of a number, which callers need to tell apart from 0.0.
     */
    default Double getValue() {
        return null;
    }
}
