/*
 * Enum whose single constant Stats carries the string "stats", which getValue returns.
 */
package app.quiz3;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum StatsType {
    Stats("stats");

    private static final EnumEntries<StatsType> ENTRIES = EnumEntriesKt.enumEntries(values());
    /**
     * Set once per constant by the constructor and never changed afterwards.
     */
    private final String value;

    StatsType(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }
}
