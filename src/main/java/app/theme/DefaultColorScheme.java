/*
 * Supplies a fixed set of colors, each a long, through the ColorScheme getters. The values come
 * from three sources: direct FlavorColors getter reads, calls on the palette object read from
 * u0_2.b, and results of u0_2.o applied to one of those colors or to a w0_2.d conversion of a
 * literal. Field initializers run first, in declaration order, and then the constructor body
 * assigns the remaining fields from top to bottom. Several constructor lines read fields that were
 * set earlier through this class's own getters, so the order of the assignments matters. Every
 * getter either returns a stored field or passes this instance to a ColorScheme.DefaultImpls
 * helper, and since all fields are final, each instance keeps the values it read when it was
 * built.
 */
package app.theme;

import s0.u0_2;
import s0.w0_2;

/**
 * Because the class is final, no subclass can override colorh1(), colorx(), colord1() or
 * colorG0(). When the constructor calls them, it therefore always gets this class's own fields and
 * never some other implementation.
 */
public final class DefaultColorScheme implements ColorScheme {
    /**
     * This field is set in the initializer phase, before the constructor body runs. The
     * constructor reads it back through colorh1() three times, to fill colorF, colorx and colorW1,
     * so it must stay an initializer or be assigned above all three of those reads.
     */
    private final long colorh1 = FlavorColors.getFlavorColorH();
    /**
     * This reads the same FlavorColors getter as colorh1, but in its own call. Changing the source
     * of one of these two fields leaves the other as it is.
     */
    private final long colorM0 = FlavorColors.getFlavorColorH();
    private final long colorx1 = FlavorColors.getFlavorColorL();
    /**
     * colorG0 feeds colorq0 and colora0 at the very end of the constructor through colorG0(). It
     * is already set by then because initializers finish before the body starts.
     */
    private final long colorG0 = FlavorColors.getFlavorColorF();
    private final long colorm0 = FlavorColors.getFlavorColorF();
    private final long colorL1 = FlavorColors.getFlavorColorI();
    private final long colorN0 = FlavorColors.getFlavorColorL();
    private final long colorP0 = FlavorColors.getFlavorColorL();
    private final long colorO = FlavorColors.getFlavorColorK();
    private final long colorw1 = FlavorColors.getFlavorColorI();
    private final long colorr = FlavorColors.getFlavorColorB();
    private final long colork1 = FlavorColors.getFlavorColorC();
    private final long colorS1 = FlavorColors.getFlavorColorH();
    private final long colorT1 = FlavorColors.getFlavorColorG();
    private final long colorK = FlavorColors.getFlavorColorL();
    private final long colorh2 = FlavorColors.getFlavorColorL();
    private final long colorB1 = FlavorColors.getFlavorColorL();
    private final long colora2 = FlavorColors.getFlavorColorG();
    private final long colorl0 = FlavorColors.getFlavorColorL();
    private final long colorZ0 = FlavorColors.getFlavorColorG();
    private final long colorZ1 = FlavorColors.getFlavorColorG();
    /**
     * This value is derived, not copied: the flavor color goes through u0_2.o together with 0.2F.
     * Every u0_2.o call in this class passes 0.0F, 0.0F, 0.0F, 14 and null as its last five
     * arguments, so only the first two arguments tell the derived colors apart.
     */
    private final long colorK1 = u0_2.o(FlavorColors.getFlavorColorA(), 0.2F, 0.0F, 0.0F, 0.0F, 14, null);
    /**
     * This is built from exactly the same arguments as colorK1, but in a separate u0_2.o call.
     */
    private final long colorf0 = u0_2.o(FlavorColors.getFlavorColorA(), 0.2F, 0.0F, 0.0F, 0.0F, 14, null);
    private final long colorD1 = FlavorColors.getFlavorColorH();
    private final long colorx0 = FlavorColors.getFlavorColorH();
    private final long colorD = FlavorColors.getFlavorColorF();
    private final long colorA = FlavorColors.getFlavorColorF();
    private final long colore = FlavorColors.getFlavorColorL();
    private final long colorV0 = FlavorColors.getFlavorColorG();
    private final long colorc2 = FlavorColors.getFlavorColorG();
    /**
     * 0.6F appears only here, and 0.8F only in colorJ0. The other u0_2.o calls in this class use
     * 0.1F, 0.2F, 0.3F, 0.4F or 0.5F.
     */
    private final long colora = u0_2.o(FlavorColors.getFlavorColorF(), 0.6F, 0.0F, 0.0F, 0.0F, 14, null);
    private final long colorF1 = FlavorColors.getFlavorColorG();
    private final long colorS0 = FlavorColors.getFlavorColorG();
    /**
     * This uses the same arguments as colord1, which the constructor assigns later; each field
     * makes its own call.
     */
    private final long colord = u0_2.o(FlavorColors.getFlavorColorF(), 0.2F, 0.0F, 0.0F, 0.0F, 14, null);
    private final long colorc = FlavorColors.getFlavorColorL();
    private final long colorP1 = FlavorColors.getFlavorColorH();
    private final long colorM1 = FlavorColors.getFlavorColorL();
    private final long colorA1 = FlavorColors.getFlavorColorL();
    private final long colorC0 = FlavorColors.getFlavorColorF();
    /**
     * The fields from here down have no initializer, so the compiler requires the constructor to
     * assign each one exactly once. If a getter reads one of them before its assignment line, it
     * returns the default 0L.
     */
    private final long colorB;
    private final long colorS;
    private final long coloru;
    private final long colorv0;
    private final long colors0;
    private final long colorr0;
    private final long colorn;
    private final long colori2;
    private final long coloro;
    private final long colorR;
    private final long colore1;
    private final long colorV1;
    private final long colore0;
    private final long colorX1;
    private final long colorb1;
    private final long colorH0;
    private final long colori;
    private final long colorE0;
    private final long colorg;
    private final long colorl1;
    private final long colork0;
    private final long colorv1;
    private final long colorw0;
    private final long colorR0;
    private final long colorg0;
    private final long colorj0;
    private final long colorX0;
    private final long coloro0;
    private final long colorN1;
    private final long colori1;
    private final long colorI;
    private final long colorh0;
    private final long colorp0;
    private final long colorb;
    private final long colort0;
    private final long colorF;
    private final long coloro1;
    private final long colorh;
    private final long colorg2;
    private final long colorr1;
    private final long colorL0;
    private final long colorD0;
    private final long colorM;
    private final long colorJ0;
    private final long colorE1;
    private final long colorG0Value;
    private final long colorH0Value;
    private final long colorI0Value;
    private final long colorJ0Value;
    private final long colorK0Value;
    private final long colorL0Value;
    private final long colorM0Value;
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
    private final long colorc1Value;
    private final long colord1Value;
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

