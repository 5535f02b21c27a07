/*
 * Enumerates five tabs, Favorites, Search, Own, History and Collections, caching entries in
 * declaration order.
 */
package app.view.components;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum TabType {
    Favorites,
    Search,
    Own,
    History,
    Collections;

    private static final EnumEntries<TabType> entries = EnumEntriesKt.enumEntries(values());

}
