package app.view.components;

import cf.EnumEntries;
import cf.EnumEntriesKt;

public enum EditState {
    Add,
    Editable,
    Setted;

    /**
     * Follows declaration order; reordering constants changes ordinals and this list.
     */
    private static final EnumEntries<EditState> entries = EnumEntriesKt.a(values());

}
