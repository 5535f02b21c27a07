/*
 * Three ordered reaction levels, None, Like, LikeAndShare, listed in declaration order by
 * getEntries.
 */
package app.content;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ReactionLevel {
    None, Like, LikeAndShare;

    private static final EnumEntries<ReactionLevel> entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<ReactionLevel> getEntries() {
        return entries;
    }
}
