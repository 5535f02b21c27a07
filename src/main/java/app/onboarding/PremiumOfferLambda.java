/*
 * Builds a fixed AppPremiumState from literal annual and lifetime entries, obtains a snackbar
 * controller, and remembers five click callbacks. It then passes all of these to
 * OnboardingHowTrialWorksKt.HowTrialWorksScreen. Each callback is created in its own replace group
 * on the first composition and read back later, so the screen gets the same function objects on
 * every pass. OnboardingMotivationPremiumComposables wraps the singleton under key 257011504,
 * which is also its trace key.
 */
package app.onboarding;

import kotlin.Unit;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import app.onboarding.trial.OnboardingHowTrialWorksKt;

import com.velmerel.managers.SnackbarController;
import com.velmerel.managers.SnackbarStateKt;

import premium2.AnnualPremiumInfo;
import premium2.AppPremiumState;
import premium2.LifetimePremiumInfo;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.functions.Function0;

final class PremiumOfferLambda implements Function2 {
	public static final PremiumOfferLambda INSTANCE = new PremiumOfferLambda();

	public final void offerScreenContent(Composer composer, int changed) {
		
		// Only changed & 3 == 2 with a skipping composer skips the screen; changed 0 gives 0 and
		// always rebuilds it.
		if ((changed & 3) == 2 && composer.getSkipping()) {
			composer.skipToGroupEnd();
		} else {
			if (ComposerKt.isTraceInProgress()) {
				ComposerKt.traceEventStart(257011504, changed, -1, "com.velmerel.view.onboarding.premium.ComposableSingletons$OnboardingMotivationPremiumScreenKt.lambda$257011504.<anonymous> (OnboardingMotivationPremiumScreen.kt:420)");
			}
			
			// The state is constructed anew whenever the body runs; unlike the callbacks below, it
			// is not stored through rememberedValue.
			AppPremiumState state = new AppPremiumState(
				new AnnualPremiumInfo(3, null, null, "$19.99", null, "19990000", 22, null),
				null,
				null,
				new LifetimePremiumInfo(null, null, "\u20ac59.99", 3, null),
				null,
				null,
				null,
				false,
				false, 502, null);
			
			// The controller is obtained with flags 0 and handed to the screen unchanged as its
			// second argument.
			SnackbarController appSnackbarController = SnackbarStateKt.rememberMutableSnackbarHostState(composer, 0);
			// Each callback is remembered so it keeps its identity across recompositions.
			composer.startReplaceGroup(1849434622);
			Object rememberedMonthly = composer.rememberedValue();
			Composer.Companion composerCompanion = Composer.Companion;
			// rememberedValue returns the Empty sentinel when the slot holds nothing yet. The new
			// lambda is then stored with updateRememberedValue; on later passes the stored object
			// is reused instead.
			if (rememberedMonthly == composerCompanion.getEmpty()) {
				rememberedMonthly = (Function0) () -> onMonthlyPlanClick();
				composer.updateRememberedValue(rememberedMonthly);
			}
			Function0 onMonthlyPlanClick = (Function0) rememberedMonthly;
			// Each endReplaceGroup closes the group opened just above it, before the next one
			// starts; unbalanced calls would corrupt the composer's group nesting.
			composer.endReplaceGroup();
			composer.startReplaceGroup(1849434622);
			Object rememberedYearly = composer.rememberedValue();
			if (rememberedYearly == composerCompanion.getEmpty()) {
				rememberedYearly = (Function0) () -> onYearlyPlanClick();
				composer.updateRememberedValue(rememberedYearly);
			}
			Function0 onYearlyPlanClick = (Function0) rememberedYearly;
			composer.endReplaceGroup();
			composer.startReplaceGroup(1849434622);
			Object rememberedContinue = composer.rememberedValue();
			if (rememberedContinue == composerCompanion.getEmpty()) {
				rememberedContinue = (Function0) () -> onContinueClick();
				composer.updateRememberedValue(rememberedContinue);
			}
			Function0 onContinueClicked = (Function0) rememberedContinue;
			composer.endReplaceGroup();
			composer.startReplaceGroup(1849434622);
			Object rememberedRestore = composer.rememberedValue();
			if (rememberedRestore == composerCompanion.getEmpty()) {
				rememberedRestore = (Function0) () -> onRestoreClick();
				composer.updateRememberedValue(rememberedRestore);
			}
			Function0 onRestoreClicked = (Function0) rememberedRestore;
			composer.endReplaceGroup();
			composer.startReplaceGroup(1849434622);
			Object rememberedClose = composer.rememberedValue();
			if (rememberedClose == composerCompanion.getEmpty()) {
				rememberedClose = (Function0) () -> onCloseClick();
				composer.updateRememberedValue(rememberedClose);
			}
			Function0 onCloseClicked = (Function0) rememberedClose;
			composer.endReplaceGroup();
			
			// The callbacks are passed in the same order they were remembered: monthly, yearly,
			// continue, restore, close.
			OnboardingHowTrialWorksKt.HowTrialWorksScreen(
				state,
				appSnackbarController,
				onMonthlyPlanClick,
				onYearlyPlanClick,
				onContinueClicked,
				onRestoreClicked,
				onCloseClicked,
				composer,
				1797504);
			
			if(ComposerKt.isTraceInProgress()) {
				ComposerKt.traceEventEnd();
			}
		}
	}


	private static final Unit onMonthlyPlanClick() {
		return Unit.INSTANCE;
	}

	private static final Unit onYearlyPlanClick() {
		return Unit.INSTANCE;
	}

	private static final Unit onContinueClick() {
		return Unit.INSTANCE;
	}

	private static final Unit onRestoreClick() {
		return Unit.INSTANCE;
	}

	private static final Unit onCloseClick() {
		return Unit.INSTANCE;
	}



	@Override
	public Object invoke(Object p1, Object p2) {
		// Casts the generic arguments and delegates; a wrong argument type throws
		// ClassCastException.
		offerScreenContent((Composer) p1, ((Number) p2).intValue());
		return Unit.INSTANCE;
	}
}
