/*
 * Gives text fields their shapes and text styles. The small and large shapes are taken from
 * app.view.components.TextFieldDefaults and held in static fields. textFieldStyles builds a
 * TextFieldStyles from AppTheme's typography during composition, with Compose trace events around
 * it while tracing is on.
 */
package app.ui.tables;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import androidx.compose.ui.graphics.Shape;

import app.view.components.TextFieldStyles;

import ui.theme.AppTheme;

public final class TextFieldDefaults {
    public static final TextFieldDefaults INSTANCE = new TextFieldDefaults();
    /**
     * Created once at class load and shared by every caller, from the values 10 and 28: the
     * rounded shapes (radii in dp) of app.view.components.TextFieldDefaults.
     */
    private static final Shape smallShape = app.view.components.TextFieldDefaults.INSTANCE.getSmallShape();
    private static final Shape largeShape = app.view.components.TextFieldDefaults.INSTANCE.getLargeShape();

    private TextFieldDefaults() {
    }

    /**
     * Returns the shape held in the static field rather than looking it up again from
     * app.view.components.TextFieldDefaults.
     */
    public final Shape getSmallShape() {
        return smallShape;
    }

    public final Shape getLargeShape() {
        return largeShape;
    }

    /**
     * The changed argument goes only to the trace event, and both TextFieldStyles arguments are
     * the theme's body style.
     */
    public final TextFieldStyles textFieldStyles(Composer composer, int changed) {
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-561965514, changed, -1, "com.velmerel.view.components.TextFieldDefaults.textFieldStyles (Inputs.kt:88)");
        }
        TextFieldStyles textFieldStyles = new TextFieldStyles(AppTheme.INSTANCE.getTypography(composer, 6).getBody(), AppTheme.INSTANCE.getTypography(composer, 6).getBody());
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return textFieldStyles;
    }
}
