package app.content;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ContextMenuAction {
    Dislike,
    AddCollection,
    SaveImage,
    SaveVideo,
    Sound,
    Background,
    CopyText,
    More,
    About,
    Watermark,
    Report,
    Whatsapp,
    InstagramStories,
    Instagram,
    FacebookStories,
    Facebook,
    FacebookReels,
    Twitter,
    Tiktok,
    EditTheme;

    private static final EnumEntries<ContextMenuAction> entries = EnumEntriesKt.enumEntries(values());
}
