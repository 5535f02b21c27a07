/*
 * Builds one static FontSet from four resource fonts, each paired with its matching Weight (bold,
 * semibold, medium, normal), once when the class loads, and getTarget hands that same instance to
 * every caller.
 */
package theme;

import font.FontSet;
import font.FontSets;
import font.ResourceFonts;
import font.Weight;
import resources.Fonts;

public abstract class AdTarget {
    private static final FontSet target = FontSets.of(
            ResourceFonts.create(Fonts.bold, Weight.Companion.getBold(), 0, 0, 12, null),
            ResourceFonts.create(Fonts.semibold, Weight.Companion.getSemiBold(), 0, 0, 12, null),
            ResourceFonts.create(Fonts.medium, Weight.Companion.getMedium(), 0, 0, 12, null),
            ResourceFonts.create(Fonts.regular, Weight.Companion.getNormal(), 0, 0, 12, null));

    public static final FontSet getTarget() {
        return target;
    }
}
