/*
 * Builds eleven TextStyle values once, in the constructor, and hands out the same instances from
 * the Typography getters. Every style takes its font family and platform style from FontDefaults,
 * so all eleven share those two objects. They differ only in the size passed to TextUnitKt.h, the
 * weight taken from FontWeight.b and the spacing passed to TextUnitKt.d. Construction order does
 * not matter because no style reads another.
 */
package ui.theme;

import androidx.compose.ui.text.font.FontFamily;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.unit.TextUnitKt;
import androidx.compose.ui.text.PlatformTextStyle;
import androidx.compose.ui.text.TextStyle;

public final class DefaultTypography implements Typography {
    /**
     * Final and set only in the constructor, so each getter returns the identical object for the
     * life of this instance.
     */
    private final TextStyle bodyLarge;
    private final TextStyle bodyMedium;
    private final TextStyle bodySmall;
    private final TextStyle headlineLarge;
    private final TextStyle headlineMedium;
    private final TextStyle labelLarge;
    private final TextStyle labelMedium;
    private final TextStyle labelSmall;
    private final TextStyle titleLarge;
    private final TextStyle titleMedium;
    private final TextStyle titleSmall;

    public DefaultTypography() {
        // Sizes passed to TextUnitKt.h: headlineLarge 26, headlineMedium 24, titleLarge and
        // titleMedium 20, titleSmall and labelMedium 18, bodyLarge 16, bodyMedium, labelLarge and
        // labelSmall 14, bodySmall 12.
        long fontSize = TextUnitKt.h(26);
        FontFamily fontFamily = FontDefaults.getFontFamily();
        // One companion serves every weight: companion.f() for headlineLarge, titleLarge and
        // headlineMedium, companion.b() for labelMedium alone, and companion.e() for the other
        // seven.
        FontWeight.Companion companion = FontWeight.b;
        // The three styles built with companion.f() are also the only ones given spacing -0.02;
        // the rest use -0.01.
        this.headlineLarge = new TextStyle(0L, fontSize, companion.f(), null, null, fontFamily, null, TextUnitKt.d(-0.02d), null, null, null, 0L, null, null, null, 0, 0, 0L, null, FontDefaults.getParagraphStyle(), null, 0, 0, null, 16252761, null);
        long fontSize2 = TextUnitKt.h(20);
        FontFamily fontFamily2 = FontDefaults.getFontFamily();
        FontWeight fontWeight = companion.f();
        long letterSpacing = TextUnitKt.d(-0.02d);
        PlatformTextStyle paragraphStyle = FontDefaults.getParagraphStyle();
        this.titleLarge = new TextStyle(0L, fontSize2, fontWeight, null, null, fontFamily2, null, letterSpacing, null, null, null, 0L, null, null, null, 0, 0, 0L, null, paragraphStyle, null, 0, 0, null, 16252761, null);
        long fontSize3 = TextUnitKt.h(20);
        // Same size as titleLarge; the two differ only in weight and spacing.
        this.titleMedium = new TextStyle(0L, fontSize3, companion.e(), null, null, FontDefaults.getFontFamily(), null, TextUnitKt.d(-0.01d), null, null, null, 0L, null, null, null, 0, 0, 0L, null, FontDefaults.getParagraphStyle(), null, 0, 0, null, 16252761, null);
        long fontSize4 = TextUnitKt.h(18);
        FontWeight fontWeight2 = companion.e();
        FontFamily fontFamily3 = FontDefaults.getFontFamily();
        long letterSpacing2 = TextUnitKt.d(-0.01d);
        PlatformTextStyle paragraphStyle2 = FontDefaults.getParagraphStyle();
        this.titleSmall = new TextStyle(0L, fontSize4, fontWeight2, null, null, fontFamily3, null, letterSpacing2, null, null, null, 0L, null, null, null, 0, 0, 0L, null, paragraphStyle2, null, 0, 0, null, 16252761, null);
        long fontSize5 = TextUnitKt.h(16);
        FontFamily fontFamily4 = FontDefaults.getFontFamily();
        FontWeight fontWeight3 = companion.e();
        long letterSpacing3 = TextUnitKt.d(-0.01d);
        PlatformTextStyle paragraphStyle3 = FontDefaults.getParagraphStyle();
        this.bodyLarge = new TextStyle(0L, fontSize5, fontWeight3, null, null, fontFamily4, null, letterSpacing3, null, null, null, 0L, null, null, null, 0, 0, 0L, null, paragraphStyle3, null, 0, 0, null, 16252761, null);
        long fontSize6 = TextUnitKt.h(14);
        FontFamily fontFamily5 = FontDefaults.getFontFamily();
        FontWeight fontWeight4 = companion.e();
        long letterSpacing4 = TextUnitKt.d(-0.01d);
        PlatformTextStyle paragraphStyle4 = FontDefaults.getParagraphStyle();
        // bodyMedium, labelLarge and labelSmall are built from identical arguments, so they are
        // equal as values yet are three separate objects; changing one here leaves the others
        // alone.
        this.bodyMedium = new TextStyle(0L, fontSize6, fontWeight4, null, null, fontFamily5, null, letterSpacing4, null, null, null, 0L, null, null, null, 0, 0, 0L, null, paragraphStyle4, null, 0, 0, null, 16252761, null);
        long fontSize7 = TextUnitKt.h(14);
        FontFamily fontFamily6 = FontDefaults.getFontFamily();
        FontWeight fontWeight5 = companion.e();
        long letterSpacing5 = TextUnitKt.d(-0.01d);
        PlatformTextStyle paragraphStyle5 = FontDefaults.getParagraphStyle();
        this.labelLarge = new TextStyle(0L, fontSize7, fontWeight5, null, null, fontFamily6, null, letterSpacing5, null, null, null, 0L, null, null, null, 0, 0, 0L, null, paragraphStyle5, null, 0, 0, null, 16252761, null);
        long fontSize8 = TextUnitKt.h(12);
        FontFamily fontFamily7 = FontDefaults.getFontFamily();
        FontWeight fontWeight6 = companion.e();
        long letterSpacing6 = TextUnitKt.d(-0.01d);
        PlatformTextStyle paragraphStyle6 = FontDefaults.getParagraphStyle();
        // Smallest size in the set, 12, with the same weight and spacing as the body and label
        // styles around it.
        this.bodySmall = new TextStyle(0L, fontSize8, fontWeight6, null, null, fontFamily7, null, letterSpacing6, null, null, null, 0L, null, null, null, 0, 0, 0L, null, paragraphStyle6, null, 0, 0, null, 16252761, null);
        long fontSize9 = TextUnitKt.h(24);
        this.headlineMedium = new TextStyle(0L, fontSize9, companion.f(), null, null, FontDefaults.getFontFamily(), null, TextUnitKt.d(-0.02d), null, null, null, 0L, null, null, null, 0, 0, 0L, null, FontDefaults.getParagraphStyle(), null, 0, 0, null, 16252761, null);
        long fontSize10 = TextUnitKt.h(18);
        FontWeight fontWeight7 = companion.b();
        FontFamily fontFamily8 = FontDefaults.getFontFamily();
        long letterSpacing7 = TextUnitKt.d(-0.01d);
        PlatformTextStyle paragraphStyle7 = FontDefaults.getParagraphStyle();
        // companion.b() is the same expression FontDefaults pairs with KBackendFont.animatorH,
        // just as companion.f() and companion.e() match animatorK and animatorJ; no style uses the
        // companion.d() weight given to animatorI.
        this.labelMedium = new TextStyle(0L, fontSize10, fontWeight7, null, null, fontFamily8, null, letterSpacing7, null, null, null, 0L, null, null, null, 0, 0, 0L, null, paragraphStyle7, null, 0, 0, null, 16252761, null);
        long fontSize11 = TextUnitKt.h(14);
        FontWeight fontWeight8 = companion.e();
        FontFamily fontFamily9 = FontDefaults.getFontFamily();
        long letterSpacing8 = TextUnitKt.d(-0.01d);
        PlatformTextStyle paragraphStyle8 = FontDefaults.getParagraphStyle();
        this.labelSmall = new TextStyle(0L, fontSize11, fontWeight8, null, null, fontFamily9, null, letterSpacing8, null, null, null, 0L, null, null, null, 0, 0, 0L, null, paragraphStyle8, null, 0, 0, null, 16252761, null);
    }

    /**
     * Getters return the stored objects without copying, so callers share one TextStyle per role.
     */
    @Override
    public TextStyle getBodyLarge() {
        return this.bodyLarge;
    }

    @Override
    public TextStyle getBodyMedium() {
        return this.bodyMedium;
    }

    @Override
    public TextStyle getBodySmall() {
        return this.bodySmall;
    }

    @Override
    public TextStyle getHeadlineLarge() {
        return this.headlineLarge;
    }

    @Override
    public TextStyle getHeadlineMedium() {
        return this.headlineMedium;
    }

    @Override
    public TextStyle getLabelLarge() {
        return this.labelLarge;
    }

    @Override
    public TextStyle getLabelMedium() {
        return this.labelMedium;
    }

    @Override
    public TextStyle getLabelSmall() {
        return this.labelSmall;
    }

    @Override
    public TextStyle getTitleLarge() {
        return this.titleLarge;
    }

    @Override
    public TextStyle getTitleMedium() {
        return this.titleMedium;
    }

    @Override
    public TextStyle getTitleSmall() {
        return this.titleSmall;
    }
}
