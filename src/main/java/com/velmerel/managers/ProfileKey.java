/*
 * Two profile fields, each mapped to a lowercase key string; for example, Gender's getKey returns
 * "gender".
 */
package com.velmerel.managers;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ProfileKey {
    Gender("gender"),
    Origin("origin");

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
    private final String key;

    ProfileKey(String key) {
        this.key = key;
    }

    public final String getKey() {
        return this.key;
    }
}
