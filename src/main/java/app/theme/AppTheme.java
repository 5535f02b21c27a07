/*
 * Gives composables the app's typography, shapes, borders and colors by reading composition locals
 * through the passed Composer. Three locals are made here with staticCompositionLocalOf, each with
 * a factory that builds a default when no provider supplies a value. Every getter opens a trace
 * event if tracing is on, consumes and casts the local, then closes the event.
 */
package app.theme;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.ProvidableCompositionLocal;

import d1.h_2;

import L.g_2;

public final class AppTheme {
    public static final AppTheme INSTANCE = new AppTheme();

    /**
     * Composition Locals and its default values
     */

    private static final ProvidableCompositionLocal typographyLocal = CompositionLocalKt.staticCompositionLocalOf(AppTheme::defaultTypography);

    /**
     * Static locals recompose everything under a provider when its value changes, and the raw type
     * means the getters' casts are checked only at run time.
     */
    private static final ProvidableCompositionLocal shapesLocal = CompositionLocalKt.staticCompositionLocalOf(AppTheme::defaultShapes);

    private static final ProvidableCompositionLocal bordersLocal =  CompositionLocalKt.staticCompositionLocalOf(AppTheme::defaultBorders);

    /**
     * yAdd reaches only traceEventStart as change flags; the dalromex lambdas pass 6. A provided
     * value that is not a TextStyles throws ClassCastException here.
     */
    public TextStyles getTypography(Composer composer, int yAdd) {
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(1216543916, yAdd, -1, "com.velmerel.view.theme.AppTheme.<get-typography> (AppTheme.kt:63)");
        }
        TextStyles textStyles = (TextStyles)composer.consume(typographyLocal);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return textStyles;
    }

    public AppShapes getShapes(Composer composer, int yAdd) {
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-826720241, yAdd, -1, "com.velmerel.view.theme.AppTheme.<get-shapes> (AppTheme.kt:68)");
        }
        AppShapes appShapes = (AppShapes)composer.consume(shapesLocal);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return appShapes;
    }

    /**
     * Despite the name, the borders local provides an AxisSpacing, defaulting to what
     * defaultBorders builds.
     */
    public AxisSpacing getBorders(Composer composer, int yAdd) {
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1474550844, yAdd, -1, "com.velmerel.view.theme.AppTheme.<get-borders> (AppTheme.kt:73)");
        }
        AxisSpacing axisSpacing = (AxisSpacing)composer.consume(bordersLocal);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return axisSpacing;
    }
    
    /**
     * Unlike the getters above, this reads a local not declared in this class, so its default
     * comes from ColorsKt.
     */
    public ColorScheme getColorScheme(Composer composer, int yAdd) {
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(2103129453, yAdd, -1, "com.velmerel.view.theme.AppTheme.<get-colorScheme> (AppTheme.kt:58)");
        }
        ColorScheme colorScheme = (ColorScheme)composer.consume(ColorsKt.getLocalColors());
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return colorScheme;
    }

    private AppTheme() {
        //no instance
    }

    /**
     * Defaults values
     */

    private static final DefaultTextStyles defaultTypography() {
        return new DefaultTextStyles();
    }

    private static final AppShapes defaultShapes() {
        // Every argument is null except the fourteenth, built by g_2.c from h_2.m of 16f, and the
        // trailing values.
        return new AppShapes(
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                g_2.c(h_2.m((float) 16)),
                null,
                null,
                57343,
                null
        );
    }

    private static final AxisSpacing defaultBorders() {
        return new AxisSpacing(0.0f, 0.0f, 3, null);
    }
}
