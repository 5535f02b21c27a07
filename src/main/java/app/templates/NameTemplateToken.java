/*
 * Single-constant enum whose Name constant carries the placeholder text "*name*", returned
 * unchanged by getLabel().
 */
package app.templates;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

public enum NameTemplateToken {
    Name("*name*");

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
    private final String label;

    NameTemplateToken(String label) {
        this.label = label;
    }

    public final String getLabel() {
        return this.label;
    }
}
