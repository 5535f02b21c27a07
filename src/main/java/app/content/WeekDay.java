/*
 * Seven week days, starting with Sunday, so Sunday has ordinal 0 and Saturday 6.
 */
package app.content;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum WeekDay {
    Sunday, Monday, Tuesday, Wednesday, Thursday, Friday, Saturday;

    private static final EnumEntries<WeekDay> entries = EnumEntriesKt.enumEntries(values());
}
