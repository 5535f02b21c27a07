/*
 * Three library sections, each holding a lowercase key returned by getKey; entries wraps values()
 * as a Kotlin EnumEntries list in declaration order.
 */
package app.library;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum LibrarySection {
    Favorites("favorites"),
    Collections("collections"),
    Reads("reads");

    private final String key;

    private static final EnumEntries<LibrarySection> entries = EnumEntriesKt.enumEntries(values());

    LibrarySection(String key) {
        this.key = key;
    }

    public final String getKey() {
        return key;
    }
}
