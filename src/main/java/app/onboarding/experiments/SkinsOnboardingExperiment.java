/*
 * Reads one A/B test by its fixed key through ABTestManager.getVariant, with no null guard and no
 * remote lookup. isEnabled, and isActive which simply calls it, treat any parsed value other than
 * CONTROL as on.
 */
package app.onboarding.experiments;

import com.velmerel.managers.ABTestManager;

import abtest.ABTestVariant;
import abtest.VariantParser;

public final class SkinsOnboardingExperiment {

    public static final SkinsOnboardingExperiment instance = new SkinsOnboardingExperiment();

    private SkinsOnboardingExperiment() {}

    public boolean isEnabled() {
        return variant() != ABTestVariant.CONTROL;
    }

    public boolean isActive() {
        return isEnabled();
    }

    public ABTestVariant variant() {
        ABTestManager mgr = ABTestManager.INSTANCE;
        String raw = mgr.getVariant("AB_Skins_Onb_Mot_AND");
        return VariantParser.parse(raw);
    }
}
