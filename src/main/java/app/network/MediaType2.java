/*
 * Defines four media kinds, each carrying a file extension with its leading dot, which
 * getExtension returns; lookup holds values() wrapped as Kotlin enum entries.
 */
package app.network;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum MediaType2 {
    Image(".jpg"),
    Video(".mp4"),
    Audio(".mp3"),
    Webp(".webp");

    private final static EnumEntries<MediaType2> lookup = EnumEntriesKt.enumEntries(values());
    private final String extension;

    MediaType2(String extension) {
        this.extension = extension;
    }

    public final String getExtension() {
        return extension;
    }
}
