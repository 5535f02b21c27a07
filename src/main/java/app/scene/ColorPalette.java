/*
 * Supplies forty-three long values named as colors through one shared instance. Each value is
 * fixed during class initialization by passing a constant to u1.v1_2.d, and each of the
 * forty-three fields has exactly one getter that returns the stored value unchanged. Nothing
 * changes after loading.
 */
package app.scene;

public final class ColorPalette {

    /**
     * Private, so instance is the only object; the values are static and would be the same for any
     * object anyway.
     */
    private ColorPalette() {
    }

    /**
     * Getters are declared in an order unrelated to their numbers (getColor33 first, getColor01
     * near the end), so find a value by its number, and keep each getter's name matching the field
     * it returns.
     */
    public final long getColor33() {
        return color33;
    }

    public final long getColor09() {
        return color09;
    }

    public final long getColor10() {
        return color10;
    }

    public final long getColor05() {
        return color05;
    }

    public final long getColor06() {
        return color06;
    }

    public final long getColor43() {
        return color43;
    }

    public final long getColor42() {
        return color42;
    }

    public final long getColor37() {
        return color37;
    }

    public final long getColor32() {
        return color32;
    }

    public final long getColor36() {
        return color36;
    }

    public final long getColor35() {
        return color35;
    }

    public final long getColor34() {
        return color34;
    }

    public final long getColor14() {
        return color14;
    }

    public final long getColor25() {
        return color25;
    }

    public final long getColor19() {
        return color19;
    }

    public final long getColor30() {
        return color30;
    }

    public final long getColor31() {
        return color31;
    }

    public final long getColor24() {
        return color24;
    }

    public final long getColor03() {
        return color03;
    }

    public final long getColor04() {
        return color04;
    }

    public final long getColor15() {
        return color15;
    }

    public final long getColor16() {
        return color16;
    }

    public final long getColor13() {
        return color13;
    }

    public final long getColor40() {
        return color40;
    }

    public final long getColor41() {
        return color41;
    }

    public final long getColor11() {
        return color11;
    }

    public final long getColor12() {
        return color12;
    }

    public final long getColor26() {
        return color26;
    }

    public final long getColor27() {
        return color27;
    }

    public final long getColor07() {
        return color07;
    }

    public final long getColor08() {
        return color08;
    }

    public final long getColor20() {
        return color20;
    }

    public final long getColor39() {
        return color39;
    }

    public final long getColor38() {
        return color38;
    }

    public final long getColor21() {
        return color21;
    }

    public final long getColor22() {
        return color22;
    }

    public final long getColor23() {
        return color23;
    }

    public final long getColor17() {
        return color17;
    }

    public final long getColor18() {
        return color18;
    }

    public final long getColor28() {
        return color28;
    }

    public final long getColor29() {
        return color29;
    }

    public final long getColor01() {
        return color01;
    }

    public final long getColor02() {
        return color02;
    }

    /**
     * Created before the color fields below are assigned, because static initializers run in
     * textual order; this works only while the constructor reads none of them, otherwise it would
     * see 0.
     */
    public static final ColorPalette instance = new ColorPalette();

    /**
     * These are static final longs set from a method call, not compile-time constants, so
     * u1.v1_2.d runs once per field during class initialization; if any call throws, ColorPalette
     * fails to initialize and every later use of the class fails.
     */
    private static final long color01 = u1.v1_2.d(4280165427L);
    private static final long color02 = u1.v1_2.d(4279243805L);
    private static final long color03 = u1.v1_2.d(4282219496L);
    private static final long color04 = u1.v1_2.d(4280966080L);
    private static final long color05 = u1.v1_2.d(4293481551L);
    private static final long color06 = u1.v1_2.d(4291050298L);
    private static final long color07 = u1.v1_2.d(4294362181L);
    private static final long color08 = u1.v1_2.d(4292450846L);
    private static final long color09 = u1.v1_2.d(4294930332L);
    private static final long color10 = u1.v1_2.d(4292888698L);
    private static final long color11 = u1.v1_2.d(4294964188L);
    private static final long color12 = u1.v1_2.d(4293843381L);
    private static final long color13 = u1.v1_2.d(4281283904L);
    private static final long color14 = u1.v1_2.d(4281578917L);
    private static final long color15 = u1.v1_2.d(4288375626L);
    private static final long color16 = u1.v1_2.d(4285810991L);
    private static final long color17 = u1.v1_2.d(4285254031L);
    private static final long color18 = u1.v1_2.d(4282358888L);
    private static final long color19 = u1.v1_2.d(4294966776L);
    private static final long color20 = u1.v1_2.d(4282358619L);
    private static final long color21 = u1.v1_2.d(4282075806L);
    private static final long color22 = u1.v1_2.d(4280956021L);
    private static final long color23 = u1.v1_2.d(4285299664L);
    private static final long color24 = u1.v1_2.d(4294948814L);
    private static final long color25 = u1.v1_2.d(4280322942L);
    private static final long color26 = u1.v1_2.d(4283399364L);
    private static final long color27 = u1.v1_2.d(4281686426L);
    private static final long color28 = u1.v1_2.d(4290291176L);
    private static final long color29 = u1.v1_2.d(4287527368L);
    private static final long color30 = u1.v1_2.d(4294957133L);
    private static final long color31 = u1.v1_2.d(4292914730L);
    private static final long color32 = u1.v1_2.d(4282468696L);
    private static final long color33 = u1.v1_2.d(4281285207L);
    private static final long color34 = u1.v1_2.d(4279112224L);
    private static final long color35 = u1.v1_2.d(4280560714L);
    private static final long color36 = u1.v1_2.d(4284107406L);
    private static final long color37 = u1.v1_2.d(4292735487L);
    private static final long color38 = u1.v1_2.d(4294922118L);
    private static final long color39 = u1.v1_2.d(4294938548L);
    private static final long color40 = u1.v1_2.d(4282370278L);
    private static final long color41 = u1.v1_2.d(4293936975L);
    private static final long color42 = u1.v1_2.d(4294934438L);
    private static final long color43 = u1.v1_2.d(4294949067L);
}
