/*
 * Keeps an offset in a state holder, wrapping the packed long with t1.f_2.d when writing and
 * reading it back through t(), next to a separate animatable from a1.y3_2.f.
 */
package app.scene;

public final class OffsetHolder {

    public OffsetHolder() {
    }

    public final long getOffsetState() {
        return ((t1.f_2) this.offsetState.getValue()).t();
    }

    public final k1.w_2 getOffsetAnimatable() {
        return this.offsetAnimatable;
    }

    public final void setOffset(long targetOffset) {
        this.offsetState.setValue(t1.f_2.d(targetOffset));
    }

    private final k1.w_2 offsetAnimatable = a1.y3_2.f();
    private final a1.q1_2 offsetState = a1.y3_2.j(t1.f_2.d(t1.f_2.b.c()), null, 2, null);
}
