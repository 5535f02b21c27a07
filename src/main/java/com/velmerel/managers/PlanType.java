/*
 * Six plan kinds; weekly is declared last, so its ordinal is 5.
 */
package com.velmerel.managers;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PlanType {
    trial,
    monthly,
    yearly,
    lifetime,
    none,
    weekly;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
