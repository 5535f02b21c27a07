/*
 * Builds three objects once per instance: a state from a1.f2_2.a with 0.0f, a GlintShader on API
 * 33 or later, and a painter given a value derived from MascotGoldFoil.getGoldColorMatrix.
 */
package app.scene;

import a1.n1_2;

import android.os.Build;

public final class MascotGlow {

    public MascotGlow() {
        this.progressState = a1.f2_2.a(0.0f);
        // Null below API 33, so callers of getRenderEffect must handle null.
        this.renderEffect = Build.VERSION.SDK_INT >= 33 ? new GlintShader() : null;
        u1.v2_2 paint = u1.p0_2.a();
        paint.o(u1.u1_2.b.a(MascotGoldFoil.getGoldColorMatrix()));
        this.painter = paint;
    }

    public final u1.v2_2 getPainter() {
        return this.painter;
    }

    public final Object getRenderEffect() {
        return this.renderEffect;
    }

    public final n1_2 getProgressState() {
        return this.progressState;
    }

    private final n1_2 progressState;
    private final Object renderEffect;
    private final u1.v2_2 painter;
}
