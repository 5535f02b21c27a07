/*
 * Lists the two chat modes; each constant carries a hyphenated key that getValue and toString both
 * return.
 */
package app.chat;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ChatMode {
    ReframeThoughts("reframe-thoughts"),
    BibleChat("bible-chat");

    private static final EnumEntries<ChatMode> entries = EnumEntriesKt.enumEntries(values());
    private final String value;

    ChatMode(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }

    /**
     * Printing a constant gives its key, so BibleChat becomes bible-chat rather than the constant
     * name.
     */
    @Override // java.lang.Enum
    public String toString() {
        return this.value;
    }
}
