package com.velmerel.managers;

import cf.EnumEntries;
import cf.EnumEntriesKt;

/**
 * This enum has a single constant. Entries are not exposed.
 */
public enum BillingProvider {
    RevenueCat;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
