/*
 * Enumerates four card positions, Single, Top, Inner and Bottom, with entries cached in
 * declaration order.
 */
package app.view.components;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum CardPosition {
    Single,
    Top,
    Inner,
    Bottom;

    private static final EnumEntries<CardPosition> entries = EnumEntriesKt.enumEntries(values());

}
