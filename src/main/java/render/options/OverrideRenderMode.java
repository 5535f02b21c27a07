package render.options;

import enums.EntryList;

import enums.EntryLists;

public enum OverrideRenderMode {
    RENDER_OVERRIDE,
    RENDER_OPEN,
    RENDER_OPEN_OVERRIDE;

    /**
     * Must list every constant in declaration order; add new constants here too.
     */
    private static final EntryList entries = EntryLists.of(new OverrideRenderMode[]{RENDER_OVERRIDE, RENDER_OPEN, RENDER_OPEN_OVERRIDE});

}
