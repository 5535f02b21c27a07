/*
 * Supplies one fixed color scheme by implementing ColorScheme, with every color held as a long.
 * Each value is produced once: from FlavorColors, from the shared ColorKt.palette, from a
 * ColorFactory constant, or as a ColorKt.copy of one of those with a chosen first float. Most
 * getters return a final field set by a field initializer or by the constructor; the rest pass
 * this instance to a static helper in ColorScheme.ColorSchemeDefaults. A few fields are filled by
 * calling this object's own getters during construction, so the written order of initializers and
 * constructor statements decides whether they see a set value or 0.
 */
package theme;

import graphics.ColorFactory;
import graphics.ColorKt;

/**
 * Declared final, so the calls to its own getters made from field initializers and from the
 * constructor (colorh1, colorx1, colorG0) always run this class's versions and never a subclass
 * override.
 */
public final class FavoritesUiState implements ColorScheme {
    /**
     * Field initializers run in the order written, before the constructor body. colorh1 is set
     * first because later initializers and the constructor read it back through colorh1().
     */
    private final long colorh1 = FlavorColors.getWhiteColor();
    private final long colorM0 = FlavorColors.getWhiteColor();
    /**
     * colorx1 must likewise be set before the initializers further down that read it through
     * colorx1(). If this line moved below them, those fields would get the default long 0 instead
     * of dark green.
     */
    private final long colorx1 = FlavorColors.getDarkGreenColor();
    private final long colorG0 = FlavorColors.getTealColor();
    private final long colorm0 = FlavorColors.getDarkGreenColor();
    private final long colorL1 = FlavorColors.getWhiteColor();
    private final long colorN0 = FlavorColors.getDarkGreenColor();
    private final long colorP0 = FlavorColors.getDeepTealColor();
    private final long colorO = FlavorColors.getAccentColor();
    private final long colorw1 = FlavorColors.getDeepTealColor();
    private final long colorr = FlavorColors.getRedColor();
    private final long colork1 = FlavorColors.getYellowColor();
    private final long colorS1 = FlavorColors.getWhiteColor();
    /**
     * Every ColorKt.copy call in this class varies only its first float, between 0.0f and 0.8f,
     * and passes the same remaining arguments. Fields built from the same base color with the same
     * first float, such as colorZ0, colorV0, colorc2 and colord (pale blue with 0.3f), are
     * therefore made by identical calls.
     */
    private final long colorT1 = ColorKt.copy(FlavorColors.getPaleBlueAltColor(), 0.3f, 0.0f, 0.0f, 0.0f, 14, null);
    private final long colorK = FlavorColors.getTealColor();
    private final long colorh2 = FlavorColors.getTealColor();
    private final long colorB1 = FlavorColors.getDarkGreenColor();
    private final long colora2 = FlavorColors.getPaleBlueColor();
    private final long colorl0 = FlavorColors.getDarkGreenColor();
    private final long colorZ0 = ColorKt.copy(FlavorColors.getPaleBlueColor(), 0.3f, 0.0f, 0.0f, 0.0f, 14, null);
    private final long colorZ1 = FlavorColors.getWhiteColor();
    private final long colorK1 = ColorKt.copy(FlavorColors.getPaleBlueAltColor(), 0.4f, 0.0f, 0.0f, 0.0f, 14, null);
    private final long colorf0 = ColorKt.copy(FlavorColors.getPaleBlueAltColor(), 0.5f, 0.0f, 0.0f, 0.0f, 14, null);
    private final long colorD1 = FlavorColors.getPaleBlueColor();
    /**
     * colorx0 takes its value from colorh1(), which returns the colorh1 field set above. A long
     * field reads 0 until its initializer has run, so this line has to stay below that
     * declaration.
     */
    private final long colorx0 = colorh1();
    private final long colorD = FlavorColors.getPaleBlueColor();
    private final long colorA = FlavorColors.getTealColor();
    private final long colore = FlavorColors.getDarkGreenColor();
    private final long colorV0 = ColorKt.copy(FlavorColors.getPaleBlueColor(), 0.3f, 0.0f, 0.0f, 0.0f, 14, null);
    private final long colorc2 = ColorKt.copy(FlavorColors.getPaleBlueColor(), 0.3f, 0.0f, 0.0f, 0.0f, 14, null);
    private final long colora = FlavorColors.getPaleBlueColor();
    /**
     * colorF1 and colorS0 are the same copy of pale blue with 0.0f as the first float, not the
     * unmodified pale blue that colorD1 and colorD return.
     */
    private final long colorF1 = ColorKt.copy(FlavorColors.getPaleBlueColor(), 0.0f, 0.0f, 0.0f, 0.0f, 14, null);
    private final long colorS0 = ColorKt.copy(FlavorColors.getPaleBlueColor(), 0.0f, 0.0f, 0.0f, 0.0f, 14, null);
    private final long colord = ColorKt.copy(FlavorColors.getPaleBlueColor(), 0.3f, 0.0f, 0.0f, 0.0f, 14, null);
    private final long redColor = FlavorColors.getRedColor();
    private final long yellowColor = FlavorColors.getYellowColor();
    private final long colorc = FlavorColors.getDarkGreenColor();
    private final long colorP1 = FlavorColors.getPaleBlueColor();
    private final long colorM1 = FlavorColors.getWhiteColor();
    /**
     * colorA1 and colorB repeat the colorx1 value through colorx1() rather than calling
     * FlavorColors again, so they follow whatever colorx1 is set to above.
     */
    private final long colorA1 = colorx1();
    private final long colorB = colorx1();
    /**
     * colorS, and colorF further down, follow colorh1 in the same way.
     */
    private final long colorS = colorh1();
    private final long colorx1Copy = colorx1();
    private final long colorx1SecondCopy = colorx1();
    private final long paleBlueColor = FlavorColors.getPaleBlueColor();
    private final long colore0 = FlavorColors.getDarkGreenColor();
    private final long colorX1 = FlavorColors.getTealColor();
    private final long colorb1 = FlavorColors.getDarkGreenColor();
    private final long colorH0 = FlavorColors.getWhiteColor();
    private final long colori = FlavorColors.getRedColor();
    private final long colorE0 = FlavorColors.getRedColor();
    private final long colorg = FlavorColors.getWhiteColor();
    private final long colorl1 = FlavorColors.getPaleBlueColor();
    private final long colork0 = FlavorColors.getPaleBlueColor();
    private final long colorv1 = FlavorColors.getPaleBlueColor();
    /**
     * Built from a fixed ColorFactory.fromLong constant rather than a FlavorColors entry, then
     * copied with 0.4f. colorR0, colorI and colorp0 repeat this exact call, so a change to one of
     * these four does not carry over to the other three.
     */
    private final long colorw0 = ColorKt.copy(ColorFactory.fromLong(4290101974L), 0.4f, 0.0f, 0.0f, 0.0f, 14, null);
    private final long colorR0 = ColorKt.copy(ColorFactory.fromLong(4290101974L), 0.4f, 0.0f, 0.0f, 0.0f, 14, null);
    private final long colorg0 = FlavorColors.getWhiteColor();
    private final long colorj0 = FlavorColors.getDarkGreenColor();
    private final long colorX0 = FlavorColors.getDarkGreenColor();
    private final long coloro0 = FlavorColors.getDarkGreenColor();
    private final long colorN1 = FlavorColors.getDarkGreenColor();
    private final long colori1 = FlavorColors.getWhiteColor();
    private final long colorI = ColorKt.copy(ColorFactory.fromLong(4290101974L), 0.4f, 0.0f, 0.0f, 0.0f, 14, null);
    private final long colorh0 = FlavorColors.getPaleBlueColor();
    private final long colorp0 = ColorKt.copy(ColorFactory.fromLong(4290101974L), 0.4f, 0.0f, 0.0f, 0.0f, 14, null);
    private final long colorb = FlavorColors.getRedAltColor();
    private final long colort0 = FlavorColors.getWhiteAltColor();
    private final long colorF = colorh1();
    private final long coloro1 = FlavorColors.getPaleBlueColor();
    private final long colorh = FlavorColors.getTealColor();
    private final long coloru = FlavorColors.getWhiteColor();
    private final long colorv0 = FlavorColors.getPaleBlueColor();
    /**
     * Blank finals from here down have no initializer. Java requires the constructor to assign
     * each exactly once and rejects a read by name before that assignment, but a read through a
     * getter before that point yields 0 with no error.
     */
    private final long colors0;
    private final long colorr0;
    private final long colorn;
    private final long colori2;
    private final long coloro;
    private final long colorR;
    private final long colore1;
    private final long colorV1;
    private final long colorg2;
    private final long colorr1;
    private final long colorL0;
    private final long colorD0;
    private final long colorM;
    private final long colorJ0;
    private final long colorE1;
    private final long whiteColor;
    private final long paleBlueAltDim;
    private final long translucentColor;
    private final long tealColor;
    private final long darkSlateColor;
    private final long paleBlueDim;
    private final long paleBlueDimAlt;
    private final long colorU0;
    private final long colorU;
    private final long colork;
    private final long colori0;
    private final long colors1;
    private final long colorI1;
    private final long colorc1;
    private final long colorB0;
    private final long colorV;
    private final long colorQ1;
    private final long colorP;
    private final long colorT0;
    private final long colorx;
    private final long colord1;
    private final long colorF0;
    private final long colorxCopy;
    private final long secondPaleBlueColor;
    private final long colorN;
    private final long colorW1;
    private final long colorX;
    private final long colorz1;
    private final long colorO1;
    private final long colorE;
    private final long colort;
    private final long colorU1;
    private final long colory;
    private final long colorn1;
    private final long colorq1;
    private final long colorf1;
    private final long colorC1;
    private final long colorq0;
    private final long colora0;