    /**
     * The constructor assigns the blank finals in source order. Most right-hand sides are direct
     * FlavorColors reads, palette calls or u0_2.o derivations. A few reuse values already stored
     * in this object through its getters, and those must come after the fields they read.
     */
    public DefaultColorScheme() {
        // u0_2.b is read once into this local. That way colorB, colorM, colorE1, colorU0, colork
        // and colors1 all call methods on one palette reference instead of reading the static
        // field again each time.
        u0_2.a_2 palette = u0_2.b;
        this.colorB = palette.f();
        // For example, colorS is made by passing FlavorColors.getFlavorColorL() to u0_2.o with
        // 0.4F. colorr0, colorR and colorV1 use the same source color but with 0.5F.
        this.colorS = u0_2.o(FlavorColors.getFlavorColorL(), 0.4F, 0.0F, 0.0F, 0.0F, 14, null);
        this.coloru = FlavorColors.getFlavorColorH();
        this.colorv0 = FlavorColors.getFlavorColorG();
        this.colors0 = FlavorColors.getFlavorColorL();
        this.colorr0 = u0_2.o(FlavorColors.getFlavorColorL(), 0.5F, 0.0F, 0.0F, 0.0F, 14, null);
        this.colorn = FlavorColors.getFlavorColorH();
        this.colori2 = FlavorColors.getFlavorColorH();
        this.coloro = FlavorColors.getFlavorColorL();
        this.colorR = u0_2.o(FlavorColors.getFlavorColorL(), 0.5F, 0.0F, 0.0F, 0.0F, 14, null);
        this.colore1 = FlavorColors.getFlavorColorL();
        this.colorV1 = u0_2.o(FlavorColors.getFlavorColorL(), 0.5F, 0.0F, 0.0F, 0.0F, 14, null);
        this.colore0 = FlavorColors.getFlavorColorL();
        this.colorX1 = FlavorColors.getFlavorColorF();
        this.colorb1 = FlavorColors.getFlavorColorL();
        this.colorH0 = FlavorColors.getFlavorColorL();
        this.colori = FlavorColors.getFlavorColorB();
        this.colorE0 = FlavorColors.getFlavorColorB();
        this.colorg = FlavorColors.getFlavorColorL();
        this.colorl1 = FlavorColors.getFlavorColorI();
        this.colork0 = FlavorColors.getFlavorColorI();
        this.colorv1 = FlavorColors.getFlavorColorL();
        // The literal first goes through w0_2.d, and that result then goes through u0_2.o with
        // 0.4F. colorI and colorp0 repeat the same pair of calls with the same literal and the
        // same fraction.
        this.colorw0 = u0_2.o(w0_2.d(4290101974L), 0.4F, 0.0F, 0.0F, 0.0F, 14, null);
        this.colorR0 = FlavorColors.getFlavorColorG();
        this.colorg0 = FlavorColors.getFlavorColorH();
        this.colorj0 = FlavorColors.getFlavorColorL();
        this.colorX0 = FlavorColors.getFlavorColorL();
        this.coloro0 = FlavorColors.getFlavorColorH();
        this.colorN1 = FlavorColors.getFlavorColorH();
        this.colori1 = FlavorColors.getFlavorColorL();
        this.colorI = u0_2.o(w0_2.d(4290101974L), 0.4F, 0.0F, 0.0F, 0.0F, 14, null);
        this.colorh0 = FlavorColors.getFlavorColorF();
        this.colorp0 = u0_2.o(w0_2.d(4290101974L), 0.4F, 0.0F, 0.0F, 0.0F, 14, null);
        this.colorb = FlavorColors.getFlavorColorE();
        this.colort0 = FlavorColors.getFlavorColorD();
        // This reads back colorh1 from the initializer phase. colorF therefore holds the same long
        // as colorh1 rather than a fresh FlavorColors read.
        this.colorF = colorh1();
        this.coloro1 = FlavorColors.getFlavorColorG();
        this.colorh = FlavorColors.getFlavorColorF();
        this.colorg2 = FlavorColors.getFlavorColorG();
        this.colorr1 = u0_2.o(FlavorColors.getFlavorColorF(), 0.1F, 0.0F, 0.0F, 0.0F, 14, null);
        // This follows the same two-step shape as colorw0, but with a different literal and 0.5F
        // instead of 0.4F.
        this.colorL0 = u0_2.o(w0_2.d(4289969099L), 0.5F, 0.0F, 0.0F, 0.0F, 14, null);
        this.colorD0 = u0_2.o(FlavorColors.getFlavorColorF(), 0.1F, 0.0F, 0.0F, 0.0F, 14, null);
        // The palette calls fill colorB, colorM, colorE1, colork and colors1 directly, with no
        // u0_2.o step. Only colorU0 takes a palette result through u0_2.o.
        this.colorM = palette.g();
        this.colorJ0 = u0_2.o(FlavorColors.getFlavorColorF(), 0.8F, 0.0F, 0.0F, 0.0F, 14, null);
        this.colorE1 = palette.i();
        this.colorG0Value = FlavorColors.getFlavorColorG();
        this.colorH0Value = FlavorColors.getFlavorColorH();
        this.colorI0Value = FlavorColors.getFlavorColorH();
        this.colorJ0Value = u0_2.o(FlavorColors.getFlavorColorL(), 0.4F, 0.0F, 0.0F, 0.0F, 14, null);
        this.colorK0Value = FlavorColors.getFlavorColorI();
        this.colorL0Value = FlavorColors.getFlavorColorG();
        this.colorM0Value = FlavorColors.getFlavorColorG();
        // This chains two steps. The result of palette.i(), the same call whose result is stored
        // unchanged in colorE1 and colors1, is passed to u0_2.o with 0.3F.
        this.colorU0 = u0_2.o(palette.i(), 0.3F, 0.0F, 0.0F, 0.0F, 14, null);
        this.colorU = u0_2.o(FlavorColors.getFlavorColorA(), 0.5F, 0.0F, 0.0F, 0.0F, 14, null);
        this.colork = palette.h();
        this.colori0 = FlavorColors.getFlavorColorG();
        this.colors1 = palette.i();
        this.colorI1 = FlavorColors.getFlavorColorH();
        this.colorc1 = FlavorColors.getFlavorColorH();
        this.colorB0 = u0_2.o(FlavorColors.getFlavorColorA(), 0.5F, 0.0F, 0.0F, 0.0F, 14, null);
        this.colorV = u0_2.o(FlavorColors.getFlavorColorA(), 0.2F, 0.0F, 0.0F, 0.0F, 14, null);
        this.colorQ1 = FlavorColors.getFlavorColorG();
        this.colorP = u0_2.o(FlavorColors.getFlavorColorA(), 0.2F, 0.0F, 0.0F, 0.0F, 14, null);
        this.colorT0 = FlavorColors.getFlavorColorG();
        // colorx must be assigned here, before colorc1Value reads it through colorx() a few lines
        // below. If that read were moved above this assignment, colorc1Value would get 0L. colorx
        // itself is a copy of colorh1.
        this.colorx = colorh1();
        // This must come before the colord1() read that fills colord1Value. Reversing the two
        // would likewise store 0L there.
        this.colord1 = u0_2.o(FlavorColors.getFlavorColorF(), 0.2F, 0.0F, 0.0F, 0.0F, 14, null);
        this.colorF0 = FlavorColors.getFlavorColorL();
        // Both of these lines copy values assigned just above. The getters return the fields
        // directly, so colorc1Value equals colorx and colord1Value equals colord1.
        this.colorc1Value = colorx();
        this.colord1Value = colord1();
        this.colorN = FlavorColors.getFlavorColorF();
        // This is the third copy of colorh1, after colorF and colorx. All three hold the single
        // value read in the initializer phase.
        this.colorW1 = colorh1();
        this.colorX = u0_2.o(FlavorColors.getFlavorColorF(), 0.5F, 0.0F, 0.0F, 0.0F, 14, null);
        this.colorz1 = FlavorColors.getFlavorColorF();
        this.colorO1 = FlavorColors.getFlavorColorL();
        this.colorE = FlavorColors.getFlavorColorL();
        this.colort = FlavorColors.getFlavorColorG();
        this.colorU1 = FlavorColors.getFlavorColorL();
        this.colory = FlavorColors.getFlavorColorH();
        this.colorn1 = FlavorColors.getFlavorColorG();
        this.colorq1 = FlavorColors.getFlavorColorL();
        this.colorf1 = FlavorColors.getFlavorColorL();
        this.colorC1 = u0_2.o(FlavorColors.getFlavorColorF(), 0.1F, 0.0F, 0.0F, 0.0F, 14, null);
        // colorG0 was set in the initializer phase, so both of these reads see its FlavorColors
        // value. colora0 then passes that value through u0_2.o with 0.3F, the same way colorU0
        // treats palette.i().
        this.colorq0 = colorG0();
        this.colora0 = u0_2.o(colorG0(), 0.3F, 0.0F, 0.0F, 0.0F, 14, null);
    }

