package app.ui.tables;

import yv.EnumEntries;
import yv.EnumEntriesKt;

public enum FeedFilter {
    Curious,
    Favorites,
    Collections,
    OwnWords,
    Muted;

    /**
     * Entries follow declaration order; reordering filters changes their ordinals.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