    public FavoritesUiState() {
        // The palette is read into a local once. The values taken from it are copied into final
        // long fields, so this scheme keeps what the palette returned during construction.
        ColorKt.Palette palette = ColorKt.palette;
        this.colors0 = palette.getBackground();
        // colorr0 and colorR are the palette background copied with 0.5f, and colorV1 is the same
        // background with 0.7f. colors0, coloro and colore1 keep the background unmodified.
        this.colorr0 = ColorKt.copy(palette.getBackground(), 0.5f, 0.0f, 0.0f, 0.0f, 14, null);
        this.colorn = FlavorColors.getWhiteColor();
        this.colori2 = FlavorColors.getWhiteColor();
        this.coloro = palette.getBackground();
        this.colorR = ColorKt.copy(palette.getBackground(), 0.5f, 0.0f, 0.0f, 0.0f, 14, null);
        this.colore1 = palette.getBackground();
        this.colorV1 = ColorKt.copy(palette.getBackground(), 0.7f, 0.0f, 0.0f, 0.0f, 14, null);
        // colorg2, colors1 and colory take palette.getOnSurface(), and colorM and colork take the
        // primary and on-primary values. Apart from the background fields, these are the only
        // stored colors drawn from the palette rather than from FlavorColors or ColorFactory.
        this.colorg2 = palette.getOnSurface();
        // Teal is copied at several strengths: 0.1f for colorr1, colorD0 and colorC1, 0.3f for
        // colorU0, 0.5f for colorL0, 0.6f for colorB0 and 0.8f for colorJ0. colorE, colorO1,
        // colorU1, colorq1 and colorf1 keep it unmodified.
        this.colorr1 = ColorKt.copy(FlavorColors.getTealColor(), 0.1f, 0.0f, 0.0f, 0.0f, 14, null);
        this.colorL0 = ColorKt.copy(FlavorColors.getTealColor(), 0.5f, 0.0f, 0.0f, 0.0f, 14, null);
        this.colorD0 = ColorKt.copy(FlavorColors.getTealColor(), 0.1f, 0.0f, 0.0f, 0.0f, 14, null);
        this.colorM = palette.getPrimary();
        this.colorJ0 = ColorKt.copy(FlavorColors.getTealColor(), 0.8f, 0.0f, 0.0f, 0.0f, 14, null);
        this.colorE1 = FlavorColors.getDeepTealColor();
        this.whiteColor = FlavorColors.getWhiteColor();
        this.paleBlueAltDim = ColorKt.copy(FlavorColors.getPaleBlueAltColor(), 0.3f, 0.0f, 0.0f, 0.0f, 14, null);
        this.translucentColor = ColorFactory.fromInt(1303757526);
        this.tealColor = FlavorColors.getTealColor();
        this.darkSlateColor = ColorFactory.fromLong(4280692026L);
        this.paleBlueDim = ColorKt.copy(FlavorColors.getPaleBlueColor(), 0.3f, 0.0f, 0.0f, 0.0f, 14, null);
        this.paleBlueDimAlt = ColorKt.copy(FlavorColors.getPaleBlueColor(), 0.3f, 0.0f, 0.0f, 0.0f, 14, null);
        this.colorU0 = ColorKt.copy(FlavorColors.getTealColor(), 0.3f, 0.0f, 0.0f, 0.0f, 14, null);
        // Pale-blue-alt also appears at several strengths: colorV uses 0.2f, colorQ1 and colorT1
        // use 0.3f, colorK1 uses 0.4f, and colorU and colorf0 use 0.5f. colorc1 keeps it
        // unmodified.
        this.colorU = ColorKt.copy(FlavorColors.getPaleBlueAltColor(), 0.5f, 0.0f, 0.0f, 0.0f, 14, null);
        this.colork = palette.getOnPrimary();
        this.colori0 = ColorKt.copy(FlavorColors.getPaleBlueColor(), 0.5f, 0.0f, 0.0f, 0.0f, 14, null);
        this.colors1 = palette.getOnSurface();
        this.colorI1 = FlavorColors.getDarkGreenColor();
        this.colorc1 = FlavorColors.getPaleBlueAltColor();
        this.colorB0 = ColorKt.copy(FlavorColors.getTealColor(), 0.6f, 0.0f, 0.0f, 0.0f, 14, null);
        this.colorV = ColorKt.copy(FlavorColors.getPaleBlueAltColor(), 0.2f, 0.0f, 0.0f, 0.0f, 14, null);
        this.colorQ1 = ColorKt.copy(FlavorColors.getPaleBlueAltColor(), 0.3f, 0.0f, 0.0f, 0.0f, 14, null);
        // colorP and colorT0 are the only colors taken from FlavorColors.getCoralColor().
        this.colorP = FlavorColors.getCoralColor();
        this.colorT0 = FlavorColors.getCoralColor();
        // colorx and colorW1 can call colorh1() here because every field initializer, including
        // the one for colorh1, has already run before the constructor body starts.
        this.colorx = colorh1();
        this.colord1 = FlavorColors.getPaleBlueColor();
        this.colorF0 = FlavorColors.getDarkGreenColor();
        this.colorxCopy = colorx();
        this.secondPaleBlueColor = FlavorColors.getPaleBlueColor();
        this.colorN = FlavorColors.getDarkGreenColor();
        this.colorW1 = colorh1();
        this.colorX = FlavorColors.getPaleBlueColor();
        this.colorz1 = FlavorColors.getDarkGreenColor();
        this.colorO1 = FlavorColors.getTealColor();
        this.colorE = FlavorColors.getTealColor();
        this.colort = FlavorColors.getPaleBlueColor();
        this.colorU1 = FlavorColors.getTealColor();
        this.colory = palette.getOnSurface();
        this.colorn1 = ColorKt.copy(FlavorColors.getPaleBlueColor(), 0.3f, 0.0f, 0.0f, 0.0f, 14, null);
        this.colorq1 = FlavorColors.getTealColor();
        this.colorf1 = FlavorColors.getTealColor();
        this.colorC1 = ColorKt.copy(FlavorColors.getTealColor(), 0.1f, 0.0f, 0.0f, 0.0f, 14, null);
        // colorq0 mirrors colorG0, which its initializer sets to teal, and colora0 is that same
        // value copied with 0.3f. Both read it through colorG0(), so they follow any change to the
        // colorG0 field.
        this.colorq0 = colorG0();
        this.colora0 = ColorKt.copy(colorG0(), 0.3f, 0.0f, 0.0f, 0.0f, 14, null);
    }

