/*
 * Reports the variant from a fixed list rather than from ABTestManager. raw is the literal
 * "motivation", which is in the list, so variant returns VARIANT and isMotivation returns true.
 */
package app.onboarding.experiments;

import abtest.ABTestVariant;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class MotivationVariantCheck {

    public static final MotivationVariantCheck instance = new MotivationVariantCheck();

    private MotivationVariantCheck() {}

    public boolean isMotivation() {
        return variant() == ABTestVariant.VARIANT;
    }

    public ABTestVariant variant() {
        List<String> hardcoded = CollectionsKt.listOf("motivation", "biblewidgets", "iam");
        String raw = "motivation";
        return hardcoded.contains(raw) ? ABTestVariant.VARIANT : ABTestVariant.CONTROL;
    }
}
