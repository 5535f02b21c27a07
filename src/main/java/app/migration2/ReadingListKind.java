/*
 * Enumerates five reading list kinds; getEntries returns one shared immutable list of them in
 * declaration order.
 */
package app.migration2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ReadingListKind {
    Favorite,
    Own,
    Collections,
    Read,
    Past;

    private static final EnumEntries<ReadingListKind> entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<ReadingListKind> getEntries() {
        return entries;
    }
}
