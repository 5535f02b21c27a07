/*
 * Creates one composable-lambda wrapper per block class, once, during class initialization. Each
 * key passed here matches the key that block's Content passes to traceEventStart, for example
 * -1710695273 for DividerLambda.
 */
package app.onboarding.trial;

import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.jvm.functions.Function2;

public final class HowTrialWorksSingletons {

    public static final HowTrialWorksSingletons INSTANCE = new HowTrialWorksSingletons();

    /**
     * The false argument is the tracked flag of composableLambdaInstance; of the five wrappers,
     * only iconLambda and spacerLambda have getters below.
     */
    private static Function2 iconLambda = ComposableLambdaKt.composableLambdaInstance(189386494, false, IconLambda.INSTANCE);
    private static Function2 progressLambda = ComposableLambdaKt.composableLambdaInstance(449842253, false, ProgressLambda.INSTANCE);
    private static Function2 dividerLambda = ComposableLambdaKt.composableLambdaInstance(-1710695273, false, DividerLambda.INSTANCE);
    private static Function2 spacerLambda = ComposableLambdaKt.composableLambdaInstance(1381817596, false, SpacerLambda.INSTANCE);
    private static Function2 pricingLambda = ComposableLambdaKt.composableLambdaInstance(-1471659043, false, PricingLambda.INSTANCE);

    public final Function2 getSpacerLambda() {
        return spacerLambda;
    }

    public final Function2 getIconLambda() {
        return iconLambda;
    }
}
