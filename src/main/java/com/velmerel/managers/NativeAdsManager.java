/*
 * Builds a new list of five NativeAdSection entries in a fixed order, each from a localized title,
 * a localized description and a drawable name.
 */
package com.velmerel.managers;

import android.content.Context;

import com.velmerel.model.NativeAdSection;
import com.velmerel.motivation.R;

import java.util.ArrayList;

public class NativeAdsManager {

    /**
     * The Context is used only to resolve string resources, and each call returns a new list.
     */
    public static ArrayList<NativeAdSection> getNativeAdsSection(Context context) {
        ArrayList<NativeAdSection> adSections = new ArrayList<>();

        //Categories
        adSections.add(new NativeAdSection(context.getString(R.string.categories),
                context.getString(R.string.ad_section_categories),
                "ic_categories"));

        //Reminders
        adSections.add(new NativeAdSection(context.getString(R.string.reminders),
                context.getString(R.string.ad_section_reminders),
                "ic_reminders"));

        //Themes
        adSections.add(new NativeAdSection(context.getString(R.string.themes),
                context.getString(R.string.ad_section_themes),
                "ic_themes"));

        //Collections
        adSections.add(new NativeAdSection(context.getString(R.string.collections),
                context.getString(R.string.ad_section_collections),
                "ic_add_collection"));

        //No ads
        adSections.add(new NativeAdSection(context.getString(R.string.no_ads),
                context.getString(R.string.ad_section_no_ads),
                "ic_remove_adds"));

        return adSections;
    }
}