    /**
     * Every getter below has one of two shapes: it returns a final field set during construction,
     * or it delegates to ColorScheme.DefaultImpls with this. A getter's name does not tell you
     * which shape it has, so check the body before changing one.
     */
    @Override
    public long colorA() {
        return this.colorA;
    }

    /**
     * This passes this to the DefaultImpls helper, so the helper works on this instance. The
     * helper's name, colorv, is not this method's name, and the helper names do not follow the
     * getter names in any order.
     */
    @Override
    public long colorA0() {
        return ColorScheme.DefaultImpls.colorv(this);
    }

    @Override
    public long colorA1() {
        return this.colorA1;
    }

    @Override
    public long colorB() {
        return this.colorB;
    }

    @Override
    public long colorB0() {
        return this.colorB0;
    }

    @Override
    public long colorB1() {
        return this.colorB1;
    }

    /**
     * This delegates to the colorI helper. The stored field colorI is a different value, and
     * colorI() returns it.
     */
    @Override
    public long colorC() {
        return ColorScheme.DefaultImpls.colorI(this);
    }

    @Override
    public long colorC0() {
        return this.colorC0;
    }

    @Override
    public long colorC1() {
        return this.colorC1;
    }

    @Override
    public long colorD() {
        return this.colorD;
    }

    @Override
    public long colorD0() {
        return this.colorD0;
    }

