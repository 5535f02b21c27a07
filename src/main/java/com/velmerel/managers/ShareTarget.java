/*
 * Five share destinations, each bundling an Android package name, an icon resource, a display
 * label, and the analytics event name and key reported for it. Callers iterate getEntries in
 * declaration order, Whatsapp first and Twitter last, and read every value through a getter, since
 * all fields are final.
 */
package com.velmerel.managers;

import app.resources.ResourceIds;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ShareTarget {
    Whatsapp("com.whatsapp", ResourceIds.shareWhatsapp, "WhatsApp", "Share - Whatsapp Touched", "whatsapp"),
    Facebook("com.facebook.katana", ResourceIds.shareFacebook, "Facebook", "Share - Facebook Touched", "facebook"),
    Instagram("com.instagram.android", ResourceIds.shareInstagram, "Instagram", "Share - Instagram Touched", "instagram"),
    Tiktok("com.zhiliaoapp.musically", ResourceIds.shareTiktok, "Tiktok", "Share - TikTok Touched", "tiktok"),
    Twitter("com.twitter.android", ResourceIds.shareTwitter, "Twitter", "Share - Twitter Touched", "twitter");

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
    /**
     * Full event text such as "Share - Whatsapp Touched"; analyticsKey holds the short lowercase
     * form, such as "whatsapp".
     */
    private final String analyticsEvent;
    private final String analyticsKey;
    private final int iconRes;
    /**
     * Label casing can differ from the constant name; for example, Whatsapp shows as "WhatsApp".
     */
    private final String label;
    /**
     * Android application id of the target, for example com.whatsapp for Whatsapp.
     */
    private final String packageName;

    ShareTarget(String packageName, int iconRes, String label, String analyticsEvent, String analyticsKey) {
        this.packageName = packageName;
        this.iconRes = iconRes;
        this.label = label;
        this.analyticsEvent = analyticsEvent;
        this.analyticsKey = analyticsKey;
    }

    public static EnumEntries getEntries() {
        return entries;
    }

    public final String getAnalyticsEvent() {
        return this.analyticsEvent;
    }

    public final String getAnalyticsKey() {
        return this.analyticsKey;
    }

    public final int getIconRes() {
        return this.iconRes;
    }

    public final String getLabel() {
        return this.label;
    }

    public final String getPackageName() {
        return this.packageName;
    }
}
