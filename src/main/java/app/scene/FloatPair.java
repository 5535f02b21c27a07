/*
 * Immutable holder for two floats read back through getters; it defines no equals or hashCode, so
 * instances compare by identity.
 */
package app.scene;

final class FloatPair {
    private final float first;
    private final float second;

    public FloatPair(float first, float second) {
        this.first = first;
        this.second = second;
    }

    public final float getSecond() {
        return this.second;
    }

    public final float getFirst() {
        return this.first;
    }
}
