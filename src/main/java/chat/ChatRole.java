/*
 * Enumerates the two chat roles: USER and ASSISTANT.
 */
package chat;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ChatRole {
    USER,
    ASSISTANT;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
