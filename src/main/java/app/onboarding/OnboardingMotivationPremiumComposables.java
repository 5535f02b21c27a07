/*
 * Builds one wrapped composable lambda for each label, icon and screen-body singleton of the
 * onboarding premium screens, once, when the class initialises. Each wrapper comes from
 * composableLambdaInstance using the same key that its singleton passes to traceEventStart, so the
 * composition group and the trace entry share one identifier. Outside code reaches the wrappers
 * only through the public getters on the shared instance, because the fields are private.
 */
package app.onboarding;

import kotlin.jvm.functions.Function2;

import androidx.compose.runtime.internal.ComposableLambdaKt;

public final class OnboardingMotivationPremiumComposables {
    public static final OnboardingMotivationPremiumComposables instance = new OnboardingMotivationPremiumComposables();
    /**
     * The second argument, false, is composableLambdaInstance's tracked flag, so the wrappers are
     * created untracked; all eight fields use it.
     */
    private static Function2 firstTextLambda = ComposableLambdaKt.composableLambdaInstance(-1056824811, false, FirstTextLabel.INSTANCE);
    private static Function2 secondTextLambda = ComposableLambdaKt.composableLambdaInstance(-1831920362, false, SecondTextLabel.INSTANCE);
    private static Function2 thirdTextLambda = ComposableLambdaKt.composableLambdaInstance(1687951383, false, ThirdTextLabel.INSTANCE);
    private static Function2 fourthTextLambda = ComposableLambdaKt.composableLambdaInstance(912855832, false, FourthTextLabel.INSTANCE);
    private static Function2 primaryIconLambda = ComposableLambdaKt.composableLambdaInstance(448564132, false, PrimaryIcon.INSTANCE);
    /**
     * The two screen-body wrappers below use the same pattern, keyed 257011504 and -1904034190,
     * matching their singletons' trace keys.
     */
    private static Function2 premiumOfferLambda = ComposableLambdaKt.composableLambdaInstance(257011504, false, PremiumOfferLambda.INSTANCE);
    private static Function2 dimmedIconLambda = ComposableLambdaKt.composableLambdaInstance(1473326740, false, DimmedIcon.INSTANCE);
    private static Function2 premiumPricingLambda = ComposableLambdaKt.composableLambdaInstance(-1904034190, false, PremiumPricingLambda.INSTANCE);

    /**
     * Every getter returns the same static wrapper on each call; no new lambda is created after
     * class initialisation.
     */
    public final Function2 getFirstTextLambda() {
        return firstTextLambda;
    }

    public final Function2 getSecondTextLambda() {
        return secondTextLambda;
    }

    public final Function2 getDimmedIconLambda() {
        return dimmedIconLambda;
    }

    public final Function2 getThirdTextLambda() {
        return thirdTextLambda;
    }

    public final Function2 getPrimaryIconLambda() {
        return primaryIconLambda;
    }

    public final Function2 getFourthTextLambda() {
        return fourthTextLambda;
    }
}
