/*
 * Seven fixed choices, each pairing a hard-coded English label with a ResourceIds value, listed
 * through a Kotlin EnumEntries view.
 */
package com.velmerel.managers;

import app.resources.ResourceIds;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum AcquisitionSource {
    TIKTOK("TikTok", ResourceIds.sourceTiktok),
    INSTAGRAM("Instagram", ResourceIds.sourceInstagram),
    FACEBOOK("Facebook", ResourceIds.sourceFacebook),
    GOOGLE_PLAY_STORE("Google Play Store", ResourceIds.sourceGooglePlayStore),
    WEB_SEARCH("Web search", ResourceIds.sourceWebSearch),
    FRIEND_OR_FAMILY("Friend/family", ResourceIds.sourceFriendOrFamily),
    OTHER("Other", ResourceIds.sourceOther);

    /**
     * Built once from values(), so getEntries keeps declaration order, TIKTOK first and OTHER
     * last.
     */
    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
    /**
     * Literal text such as "Friend/family", which may differ from the constant name.
     */
    private final String label;
    private final int labelRes;

    AcquisitionSource(String label, int labelRes) {
        this.label = label;
        this.labelRes = labelRes;
    }

    public static EnumEntries getEntries() {
        return entries;
    }

    public final String getLabel() {
        return this.label;
    }

    public final int getLabelRes() {
        return this.labelRes;
    }
}
