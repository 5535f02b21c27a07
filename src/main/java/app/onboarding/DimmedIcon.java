/*
 * Passes three values and the label "Icon" to L_2.a: the painter of the close drawable, a modifier
 * built by t_2.o from Dp.m(24), and a color from Color.o applied to the theme's icon tint with
 * 0.5f. OnboardingMotivationPremiumComposables wraps the singleton INSTANCE under key 1473326740,
 * which is also the trace key used here.
 */
package app.onboarding;

import app.theme.AppTheme;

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

final class DimmedIcon implements Function2 {
	public static final DimmedIcon INSTANCE = new DimmedIcon();

	public final void content(Composer composer, int changed) {
		
		// The body is skipped only when the low two bits of changed equal 2 and the composer
		// allows skipping. For example, changed 2 gives 2 & 3 = 2, which may skip, while changed 3
		// gives 3, which always runs the body. skipToGroupEnd keeps the composer's group position
		// consistent.
		if ((changed & 3) == 2 && composer.getSkipping()) {
			composer.skipToGroupEnd();
		} else {
			// Start and end events sit behind the same check, so a trace always gets both or
			// neither.
			if (ComposerKt.isTraceInProgress()) {
				ComposerKt.traceEventStart(1473326740, changed, -1, "com.velmerel.view.onboarding.premium.ComposableSingletons$OnboardingMotivationPremiumScreenKt.lambda$1473326740.<anonymous> (OnboardingMotivationPremiumScreen.kt:471)");
			}
			
			Painter painter = PainterResources_androidKt.painterResource(AppDrawables.close, composer, 0);
			
			// The tint is read from AppTheme's colour scheme during composition and then passed
			// through Color.o.
			long color = Color.o(AppTheme.INSTANCE.getColorScheme(composer, 6).getIconTint(), 0.5f, 0.0f, 0.0f, 0.0f, 14, null);
			
			Modifier modifier = t_2.o(Modifier.Companion, Dp.m(24));
			
			L_2.a(painter, "Icon", modifier, color, composer, 432, 0);
			if (ComposerKt.isTraceInProgress()) {
				ComposerKt.traceEventEnd();
			}
		}
	}
	
	@Override
	public Object invoke(Object p1, Object p2) {
		// A first argument that is not a Composer, or a second that is not a Number, throws
		// ClassCastException here.
		content((Composer) p1, ((Number) p2).intValue());
		return Unit.INSTANCE;
	}
}
