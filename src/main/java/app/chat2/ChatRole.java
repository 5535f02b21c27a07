package app.chat2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * The constant order fixes each one's ordinal and its position in the values() array.
 */
public enum ChatRole {
    USER,
    ASSISTANT;

    /**
     * Holds the result of enumEntries over values(), computed once when the enum class is initialised.
     */
    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
