/*
 * Lists three scroll directions and keeps a Kotlin EnumEntries view built from values().
 */
package app.common.util;

public enum ScrollDirection
{
    Vertical,
    Horizontal,
    None;

    private static final kotlin.enums.EnumEntries<ScrollDirection> entries = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
