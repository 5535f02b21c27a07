package render.options;

import enums.EntryList;

import enums.EntryLists;

public enum RenderFormat {
    PRETTY,
    DEBUG,
    NONE;

    /**
     * Mirrors the declared constants in order; update it when adding one.
     */
    private static final EntryList entries = EntryLists.of(new RenderFormat[]{PRETTY, DEBUG, NONE});
}
