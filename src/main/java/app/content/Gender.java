/*
 * Pairs each of six gender options with a display string, in declaration order, exposed through
 * getEntries and getValue.
 */
package app.content;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum Gender {
    Female("female"),
    Male("male"),
    NonBinary("non binary"),
    Other("other"),
    NotToSay("prefer not to say"),
    Empty("");

    private static final EnumEntries<Gender> entries = EnumEntriesKt.enumEntries(values());
    /**
     * Strings differ from the constant names in case and spacing, so use getValue, not name(), for
     * the text form.
     */
    private final String value;

    Gender(String value) {
        this.value = value;
    }

    public static EnumEntries<Gender> getEntries() {
        return entries;
    }

    public final String getValue() {
        return this.value;
    }
}
