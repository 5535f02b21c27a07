/*
 * Holds seven long values named as colors behind one shared instance; each value is computed once
 * while the class initializes, and the getters only return it.
 */
package app.scene;

public final class AccentPalette {

    private AccentPalette() {
    }

    public final long getColor06() {
        return color06;
    }

    public final long getColor04() {
        return color04;
    }

    public final long getColor05() {
        return color05;
    }

    public final long getColor07() {
        return color07;
    }

    public final long getColor03() {
        return color03;
    }

    public final long getColor01() {
        return color01;
    }

    public final long getColor02() {
        return color02;
    }

    /**
     * Static initializers run in textual order, so this object exists before the fields below are
     * assigned. The empty constructor reads nothing, so no harm follows, but a constructor that
     * read these fields would see 0.
     */
    public static final AccentPalette instance = new AccentPalette();

    private static final long color01 = u1.v1_2.d(4291402347L);
    private static final long color02 = u1.v1_2.d(4289100366L);
    private static final long color03 = u1.v1_2.d(4287270806L);
    /**
     * color04, color06 and color07 all come from the same u1.t1_2.b.i() call and so hold equal
     * values, while color05 uses u1.t1_2.b.a(); they stay separate fields, so changing one leaves
     * the others unchanged.
     */
    private static final long color04 = u1.t1_2.b.i();
    private static final long color05 = u1.t1_2.b.a();
    private static final long color06 = u1.t1_2.b.i();
    private static final long color07 = u1.t1_2.b.i();
}
