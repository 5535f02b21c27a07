package app.ui.tables;

import yv.EnumEntries;
import yv.EnumEntriesKt;

public enum LockScreenMode {
    Unlock,
    PhoneMark,
    Dock;

    /**
     * Entries follow declaration order; reordering modes changes their ordinals.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
