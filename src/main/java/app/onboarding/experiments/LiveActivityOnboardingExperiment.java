/*
 * Decides whether one A/B test is on by checking the same key twice. The local choice comes from
 * getOverride, or from resolveVariant when there is no override, and the remote variant is checked
 * after it. isEnabled is true only when both parse to VARIANT.
 */
package app.onboarding.experiments;

import com.velmerel.managers.ABTestManager;

import abtest.ABTestVariant;
import abtest.VariantParser;

public final class LiveActivityOnboardingExperiment {

    public static final LiveActivityOnboardingExperiment instance = new LiveActivityOnboardingExperiment();

    private LiveActivityOnboardingExperiment() {}

    private String experimentKey() {
        return "AB_LiveActivity_Onboarding_MOT_AND";
    }

    public boolean isEnabled() {
        String key = experimentKey();
        if (key == null) return false;
        String variant = ABTestManager.INSTANCE.getOverride(key);
        // With no override, resolveVariant is consulted, and a null there means off. Example: no
        // override, resolveVariant parses to VARIANT and the remote value parses to CONTROL, so
        // the result is false.
        if (variant == null) {
            variant = ABTestManager.INSTANCE.resolveVariant(key);
            if (variant == null) return false;
        }
        if (VariantParser.parse(variant) != ABTestVariant.VARIANT) return false;
        // The remote lookup runs only after the local check has passed.
        String remote = ABTestManager.INSTANCE.resolveRemoteVariant(key);
        return VariantParser.parse(remote) == ABTestVariant.VARIANT;
    }

    public void resetOverride() {
        String key = experimentKey();
        if (key == null) return;
        ABTestManager.INSTANCE.resolveRemoteVariant(key);
    }
}
