/*
 * Defines four section tabs, each bound to a fixed lowercase path string that getPath returns; for
 * example, Feed maps to feed.
 */
package app.home.feed;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SectionTab {
    Topics("topics"),
    Feed("feed"),
    Profile("profile"),
    Practice("practice");
    private final String path;

    SectionTab(String path) {
        this.path = path;
    }

    public final String getPath() {
        return this.path;
    }
    private static final EnumEntries<SectionTab> entries = EnumEntriesKt.enumEntries(values());
}
