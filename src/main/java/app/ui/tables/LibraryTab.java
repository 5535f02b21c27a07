package app.ui.tables;

import yv.EnumEntries;
import yv.EnumEntriesKt;

public enum LibraryTab {
    Favorites,
    Search,
    Own,
    History,
    Collections;

    /**
     * Entries follow declaration order; reordering tabs changes their ordinals.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
