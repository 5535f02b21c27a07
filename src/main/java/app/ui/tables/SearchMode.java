package app.ui.tables;

import yv.EnumEntries;
import yv.EnumEntriesKt;

public enum SearchMode {
    Default,
    Search;

    /**
     * Entries follow declaration order; adding a mode shifts later ordinals.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
