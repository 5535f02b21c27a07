/*
 * Three accuracy levels, each tied to a lowercase string code that getValue returns; for example,
 * PLANNED gives "planned".
 */
package query;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum Accuracy {
    EXACT("exact"),
    PLANNED("planned"),
    ESTIMATED("estimated");

    /**
     * Built once from values(), so it follows declaration order.
     */
    private static final EnumEntries<Accuracy> ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String value;

    Accuracy(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }
}
