/*
 * Three policy sections: basic, terms and parameters.
 */
package app.content;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PolicySection {
    basic, terms, parameters;

    private static final EnumEntries<PolicySection> entries = EnumEntriesKt.enumEntries(values());
}
