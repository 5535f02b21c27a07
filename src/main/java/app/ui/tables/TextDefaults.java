/*
 * Builds text color sets and text style sets from the current AppTheme during composition. The
 * work goes through a shared INSTANCE that keeps no state, and each call is wrapped in Compose
 * trace events while tracing is on.
 */
package app.ui.tables;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import ui.theme.AppTheme;

public final class TextDefaults {
    public static final TextDefaults INSTANCE = new TextDefaults();

    private TextDefaults() {
    }

    public final TextColors textColors(Composer composer, int i) {
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(1623164398, i, -1, "com.velmerel.view.components.TextDefaults.textColors (Labels.kt:79)");
        }
        // Of the four colors, only the second is textSecondary; the first, third and fourth all
        // use textPrimary.
        TextColors textColors = new TextColors(AppTheme.INSTANCE.getColorScheme(composer, 6).getTextPrimary(), AppTheme.INSTANCE.getColorScheme(composer, 6).getTextSecondary(), AppTheme.INSTANCE.getColorScheme(composer, 6).getTextPrimary(), AppTheme.INSTANCE.getColorScheme(composer, 6).getTextPrimary(), null);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return textColors;
    }

    public final TextStyles textStyles(Composer composer, int i) {
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(1830824658, i, -1, "com.velmerel.view.components.TextDefaults.textStyles (Labels.kt:89)");
        }
        // Styles are passed as title, body, body and caption, so the second and third slots share
        // the body style.
        TextStyles textStyles = new TextStyles(AppTheme.INSTANCE.getTypography(composer, 6).getTitle(), AppTheme.INSTANCE.getTypography(composer, 6).getBody(), AppTheme.INSTANCE.getTypography(composer, 6).getBody(), AppTheme.INSTANCE.getTypography(composer, 6).getCaption());
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return textStyles;
    }
}
