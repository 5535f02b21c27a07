/*
 * Enumerates three lock screen modes: Unlock, PhoneMark and Dock.
 */
package app.ui.tables;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum LockScreenMode {
    Unlock,
    PhoneMark,
    Dock;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
