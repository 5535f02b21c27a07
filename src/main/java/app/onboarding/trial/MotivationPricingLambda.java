/*
 * Renders OnboardingMotivationImmersiveHtwScreen with fixed sample data. The inputs are an
 * AppPremiumState with an annual price of "$49.99" and a lifetime price of "$149.99", a snackbar
 * controller from rememberMutableSnackbarHostState, and five click handlers that only return Unit.
 * Each handler is stored in the composition on the first run and reused afterwards, so the screen
 * receives the same function objects on every recomposition. MotivationImmersiveSingletons wraps
 * INSTANCE under key 1101762428.
 */
package app.onboarding.trial;

import kotlin.Unit;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import com.velmerel.managers.SnackbarStateKt;
import com.velmerel.managers.SnackbarController;

import premium2.AnnualPremiumInfo;
import premium2.AppPremiumState;
import premium2.LifetimePremiumInfo;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

final class MotivationPricingLambda implements Function2 {
    public static final MotivationPricingLambda INSTANCE = new MotivationPricingLambda();

    // No-op click handlers
    private static final Unit onMonthlyClick() {
        return Unit.INSTANCE;
    }

    private static final Unit onYearlyClick() {
        return Unit.INSTANCE;
    }

    private static final Unit onContinueClick() {
        return Unit.INSTANCE;
    }

    private static final Unit onPrivacyClick() {
        return Unit.INSTANCE;
    }

    private static final Unit onTermsClick() {
        return Unit.INSTANCE;
    }

    public final void Content(Composer composer, int changed) {
        // When changed is 2 and the composer is skipping, the prior output, including the
        // remembered handlers, is reused; changed = 0 or 1 always runs the body.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1101762428, changed, -1, "com.velmerel.view.onboarding.premium.trial.ComposableSingletons$OnboardingMotivationImmersiveHtwScreenKt.lambda$1101762428.<anonymous> (OnboardingMotivationImmersiveHtwScreen.kt:503)");
            }
            // A new instance is built on every pass that runs the body, because it sits outside
            // any remembered group; every value here is a literal.
            AppPremiumState appPremiumState = new AppPremiumState(new AnnualPremiumInfo(3, null, null, "$49.99", null, "49990000", 22, null), null, null, new LifetimePremiumInfo(null, null, "$149.99", 3, null), null, null, null, false, false, 502, null);
            SnackbarController snackbarController = SnackbarStateKt.rememberMutableSnackbarHostState(composer, 0);
            // Each handler is created once and remembered across recompositions
            composer.startReplaceGroup(1849434622);
            // On first composition rememberedValue returns the Composer.Companion empty marker, so
            // a new lambda is created and stored. Later passes get the stored lambda back and
            // allocate nothing.
            Object monthlyClickValue = composer.rememberedValue();
            Composer.Companion companion = Composer.Companion;
            if (monthlyClickValue == companion.getEmpty()) {
                monthlyClickValue = (Function0) () -> onMonthlyClick();
                composer.updateRememberedValue(monthlyClickValue);
            }
            Function0 onMonthlyClick = (Function0) monthlyClickValue;
            composer.endReplaceGroup();
            // All five groups share key 1849434622, and the composer tells them apart only by
            // order. Inserting, removing or reordering a group would hand a slot's stored lambda
            // to a different handler.
            composer.startReplaceGroup(1849434622);
            Object yearlyClickValue = composer.rememberedValue();
            if (yearlyClickValue == companion.getEmpty()) {
                yearlyClickValue = (Function0) () -> onYearlyClick();
                composer.updateRememberedValue(yearlyClickValue);
            }
            Function0 onYearlyClick = (Function0) yearlyClickValue;
            composer.endReplaceGroup();
            composer.startReplaceGroup(1849434622);
            Object continueClickValue = composer.rememberedValue();
            if (continueClickValue == companion.getEmpty()) {
                continueClickValue = (Function0) () -> onContinueClick();
                composer.updateRememberedValue(continueClickValue);
            }
            Function0 onContinueClick = (Function0) continueClickValue;
            composer.endReplaceGroup();
            composer.startReplaceGroup(1849434622);
            Object privacyClickValue = composer.rememberedValue();
            if (privacyClickValue == companion.getEmpty()) {
                privacyClickValue = (Function0) () -> onPrivacyClick();
                composer.updateRememberedValue(privacyClickValue);
            }
            Function0 onPrivacyClick = (Function0) privacyClickValue;
            composer.endReplaceGroup();
            composer.startReplaceGroup(1849434622);
            Object termsClickValue = composer.rememberedValue();
            if (termsClickValue == companion.getEmpty()) {
                termsClickValue = (Function0) () -> onTermsClick();
                composer.updateRememberedValue(termsClickValue);
            }
            Function0 onTermsClick = (Function0) termsClickValue;
            composer.endReplaceGroup();
            // Passes the sample state, the controller and the five remembered handlers, then null
            // for the remaining parameter. The values 1797504 and 128 are forwarded as the change
            // and default flags.
            OnboardingMotivationImmersiveHtwScreenKt.OnboardingMotivationImmersiveHtwScreen(appPremiumState, snackbarController, onMonthlyClick, onYearlyClick, onContinueClick, onPrivacyClick, onTermsClick, null, composer, 1797504, 128);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        // Function2 entry point: the second argument must be a Number or the cast throws
        // ClassCastException. The result is always Unit.INSTANCE.
        Content((Composer) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }
}
