/*
 * Passes to L_2.a the close drawable's painter, the label "close", the theme's icon tint
 * unchanged, and a modifier built by t_2.o from Dp.m(28). BottomSheetsComposables wraps the
 * singleton under key 2072544437, which equals the trace key below. invoke casts the generic
 * arguments and calls content.
 */
package app.streaks.components;

import kotlin.jvm.functions.Function2;

import androidx.compose.ui.res.PainterResources_androidKt;

import kotlin.Unit;

import W.L_2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import androidx.compose.foundation.layout.t_2;

import app.resources.AppDrawables;

import androidx.compose.ui.Modifier;

import androidx.compose.ui.unit.Dp;

import app.theme.AppTheme;

import androidx.compose.ui.graphics.painter.Painter;

final class CloseIconLambda implements Function2 {
	public static final CloseIconLambda INSTANCE = new CloseIconLambda();

	public final void content(Composer composer, int changed) {
		
		// changed 2 gives 2 & 3 = 2, so the body is skipped when the composer is skipping; changed
		// 0 or 3 runs it.
		if ((changed & 3) == 2 && composer.getSkipping()) {
			composer.skipToGroupEnd();
		} else {
			if (ComposerKt.isTraceInProgress()) {
				ComposerKt.traceEventStart(2072544437, changed, -1, "com.velmerel.streaks.components.ComposableSingletons$BottomSheetsKt.lambda$2072544437.<anonymous> (BottomSheets.kt:87)");
			}
			
			Painter painter = PainterResources_androidKt.painterResource(AppDrawables.close, composer, 0);
			
			// Read from AppTheme during composition and passed straight on, without the Color.o
			// step that DimmedIcon applies.
			long color = AppTheme.INSTANCE.getColorScheme(composer, 6).getIconTint();
			
			Modifier modifier = t_2.o(Modifier.Companion, Dp.m(28));
			
			L_2.a(painter, "close", modifier, color, composer, 432, 0);
			if (ComposerKt.isTraceInProgress()) {
				ComposerKt.traceEventEnd();
			}
		}
	}
	
	@Override
	public Object invoke(Object p1, Object p2) {
		// Wrong argument types throw ClassCastException here; the result is always Unit.INSTANCE.
		content((Composer) p1, ((Number) p2).intValue());
		return Unit.INSTANCE;
	}
}
