/*
 * Does the same as CloseIconLambda, except that it uses the closeOutlined drawable and its own
 * key, -1417532560, and trace label. The painter, the label "close", the theme's icon tint, and a
 * modifier from t_2.o with Dp.m(28) go to L_2.a. BottomSheetsComposables wraps the singleton under
 * that key.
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

final class CloseIconOutlinedLambda implements Function2 {
	public static final CloseIconOutlinedLambda INSTANCE = new CloseIconOutlinedLambda();

	public final void content(Composer composer, int changed) {
		
		// changed 6 gives 6 & 3 = 2, so the body may skip; changed 1 gives 1 and always runs it.
		if ((changed & 3) == 2 && composer.getSkipping()) {
			composer.skipToGroupEnd();
		} else {
			if (ComposerKt.isTraceInProgress()) {
				ComposerKt.traceEventStart(-1417532560, changed, -1, "com.velmerel.streaks.components.ComposableSingletons$BottomSheetsKt.lambda$-1417532560.<anonymous> (BottomSheets.kt:100)");
			}
			
			Painter painter = PainterResources_androidKt.painterResource(AppDrawables.closeOutlined, composer, 0);
			
			// The tint comes from AppTheme's colour scheme on each run of the body and is passed
			// on unchanged.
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
		// Unboxes the Number flags to int; mismatched types throw ClassCastException.
		content((Composer) p1, ((Number) p2).intValue());
		return Unit.INSTANCE;
	}
}