    /**
     * Each getter either returns a field fixed at construction, as here, or passes this scheme to
     * a helper in ColorScheme.ColorSchemeDefaults. The stored ones do no work per call and return
     * the same long every time.
     */
    @Override // app.theme.ColorScheme
    public long colorA() {
        return this.colorA;
    }

    /**
     * The helper called does not share the getter's name: colorA0 goes to
     * ColorSchemeDefaults.colorv. To find where a delegated color comes from, follow this mapping,
     * not the getter name.
     */
    @Override // app.theme.ColorScheme
    public long colorA0() {
        return ColorScheme.ColorSchemeDefaults.colorv(this);
    }

    @Override // app.theme.ColorScheme
    public long colorA1() {
        return this.colorA1;
    }

    @Override // app.theme.ColorScheme
    public long colorB() {
        return this.colorB;
    }

    @Override // app.theme.ColorScheme
    public long colorB0() {
        return this.colorB0;
    }

    @Override // app.theme.ColorScheme
    public long colorB1() {
        return this.colorB1;
    }

    @Override // app.theme.ColorScheme
    public long colorC() {
        return ColorScheme.ColorSchemeDefaults.colorI(this);
    }

    @Override // app.theme.ColorScheme
    public long colorC0() {
        return ColorScheme.ColorSchemeDefaults.colort(this);
    }

