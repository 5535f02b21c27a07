/*
 * Six home tabs in declaration order: Random, Create, Free, Recent, Section, SurpriseMe.
 */
package app.content;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum HomeTab {
    Random,
    Create,
    Free,
    Recent,
    Section,
    SurpriseMe;

    private static final EnumEntries<HomeTab> entries = EnumEntriesKt.enumEntries(values());
}
