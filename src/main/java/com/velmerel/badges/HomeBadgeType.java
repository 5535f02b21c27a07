/*
 * Lists the home badge kinds, each with a fixed integer weight (Themes 3, Categories 2, Profile
 * 1), and exposes the constants as a Kotlin EnumEntries list.
 */
package com.velmerel.badges;

import androidx.annotation.Keep;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

@Keep
public enum HomeBadgeType {
    Themes(3),
    Categories(2),
    Profile(1);

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
    private final int weight;

    HomeBadgeType(int weight) {
        this.weight = weight;
    }

    public static EnumEntries getEntries() {
        return entries;
    }

    public final int getWeight() {
        return this.weight;
    }
}
