/*
 * Supplies thirty-eight long values named as colors through one shared instance, each fixed once
 * during class initialization, mostly by passing a constant to u1.v1_2.d and in two cases by
 * calling u1.t1_2.b.i(). Every field has one getter that returns it unchanged. Several fields are
 * built from the same constant, so they are equal now but can be changed one at a time.
 */
package app.scene;

public final class ColorTheme {

    private ColorTheme() {
    }

    public final long getColor15() {
        return color15;
    }

    public final long getColor13() {
        return color13;
    }

    public final long getColor14() {
        return color14;
    }

    public final long getColor04() {
        return color04;
    }

    public final long getColor05() {
        return color05;
    }

    public final long getColor18() {
        return color18;
    }

    public final long getColor19() {
        return color19;
    }

    public final long getColor01() {
        return color01;
    }

    public final long getColor35() {
        return color35;
    }

    public final long getColor36() {
        return color36;
    }

    public final long getColor37() {
        return color37;
    }

    public final long getColor38() {
        return color38;
    }

    public final long getColor34() {
        return color34;
    }

    public final long getColor33() {
        return color33;
    }

    public final long getColor28() {
        return color28;
    }

    public final long getColor29() {
        return color29;
    }

    public final long getColor27() {
        return color27;
    }

    public final long getColor23() {
        return color23;
    }

    public final long getColor31() {
        return color31;
    }

    public final long getColor30() {
        return color30;
    }

    public final long getColor32() {
        return color32;
    }

    public final long getColor02() {
        return color02;
    }

    public final long getColor03() {
        return color03;
    }

    public final long getColor25() {
        return color25;
    }

    public final long getColor26() {
        return color26;
    }

    public final long getColor24() {
        return color24;
    }

    public final long getColor06() {
        return color06;
    }

    public final long getColor07() {
        return color07;
    }

    public final long getColor10() {
        return color10;
    }

    public final long getColor12() {
        return color12;
    }

    public final long getColor11() {
        return color11;
    }

    public final long getColor08() {
        return color08;
    }

    public final long getColor09() {
        return color09;
    }

    public final long getColor17() {
        return color17;
    }

    public final long getColor22() {
        return color22;
    }

    public final long getColor21() {
        return color21;
    }

    public final long getColor20() {
        return color20;
    }

    public final long getColor16() {
        return color16;
    }

    /**
     * Static initializers run in textual order, so this object is built before the fields below
     * are set; the empty constructor must keep reading none of them, or it would see 0.
     */
    public static final ColorTheme instance = new ColorTheme();

    /**
     * Computed during class initialization; if any of these calls throws, ColorTheme fails to
     * initialize and every later use of the class fails.
     */
    private static final long color01 = u1.v1_2.d(4287261253L);
    private static final long color02 = u1.v1_2.d(4291672995L);
    /**
     * color03 and color23 both come from u1.t1_2.b.i(), so they hold equal values.
     */
    private static final long color03 = u1.t1_2.b.i();
    private static final long color04 = u1.v1_2.d(4291306539L);
    private static final long color05 = u1.v1_2.d(4294362415L);
    /**
     * color06, color16, color18 and color21 all pass 4280964792L, so the four are equal; changing
     * one field leaves the other three as they are.
     */
    private static final long color06 = u1.v1_2.d(4280964792L);
    private static final long color07 = u1.v1_2.d(4293412171L);
    private static final long color08 = u1.v1_2.d(4281312091L);
    private static final long color09 = u1.v1_2.d(4292624197L);
    /**
     * color10 and color22 both pass 4280953390L and are equal.
     */
    private static final long color10 = u1.v1_2.d(4280953390L);
    private static final long color11 = u1.v1_2.d(4292684587L);
    /**
     * color12 and color15 both pass 4294428979L and are equal.
     */
    private static final long color12 = u1.v1_2.d(4294428979L);
    private static final long color13 = u1.v1_2.d(4280257100L);
    private static final long color14 = u1.v1_2.d(4293016379L);
    private static final long color15 = u1.v1_2.d(4294428979L);
    private static final long color16 = u1.v1_2.d(4280964792L);
    /**
     * color17, color19 and color20 all pass 4292226885L and are equal.
     */
    private static final long color17 = u1.v1_2.d(4292226885L);
    private static final long color18 = u1.v1_2.d(4280964792L);
    private static final long color19 = u1.v1_2.d(4292226885L);
    private static final long color20 = u1.v1_2.d(4292226885L);
    private static final long color21 = u1.v1_2.d(4280964792L);
    private static final long color22 = u1.v1_2.d(4280953390L);
    private static final long color23 = u1.t1_2.b.i();
    private static final long color24 = u1.v1_2.d(4294941215L);
    private static final long color25 = u1.v1_2.d(4294924831L);
    private static final long color26 = u1.v1_2.d(4294956090L);
    private static final long color27 = u1.v1_2.d(4294946862L);
    private static final long color28 = u1.v1_2.d(4294928939L);
    /**
     * color29 and color30 both pass 4284884493L and are equal.
     */
    private static final long color29 = u1.v1_2.d(4284884493L);
    private static final long color30 = u1.v1_2.d(4284884493L);
    private static final long color31 = u1.v1_2.d(4294944297L);
    private static final long color32 = u1.v1_2.d(4294963870L);
    private static final long color33 = u1.v1_2.d(4294946086L);
    private static final long color34 = u1.v1_2.d(4294957389L);
    private static final long color35 = u1.v1_2.d(4294504406L);
    private static final long color36 = u1.v1_2.d(4294042818L);
    private static final long color37 = u1.v1_2.d(4280570170L);
    private static final long color38 = u1.v1_2.d(4287400542L);
}
