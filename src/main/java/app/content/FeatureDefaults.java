/*
 * Holds one fixed list of seven ad types in this order, shared as the same instance by every
 * getDefaults call.
 */
package app.content;

import java.util.List;

import kotlin.collections.CollectionsKt;

public abstract class FeatureDefaults {
    private static final List<AdType> defaults = CollectionsKt.listOf(AdType.random, AdType.moodlight,
            AdType.motivation, AdType.facts, AdType.iam, AdType.vocabulary, AdType.lovingKindness);

    public static final List<AdType> getDefaults() {
        return defaults;
    }
}
