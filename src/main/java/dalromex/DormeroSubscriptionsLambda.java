/*
 * Renders the title "Subscription Screens" in the theme's headline-medium style and colorx1 color.
 * invoke unboxes the Composer and flag int into render; render may skip, opens a trace event keyed
 * -1392272282 when tracing is on, draws through G0_2.a, then closes the trace.
 * DormeroSubscriptionsComposables holds its single wrapped instance.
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

/**
 * Same shape as DormeroDalroMexLambda. Only the trace key, the trace label and the title text
 * differ.
 */
final class DormeroSubscriptionsLambda implements Function2 {
    public static final DormeroSubscriptionsLambda INSTANCE = new DormeroSubscriptionsLambda();

    public final void render(Composer composer, int changed) {
        // Both must hold: flags whose low bits are 2, as with 6 or 10 (10 & 3 = 2), and a composer
        // reporting skipping; otherwise the text is drawn again.
        if (
            ((changed & 3) == 2)
            && composer.getSkipping()
        ) {
            composer.skipToGroupEnd();
            return;
        }
        
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1392272282, changed, -1, "com.velmerel.view.dormero.ComposableSingletons$DormeroSubscriptionsScreenKt.lambda$-1392272282.<anonymous> (DormeroSubscriptionsScreen.kt:59)");
        }
        
        final TextStyle headlineMedium = AppTheme.INSTANCE.getTypography(composer, 6).headlineMedium();
        // Both theme reads go through the composer, so a different provided typography or color
        // scheme changes the title.
        long colorX = AppTheme.INSTANCE.getColorScheme(composer, 6).colorx1();

        // overflow comes from q_2.a.b(), and maxLines 1 with softWrap false keeps the title on one
        // line.
        G0_2.a(
                /* text = */"Subscription Screens",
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
                /* changed1 = */ 3120,
                /* $default = */ 55290
        );

        // Closes the trace only when tracing is on, pairing with the start above.
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        render((Composer) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }
}
