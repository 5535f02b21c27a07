/*
 * Abstract holder of an int mask whose toString prints its simple class name. Subclass a_2
 * computes its mask once from d_2.c, keeping the bits of b() and clearing those of i() and d().
 * Subclass b_2 always returns zero.
 */
package kg;

public abstract class c_2 {
    public abstract int a();

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }

    public static final class a_2 extends c_2 {
        public static final c_2.a_2 a = new c_2.a_2();
        private static final int b;

        static {
            d_2.a_2 kinds = d_2.c;
            int included = kinds.b();
            int excluded = kinds.d();
            b = ~(kinds.i() | excluded) & included;
        }

        private a_2() {}

        @Override
        public int a() {
            return b;
        }
    }

    public static final class b_2 extends c_2 {
        public static final c_2.b_2 a = new c_2.b_2();

        private b_2() {}

        @Override
        public int a() {
            return 0;
        }
    }
}