    @Override
    public long colorD1() {
        return this.colorD1;
    }

    @Override
    public long colorE() {
        return this.colorE;
    }

    @Override
    public long colorE0() {
        return this.colorE0;
    }

    @Override
    public long colorE1() {
        return this.colorE1;
    }

    /**
     * This returns the constructor's copy of colorh1. colorx() and colorW1() return copies made
     * the same way, so all three match colorh1() for a given instance.
     */
    @Override
    public long colorF() {
        return this.colorF;
    }

    @Override
    public long colorF0() {
        return this.colorF0;
    }

    @Override
    public long colorF1() {
        return this.colorF1;
    }

    @Override
    public long colorG() {
        return ColorScheme.DefaultImpls.colorf(this);
    }

    /**
     * The constructor reads this to build colorq0 and colora0. It returns the field set in the
     * initializer phase, so calling it during construction gives a real value and not 0L.
     */
    @Override
    public long colorG0() {
        return this.colorG0;
    }

    @Override
    public long colorG1() {
        return ColorScheme.DefaultImpls.colory(this);
    }

    /**
     * This delegates to the colorA helper, not to the colorA() getter of this class, which returns
     * the colorA field.
     */
    @Override
    public long colorH() {
        return ColorScheme.DefaultImpls.colorA(this);
    }

