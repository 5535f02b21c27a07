/*
 * Two sort directions, each carrying a short string code from getValue: ASCENDING gives "asc" and
 * DESCENDING gives "desc".
 */
package query;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SortOrder {
    ASCENDING("asc"),
    DESCENDING("desc");

    private static final EnumEntries<SortOrder> ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String value;

    SortOrder(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }
}
