/*
 * Draws the one-line title "Change Test Variants" as a composable body. invoke unboxes the
 * Composer and change flags into render, which reads the headline-medium style and colorx1 from
 * AppTheme and passes them with the text to G0_2.a.
 */
package dalromex;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import androidx.compose.ui.text.TextStyle;

import kotlin.Unit;

import W.G0_2;

import kotlin.jvm.functions.Function2;

import app.theme.AppTheme;

import c1.q_2;

final class DormeroDalroMexLambda implements Function2 {
    public static final DormeroDalroMexLambda INSTANCE = new DormeroDalroMexLambda();

    public final void render(Composer composer, int changed) {
        // Skips only when the low two flag bits equal 2 and the composer allows skipping: for
        // changed = 6, 6 & 3 = 2 passes the bit test, while 7 & 3 = 3 always runs the body.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1434186222, changed, -1, "com.velmerel.view.dormero.ComposableSingletons$DormeroDalroMexScreenKt.lambda$-1434186222.<anonymous> (DormeroDalroMexScreen.kt:53)");
        }
        
        final TextStyle headlineMedium = AppTheme.INSTANCE.getTypography(composer, 6).headlineMedium();
        long colorX = AppTheme.INSTANCE.getColorScheme(composer, 6).colorx1();

        G0_2.a(
                /* text = */  "Change Test Variants",
                /* modifier = */ null,
                /* color = */ colorX,
                /* fontSize = */ 0L,
                /* fontStyle = */ null,
                /* fontWeight = */ null,
                /* fontFamily = */ null,
                /* letterSpacing = */ 0L,
                /* textDecoration = */ null,
                /* textAlign = */ null,
                /* lineHeight = */ 0L,
                /* overflow = */ q_2.a.b(),
                /* softWrap = */ false,
                /* maxLines = */ 1,
                /* minLines = */ 0,
                /* onTextLayout = */ null,
                /* style = */ headlineMedium,
                /* composer = */ composer,
                /* changed = */ 6,
                /* changed1 = */3120,
                /* $default = */55290
        );
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        // A non-Composer first argument or non-Number second throws ClassCastException;
        // Unit.INSTANCE fills the Object return Function2 requires.
        render((Composer) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }
}
