/*
 * Holds five app names in a fixed list; here Twitter comes before Tiktok, unlike the order in
 * ShareTarget.
 */
package com.velmerel.managers;

import java.util.List;

public abstract class SocialApps {
    private static final List socialAppNames = kotlin.collections.CollectionsKt.listOf(new String[]{"WhatsApp", "Facebook", "Instagram", "Twitter", "Tiktok"});

    public static final List getSocialAppNames() {
        return socialAppNames;
    }
}
