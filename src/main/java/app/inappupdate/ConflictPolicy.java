/*
 * Enumerates four conflict policies, None, Soft, Force and Blocked, and exposes them as a cached
 * Kotlin EnumEntries list through getEntries.
 */
package app.inappupdate;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ConflictPolicy {
    None,
    Soft,
    Force,
    Blocked;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
