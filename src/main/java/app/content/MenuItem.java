/*
 * Pairs each of the two menu entries with a lowercase string key, returned unchanged by getKey.
 */
package app.content;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum MenuItem {
    More("more"),
    Settings("settings");

    private static final EnumEntries<MenuItem> entries = EnumEntriesKt.enumEntries(values());
    private final String key;

    MenuItem(String key) {
        this.key = key;
    }

    public final String getKey() {
        return this.key;
    }
}
