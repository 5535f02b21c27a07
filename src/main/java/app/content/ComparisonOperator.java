/*
 * Four comparison modes: less, more, between and all, in declaration order.
 */
package app.content;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ComparisonOperator {
    less, more, between, all;

    private static final EnumEntries<ComparisonOperator> entries = EnumEntriesKt.enumEntries(values());
}
