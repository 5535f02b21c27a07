/*
 * Supplies one shared composable lambda that draws the label Subscription Screens. It is created
 * once at class load, each call runs through madeLambda into content, and
 * getSubscriptionScreensContent, reached through INSTANCE, returns that same lambda to every
 * caller.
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

/* compiled from: DormeroSubscriptionsScreen.kt */
public final class DormeroSubscriptionsSingletons {

    public static final DormeroSubscriptionsSingletons INSTANCE = new DormeroSubscriptionsSingletons();

    /**
     * Uses the same key as the trace call in content; keep both numbers equal when editing either.
     */
    private static Function2<Composer, Integer, Unit> subscriptionScreensContent = ComposableLambdaKt.composableLambdaInstance(-1392272282, false,
            (Function2<Composer, Integer, Unit>) (composer, changed) -> madeLambda(composer, changed));

    public static Unit madeLambda(Composer composer, int i) {
        return content(composer, i);
    }

    private static final Unit content(Composer composer, int i) {
        // For i = 2 the test (2 & 3) != 2 is false, so nothing is marked changed and the composer
        // may skip to the group end; for i = 1 it is true and the body runs.
        if (composer.shouldExecute((i & 3) != 2, i & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                // Trace start and end are each guarded by the same check, so they are emitted only
                // while tracing is active and stay paired.
                ComposerKt.traceEventStart(-1392272282, i, -1, "com.velmerel.view.dormero.ComposableSingletons$DormeroSubscriptionsScreenKt.lambda$-1392272282.<anonymous> (DormeroSubscriptionsScreen.kt:59)");
            }
            AppTheme theme = AppTheme.INSTANCE;
            TextStyle style = theme.getTypography(composer, 6).getLabel();
            // Shows the fixed text on one line using the theme's label style and text color.
            TextKt.Text("Subscription Screens", null, theme.getColorScheme(composer, 6).getTextColor(), 0L, null, null, null, 0L, null, null, 0L, TextOverflow.Companion.b(), false, 1, 0, null, style, composer, 6, 3120, 55290);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    public final Function2<Composer, Integer, Unit> getSubscriptionScreensContent() {
        return subscriptionScreensContent;
    }
}
