/*
 * Enumerates two search modes: Default and Search.
 */
package app.ui.tables;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SearchMode {
    Default,
    Search;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
