/*
 * Passes to L_2.a the primaryIcon drawable's painter, the label "Icon", a modifier built by t_2.o
 * from Dp.m(24), and the color returned by Color.Companion.h(). Unlike DimmedIcon, it reads
 * nothing from AppTheme, so its color does not depend on the colour scheme.
 * OnboardingMotivationPremiumComposables wraps the singleton under key 448564132, which equals the
 * trace key.
 */
package app.onboarding;

import app.resources.AppDrawables;

import androidx.compose.ui.res.PainterResources_androidKt;

import kotlin.Unit;

import W.L_2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import androidx.compose.foundation.layout.t_2;

import androidx.compose.ui.Modifier;

import androidx.compose.ui.unit.Dp;

import kotlin.jvm.functions.Function2;

import androidx.compose.ui.graphics.Color;

import androidx.compose.ui.graphics.painter.Painter;

final class PrimaryIcon implements Function2 {
	public static final PrimaryIcon INSTANCE = new PrimaryIcon();

	public final void content(Composer composer, int changed) {
		
		// changed 2 gives 2 & 3 = 2, which allows a skip if the composer is skipping; any other
		// low-bit value runs the body.
		if ((changed & 3) == 2 && composer.getSkipping()) {
			composer.skipToGroupEnd();
		} else {
			if (ComposerKt.isTraceInProgress()) {
				ComposerKt.traceEventStart(448564132, changed, -1, "com.velmerel.view.onboarding.premium.ComposableSingletons$OnboardingMotivationPremiumScreenKt.lambda$448564132.<anonymous> (OnboardingMotivationPremiumScreen.kt:384)");
			}
			
			Painter painter = PainterResources_androidKt.painterResource(AppDrawables.primaryIcon, composer, 0);
			
			// A fixed companion color, not a theme lookup.
			long color = Color.Companion.h();
			
			Modifier modifier = t_2.o(Modifier.Companion, Dp.m(24));
			
			L_2.a(painter, "Icon", modifier, color, composer, 3504, 0);
			if (ComposerKt.isTraceInProgress()) {
				ComposerKt.traceEventEnd();
			}
		}
	}
	
	@Override
	public Object invoke(Object p1, Object p2) {
		// Casts the composer and unboxes the flags, then returns Unit.INSTANCE as Function2
		// requires.
		content((Composer) p1, ((Number) p2).intValue());
		return Unit.INSTANCE;
	}
}
