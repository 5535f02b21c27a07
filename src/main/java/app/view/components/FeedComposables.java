/*
 * Holds eight composable lambdas for feed tooltips, built once in the static initializer by
 * wrapping each lambda class's INSTANCE with composableLambdaInstance. Each key passed there
 * equals the trace id used inside the wrapped class. Some lambdas reach others through the
 * getters: TopRightBadge shows jumpText, TopCenterLabel shows hiLabel, TopCenterBadge shows
 * formattedLabel and ShortcutText shows centerText, each inside a Tooltip.
 */
package app.view.components;

import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.jvm.functions.Function2;

public final class FeedComposables {
    public static final FeedComposables INSTANCE;
    /**
     * The fields are not final, but only the static block assigns them, so after class loading
     * each holds one fixed lambda.
     */
    private static Function2 jumpText;
    private static Function2 topRightBadge;
    private static Function2 hiLabel;
    private static Function2 topCenterLabel;
    private static Function2 formattedLabel;
    private static Function2 topCenterBadge;
    private static Function2 centerText;

    private static Function2 shortcutText;

    public final Function2 getTopCenterBadge() {
        return topCenterBadge;
    }

    public final Function2 getTopCenterLabel() {
        return topCenterLabel;
    }

    public final Function2 getCenterText() {
        return centerText;
    }

    public final Function2 getHiLabel() {
        return hiLabel;
    }

    public final Function2 getJumpText() {
        return jumpText;
    }

    public final Function2 getFormattedLabel() {
        return formattedLabel;
    }

    static {
        INSTANCE = new FeedComposables();

        // The order in this block does not matter for the wrappers, because they call the getters
        // only when their content runs, not while the block executes.
        jumpText = ComposableLambdaKt.composableLambdaInstance(451800635, false, JumpTextLambda.INSTANCE);

        topRightBadge = ComposableLambdaKt.composableLambdaInstance(-849144813, false, TopRightBadgeLambda.INSTANCE);

        hiLabel = ComposableLambdaKt.composableLambdaInstance(-485400148, false, HiLabelLambda.INSTANCE);

        topCenterLabel = ComposableLambdaKt.composableLambdaInstance(-196488828, false, TopCenterLabelLambda.INSTANCE);

        formattedLabel = ComposableLambdaKt.composableLambdaInstance(460155413, false, FormattedLabelLambda.INSTANCE);

        topCenterBadge = ComposableLambdaKt.composableLambdaInstance(-1068940307, false, TopCenterBadgeLambda.INSTANCE);

        centerText = ComposableLambdaKt.composableLambdaInstance(-2058442598, false, CenterTextLambda.INSTANCE);

        shortcutText = ComposableLambdaKt.composableLambdaInstance(-1863969678, false, ShortcutTextLambda.INSTANCE);

    }
}