    @Override // app.theme.ColorScheme
    public long colorC1() {
        return this.colorC1;
    }

    @Override // app.theme.ColorScheme
    public long colorD() {
        return this.colorD;
    }

    @Override // app.theme.ColorScheme
    public long colorD0() {
        return this.colorD0;
    }

    @Override // app.theme.ColorScheme
    public long colorD1() {
        return this.colorD1;
    }

    @Override // app.theme.ColorScheme
    public long colorE() {
        return this.colorE;
    }

    @Override // app.theme.ColorScheme
    public long colorE0() {
        return this.colorE0;
    }

    @Override // app.theme.ColorScheme
    public long colorE1() {
        return this.colorE1;
    }

    @Override // app.theme.ColorScheme
    public long colorF() {
        return this.colorF;
    }

    @Override // app.theme.ColorScheme
    public long colorF0() {
        return this.colorF0;
    }

    @Override // app.theme.ColorScheme
    public long colorF1() {
        return this.colorF1;
    }

    /**
     * colorG goes to ColorSchemeDefaults.colorf, while colorg1 further down goes to
     * ColorSchemeDefaults.colorF. The helper names differ only in case and are separate methods,
     * so the two must not be mixed up when editing.
     */
    @Override // app.theme.ColorScheme
    public long colorG() {
        return ColorScheme.ColorSchemeDefaults.colorf(this);
    }

