/*
 * Enumerates the five feed filters, from Curious to Muted, in declaration order.
 */
package app.ui.tables;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum FeedFilter {
    Curious,
    Favorites,
    Collections,
    OwnWords,
    Muted;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
