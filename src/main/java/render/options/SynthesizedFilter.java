/*
 * Three-constant enum whose private entries field holds ALL, ONLY_NON_SYNTHESIZED and NONE in
 * declaration order.
 */
package render.options;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum SynthesizedFilter {
    ALL,
    ONLY_NON_SYNTHESIZED,
    NONE;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(new SynthesizedFilter[]{ALL, ONLY_NON_SYNTHESIZED, NONE});
}
