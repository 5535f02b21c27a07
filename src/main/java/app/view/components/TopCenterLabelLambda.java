/*
 * Shows FeedComposables' hiLabel lambda inside a Tooltip at ToastPosition.TopCenter.
 * FeedComposables wraps INSTANCE as topCenterLabel, and the text comes from HiLabelLambda.
 */
package app.view.components;

import kotlin.Unit;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.jvm.functions.Function2;

final class TopCenterLabelLambda implements Function2 {
    public static final TopCenterLabelLambda INSTANCE = new TopCenterLabelLambda();

    public final void content(Composer composer, int changed) {
        // Skips when the low two bits of changed are 2 and the composer allows it. Tracing and the
        // tooltip are then not reached.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-196488828, changed, -1, "com.velmerel.view.components.ComposableSingletons$FeedKt.lambda$-196488828.<anonymous> (Feed.kt:926)");
        }
        // The getter is read at run time; loading FeedComposables through INSTANCE ensures hiLabel
        // is already set by then.
        TooltipKt.Tooltip(FeedComposables.INSTANCE.getHiLabel(), null, ToastPosition.TopCenter, composer, 390, 2);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        // changed may be any boxed Number, and Unit is always returned; a non-Composer first
        // argument throws ClassCastException.
        content((Composer) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }
}
