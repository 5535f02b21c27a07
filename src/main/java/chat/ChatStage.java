/*
 * Enumerates three chat stages, in this order: INTRO, SUGGESTIONS and CHAT_CONTENT.
 */
package chat;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ChatStage {
    INTRO,
    SUGGESTIONS,
    CHAT_CONTENT;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
