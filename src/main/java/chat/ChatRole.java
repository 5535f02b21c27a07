package chat;

import yv.EnumEntries;
import yv.EnumEntriesKt;

/**
 * Entries follow declaration order; adding a role shifts later ordinals.
 */
public enum ChatRole {
    USER,
    ASSISTANT;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
