/*
 * Lists five style tabs, with None declared last after Alignment, Color, Font and Stroke.
 */
package app.editor;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum StyleTab {
    Alignment,
    Color,
    Font,
    Stroke,
    None;
    private static final EnumEntries<StyleTab> entries = EnumEntriesKt.enumEntries(values());
}