    @Override
    public long colorH0() {
        return this.colorH0;
    }

    @Override
    public long colorH1() {
        return ColorScheme.DefaultImpls.colorg(this);
    }

    @Override
    public long colorI() {
        return this.colorI;
    }

    @Override
    public long colorI0() {
        return ColorScheme.DefaultImpls.colorM(this);
    }

    @Override
    public long colorI1() {
        return this.colorI1;
    }

    @Override
    public long colorJ() {
        return ColorScheme.DefaultImpls.colorH(this);
    }

    @Override
    public long colorJ0() {
        return this.colorJ0;
    }

    @Override
    public long colorJ1() {
        return ColorScheme.DefaultImpls.colorC(this);
    }

    @Override
    public long colorK() {
        return this.colorK;
    }

    @Override
    public long colorK0() {
        return ColorScheme.DefaultImpls.colorK(this);
    }

    @Override
    public long colorK1() {
        return this.colorK1;
    }

    @Override
    public long colorL() {
        return ColorScheme.DefaultImpls.colorZ(this);
    }

    @Override
    public long colorL0() {
        return this.colorL0;
    }

    @Override
    public long colorL1() {
        return this.colorL1;
    }

    @Override
    public long colorM() {
        return this.colorM;
    }

    @Override
    public long colorM0() {
        return this.colorM0;
    }

