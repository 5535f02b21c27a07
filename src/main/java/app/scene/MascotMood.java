/*
 * Eight named moods as a plain enum with no attached data.
 */
package app.scene;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum MascotMood {
    Happy,
    Sassy,
    Pleading,
    Sad,
    Worried,
    Surprised,
    InLove,
    Cold;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
}
