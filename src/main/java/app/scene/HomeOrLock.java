/*
 * Two-way choice between Lock and Home, in that ordinal order.
 */
package app.scene;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum HomeOrLock {
    Lock,
    Home;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
}
