/*
 * Declares 164 color entries, each read as a long, exposed to composables through
 * AppTheme.getColorScheme, plus static fallbacks for the base names. Names run colorA to colorZ
 * and colora to colorz; every base name has 0 and 1 variants, and colora through colorh add a 2
 * variant. ColorSchemeDefaults has one method per base name only, taking the scheme so a fallback
 * can derive from another entry.
 */
package app.theme;

import s0.u0_2;
import s0.w0_2;

/**
 * The interface declares no default methods, so every implementation returns all entries itself
 * and calls the matching ColorSchemeDefaults method when it wants a fallback.
 */
public interface ColorScheme {
    /**
     * Each uppercase letter has three entries, base, 0 and 1, so colorA through colorZ make up 78
     * of the methods.
     */
    long colorA();
    long colorA0();
    long colorA1();
    long colorB();
    long colorB0();
    long colorB1();
    long colorC();
    long colorC0();
    long colorC1();
    long colorD();
    long colorD0();
    long colorD1();
    long colorE();
    long colorE0();
    long colorE1();
    long colorF();
    long colorF0();
    long colorF1();
    long colorG();
    long colorG0();
    long colorG1();
    long colorH();
    long colorH0();
    long colorH1();

    long colorI();
    long colorI0();
    long colorI1();
    long colorJ();
    long colorJ0();
    long colorJ1();
    long colorK();
    long colorK0();
    long colorK1();
    long colorL();

    long colorL0();
    long colorL1();
    long colorM();
    long colorM0();
    long colorM1();
    long colorN();

    long colorN0();
    long colorN1();
    long colorO();

    long colorO0();
    long colorO1();
    long colorP();
    long colorP0();
    long colorP1();
    long colorQ();
    long colorQ0();
    long colorQ1();
    long colorR();
    long colorR0();
    long colorR1();
    long colorS();
    long colorS0();
    long colorS1();
    long colorT();

    long colorT0();
    long colorT1();
    long colorU();
    long colorU0();
    long colorU1();
    long colorV();
    long colorV0();
    long colorV1();
    long colorW();
    long colorW0();
    long colorW1();
    long colorX();
    long colorX0();
    long colorX1();
    long colorY();

    long colorY0();
    long colorY1();
    long colorZ();
    long colorZ0();
    long colorZ1();
    /**
     * The lowercase block starts here; colora to colorh each have four entries, base, 0, 1 and 2,
     * which is 32 values.
     */
    long colora();

    long colora0();
    long colora1();
    long colora2();
    long colorb();
    long colorb0();
    long colorb1();
    long colorb2();
    long colorc();
    long colorc0();
    long colorc1();
    long colorc2();
    long colord();
    long colord0();
    long colord1();
    long colord2();
    long colore();
    long colore0();
    long colore1();
    long colore2();
    long colorf();
    long colorf0();
    long colorf1();
    long colorf2();
    long colorg();
    long colorg0();
    long colorg1();
    long colorg2();
    long colorh();
    long colorh0();
    long colorh1();
    long colorh2();
    /**
     * From colori on the 2 variant stops, and each name has only base, 0 and 1, as the uppercase
     * names do.
     */
    long colori();

    long colori0();
    long colori1();
    long colori2();
    long colorj();
    long colorj0();
    long colorj1();
    long colork();
    long colork0();
    long colork1();
    long colorl();
    long colorl0();
    long colorl1();
    long colorm();

    long colorm0();
    long colorm1();
    long colorn();
    long colorn0();
    long colorn1();
    long coloro();
    long coloro0();
    long coloro1();
    long colorp();

    long colorp0();
    long colorp1();
    long colorq();
    long colorq0();
    long colorq1();
    long colorr();
    long colorr0();
    long colorr1();
    long colors();
    long colors0();
    long colors1();
    long colort();
    long colort0();
    long colort1();
    long coloru();

    long coloru0();
    long coloru1();
    long colorv();
    long colorv0();
    long colorv1();
    long colorw();
    long colorw0();
    long colorw1();
    long colorx();
    long colorx0();
    long colorx1();
    long colory();
    long colory0();
    long colory1();
    long colorz();
    long colorz0();
    long colorz1();


    /**
     * Default values for some of the color scheme entries.
     */
    abstract class ColorSchemeDefaults {

        /**
         * 49 of the 52 methods ignore the scheme and return a fixed value from u0_2.b or w0_2.d,
         * so their result is the same for any scheme, even null.
         */
        public static final long colorA(final ColorScheme colorScheme) { return u0_2.b.h();}
        public static final long colorB(final ColorScheme colorScheme) {return u0_2.b.h();}
        public static final long colorC(final ColorScheme colorScheme) {return u0_2.b.h();}
        public static final long colorD(final ColorScheme colorScheme) {return u0_2.b.h();}
        public static final long colorE(final ColorScheme colorScheme) {return u0_2.b.h();}
        /**
         * colorF, colorG and colorn instead read colorN0, colorL1 and colorG0 of the given scheme,
         * so null throws NullPointerException, and an implementation whose colorN0 returned
         * colorF(this) would recurse until the stack overflows.
         */
        public static final long colorF(final ColorScheme colorScheme) {return colorScheme.colorN0();}
        /**
         * Follows colorL1, so a scheme that changes colorL1 changes this fallback with it.
         */
        public static final long colorG(final ColorScheme colorScheme) {return colorScheme.colorL1();}
        /**
         * Uppercase fixed fallbacks run in blocks: A to E, N, O and T to X return u0_2.b.h(),
         * while H to M, P to S, Y and Z return u0_2.b.a().
         */
        public static final long colorH(final ColorScheme colorScheme) {return u0_2.b.a();}

