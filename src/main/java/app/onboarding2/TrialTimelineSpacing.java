/*
 * Holds fixed layout sizes, a keyframe list and two easing curves for the trial timeline, exposed
 * through getters on one shared instance. columnCount is a public constant read directly, with no
 * getter.
 */
package app.onboarding2;

import androidx.compose.animation.core.CubicBezierEasing;
import androidx.compose.animation.core.Easing;
import androidx.compose.ui.unit.Dp;

import java.util.List;

import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;

public final class TrialTimelineSpacing {
    public static final TrialTimelineSpacing instance = new TrialTimelineSpacing();

    private static final float tileGap = Dp.m(9);
    private static final float tileHeight = Dp.m(22);
    private static final float tileInset = Dp.m(8);
    private static final float lineWidthStart = Dp.m(14);
    private static final float lineWidthEnd = Dp.m(14);

    /**
     * Each pair holds a float and an int. The floats alternate in sign and shrink to 0 (8, -7, 5,
     * -3, 0), and the ints sum to 480 (four 90s plus 120).
     */
    private static final List keyframes = CollectionsKt.listOf(TuplesKt.to(8.0f, 90), TuplesKt.to(-7.0f, 90), TuplesKt.to(5.0f, 90), TuplesKt.to(-3.0f, 90), TuplesKt.to(0.0f, 120));

    private static final float iconSize = Dp.m(24);
    private static final float iconSizeLarge = Dp.m(24);
    private static final float labelOffset = Dp.m(12);
    private static final float barHeight = Dp.m(64);

    /**
     * Both curves run from (0,0) to (1,1). Enter's control points (0.16,1) and (0.3,1) rise
     * steeply and then flatten, while exit's (0.42,0) and (0.58,1) make a symmetric ease-in-out.
     */
    private static final Easing enterEasing = new CubicBezierEasing(0.16f, 1.0f, 0.3f, 1.0f);
    private static final Easing exitEasing = new CubicBezierEasing(0.42f, 0.0f, 0.58f, 1.0f);
    public static final int columnCount = 8;

    private TrialTimelineSpacing() {
    }

    public final float getTileGap() {
        return tileGap;
    }

    public final float getTileHeight() {
        return tileHeight;
    }

    public final float getTileInset() {
        return tileInset;
    }

    public final float getLineWidthStart() {
        return lineWidthStart;
    }

    public final float getLineWidthEnd() {
        return lineWidthEnd;
    }

    public final List getKeyframes() {
        return keyframes;
    }

    public final float getIconSize() {
        return iconSize;
    }

    public final float getIconSizeLarge() {
        return iconSizeLarge;
    }

    public final float getLabelOffset() {
        return labelOffset;
    }

    public final float getBarHeight() {
        return barHeight;
    }

    public final Easing getEnterEasing() {
        return enterEasing;
    }

    public final Easing getExitEasing() {
        return exitEasing;
    }
}
