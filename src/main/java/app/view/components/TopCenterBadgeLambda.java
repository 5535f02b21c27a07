/*
 * Shows FeedComposables' formattedLabel lambda inside a Tooltip at ToastPosition.TopCenter.
 * FeedComposables wraps INSTANCE as topCenterBadge, and the text shown comes from
 * FormattedLabelLambda.
 */
package app.view.components;

import kotlin.Unit;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.jvm.functions.Function2;

final class TopCenterBadgeLambda implements Function2 {
    public static final TopCenterBadgeLambda INSTANCE = new TopCenterBadgeLambda();

    public final void content(Composer composer, int changed) {
        // If the low two bits of changed are 2 and the composer can skip, the earlier output is kept and
        // nothing below runs.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1068940307, changed, -1, "com.velmerel.view.components.ComposableSingletons$FeedKt.lambda$-1068940307.<anonymous> (Feed.kt:954)");
        }
        // The getter is read only when the content runs; loading FeedComposables through INSTANCE
        // ensures formattedLabel is already set.
        TooltipKt.Tooltip(FeedComposables.INSTANCE.getFormattedLabel(), null, ToastPosition.TopCenter, composer, 390, 2);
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
