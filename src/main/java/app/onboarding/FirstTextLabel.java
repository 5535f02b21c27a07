/*
 * Resolves the firstPremiumText string resource during composition and hands it to
 * LabelComponents.premiumCheckedText. Every other argument is 0, 0L or null, and the last argument
 * is 30. OnboardingMotivationPremiumComposables wraps it under key -1056824811, the same key as
 * its trace event. invoke casts the generic Function2 arguments and calls content.
 */
package app.onboarding;

import kotlin.jvm.functions.Function2;

import app.resources.ResourceIds;

import app.view.components.LabelComponents;

import androidx.compose.ui.res.StringResources_androidKt;

import kotlin.Unit;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

final class FirstTextLabel implements Function2 {
	public static final FirstTextLabel INSTANCE = new FirstTextLabel();

	public final void content(Composer composer, int changed) {
		
		// Skipping happens only for changed & 3 == 2 while the composer is skipping; changed 6
		// gives 6 & 3 = 2, so it may skip.
		if ((changed & 3) == 2 && composer.getSkipping()) {
			composer.skipToGroupEnd();
		} else {
			if (ComposerKt.isTraceInProgress()) {
				ComposerKt.traceEventStart(-1056824811, changed, -1, "com.velmerel.view.onboarding.premium.ComposableSingletons$OnboardingMotivationPremiumScreenKt.lambda$-1056824811.<anonymous> (OnboardingMotivationPremiumScreen.kt:280)");
			}
			
			String text = StringResources_androidKt.stringResource(ResourceIds.firstPremiumText, composer, 0);
			
			LabelComponents.premiumCheckedText(text, 0, 0L, null, 0L, composer, 0, 30);
			if (ComposerKt.isTraceInProgress()) {
				ComposerKt.traceEventEnd();
			}
		}
	}
	
	@Override
	public Object invoke(Object p1, Object p2) {
		content((Composer) p1, ((Number) p2).intValue());
		return Unit.INSTANCE;
	}
}
