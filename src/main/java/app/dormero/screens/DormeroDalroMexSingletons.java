/*
 * Supplies one shared composable lambda that draws the label Change Test Variants. The lambda is
 * built once when the class loads, and each invocation passes through madeLambda into content.
 * getChangeTestVariantsContent, reached through INSTANCE, hands the same lambda to every caller.
 */
package app.dormero.screens;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import kotlin.jvm.functions.Function2;
import androidx.compose.ui.text.style.TextOverflow;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import kotlin.Unit;
import ui.theme.AppTheme;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.material3.TextKt;

/* compiled from: DormeroDalroMexScreen.kt */
public final class DormeroDalroMexSingletons {

    public static final DormeroDalroMexSingletons INSTANCE = new DormeroDalroMexSingletons();

    /**
     * The key given here reappears in the trace call inside content, so the two numbers must be
     * changed together.
     */
    private static Function2<Composer, Integer, Unit> changeTestVariantsContent = ComposableLambdaKt.composableLambdaInstance(-1434186222, false,
            (Function2<Composer, Integer, Unit>) (composer, changed) -> madeLambda(composer, changed));

    public static Unit madeLambda(Composer composer, int i) {
        return content(composer, i);
    }

    private static final Unit content(Composer composer, int i) {
        // The composer uses the changed flags to decide whether the body runs: for i = 2, (2 & 3)
        // == 2 reports nothing changed and the composer may skip to the group end; for i = 1 the
        // masked value is 1, so the body runs.
        if (composer.shouldExecute((i & 3) != 2, i & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1434186222, i, -1, "com.velmerel.view.dormero.ComposableSingletons$DormeroDalroMexScreenKt.lambda$-1434186222.<anonymous> (DormeroDalroMexScreen.kt:55)");
            }
            AppTheme theme = AppTheme.INSTANCE;
            TextStyle style = theme.getTypography(composer, 6).getLabel();
            // Draws the text on a single line with the theme's label typography and text color.
            TextKt.Text("Change Test Variants", null, theme.getColorScheme(composer, 6).getTextColor(), 0L, null, null, null, 0L, null, null, 0L, TextOverflow.Companion.b(), false, 1, 0, null, style, composer, 6, 3120, 55290);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    public final Function2<Composer, Integer, Unit> getChangeTestVariantsContent() {
        return changeTestVariantsContent;
    }
}
