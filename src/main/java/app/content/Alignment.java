package app.content;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum Alignment {
    Top, Center, Bottom;

    private static final EnumEntries<Alignment> entries = EnumEntriesKt.enumEntries(values());
}
