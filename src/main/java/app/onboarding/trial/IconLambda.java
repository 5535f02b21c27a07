/*
 * Loads AppDrawables.trialStepIcon through e_2.c and derives a tint from the current theme's
 * content color. It passes both, with the string "Icon", to W.L_2.a. HowTrialWorksSingletons wraps
 * INSTANCE and returns that wrapper from getIconLambda.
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

final class IconLambda implements Function2 {
    public static final IconLambda INSTANCE = new IconLambda();

    public final void Content(Composer composer, int changed) {
        // The skip rule matches the other blocks: when the low flag bits are 2 and the composer is
        // skipping, the previous output is reused.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(189386494, changed, -1, "com.velmerel.view.onboarding.premium.trial.ComposableSingletons$OnboardingHowTrialWorksScreenKt.lambda$189386494.<anonymous> (OnboardingHowTrialWorksScreen.kt:115)");
            }
            d_2 painter = e_2.c(AppDrawables.trialStepIcon, composer, 0);

            AppTheme appTheme = AppTheme.INSTANCE;
            // The theme content color goes through u0_2.o with 0.5f and three zeros. It is read
            // from AppTheme on each pass that runs the body rather than stored.
            long tint = u0_2.o(appTheme.getColorScheme(composer, 6).getContentColor(), 0.5f, 0.0f, 0.0f, 0.0f, 14, null);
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
