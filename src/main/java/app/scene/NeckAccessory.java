/*
 * Three neck accessory options; WidgetDesign's default outfit uses BowTie.
 */
package app.scene;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum NeckAccessory {
    Scarf,
    BowTie,
    Tie;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
}