    /**
     * The constructor also reads this getter to build colorq0 and colora0, so the value stored
     * here feeds three getters.
     */
    @Override // app.theme.ColorScheme
    public long colorG0() {
        return this.colorG0;
    }

    @Override // app.theme.ColorScheme
    public long colorG1() {
        return ColorScheme.ColorSchemeDefaults.colory(this);
    }

    /**
     * colorH uses the static helper ColorSchemeDefaults.colorA, which is not this class's colorA()
     * getter. The getter returns the stored teal field.
     */
    @Override // app.theme.ColorScheme
    public long colorH() {
        return ColorScheme.ColorSchemeDefaults.colorA(this);
    }

    @Override // app.theme.ColorScheme
    public long colorH0() {
        return this.colorH0;
    }

    @Override // app.theme.ColorScheme
    public long colorH1() {
        return ColorScheme.ColorSchemeDefaults.colorg(this);
    }

    @Override // app.theme.ColorScheme
    public long colorI() {
        return this.colorI;
    }

    @Override // app.theme.ColorScheme
    public long colorI0() {
        return ColorScheme.ColorSchemeDefaults.colorM(this);
    }

    @Override // app.theme.ColorScheme
    public long colorI1() {
        return this.colorI1;
    }

    @Override // app.theme.ColorScheme
    public long colorJ() {
        return ColorScheme.ColorSchemeDefaults.colorH(this);
    }

    @Override // app.theme.ColorScheme
    public long colorJ0() {
        return this.colorJ0;
    }

    @Override // app.theme.ColorScheme
    public long colorJ1() {
        return ColorScheme.ColorSchemeDefaults.colorC(this);
    }

    @Override // app.theme.ColorScheme
    public long colorK() {
        return this.colorK;
    }

    /**
     * colorK0 likewise routes to ColorSchemeDefaults.colorK, not to the colorK() getter above,
     * which returns a stored teal field.
     */
    @Override // app.theme.ColorScheme
    public long colorK0() {
        return ColorScheme.ColorSchemeDefaults.colorK(this);
    }

    @Override // app.theme.ColorScheme
    public long colorK1() {
        return this.colorK1;
    }

    @Override // app.theme.ColorScheme
    public long colorL() {
        return ColorScheme.ColorSchemeDefaults.colorZ(this);
    }

    @Override // app.theme.ColorScheme
    public long colorL0() {
        return this.colorL0;
    }

    @Override // app.theme.ColorScheme
    public long colorL1() {
        return this.colorL1;
    }

    @Override // app.theme.ColorScheme
    public long colorM() {
        return this.colorM;
    }

    @Override // app.theme.ColorScheme
    public long colorM0() {
        return this.colorM0;
    }

    @Override // app.theme.ColorScheme
    public long colorM1() {
        return this.colorM1;
    }

    @Override // app.theme.ColorScheme
    public long colorN() {
        return this.colorN;
    }

    @Override // app.theme.ColorScheme
    public long colorN0() {
        return this.colorN0;
    }

    @Override // app.theme.ColorScheme
    public long colorN1() {
        return this.colorN1;
    }

    @Override // app.theme.ColorScheme
    public long colorO() {
        return this.colorO;
    }

    @Override // app.theme.ColorScheme
    public long colorO0() {
        return ColorScheme.ColorSchemeDefaults.colorQ(this);
    }

    @Override // app.theme.ColorScheme
    public long colorO1() {
        return this.colorO1;
    }

    @Override // app.theme.ColorScheme
    public long colorP() {
        return this.colorP;
    }

    @Override // app.theme.ColorScheme
    public long colorP0() {
        return this.colorP0;
    }

    @Override // app.theme.ColorScheme
    public long colorP1() {
        return this.colorP1;
    }

    @Override // app.theme.ColorScheme
    public long colorQ() {
        return ColorScheme.ColorSchemeDefaults.colorP(this);
    }

    @Override // app.theme.ColorScheme
    public long colorQ0() {
        return ColorScheme.ColorSchemeDefaults.colorx(this);
    }

    @Override // app.theme.ColorScheme
    public long colorQ1() {
        return this.colorQ1;
    }

