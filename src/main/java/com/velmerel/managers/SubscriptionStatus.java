/*
 * Seven subscription states declared in lowercase; entries is built from values().
 */
package com.velmerel.managers;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SubscriptionStatus {
    trial,
    subscribed,
    cancelled,
    expired,
    accountHold,
    free,
    unknown;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
