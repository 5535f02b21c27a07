/*
 * Holds two long seeds, each fetched once from u1.t1_2.b.i() at class load (first, then second)
 * and then returned unchanged.
 */
package app.scene;

public final class RandomSeeds {
    public static final RandomSeeds INSTANCE = new RandomSeeds();
    private static final long firstSeed = u1.t1_2.b.i();
    private static final long secondSeed = u1.t1_2.b.i();

    private RandomSeeds() {
    }

    public final long getFirstSeed() {
        return firstSeed;
    }

    public final long getSecondSeed() {
        return secondSeed;
    }
}