        public static final long colorI(final ColorScheme colorScheme) {return u0_2.b.a();}
        public static final long colorJ(final ColorScheme colorScheme) {return u0_2.b.a();}
        public static final long colorK(final ColorScheme colorScheme) { return u0_2.b.a();}
        public static final long colorL(final ColorScheme colorScheme) { return u0_2.b.a();}

        public static final long colorM(final ColorScheme colorScheme) { return u0_2.b.a();}
        public static final long colorN(final ColorScheme colorScheme) { return u0_2.b.h();}

        public static final long colorO(final ColorScheme colorScheme) {return u0_2.b.h();}

        public static final long colorP(final ColorScheme colorScheme) { return u0_2.b.a();}
        public static final long colorQ(final ColorScheme colorScheme) { return u0_2.b.a();}
        public static final long colorR(final ColorScheme colorScheme) { return u0_2.b.a();}
        public static final long colorS(final ColorScheme colorScheme) { return u0_2.b.a();}
        public static final long colorT(final ColorScheme colorScheme) { return u0_2.b.h();}

        public static final long colorU(final ColorScheme colorScheme) {return u0_2.b.h();}

        public static final long colorV(final ColorScheme colorScheme) {return u0_2.b.h();}

        public static final long colorW(final ColorScheme colorScheme) {return u0_2.b.h();}

        public static final long colorX(final ColorScheme colorScheme) { return u0_2.b.h();}
        public static final long colorY(final ColorScheme colorScheme) { return u0_2.b.a();}
        public static final long colorZ(final ColorScheme colorScheme) { return u0_2.b.a();}
        /**
         * Among lowercase fallbacks, a, e to k and v to z return u0_2.b.h(); d, l, m, o and s to u
         * return u0_2.b.a().
         */
        public static final long colora(final ColorScheme colorScheme) { return u0_2.b.h();}

        /**
         * colorb, colorc, colorp, colorq and colorr are the only fallbacks built from literal
         * numbers passed to w0_2.d.
         */
        public static final long colorb(final ColorScheme colorScheme) {return w0_2.d(4294201659L);}
        public static final long colorc(final ColorScheme colorScheme) {return w0_2.d(4280191205L);}
        public static final long colord(final ColorScheme colorScheme) { return u0_2.b.a();}
        public static final long colore(final ColorScheme colorScheme) { return u0_2.b.h();}

        public static final long colorf(final ColorScheme colorScheme) {return u0_2.b.h();}

        public static final long colorg(final ColorScheme colorScheme) {return u0_2.b.h();}

        public static final long colorh(final ColorScheme colorScheme) {return u0_2.b.h();}

        public static final long colori(final ColorScheme colorScheme) {return u0_2.b.h();}

        public static final long colorj(final ColorScheme colorScheme) {return u0_2.b.h();}

        public static final long colork(final ColorScheme colorScheme) {return u0_2.b.h();}

        public static final long colorl(final ColorScheme colorScheme) { return u0_2.b.a();}

        public static final long colorm(final ColorScheme colorScheme) { return u0_2.b.a();}

        /**
         * Follows colorG0 of the passed scheme, so changing that entry shifts this fallback too.
         */
        public static final long colorn(final ColorScheme colorScheme) {return colorScheme.colorG0();}

        public static final long coloro(final ColorScheme colorScheme) { return u0_2.b.a();}

        public static final long colorp(final ColorScheme colorScheme) {return w0_2.d(4279573284L);}

        public static final long colorq(final ColorScheme colorScheme) {return w0_2.d(4282400832L);}

        public static final long colorr(final ColorScheme colorScheme) {return w0_2.d(4294177779L);}

        public static final long colors(final ColorScheme colorScheme) { return u0_2.b.a();}

        public static final long colort(final ColorScheme colorScheme) { return u0_2.b.a();}

        public static final long coloru(final ColorScheme colorScheme) { return u0_2.b.a();}

        public static final long colorv(final ColorScheme colorScheme) {return u0_2.b.h();}

        public static final long colorw(final ColorScheme colorScheme) {return u0_2.b.h();}

        public static final long colorx(final ColorScheme colorScheme) {return u0_2.b.h();}

        public static final long colory(final ColorScheme colorScheme) {return u0_2.b.h();}

        public static final long colorz(final ColorScheme colorScheme) {return u0_2.b.h();}


    }

}
