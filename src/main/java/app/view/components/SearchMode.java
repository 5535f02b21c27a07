/*
 * Enumerates two modes, Default and Search, caching its entries in declaration order.
 */
package app.view.components;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SearchMode {
    Default,
    Search;

    private static final EnumEntries<SearchMode> entries = EnumEntriesKt.enumEntries(values());

}