    @Override // app.theme.ColorScheme
    public long colorR() {
        return this.colorR;
    }

    @Override // app.theme.ColorScheme
    public long colorR0() {
        return this.colorR0;
    }

    /**
     * colorR1 is computed by ColorSchemeDefaults.colora, while the neighbouring colorR and colorR0
     * return fields fixed at construction.
     */
    @Override // app.theme.ColorScheme
    public long colorR1() {
        return ColorScheme.ColorSchemeDefaults.colora(this);
    }

    @Override // app.theme.ColorScheme
    public long colorS() {
        return this.colorS;
    }

    @Override // app.theme.ColorScheme
    public long colorS0() {
        return this.colorS0;
    }

    @Override // app.theme.ColorScheme
    public long colorS1() {
        return this.colorS1;
    }

    @Override // app.theme.ColorScheme
    public long colorT() {
        return ColorScheme.ColorSchemeDefaults.colorS(this);
    }

    @Override // app.theme.ColorScheme
    public long colorT0() {
        return this.colorT0;
    }

    @Override // app.theme.ColorScheme
    public long colorT1() {
        return this.colorT1;
    }

    @Override // app.theme.ColorScheme
    public long colorU() {
        return this.colorU;
    }

    @Override // app.theme.ColorScheme
    public long colorU0() {
        return this.colorU0;
    }

    @Override // app.theme.ColorScheme
    public long colorU1() {
        return this.colorU1;
    }

    @Override // app.theme.ColorScheme
    public long colorV() {
        return this.colorV;
    }

    @Override // app.theme.ColorScheme
    public long colorV0() {
        return this.colorV0;
    }

    @Override // app.theme.ColorScheme
    public long colorV1() {
        return this.colorV1;
    }

    @Override // app.theme.ColorScheme
    public long colorW() {
        return ColorScheme.ColorSchemeDefaults.colorz(this);
    }

    @Override // app.theme.ColorScheme
    public long colorW0() {
        return ColorScheme.ColorSchemeDefaults.colori(this);
    }

    @Override // app.theme.ColorScheme
    public long colorW1() {
        return this.colorW1;
    }

    @Override // app.theme.ColorScheme
    public long colorX() {
        return this.colorX;
    }

    @Override // app.theme.ColorScheme
    public long colorX0() {
        return this.colorX0;
    }

    @Override // app.theme.ColorScheme
    public long colorX1() {
        return this.colorX1;
    }

    @Override // app.theme.ColorScheme
    public long colorY() {
        return ColorScheme.ColorSchemeDefaults.colorB(this);
    }

    @Override // app.theme.ColorScheme
    public long colorY0() {
        return ColorScheme.ColorSchemeDefaults.colorN(this);
    }

    @Override // app.theme.ColorScheme
    public long colorY1() {
        return ColorScheme.ColorSchemeDefaults.colorW(this);
    }

    @Override // app.theme.ColorScheme
    public long colorZ() {
        return ColorScheme.ColorSchemeDefaults.colorY(this);
    }

    @Override // app.theme.ColorScheme
    public long colorZ0() {
        return this.colorZ0;
    }

    @Override // app.theme.ColorScheme
    public long colorZ1() {
        return this.colorZ1;
    }

    @Override // app.theme.ColorScheme
    public long colora() {
        return this.colora;
    }

    @Override // app.theme.ColorScheme
    public long colora0() {
        return this.colora0;
    }

    @Override // app.theme.ColorScheme
    public long colora1() {
        return ColorScheme.ColorSchemeDefaults.colorX(this);
    }

    @Override // app.theme.ColorScheme
    public long colora2() {
        return this.colora2;
    }

    @Override // app.theme.ColorScheme
    public long colorb() {
        return this.colorb;
    }

    @Override // app.theme.ColorScheme
    public long colorb0() {
        return ColorScheme.ColorSchemeDefaults.colorh(this);
    }

    @Override // app.theme.ColorScheme
    public long colorb1() {
        return this.colorb1;
    }

    @Override // app.theme.ColorScheme
    public long colorb2() {
        return ColorScheme.ColorSchemeDefaults.colorr(this);
    }

    @Override // app.theme.ColorScheme
    public long colorc() {
        return this.colorc;
    }

    @Override // app.theme.ColorScheme
    public long colorc0() {
        return ColorScheme.ColorSchemeDefaults.colorl(this);
    }

    @Override // app.theme.ColorScheme
    public long colorc1() {
        return this.colorc1;
    }

    @Override // app.theme.ColorScheme
    public long colorc2() {
        return this.colorc2;
    }

    @Override // app.theme.ColorScheme
    public long colord() {
        return this.colord;
    }

