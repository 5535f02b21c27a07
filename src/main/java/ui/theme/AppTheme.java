/*
 * Gives composable code read access to theme values through the shared INSTANCE. Each getter
 * passes the object returned by ThemeColorsKt.getDefaultThemeProvider(),
 * AppTypography.getTextTokensLocal() or an AppTheme2 getter to composer.s. It then casts the
 * result to its own return type, so the value comes from the Composer handed in and not from any
 * field here. The getters share no state and may be called in any order. In each one, a
 * ComposerKt.R call before the lookup and a ComposerKt.Q call after it sit under separate
 * ComposerKt.J() checks.
 */
package ui.theme;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

public final class AppTheme {

    /**
     * Private, so INSTANCE is the only object callers can use.
     */
    private AppTheme() {
    }

    /**
     * The int argument goes only to ComposerKt.R; the lookup itself does not use it.
     */
    public final ColorScheme getColorScheme(Composer composer, int i) {
        if (ComposerKt.J()) {
            ComposerKt.R(2103129453, i, -1, "com.velmerel.view.theme.AppTheme.<get-colorScheme> (AppTheme.kt:39)");
        }
        // If the value returned here is not a ColorScheme, the cast throws ClassCastException and
        // the Q call below is never reached; the other getters behave the same way for their own
        // types.
        ColorScheme defaultColorScheme = (ColorScheme) composer.s(ThemeColorsKt.getDefaultThemeProvider());
        if (ComposerKt.J()) {
            ComposerKt.Q();
        }
        return defaultColorScheme;
    }

    public final Typography getTypography(Composer composer, int i) {
        Typography typography = null;
        if (ComposerKt.J()) {
            ComposerKt.R(1216543916, i, -1, "com.velmerel.view.theme.AppTheme.<get-typography> (AppTheme.kt:44)");
        }
        typography = (Typography) composer.s(AppTypography.getTextTokensLocal());
        if (ComposerKt.J()) {
            ComposerKt.Q();
        }
        return typography;
    }

    public final AppShapes getShapes(Composer composer, int i) {
        AppShapes shapes = null;
        if (ComposerKt.J()) {
            ComposerKt.R(-826720241, i, -1, "com.velmerel.view.theme.AppTheme.<get-shapes> (AppTheme.kt:49)");
        }
        shapes = (AppShapes)composer.s(AppTheme2.getShapesLocal());

        if (ComposerKt.J()) {
            ComposerKt.Q();
        }
        return shapes;
    }

    public final ThemeSizes getBorders(Composer composer, int i) {
        ThemeSizes borders = null;
        if (ComposerKt.J()) {
            ComposerKt.R(-1474550844, i, -1, "com.velmerel.view.theme.AppTheme.<get-borders> (AppTheme.kt:54)");
        }
        borders = (ThemeSizes)composer.s(AppTheme2.getColorsLocal());

        if (ComposerKt.J()) {
            ComposerKt.Q();
        }
        return borders;
    }

    public final StyleToggles getStyles(Composer composer, int i) {
        StyleToggles styles = null;
        if (ComposerKt.J()) {
            ComposerKt.R(345028095, i, -1, "com.velmerel.view.theme.AppTheme.<get-styles> (AppTheme.kt:59)");
        }
        // The value under getTypographyLocal must be a StyleToggles for this cast to
        // succeed.
        styles = (StyleToggles)composer.s(AppTheme2.getTypographyLocal());

        if (ComposerKt.J()) {
            ComposerKt.Q();
        }
        return styles;
    }

    public final AppDimens getDimensions(Composer composer, int i) {
        AppDimens dimensions = null;
        if (ComposerKt.J()) {
            ComposerKt.R(1416918666, i, -1, "com.velmerel.view.theme.AppTheme.<get-dimensions> (AppTheme.kt:64)");
        }
        dimensions = (AppDimens)composer.s(AppTheme2.getElevationLocal());

        if (ComposerKt.J()) {
            ComposerKt.Q();
        }
        return dimensions;
    }


    /**
     * Created once during class initialization and shared by every caller.
     */
    public static final AppTheme INSTANCE = new AppTheme();
}
