/*
 * Enumerates three load states, Loading, Finish and Error, with entries cached in declaration
 * order.
 */
package app.view.components;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum LoadState {
    Loading,
    Finish,
    Error;

    private static final EnumEntries<LoadState> entries = EnumEntriesKt.enumEntries(values());

}
