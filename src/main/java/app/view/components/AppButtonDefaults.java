/*
 * Builds color sets for app buttons from the current AppTheme color scheme, each inside its own
 * Compose replaceable group. Every method opens a group with a fixed key and, while tracing is on,
 * starts a trace event under that same key. It then reads theme colors through the passed
 * composer, ends the trace event and closes the group before returning. The class keeps no state
 * beyond the shared INSTANCE, so callers reach it through that singleton and pass their own
 * composer.
 */
package app.view.components;

import app.theme.AppTheme;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

public final class AppButtonDefaults {
    public static final AppButtonDefaults INSTANCE;

    private AppButtonDefaults() {

    }

    /**
     * Returns primary as the first color and onPrimary as the second, with the remaining
     * constructor arguments fixed. The int i goes only to the trace call, never into the colors.
     */
    public final ActionLabelColors actionLabelColors(Composer composer, int i) {
        // This start must be matched by endReplaceableGroup on every path; there is no early
        // return before the end call, so the pair stays balanced.
        composer.startReplaceableGroup(-1879729710);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1879729710, i, -1, "com.velmerel.view.components.AppButtonDefaults.actionLabelButton (Buttons.kt:89)");
        }
        AppTheme appTheme = AppTheme.INSTANCE;
        ActionLabelColors actionLabelColors = new ActionLabelColors(appTheme.getColorScheme(composer, 6).primary(), appTheme.getColorScheme(composer, 6).onPrimary(), 0L, 4, null);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        composer.endReplaceableGroup();
        return actionLabelColors;
    }

    /**
     * Puts the theme's error color in the second slot and keeps the same fixed outer arguments as
     * secondaryColors, so the two differ only in that color.
     */
    public final SecondaryButtonColors destructiveColors(Composer composer, int i) {
        composer.startReplaceableGroup(-1654669802);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1654669802, i, -1, "com.velmerel.view.components.AppButtonDefaults.destructiveButton (Buttons.kt:97)");
        }
        SecondaryButtonColors secondaryButtonColors = new SecondaryButtonColors(0L, AppTheme.INSTANCE.getColorScheme(composer, 6).error(), 0L, 5, null);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        composer.endReplaceableGroup();
        return secondaryButtonColors;
    }

    public final PremiumButtonColors premiumColors(Composer composer, int i) {
        composer.startReplaceableGroup(34251460);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(34251460, i, -1, "com.velmerel.view.components.AppButtonDefaults.premiumButton (Buttons.kt:102)");
        }
        AppTheme appTheme = AppTheme.INSTANCE;
        // Unlike the two-color sets, this one takes three theme colors in order: tertiary,
        // onTertiary and tertiaryContainer.
        PremiumButtonColors premiumButtonColors = new PremiumButtonColors(appTheme.getColorScheme(composer, 6).tertiary(), appTheme.getColorScheme(composer, 6).onTertiary(), appTheme.getColorScheme(composer, 6).tertiaryContainer(), null);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        composer.endReplaceableGroup();
        return premiumButtonColors;
    }

    public final SecondaryButtonColors secondaryColors(Composer composer, int i) {
        composer.startReplaceableGroup(-1943723036);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1943723036, i, -1, "com.velmerel.view.components.AppButtonDefaults.secondaryButton (Buttons.kt:84)");
        }
        // Same shape as destructiveColors, but with onPrimary in the second slot.
        SecondaryButtonColors secondaryButtonColors = new SecondaryButtonColors(0L, AppTheme.INSTANCE.getColorScheme(composer, 6).onPrimary(), 0L, 5, null);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        composer.endReplaceableGroup();
        return secondaryButtonColors;
    }

    static {
        // Runs once when the class is first loaded; the private constructor keeps this the only
        // instance.
        INSTANCE = new AppButtonDefaults();
    }
}
