/*
 * Derives default text colours and text styles from AppTheme inside a composition. Each method
 * reads the theme and wraps its work in the same composer entry and exit calls.
 */
package app.view.components;

import app.theme.AppTheme;

import androidx.compose.ui.text.TextStyle;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

public final class  TextDefaults  {
    public static final  TextDefaults  INSTANCE = new  TextDefaults ();

    private  TextDefaults () {}

    public final TextColors textColors(Composer composer, int i) {
        composer.U(1623164398);
        if (ComposerKt.H()) {
            ComposerKt.Q(1623164398, i, -1, "com.velmerel.view.components.TextDefaults.textColors (Labels.kt:48)");
        }
        // Four colours are passed in this order: textPrimary, textSecondary, textPrimary,
        // textPrimary, then null. Only the second slot gets the secondary colour.
        TextColors textColors = new TextColors(AppTheme.INSTANCE.getColorScheme(composer, 6).getTextPrimary(), AppTheme.INSTANCE.getColorScheme(composer, 6).getTextSecondary(), AppTheme.INSTANCE.getColorScheme(composer, 6).getTextPrimary(), AppTheme.INSTANCE.getColorScheme(composer, 6).getTextPrimary(), null);
        if (ComposerKt.H()) {
            ComposerKt.P();
        }
        composer.O();
        return textColors;
    }

    public final TextStyles textStyles(Composer composer, int i) {
        composer.U(1830824658);
        if (ComposerKt.H()) {
            ComposerKt.Q(1830824658, i, -1, "com.velmerel.view.components.TextDefaults.textStyles (Labels.kt:58)");
        }
        TextStyle body = AppTheme.INSTANCE.getTypography(composer, 6).getBody();
        TextStyle caption = AppTheme.INSTANCE.getTypography(composer, 6).getCaption();
        TextStyle body2 = AppTheme.INSTANCE.getTypography(composer, 6).getBody();
        TextStyle label = AppTheme.INSTANCE.getTypography(composer, 6).getLabel();
        // Caption is passed first even though body is read first. The constructor receives
        // caption, body, body again and label, so body2 duplicates body; reordering these locals
        // does not change the result, but reordering the arguments does.
        TextStyles textStyles = new TextStyles(caption, body, body2, label);
        if (ComposerKt.H()) {
            ComposerKt.P();
        }
        composer.O();
        return textStyles;
    }

}
