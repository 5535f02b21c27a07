/*
 * Enumerates five message kinds: VERSE, PRAYER, EXPLANATION, GUIDANCE and PLAIN.
 */
package chat;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum MessageKind {
    VERSE,
    PRAYER,
    EXPLANATION,
    GUIDANCE,
    PLAIN;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
