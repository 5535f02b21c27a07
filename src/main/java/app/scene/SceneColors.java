/*
 * Builds the scene palette once in a static initializer: a sky ToneLookup from per-index mixes of
 * two source arrays, a leaf ToneLookup from source colors forced opaque, and a set of single
 * colors, all exposed through getters on a singleton. Static initialization runs top to bottom, so
 * INSTANCE and the source arrays exist before the block calls mixColor.
 */
package app.scene;

import java.util.ArrayList;
import java.util.Iterator;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public final class SceneColors {
    public static final SceneColors INSTANCE = new SceneColors();
    private static final long[] sourceSkyColors = {};
    private static final long[] sourceLeafColors = {};
    private static final long cloudWhite;

    private static final ToneLookup leafGradient;
    private static final long overlayColor;
    public static final int SAMPLE_COUNT = 8;
    private static final long skyLow;
    private static final ToneLookup skyGradient;

    private static final long sunRim;
    private static final long sunYellow;

    /**
     * Names twenty scene color roles, whose ordinals follow declaration order.
     */
    public enum SceneColorRole {
        SkyTop,
        SkyLow,
        Sun,
        SunRim,
        Cloud,
        CloudShade,
        Peak,
        PeakShade,
        Far,
        Mid,
        MidShade,
        Ground,
        GroundDeep,
        Blade,
        Path,
        PathDeep,
        Leaf,
        LeafLight,
        LeafDeep,
        Trunk;

        private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
    }

    private SceneColors() {
    }

    static {
        // Each sky entry is mixed 70% of the way toward the leaf entry at the same index, so
        // sourceLeafColors must be at least as long as sourceSkyColors.
        Iterable indices = rv.n_2.l0(sourceSkyColors);
        ArrayList arrayList = new ArrayList(rv.v_2.A(indices, 10));
        Iterator it = indices.iterator();
        while (it.hasNext()) {
            int index = ((rv.q0_2) it).nextInt();
            arrayList.add(u1.t1_2.k(INSTANCE.mixColor(sourceSkyColors[index], sourceLeafColors[index], 0.7f)));
        }
        skyGradient = new ToneLookup(arrayList);
        long[] leafSource = {};
        ArrayList arrayList2 = new ArrayList(20);
        for (int index = 0; index < leafSource.length; index++) {
            // OR-ing with 0xff000000L sets bits 24–31 to all ones before conversion, whatever the
            // source's top byte held.
            arrayList2.add(u1.t1_2.k(u1.v1_2.d(leafSource[index] | 0xff000000L)));
        }
        leafGradient = new ToneLookup(arrayList2);
        // Assigning these blank finals before their textual declarations is legal, because Java
        // counts only reads as forward references.
        cloudWhite = u1.v1_2.d(4293917178L);
        sunYellow = u1.v1_2.d(4294694775L);
        skyLow = u1.v1_2.d(4294833123L);
        groundColor = u1.v1_2.d(4294159515L);
        peakShade = u1.v1_2.d(4291740138L);
        skyTop = u1.v1_2.d(4294235006L);
        sunRim = u1.v1_2.d(4289320174L);
        trunkDark = u1.v1_2.d(4281023029L);
        overlayColor = u1.t1_2.o(u1.t1_2.b.a(), 0.08f, 0.0f, 0.0f, 0.0f, 14, null);
    }

    /**
     * Interpolates the bytes at shifts 16, 8 and 0 separately and passes the three results, each
     * in 0..1, to u1.v1_2.e; bits 24 and up of both inputs are ignored.
     */
    private final long mixColor(long from, long to, float fraction) {
        return u1.v1_2.e(mixChannel(from, to, fraction, 16), mixChannel(from, to, fraction, 8), mixChannel(from, to, fraction, 0), 0.0f, null, 24, null);
    }

    /**
     * Blends one channel linearly; e.g. from 0.2, to 1.0, fraction 0.7 gives 0.2 + 0.8 × 0.7 =
     * 0.76. Fraction is not clamped.
     */
    private static final float mixChannel(long from, long to, float fraction, int shift) {
        return channelValue(from, shift) + ((channelValue(to, shift) - channelValue(from, shift)) * fraction);
    }

    /**
     * Extracts the 8-bit field at the shift and scales it to 0..1, so byte 51 gives 0.2 and byte
     * 255 gives 1.0.
     */
    private static final float channelValue(long color, int shift) {
        return ((color >> shift) & 255L) / 255.0f;
    }

    private static final long skyTop;

    private static final long groundColor;

    public final long getSkyTop() {
        return skyTop;
    }

    public final long getGroundColor() {
        return groundColor;
    }

    private static final long peakShade;

    public final long getSkyLow() {
        return skyLow;
    }

    private static final long trunkDark;

    public final ToneLookup getSkyGradient() {
        return skyGradient;
    }

    public final long getSunYellow() {
        return sunYellow;
    }

    public final long getTrunkDark() {
        return trunkDark;
    }

    public final long getPeakShade() {
        return peakShade;
    }

    public final ToneLookup getLeafGradient() {
        return leafGradient;
    }

    public final long getOverlayColor() {
        return overlayColor;
    }

    public final long getCloudWhite() {
        return cloudWhite;
    }

    public final long getSunRim() {
        return sunRim;
    }
}
