/*
 * Three scene layers in the fixed order Sky, Land, Life (ordinals 0 to 2), also exposed as a
 * Kotlin EnumEntries list built once from values().
 */
package app.scene;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

public enum ScenePlane {
    Sky,
    Land,
    Life;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return entries;
    }
}
