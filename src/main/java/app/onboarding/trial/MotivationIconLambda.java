/*
 * Repeats IconLambda's body for the motivation screen's singleton set. The trialStepIcon drawable
 * from e_2.c and a tint derived from the theme content color are passed to W.L_2.a with the string
 * "Icon". MotivationImmersiveSingletons wraps INSTANCE under key -1525514661, the same key traced
 * here.
 */
package app.onboarding.trial;

import kotlin.Unit;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import androidx.compose.foundation.layout.t_2;

import d1.h_2;

import kotlin.jvm.functions.Function2;

import s0.u0_2;

import N0.e_2;

import x0.d_2;

import app.resources.AppDrawables;

import app.theme.AppTheme;

final class MotivationIconLambda implements Function2 {
    public static final MotivationIconLambda INSTANCE = new MotivationIconLambda();

    public final void Content(Composer composer, int changed) {
        // A changed value whose low bits are 2 is skipped when the composer allows it; for example
        // 6 qualifies, since 6 & 3 = 2. Otherwise the body below runs.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1525514661, changed, -1, "com.velmerel.view.onboarding.premium.trial.ComposableSingletons$OnboardingMotivationImmersiveHtwScreenKt.lambda$-1525514661.<anonymous> (OnboardingMotivationImmersiveHtwScreen.kt:360)");
            }
            d_2 painter = e_2.c(AppDrawables.trialStepIcon, composer, 0);
            // The tint reads the color scheme with flag 6 and passes 0.5f plus three zeros to
            // u0_2.o.
            long tint = u0_2.o(AppTheme.INSTANCE.getColorScheme(composer, 6).getContentColor(), 0.5f, 0.0f, 0.0f, 0.0f, 14, null);
            W.L_2.a(painter, "Icon", t_2.o(androidx.compose.ui.d_2.a_5, h_2.m(24)), tint, composer, 432, 0);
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
