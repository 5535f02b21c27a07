/*
 * Six media kinds: image, video, lottie, color, transparent and file.
 */
package app.content;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum MediaType2 {
    image, video, lottie, color, transparent, file;

    private static final EnumEntries<MediaType2> entries = EnumEntriesKt.enumEntries(values());
}
