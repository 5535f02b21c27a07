/*
 * Ten clothing styles as constants, with a cached entries list built from values() in declaration
 * order.
 */
package app.scene;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

public enum ClothingStyle {
    Mariniere,
    Flamenco,
    Kimono,
    Tee,
    Hoodie,
    Sweater,
    Overalls,
    Tuxedo,
    Jersey,
    Hawaiian;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
}
