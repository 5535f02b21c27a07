/*
 * Lists twelve hat style options, whose ordinals follow declaration order.
 */
package app.scene;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum HatStyle {
    Cap,
    Party,
    Crown,
    Beanie,
    TopHat,
    Pilot,
    Chef,
    Sweatband,
    FlowerCrown,
    Beret,
    Sprout,
    Mortarboard;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
}
