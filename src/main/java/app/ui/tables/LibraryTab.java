/*
 * Enumerates the five library tabs, from Favorites to Collections, in declaration order.
 */
package app.ui.tables;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum LibraryTab {
    Favorites,
    Search,
    Own,
    History,
    Collections;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
