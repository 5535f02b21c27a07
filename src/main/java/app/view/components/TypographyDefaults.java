/*
 * Exposes one shared Shape through the INSTANCE singleton's getTextStyle, fetched once from
 * ShapeDefaults.getDefaultShape when the class loads.
 */
package app.view.components;

import shapes.ShapeDefaults;

import graphics.Shape;

public final class TypographyDefaults {
    public static final TypographyDefaults INSTANCE;
    private static final Shape textStyle;

    private TypographyDefaults() {

    }

    public final Shape getTextStyle() {
        return textStyle;
    }

    static {
        INSTANCE = new TypographyDefaults();
        // Later calls to getTextStyle return this same object.
        textStyle = ShapeDefaults.getDefaultShape();
    }
}
