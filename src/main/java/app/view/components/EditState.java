/*
 * Enumerates three edit states, Add, Editable and Setted, with entries cached in declaration
 * order.
 */
package app.view.components;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum EditState {
    Add,
    Editable,
    Setted;

    private static final EnumEntries<EditState> entries = EnumEntriesKt.enumEntries(values());

}
