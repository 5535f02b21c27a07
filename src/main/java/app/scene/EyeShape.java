/*
 * Fixed set of five eye shapes; WidgetDesign passes Round to MascotOutfit.
 */
package app.scene;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum EyeShape {
    Shades,
    Round,
    Hearts,
    Cinema,
    Rosy;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
}
