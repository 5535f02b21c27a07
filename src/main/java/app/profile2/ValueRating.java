/*
 * Defines a six-step rating scale, VALUE1 to VALUE6, where each step carries only a string
 * resource id. getEntries returns the steps in ascending order.
 */
package app.profile2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import app.resources.ResourceIds;

/**
 * Rating scale values.
 */
public enum ValueRating {
    VALUE1(ResourceIds.value_rating_1),
    VALUE2(ResourceIds.value_rating_2),
    VALUE3(ResourceIds.value_rating_3),
    VALUE4(ResourceIds.value_rating_4),
    VALUE5(ResourceIds.value_rating_5),
    VALUE6(ResourceIds.value_rating_6);

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int stringRes;

    /**
     * The resource id is the only state, so steps differ solely by that id and their ordinal.
     */
    ValueRating(int stringRes) {
        this.stringRes = stringRes;
    }

    public static EnumEntries getEntries() {
        return ENTRIES;
    }

    public final int getStringRes() {
        return this.stringRes;
    }
}
