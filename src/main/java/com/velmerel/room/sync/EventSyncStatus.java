/*
 * Gives an event's sync state (synced, syncing or pending) and exposes the constants as a Kotlin
 * EnumEntries list.
 */
package com.velmerel.room.sync;

import androidx.annotation.Keep;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

@Keep
public enum EventSyncStatus {
    Synced,
    Syncing,
    Pending;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return entries;
    }
}
