/*
 * Three reaction kinds: EMOJI, IMAGE and NOT_IMPLEMENTED.
 */
package app.content;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ReactionType {
    EMOJI,
    IMAGE,
    NOT_IMPLEMENTED;

    private static final EnumEntries<ReactionType> entries = EnumEntriesKt.enumEntries(values());
}
