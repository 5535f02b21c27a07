/*
 * Resolves the secondPremiumText string resource and passes it to
 * LabelComponents.premiumCheckedText, with 0, 0L or null for every other argument and 30 last.
 * OnboardingMotivationPremiumComposables wraps it under key -1831920362, the same key as the trace
 * event. invoke adapts the generic call to content.
 */
package app.onboarding;

import kotlin.jvm.functions.Function2;

import app.resources.ResourceIds;

import app.view.components.LabelComponents;

import androidx.compose.ui.res.StringResources_androidKt;

import kotlin.Unit;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

final class SecondTextLabel implements Function2 {
	public static final SecondTextLabel INSTANCE = new SecondTextLabel();

	public final void content(Composer composer, int changed) {
		
		// Skips only when changed & 3 equals 2 and the composer is skipping; changed 10 gives 10 &
		// 3 = 2, which may skip.
		if ((changed & 3) == 2 && composer.getSkipping()) {
			composer.skipToGroupEnd();
		} else {
			if (ComposerKt.isTraceInProgress()) {
				ComposerKt.traceEventStart(-1831920362, changed, -1, "com.velmerel.view.onboarding.premium.ComposableSingletons$OnboardingMotivationPremiumScreenKt.lambda$-1831920362.<anonymous> (OnboardingMotivationPremiumScreen.kt:284)");
			}
			
			String text = StringResources_androidKt.stringResource(ResourceIds.secondPremiumText, composer, 0);
			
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
