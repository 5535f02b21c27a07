package app.chat2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * The order of the constants fixes each one's ordinal and its position in the values() array.
 */
public enum ResponseStyle {
    VERSE,
    PRAYER,
    EXPLANATION,
    GUIDANCE,
    PLAIN;

    /**
     * Holds the result of enumEntries over values(), computed once when the enum class is initialised.
     */
    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
