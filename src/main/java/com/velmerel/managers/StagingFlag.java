/*
 * Three staging toggles, each pairing a key string ending in _enabled with a readable label,
 * listed in declaration order by getEntries.
 */
package com.velmerel.managers;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum StagingFlag {
    Onboarding("staging_onboarding_enabled", "Remote Onboarding STG"),
    DalroMex("staging_dalromex_enabled", "Remote Abtest STG"),
    Parameters("staging_parameters_enabled", "Remote Parameters STG");

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
    /**
     * Distinct for each constant; for example, Parameters uses "staging_parameters_enabled".
     */
    private final String key;
    private final String label;

    StagingFlag(String key, String label) {
        this.key = key;
        this.label = label;
    }

    public static EnumEntries getEntries() {
        return entries;
    }

    public final String getKey() {
        return this.key;
    }

    public final String getLabel() {
        return this.label;
    }
}
