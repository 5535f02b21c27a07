/*
 * Creates the composable wrappers for the motivation screen's icon and pricing blocks once, at
 * class load. Each is keyed by the same number that block traces, and only the icon wrapper has a
 * getter.
 */
package app.onboarding.trial;

import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.jvm.functions.Function2;

public final class MotivationImmersiveSingletons {

    public static final MotivationImmersiveSingletons INSTANCE = new MotivationImmersiveSingletons();

    private static Function2 iconLambda = ComposableLambdaKt.composableLambdaInstance(-1525514661, false, MotivationIconLambda.INSTANCE);
    private static Function2 pricingLambda = ComposableLambdaKt.composableLambdaInstance(1101762428, false, MotivationPricingLambda.INSTANCE);

    public final Function2 getIconLambda() {
        return iconLambda;
    }
}
