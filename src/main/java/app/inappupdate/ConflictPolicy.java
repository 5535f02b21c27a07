package app.inappupdate;

import yv.EnumEntries;
import yv.EnumEntriesKt;

public enum ConflictPolicy {
    None,
    Soft,
    Force,
    Blocked;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    /**
     * Returns the entries built once from values(), in declaration order.
     */
    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
