/*
 * Mutable holder for animation state: an elapsed time plus talking and blinking flags, each stored
 * and returned unchanged by plain accessors, with no validation or synchronization.
 */
package app.scene;

public final class AnimationState {
    private double elapsed;
    private boolean isBlinking;
    private boolean isTalking;

    public final double getElapsed() {
        return this.elapsed;
    }

    public final boolean isTalking() {
        return this.isTalking;
    }

    public final boolean isBlinking() {
        return this.isBlinking;
    }

    public final void setElapsed(double elapsed) {
        this.elapsed = elapsed;
    }

    public final void setTalking(boolean talking) {
        this.isTalking = talking;
    }

    public final void setBlinking(boolean blinking) {
        this.isBlinking = blinking;
    }
}
