/*
 * Holds two long values named as colors, fixed during class initialization from constants passed
 * to u1.v1_2.d and exposed through the single instance.
 */
package app.scene;

public final class HighlightPalette {

    private HighlightPalette() {
    }

    public final long getColor01() {
        return color01;
    }

    public final long getColor02() {
        return color02;
    }

    public static final HighlightPalette instance = new HighlightPalette();

    private static final long color01 = u1.v1_2.d(4293417551L);
    private static final long color02 = u1.v1_2.d(4290263091L);
}
