/*
 * Names the three kinds of change an event can record, with the constants also exposed as a Kotlin
 * EnumEntries list.
 */
package com.velmerel.room.sync;

import androidx.annotation.Keep;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

@Keep
public enum EventAction {
    Set,
    Delete,
    Update;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return entries;
    }
}
