/*
 * Builds color sets for the app's button styles from the current theme's color scheme during
 * composition. Each method reads AppTheme's color scheme through the passed Composer, puts the
 * chosen colors into a colors object and returns it. Compose trace events run around the work only
 * while tracing is on. The single shared INSTANCE keeps no state, so a result changes only when
 * the theme's scheme does.
 */
package app.ui.tables;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import ui.theme.AppTheme;

public final class AppButtonDefaults {
    public static final AppButtonDefaults INSTANCE = new AppButtonDefaults();

    private AppButtonDefaults() {
    }

    public final SecondaryButtonColors secondaryButton(Composer composer, int i) {
        if (ComposerKt.isTraceInProgress()) {
            // The int argument is forwarded only to the trace event; the scheme lookups below
            // always pass the fixed value 6.
            ComposerKt.traceEventStart(-1943723036, i, -1, "com.velmerel.view.components.AppButtonDefaults.secondaryButton (Buttons.kt:132)");
        }
        // Secondary and destructive buttons both use SecondaryButtonColors and differ only in the
        // second color: the accent color here, and the destructive color in destructiveButton.
        SecondaryButtonColors secondaryButtonColors = new SecondaryButtonColors(0L, AppTheme.INSTANCE.getColorScheme(composer, 6).getAccent(), 0L, 5, null);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return secondaryButtonColors;
    }

    public final ActionLabelButtonColors actionLabelButton(Composer composer, int i) {
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1879729710, i, -1, "com.velmerel.view.components.AppButtonDefaults.actionLabelButton (Buttons.kt:137)");
        }
        // Action label buttons take the scheme's actionLabel color first and the accent color
        // second.
        ActionLabelButtonColors actionLabelButtonColors = new ActionLabelButtonColors(AppTheme.INSTANCE.getColorScheme(composer, 6).getActionLabel(), AppTheme.INSTANCE.getColorScheme(composer, 6).getAccent(), 0L, 4, null);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return actionLabelButtonColors;
    }

    public final SecondaryButtonColors destructiveButton(Composer composer, int i) {
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1654669802, i, -1, "com.velmerel.view.components.AppButtonDefaults.destructiveButton (Buttons.kt:145)");
        }
        SecondaryButtonColors secondaryButtonColors = new SecondaryButtonColors(0L, AppTheme.INSTANCE.getColorScheme(composer, 6).getDestructive(), 0L, 5, null);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return secondaryButtonColors;
    }

    public final PremiumButtonColors premiumButton(Composer composer, int i) {
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(34251460, i, -1, "com.velmerel.view.components.AppButtonDefaults.premiumButton (Buttons.kt:150)");
        }
        // Premium buttons read three scheme colors, in this order: premium background, premium
        // content and premium border.
        PremiumButtonColors premiumButtonColors = new PremiumButtonColors(AppTheme.INSTANCE.getColorScheme(composer, 6).getPremiumBackground(), AppTheme.INSTANCE.getColorScheme(composer, 6).getPremiumContent(), AppTheme.INSTANCE.getColorScheme(composer, 6).getPremiumBorder(), null);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return premiumButtonColors;
    }
}
