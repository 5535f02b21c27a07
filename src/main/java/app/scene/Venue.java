/*
 * Three venues in fixed order, with a cached entries list built from values().
 */
package app.scene;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

public enum Venue {
    Classroom,
    Theater,
    Hall;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
}