    @Override
    public long colorM1() {
        return this.colorM1;
    }

    @Override
    public long colorN() {
        return this.colorN;
    }

    @Override
    public long colorN0() {
        return this.colorN0;
    }

    @Override
    public long colorN1() {
        return this.colorN1;
    }

    @Override
    public long colorO() {
        return this.colorO;
    }

    @Override
    public long colorO0() {
        return ColorScheme.DefaultImpls.colorQ(this);
    }

    @Override
    public long colorO1() {
        return this.colorO1;
    }

    @Override
    public long colorP() {
        return this.colorP;
    }

    @Override
    public long colorP0() {
        return this.colorP0;
    }

    @Override
    public long colorP1() {
        return this.colorP1;
    }

    @Override
    public long colorQ() {
        return ColorScheme.DefaultImpls.colorP(this);
    }

    @Override
    public long colorQ0() {
        return ColorScheme.DefaultImpls.colorx(this);
    }

    @Override
    public long colorQ1() {
        return this.colorQ1;
    }

    @Override
    public long colorR() {
        return this.colorR;
    }

    @Override
    public long colorR0() {
        return this.colorR0;
    }

    @Override
    public long colorR1() {
        return ColorScheme.DefaultImpls.colora(this);
    }

    @Override
    public long colorS() {
        return this.colorS;
    }

    @Override
    public long colorS0() {
        return this.colorS0;
    }

    @Override
    public long colorS1() {
        return this.colorS1;
    }

    @Override
    public long colorT() {
        return ColorScheme.DefaultImpls.colorS(this);
    }

    @Override
    public long colorT0() {
        return this.colorT0;
    }

    @Override
    public long colorT1() {
        return this.colorT1;
    }

    /**
     * This returns the u0_2.o result built from getFlavorColorA() with 0.5F. colorB0 is built from
     * the same arguments in its own call.
     */
    @Override
    public long colorU() {
        return this.colorU;
    }

    @Override
    public long colorU0() {
        return this.colorU0;
    }

    @Override
    public long colorU1() {
        return this.colorU1;
    }

    /**
     * This returns the result of passing getFlavorColorA() through u0_2.o with 0.2F. colorP,
     * colorK1 and colorf0 are built from those same arguments.
     */
    @Override
    public long colorV() {
        return this.colorV;
    }

    @Override
    public long colorV0() {
        return this.colorV0;
    }

    @Override
    public long colorV1() {
        return this.colorV1;
    }

    @Override
    public long colorW() {
        return ColorScheme.DefaultImpls.colorz(this);
    }

    @Override
    public long colorW0() {
        return ColorScheme.DefaultImpls.colori(this);
    }

    @Override
    public long colorW1() {
        return this.colorW1;
    }

    @Override
    public long colorX() {
        return this.colorX;
    }

    @Override
    public long colorX0() {
        return this.colorX0;
    }

    @Override
    public long colorX1() {
        return this.colorX1;
    }

    @Override
    public long colorY() {
        return ColorScheme.DefaultImpls.colorB(this);
    }

    @Override
    public long colorY0() {
        return ColorScheme.DefaultImpls.colorN(this);
    }

    @Override
    public long colorY1() {
        return ColorScheme.DefaultImpls.colorW(this);
    }

    @Override
    public long colorZ() {
        return ColorScheme.DefaultImpls.colorY(this);
    }

    @Override
    public long colorZ0() {
        return this.colorZ0;
    }

    @Override
    public long colorZ1() {
        return this.colorZ1;
    }

    @Override
    public long colora() {
        return this.colora;
    }

    /**
     * This returns colorG0 passed through u0_2.o with 0.3F. Because the field is assigned last in
     * the constructor, it depends on colorG0 already being set.
     */
    @Override
    public long colora0() {
        return this.colora0;
    }

