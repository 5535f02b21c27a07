/*
 * Two image source kinds: resource and url.
 */
package app.content;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ImageSource {
    resource, url;

    private static final EnumEntries<ImageSource> entries = EnumEntriesKt.enumEntries(values());
}
