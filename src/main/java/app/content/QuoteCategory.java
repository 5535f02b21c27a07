/*
 * Ties each of eight quote categories to a distinct lowercase slug string, returned by getSlug.
 * getEntries lists them in declaration order.
 */
package app.content;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum QuoteCategory {
    Favorites("favorites"),
    Own("myown"),
    Default("quotes"),
    Collections("my-collections"),
    Mood("mood-based"),
    PastQuotes("past-quotes"),
    ReframeThougts("reframe-thoughts"),
    Search("search-topic");

    private static final EnumEntries<QuoteCategory> entries = EnumEntriesKt.enumEntries(values());
    /**
     * Hyphenated and not always the constant name (Own is "myown"), so look up by slug, never by
     * name().
     */
    private final String slug;

    QuoteCategory(String slug) {
        this.slug = slug;
    }

    public static EnumEntries<QuoteCategory> getEntries() {
        return entries;
    }

    public final String getSlug() {
        return this.slug;
    }
}
