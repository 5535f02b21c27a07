/*
 * Looks up the localized label for one trial-timeline tile during composition. trialToonTile reads
 * the theme's style toggles and returns null unless the timeline style is Tiles. Otherwise it maps
 * the index to a key from trialTileKeys and localizes it under the "trial/" prefix.
 */
package app.onboarding2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import java.util.List;

import kotlin.collections.CollectionsKt;

import ui.theme.AppStrings;
import ui.theme.AppTheme;
import ui.theme.LocalizedString;
import ui.theme.StyleToggles;
import theme.TrialTimelineStyle;

public abstract class AnimatedTrialTimelineKt {

    /**
     * Indices 0 to 3 map to these keys in order; any other index yields null.
     */
    private static final List trialTileKeys = CollectionsKt.listOf(
            "howtrialworks-install", "howtrialworks-today",
            "howtrialworks-day2", "howtrialworks-afterday3"
    );

    public static final LocalizedString trialToonTile(int index, Composer composer, int changed) {
        // Both return paths end the trace and call endReplaceGroup, so the group opened here is
        // always closed.
        composer.startReplaceGroup(419745966);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(419745966, changed, -1, "com.velmerel.view.onboarding.premium.trial.trialToonTile (AnimatedTrialTimeline.kt:288)");
        }
        StyleToggles styles = AppTheme.INSTANCE.getStyles(composer, 6);
        if (styles.getTrialTimeline() != TrialTimelineStyle.Tiles) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
            composer.endReplaceGroup();
            return null;
        }
        // getOrNull returns null for an out-of-range index instead of throwing. Example: index 1
        // gives "trial/howtrialworks-today", while index 4 or -1 gives null.
        String tileKey = (String) CollectionsKt.getOrNull(trialTileKeys, index);
        LocalizedString localized = tileKey != null
                ? AppStrings.localized(styles, "trial/" + tileKey)
                : null;
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        composer.endReplaceGroup();
        return localized;
    }
}
