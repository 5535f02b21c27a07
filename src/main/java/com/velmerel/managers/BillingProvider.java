/*
 * Only constant is RevenueCat; entries is built from values() at class load.
 */
package com.velmerel.managers;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum BillingProvider {
    RevenueCat;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
