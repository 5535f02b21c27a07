/*
 * Three permission kinds, listed in declaration order by the shared EnumEntries view from
 * getEntries.
 */
package com.velmerel.managers;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PermissionType {
    BatteryOptimization,
    ExactAlarmPermission,
    DisabledNotifications;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return entries;
    }
}
