package app.ui.tables;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import i3.h_2;

import u1.p3_2;

import ui.theme.AppTheme;

public final class TextFieldDefaults {
    public static final TextFieldDefaults INSTANCE = new TextFieldDefaults();
    /**
     * Created once at class load and shared by every caller, from the values 10 and 28.
     */
    private static final p3_2 smallSpacing = n0.h_2.c(h_2.m(10));
    private static final p3_2 largeSpacing = n0.h_2.c(h_2.m(28));

    private TextFieldDefaults() {
    }

    public final p3_2 getSmallSpacing() {
        return smallSpacing;
    }

    public final p3_2 getLargeSpacing() {
        return largeSpacing;
    }

    /**
     * Both style slots use the theme body typography.
     */
    public final TextFieldStyles textFieldStyles(Composer composer, int i) {
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-561965514, i, -1, "com.velmerel.view.components.TextFieldDefaults.textFieldStyles (Inputs.kt:88)");
        }
        TextFieldStyles textFieldStyles = new TextFieldStyles(AppTheme.INSTANCE.getTypography(composer, 6).getBody(), AppTheme.INSTANCE.getTypography(composer, 6).getBody());
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return textFieldStyles;
    }
}
