/*
 * Lists five background kinds in declaration order: Random, AddItem, Custom, Normal, Transparent.
 */
package app.content;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum BackgroundType {
    Random,
    AddItem,
    Custom,
    Normal,
    Transparent;

    private static final EnumEntries<BackgroundType> entries = EnumEntriesKt.enumEntries(values());
}
