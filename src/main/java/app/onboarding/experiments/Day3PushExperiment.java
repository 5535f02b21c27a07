/*
 * Exposes one remote A/B test through a single shared instance. variant asks ABTestManager for the
 * remote variant of a fixed key and parses it, and isEnabled compares that result with VARIANT.
 */
package app.onboarding.experiments;

import com.velmerel.managers.ABTestManager;

import abtest.ABTestVariant;
import abtest.VariantParser;

public final class Day3PushExperiment {

    public static final Day3PushExperiment instance = new Day3PushExperiment();

    private Day3PushExperiment() {}

    private String experimentKey() {
        return "AB_Share_Day3Push_Mot_AN";
    }

    public boolean isEnabled() {
        return variant() == ABTestVariant.VARIANT;
    }

    public ABTestVariant variant() {
        // When the key is null, variant returns CONTROL without contacting ABTestManager, and
        // isEnabled is then false.
        String key = experimentKey();
        if (key == null) return ABTestVariant.CONTROL;
        return VariantParser.parse(ABTestManager.INSTANCE.resolveRemoteVariant(key));
    }

    /**
     * Repeats the remote lookup for the key and discards the returned value; a null key makes it
     * return at once.
     */
    public void resetOverride() {
        String key = experimentKey();
        if (key == null) return;
        ABTestManager.INSTANCE.resolveRemoteVariant(key);
    }

    /** Called at launch: reads the remote variant once, which enrolls the user in the test. */
    public static void start() {
        instance.variant();
    }
}
