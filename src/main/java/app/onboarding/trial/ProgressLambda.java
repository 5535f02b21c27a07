/*
 * Emits OnboardingHowTrialWorksKt.StepsContent with both long arguments at 0L, both object
 * arguments null and a last argument of 15. DividerLambda and SpacerLambda make the same call;
 * only the trace key, 449842253, differs.
 */
package app.onboarding.trial;

import kotlin.Unit;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.jvm.functions.Function2;

final class ProgressLambda implements Function2 {
    public static final ProgressLambda INSTANCE = new ProgressLambda();

    public final void Content(Composer composer, int changed) {
        // Earlier output is reused only when changed & 3 equals 2 and the composer is skipping;
        // changed = 6 qualifies, changed = 5 does not.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(449842253, changed, -1, "com.velmerel.view.onboarding.premium.trial.ComposableSingletons$OnboardingHowTrialWorksScreenKt.lambda$449842253.<anonymous> (OnboardingHowTrialWorksScreen.kt:169)");
            }
            OnboardingHowTrialWorksKt.StepsContent(0L, 0L, null, null, composer, 0, 15);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        Content((Composer) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }
}
