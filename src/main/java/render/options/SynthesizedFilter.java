package render.options;

import enums.EntryList;

import enums.EntryLists;

public enum SynthesizedFilter {
    ALL,
    ONLY_NON_SYNTHESIZED,
    NONE;

    /**
     * Keep in step with the constants above, in declaration order.
     */
    private static final EntryList entries = EntryLists.of(new SynthesizedFilter[]{ALL, ONLY_NON_SYNTHESIZED, NONE});
}