    @Override
    public long colora1() {
        return ColorScheme.DefaultImpls.colorX(this);
    }

    @Override
    public long colora2() {
        return this.colora2;
    }

    @Override
    public long colorb() {
        return this.colorb;
    }

    @Override
    public long colorb0() {
        return ColorScheme.DefaultImpls.colorh(this);
    }

    @Override
    public long colorb1() {
        return this.colorb1;
    }

    @Override
    public long colorb2() {
        return ColorScheme.DefaultImpls.colorr(this);
    }

    @Override
    public long colorc() {
        return this.colorc;
    }

    @Override
    public long colorc0() {
        return ColorScheme.DefaultImpls.colorl(this);
    }

    @Override
    public long colorc1() {
        return this.colorc1;
    }

    @Override
    public long colorc2() {
        return this.colorc2;
    }

    @Override
    public long colord() {
        return this.colord;
    }

    @Override
    public long colord0() {
        return ColorScheme.DefaultImpls.colorL(this);
    }

    /**
     * The constructor reads this right after assigning colord1. Afterwards it keeps returning that
     * one stored value, the result of getFlavorColorF() passed through u0_2.o with 0.2F.
     */
    @Override
    public long colord1() {
        return this.colord1;
    }

    @Override
    public long colord2() {
        return ColorScheme.DefaultImpls.colorq(this);
    }

    @Override
    public long colore() {
        return this.colore;
    }

    @Override
    public long colore0() {
        return this.colore0;
    }

    @Override
    public long colore1() {
        return this.colore1;
    }

    @Override
    public long colore2() {
        return ColorScheme.DefaultImpls.colorw(this);
    }

    @Override
    public long colorf() {
        return ColorScheme.DefaultImpls.colorU(this);
    }

    @Override
    public long colorf0() {
        return this.colorf0;
    }

    @Override
    public long colorf1() {
        return this.colorf1;
    }

    @Override
    public long colorf2() {
        return ColorScheme.DefaultImpls.colore(this);
    }

    @Override
    public long colorg() {
        return this.colorg;
    }

    @Override
    public long colorg0() {
        return this.colorg0;
    }

    @Override
    public long colorg1() {
        return ColorScheme.DefaultImpls.colorF(this);
    }

    @Override
    public long colorg2() {
        return this.colorg2;
    }

    @Override
    public long colorh() {
        return this.colorh;
    }

    @Override
    public long colorh0() {
        return this.colorh0;
    }

    /**
     * This is the source of colorF, colorx and colorW1 through the constructor's calls. Its field
     * comes from an initializer, so every constructor call already sees the getFlavorColorH()
     * value.
     */
    @Override
    public long colorh1() {
        return this.colorh1;
    }

    @Override
    public long colorh2() {
        return this.colorh2;
    }

    @Override
    public long colori() {
        return this.colori;
    }

    @Override
    public long colori0() {
        return this.colori0;
    }

    @Override
    public long colori1() {
        return this.colori1;
    }

    @Override
    public long colori2() {
        return this.colori2;
    }

    @Override
    public long colorj() {
        return ColorScheme.DefaultImpls.colorc(this);
    }

    @Override
    public long colorj0() {
        return this.colorj0;
    }

    @Override
    public long colorj1() {
        return ColorScheme.DefaultImpls.colork(this);
    }

    @Override
    public long colork() {
        return this.colork;
    }

    @Override
    public long colork0() {
        return this.colork0;
    }

    @Override
    public long colork1() {
        return this.colork1;
    }

    @Override
    public long colorl() {
        return ColorScheme.DefaultImpls.colorO(this);
    }

    @Override
    public long colorl0() {
        return this.colorl0;
    }

    @Override
    public long colorl1() {
        return this.colorl1;
    }

    @Override
    public long colorm() {
        return ColorScheme.DefaultImpls.colorn(this);
    }

    @Override
    public long colorm0() {
        return this.colorm0;
    }

