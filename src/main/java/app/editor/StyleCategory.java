/*
 * Lists the three style categories, Default, Font and Color, as enum constants in that order.
 */
package app.editor;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum StyleCategory {
    Default,
    Font,
    Color;
    private static final EnumEntries<StyleCategory> entries = EnumEntriesKt.enumEntries(values());
}
