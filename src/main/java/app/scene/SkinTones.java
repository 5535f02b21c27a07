/*
 * Four fixed colors built once at class load by passing three float components to u1.v1_2.e, in
 * the same argument shape as SceneColors.mixColor; the singleton's getters return the stored
 * longs.
 */
package app.scene;

public final class SkinTones {
    public static final SkinTones INSTANCE = new SkinTones();
    private static final long bronze = u1.v1_2.e(0.98f, 0.78f, 0.27f, 0.0f, null, 24, null);
    private static final long cream = u1.v1_2.e(1.0f, 0.93f, 0.66f, 0.0f, null, 24, null);
    private static final long sand = u1.v1_2.e(0.91f, 0.35f, 0.31f, 0.0f, null, 24, null);
    private static final long tan = u1.v1_2.e(0.72f, 0.22f, 0.2f, 0.0f, null, 24, null);

    private SkinTones() {
    }

    public final long getBronze() {
        return bronze;
    }

    public final long getSand() {
        return sand;
    }

    public final long getTan() {
        return tan;
    }

    public final long getCream() {
        return cream;
    }
}