    @Override // app.theme.ColorScheme
    public long colord0() {
        return ColorScheme.ColorSchemeDefaults.colorL(this);
    }

    @Override // app.theme.ColorScheme
    public long colord1() {
        return this.colord1;
    }

    @Override // app.theme.ColorScheme
    public long colord2() {
        return ColorScheme.ColorSchemeDefaults.colorq(this);
    }

    @Override // app.theme.ColorScheme
    public long colore() {
        return this.colore;
    }

    @Override // app.theme.ColorScheme
    public long colore0() {
        return this.colore0;
    }

    @Override // app.theme.ColorScheme
    public long colore1() {
        return this.colore1;
    }

    @Override // app.theme.ColorScheme
    public long colore2() {
        return ColorScheme.ColorSchemeDefaults.colorw(this);
    }

    @Override // app.theme.ColorScheme
    public long colorf() {
        return ColorScheme.ColorSchemeDefaults.colorU(this);
    }

    @Override // app.theme.ColorScheme
    public long colorf0() {
        return this.colorf0;
    }

    @Override // app.theme.ColorScheme
    public long colorf1() {
        return this.colorf1;
    }

    @Override // app.theme.ColorScheme
    public long colorf2() {
        return ColorScheme.ColorSchemeDefaults.colore(this);
    }

    @Override // app.theme.ColorScheme
    public long colorg() {
        return this.colorg;
    }

    @Override // app.theme.ColorScheme
    public long colorg0() {
        return this.colorg0;
    }

    @Override // app.theme.ColorScheme
    public long colorg1() {
        return ColorScheme.ColorSchemeDefaults.colorF(this);
    }

    @Override // app.theme.ColorScheme
    public long colorg2() {
        return this.colorg2;
    }

    @Override // app.theme.ColorScheme
    public long colorh() {
        return this.colorh;
    }

    @Override // app.theme.ColorScheme
    public long colorh0() {
        return this.colorh0;
    }

    /**
     * colorh1 is read back while the object is still being built, by the initializers of colorx0,
     * colorS and colorF and by the constructor for colorx and colorW1. All of those getters
     * therefore return the same value as this one.
     */
    @Override // app.theme.ColorScheme
    public long colorh1() {
        return this.colorh1;
    }

    @Override // app.theme.ColorScheme
    public long colorh2() {
        return this.colorh2;
    }

    @Override // app.theme.ColorScheme
    public long colori() {
        return this.colori;
    }

    @Override // app.theme.ColorScheme
    public long colori0() {
        return this.colori0;
    }

    @Override // app.theme.ColorScheme
    public long colori1() {
        return this.colori1;
    }

    @Override // app.theme.ColorScheme
    public long colori2() {
        return this.colori2;
    }

    @Override // app.theme.ColorScheme
    public long colorj() {
        return ColorScheme.ColorSchemeDefaults.colorc(this);
    }

    @Override // app.theme.ColorScheme
    public long colorj0() {
        return this.colorj0;
    }

    @Override // app.theme.ColorScheme
    public long colorj1() {
        return ColorScheme.ColorSchemeDefaults.colork(this);
    }

    @Override // app.theme.ColorScheme
    public long colork() {
        return this.colork;
    }

    @Override // app.theme.ColorScheme
    public long colork0() {
        return this.colork0;
    }

    @Override // app.theme.ColorScheme
    public long colork1() {
        return this.colork1;
    }

    @Override // app.theme.ColorScheme
    public long colorl() {
        return ColorScheme.ColorSchemeDefaults.colorO(this);
    }

    @Override // app.theme.ColorScheme
    public long colorl0() {
        return this.colorl0;
    }

    @Override // app.theme.ColorScheme
    public long colorl1() {
        return this.colorl1;
    }

    @Override // app.theme.ColorScheme
    public long colorm() {
        return ColorScheme.ColorSchemeDefaults.colorn(this);
    }

    @Override // app.theme.ColorScheme
    public long colorm0() {
        return this.colorm0;
    }

    @Override // app.theme.ColorScheme
    public long colorm1() {
        return ColorScheme.ColorSchemeDefaults.colorT(this);
    }

    @Override // app.theme.ColorScheme
    public long colorn() {
        return this.colorn;
    }

    @Override // app.theme.ColorScheme
    public long colorn0() {
        return ColorScheme.ColorSchemeDefaults.colorV(this);
    }

    @Override // app.theme.ColorScheme
    public long colorn1() {
        return this.colorn1;
    }

    @Override // app.theme.ColorScheme
    public long coloro() {
        return this.coloro;
    }

    @Override // app.theme.ColorScheme
    public long coloro0() {
        return this.coloro0;
    }

    @Override // app.theme.ColorScheme
    public long coloro1() {
        return this.coloro1;
    }

