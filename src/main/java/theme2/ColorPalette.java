/*
 * Singleton holding colour ints that the static initializer parses once from hex strings and the
 * getters then hand out.
 */
package theme2;

import android.graphics.Color;

public final class ColorPalette {
    public static final ColorPalette INSTANCE = new ColorPalette();

    private static final int WHITE;

    private static final int TRANSPARENT_WHITE;

    private static final int TRANSPARENT;

    private static final int LIGHT_GRAY;

    private static final int BLACK;

    static {
        // Color.parseColor reads six hex digits as an opaque colour and eight as alpha first, so a
        // leading 00 means fully transparent.
        WHITE = Color.parseColor("#ffffff");
        TRANSPARENT_WHITE = Color.parseColor("#00ffffff");
        TRANSPARENT = Color.parseColor("#00000000");
        LIGHT_GRAY = Color.parseColor("#FFEFEFF0");
        BLACK = Color.parseColor("#FF000000");
    }

    /**
     * Private, so INSTANCE is the only object.
     */
    private ColorPalette() {
    }

    public final int getLightGray() {
        return LIGHT_GRAY;
    }

    public final int getTransparent() {
        return TRANSPARENT;
    }

    public final int getTransparentWhite() {
        return TRANSPARENT_WHITE;
    }

    /**
     * The colour a white or light option is shown with instead, so that it stands out.
     */
    public final int defaultColor() {
        return BLACK;
    }
}