    @Override
    public long colorm1() {
        return ColorScheme.DefaultImpls.colorT(this);
    }

    @Override
    public long colorn() {
        return this.colorn;
    }

    @Override
    public long colorn0() {
        return ColorScheme.DefaultImpls.colorV(this);
    }

    @Override
    public long colorn1() {
        return this.colorn1;
    }

    @Override
    public long coloro() {
        return this.coloro;
    }

    @Override
    public long coloro0() {
        return this.coloro0;
    }

    @Override
    public long coloro1() {
        return this.coloro1;
    }

    @Override
    public long colorp() {
        return ColorScheme.DefaultImpls.colord(this);
    }

    @Override
    public long colorp0() {
        return this.colorp0;
    }

    @Override
    public long colorp1() {
        return ColorScheme.DefaultImpls.coloro(this);
    }

    @Override
    public long colorq() {
        return ColorScheme.DefaultImpls.colorJ(this);
    }

    /**
     * This returns the constructor's copy of colorG0(), so it equals colorG0() for this instance.
     */
    @Override
    public long colorq0() {
        return this.colorq0;
    }

    @Override
    public long colorq1() {
        return this.colorq1;
    }

    @Override
    public long colorr() {
        return this.colorr;
    }

    @Override
    public long colorr0() {
        return this.colorr0;
    }

    @Override
    public long colorr1() {
        return this.colorr1;
    }

    @Override
    public long colors() {
        return ColorScheme.DefaultImpls.colorb(this);
    }

    @Override
    public long colors0() {
        return this.colors0;
    }

    @Override
    public long colors1() {
        return this.colors1;
    }

    @Override
    public long colort() {
        return this.colort;
    }

    @Override
    public long colort0() {
        return this.colort0;
    }

    @Override
    public long colort1() {
        return ColorScheme.DefaultImpls.colors(this);
    }

    @Override
    public long coloru() {
        return this.coloru;
    }

    @Override
    public long coloru0() {
        return ColorScheme.DefaultImpls.colorR(this);
    }

    @Override
    public long coloru1() {
        return ColorScheme.DefaultImpls.coloru(this);
    }

    @Override
    public long colorv() {
        return ColorScheme.DefaultImpls.colorm(this);
    }

    @Override
    public long colorv0() {
        return this.colorv0;
    }

    @Override
    public long colorv1() {
        return this.colorv1;
    }

    @Override
    public long colorw() {
        return ColorScheme.DefaultImpls.colorD(this);
    }

    @Override
    public long colorw0() {
        return this.colorw0;
    }

    @Override
    public long colorw1() {
        return this.colorw1;
    }

    /**
     * The constructor reads this to fill colorc1Value. Its value reaches colorc1Value in two
     * steps, colorh1 to colorx to colorc1Value, so all three hold the same long.
     */
    @Override
    public long colorx() {
        return this.colorx;
    }

    @Override
    public long colorx0() {
        return this.colorx0;
    }

    @Override
    public long colorx1() {
        return this.colorx1;
    }

    @Override
    public long colory() {
        return this.colory;
    }

    /**
     * This delegates to the colorG helper. That helper is unrelated to the colorG0 field and to
     * the colorG() getter, which itself delegates to the colorf helper.
     */
    @Override
    public long colory0() {
        return ColorScheme.DefaultImpls.colorG(this);
    }

    @Override
    public long colory1() {
        return ColorScheme.DefaultImpls.colorj(this);
    }

    @Override
    public long colorz() {
        return ColorScheme.DefaultImpls.colorp(this);
    }

    /**
     * This delegates to the colorE helper, not to the colorE field that colorE() returns.
     */
    @Override
    public long colorz0() {
        return ColorScheme.DefaultImpls.colorE(this);
    }

    /**
     * This returns the field assigned directly from FlavorColors.getFlavorColorF() near the end of
     * the constructor, without a u0_2.o step.
     */
    @Override
    public long colorz1() {
        return this.colorz1;
    }
}
