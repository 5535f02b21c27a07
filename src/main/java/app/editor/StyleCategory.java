package app.editor;

import enums.EnumEntries;
import enums.EnumEntriesKt;

public enum StyleCategory {
    Default,
    Font,
    Color;
    /**
     * Entries follow declaration order: Default, Font, Color.
     */
    private static final EnumEntries<StyleCategory> entries = EnumEntriesKt.enumEntries(values());
}
