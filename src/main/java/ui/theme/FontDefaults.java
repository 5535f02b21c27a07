/*
 * Holds the single FontFamily and PlatformTextStyle that DefaultTypography applies to every style,
 * built once by the static initializer when the class is first used.
 */
package ui.theme;

import androidx.compose.ui.text.font.FontFamily;
import androidx.compose.ui.text.font.FontFamilyKt;
import androidx.compose.ui.text.font.FontWeight;
import a3.q_2;
import app.res.KBackendFont;
import androidx.compose.ui.text.PlatformTextStyle;

public abstract class FontDefaults {
    private static final FontFamily fontFamily;
    private static final PlatformTextStyle paragraphStyle;

    public static final FontFamily getFontFamily() {
        return fontFamily;
    }

    public static final PlatformTextStyle getParagraphStyle() {
        return paragraphStyle;
    }

    static {
        // Four fonts from KBackendFont, each registered with a different weight taken from
        // FontWeight.b.
        FontFamily fontFamily2 = FontFamilyKt.c(q_2.b(KBackendFont.animatorH, FontWeight.b.b(), 0, 0, 12, null),
                q_2.b(KBackendFont.animatorK, FontWeight.b.f(), 0, 0, 12, null),
                q_2.b(KBackendFont.animatorI, FontWeight.b.d(), 0, 0, 12, null),
                q_2.b(KBackendFont.animatorJ, FontWeight.b.e(), 0, 0, 12, null));
        fontFamily = fontFamily2;
        // false is the includeFontPadding flag, so every style built from this omits the extra
        // font padding.
        paragraphStyle = new PlatformTextStyle(false);
    }
}
