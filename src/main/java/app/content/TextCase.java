/*
 * Three text case modes: capitalized, lowercase, uppercase.
 */
package app.content;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum TextCase {
    capitalized, lowercase, uppercase;

    private static final EnumEntries<TextCase> entries = EnumEntriesKt.enumEntries(values());
}
