/*
 * Four license states declared in lowercase, so name() returns lowercase strings.
 */
package com.velmerel.managers;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum LicenseState {
    enabled,
    disabled,
    lifetime,
    none;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
