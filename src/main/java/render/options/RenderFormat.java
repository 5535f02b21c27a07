/*
 * Three-constant enum whose private entries field holds PRETTY, DEBUG and NONE in declaration
 * order.
 */
package render.options;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum RenderFormat {
    PRETTY,
    DEBUG,
    NONE;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(new RenderFormat[]{PRETTY, DEBUG, NONE});
}