    @Override // app.theme.ColorScheme
    public long colorp() {
        return ColorScheme.ColorSchemeDefaults.colord(this);
    }

    @Override // app.theme.ColorScheme
    public long colorp0() {
        return this.colorp0;
    }

    @Override // app.theme.ColorScheme
    public long colorp1() {
        return ColorScheme.ColorSchemeDefaults.coloro(this);
    }

    @Override // app.theme.ColorScheme
    public long colorq() {
        return ColorScheme.ColorSchemeDefaults.colorJ(this);
    }

    @Override // app.theme.ColorScheme
    public long colorq0() {
        return this.colorq0;
    }

    @Override // app.theme.ColorScheme
    public long colorq1() {
        return this.colorq1;
    }

    @Override // app.theme.ColorScheme
    public long colorr() {
        return this.colorr;
    }

    @Override // app.theme.ColorScheme
    public long colorr0() {
        return this.colorr0;
    }

    @Override // app.theme.ColorScheme
    public long colorr1() {
        return this.colorr1;
    }

    /**
     * colors and colort1 both delegate, to ColorSchemeDefaults.colorb and
     * ColorSchemeDefaults.colors respectively. So the helper named colors serves colort1, not this
     * getter.
     */
    @Override // app.theme.ColorScheme
    public long colors() {
        return ColorScheme.ColorSchemeDefaults.colorb(this);
    }

    @Override // app.theme.ColorScheme
    public long colors0() {
        return this.colors0;
    }

    @Override // app.theme.ColorScheme
    public long colors1() {
        return this.colors1;
    }

    @Override // app.theme.ColorScheme
    public long colort() {
        return this.colort;
    }

    @Override // app.theme.ColorScheme
    public long colort0() {
        return this.colort0;
    }

    @Override // app.theme.ColorScheme
    public long colort1() {
        return ColorScheme.ColorSchemeDefaults.colors(this);
    }

    @Override // app.theme.ColorScheme
    public long coloru() {
        return this.coloru;
    }

    @Override // app.theme.ColorScheme
    public long coloru0() {
        return ColorScheme.ColorSchemeDefaults.colorR(this);
    }

    /**
     * coloru1 goes to ColorSchemeDefaults.coloru, while this class's own coloru() returns a stored
     * white field.
     */
    @Override // app.theme.ColorScheme
    public long coloru1() {
        return ColorScheme.ColorSchemeDefaults.coloru(this);
    }

    @Override // app.theme.ColorScheme
    public long colorv() {
        return ColorScheme.ColorSchemeDefaults.colorm(this);
    }

    @Override // app.theme.ColorScheme
    public long colorv0() {
        return this.colorv0;
    }

    @Override // app.theme.ColorScheme
    public long colorv1() {
        return this.colorv1;
    }

    @Override // app.theme.ColorScheme
    public long colorw() {
        return ColorScheme.ColorSchemeDefaults.colorD(this);
    }

    @Override // app.theme.ColorScheme
    public long colorw0() {
        return this.colorw0;
    }

    @Override // app.theme.ColorScheme
    public long colorw1() {
        return this.colorw1;
    }

    /**
     * Holds the colorh1 value, copied in the constructor after all field initializers have run.
     */
    @Override // app.theme.ColorScheme
    public long colorx() {
        return this.colorx;
    }

    @Override // app.theme.ColorScheme
    public long colorx0() {
        return this.colorx0;
    }

    /**
     * colorx1 is the source for colorA1 and colorB, which were copied through this getter during
     * field initialization. Those getters therefore return the same value as this one.
     */
    @Override // app.theme.ColorScheme
    public long colorx1() {
        return this.colorx1;
    }

    @Override // app.theme.ColorScheme
    public long colory() {
        return this.colory;
    }

    @Override // app.theme.ColorScheme
    public long colory0() {
        return ColorScheme.ColorSchemeDefaults.colorG(this);
    }

    @Override // app.theme.ColorScheme
    public long colory1() {
        return ColorScheme.ColorSchemeDefaults.colorj(this);
    }

    @Override // app.theme.ColorScheme
    public long colorz() {
        return ColorScheme.ColorSchemeDefaults.colorp(this);
    }

    @Override // app.theme.ColorScheme
    public long colorz0() {
        return ColorScheme.ColorSchemeDefaults.colorE(this);
    }

    /**
     * colorz1 is set in the constructor rather than by an initializer. The constructor assigns it
     * before the object reaches any outside caller, and no constructor statement reads it, so it
     * always returns the dark green stored there.
     */
    @Override // app.theme.ColorScheme
    public long colorz1() {
        return this.colorz1;
    }
}
