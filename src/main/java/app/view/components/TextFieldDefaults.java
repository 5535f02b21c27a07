/*
 * Provides two fixed field shapes and a composable method that builds TextFieldStyles from the
 * theme's body typography.
 */
package app.view.components;

import app.theme.AppTheme;

import L.g_2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import androidx.compose.ui.unit.Dp;

import androidx.compose.ui.graphics.Shape;

public final class  TextFieldDefaults  {
    public static final  TextFieldDefaults  INSTANCE = new  TextFieldDefaults ();
    /**
     * Both shapes are built once at class initialisation from g_2.c with 10 and 28 dp, so every
     * getter call returns the same instance.
     */
    private static final Shape SmallShape = g_2.c(Dp.m(10));
    private static final Shape LargeShape = g_2.c(Dp.m(28));

    private  TextFieldDefaults () {}

    public final Shape getLargeShape() {
        return LargeShape;
    }

    public final Shape getSmallShape() {
        return SmallShape;
    }

    public final TextFieldStyles textFieldStyles(Composer composer, int i) {
        composer.U(-561965514);
        if (ComposerKt.H()) {
            ComposerKt.Q(-561965514, i, -1, "com.velmerel.view.components.TextFieldDefaults.textFieldStyles (Inputs.kt:83)");
        }
        // Both TextFieldStyles slots receive the body style, read from the typography twice.
        TextFieldStyles textFieldStyles = new TextFieldStyles(AppTheme.INSTANCE.getTypography(composer, 6).getBody(), AppTheme.INSTANCE.getTypography(composer, 6).getBody());
        if (ComposerKt.H()) {
            ComposerKt.P();
        }
        composer.O();
        return textFieldStyles;
    }

}
