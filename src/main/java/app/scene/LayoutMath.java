/*
 * Singleton geometry helpers; scaleHeight rescales by 286/300, and the other two methods build on
 * it.
 */
package app.scene;

public final class LayoutMath {
    public static final LayoutMath INSTANCE = new LayoutMath();

    private LayoutMath() {
    }

    /**
     * Builds a fixed 94.4 × 118 box centred at 26% of width, with top = height × fraction + 30 −
     * 112.49.
     */
    public final MascotBox placeRect(double width, double height, double fraction) {
        double top = (height * fraction) + 30.0d - scaleHeight(118.0d);
        return new MascotBox((width * 0.26d) - (94.4d / 2), top, 94.4d, 118.0d);
    }

    public final double defaultHeight() {
        return scaleHeight(126.0d) - 6.0d;
    }

    public final double scaleHeight(double size) {
        return 286.0f * size / 300.0f;
    }
}
