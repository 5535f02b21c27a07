/*
 * Three-constant enum whose private entries field caches the constants in declaration order, so
 * reordering the constants reorders that list.
 */
package render.options;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum OverrideRenderMode {
    RENDER_OVERRIDE,
    RENDER_OPEN,
    RENDER_OPEN_OVERRIDE;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(new OverrideRenderMode[]{RENDER_OVERRIDE, RENDER_OPEN, RENDER_OPEN_OVERRIDE});

}
