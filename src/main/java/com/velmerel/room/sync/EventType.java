/*
 * Names the kinds of event, each paired with a fixed string from getSerialized, and exposes the
 * constants as a Kotlin EnumEntries list.
 */
package com.velmerel.room.sync;

import androidx.annotation.Keep;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

@Keep
public enum EventType {
    Favorite("favorite"),
    Own("own"),
    Read("read"),
    Collection("collection"),
    /**
     * Lowercasing the name would give quotecollection, so this string is spelled out separately as
     * quote_collection.
     */
    QuoteCollection("quote_collection"),
    Share("share");

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
    private final String serialized;

    EventType(String serialized) {
        this.serialized = serialized;
    }

    public static EnumEntries getEntries() {
        return entries;
    }

    public final String getSerialized() {
        return this.serialized;
    }
}
