/*
 * Shows FeedComposables' jumpText lambda inside a Tooltip at ToastPosition.TopRight. It is the
 * only lambda in this group placed at the top right. FeedComposables wraps INSTANCE as
 * topRightBadge.
 */
package app.view.components;

import kotlin.Unit;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.jvm.functions.Function2;

final class TopRightBadgeLambda implements Function2 {
    public static final TopRightBadgeLambda INSTANCE = new TopRightBadgeLambda();

    public final void content(Composer composer, int changed) {
        // Skips when the low two bits of changed are 2 and the composer allows it. Tracing and the
        // tooltip are then not reached.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-849144813, changed, -1, "com.velmerel.view.components.ComposableSingletons$FeedKt.lambda$-849144813.<anonymous> (Feed.kt:881)");
        }
        // The getter is read at run time; loading FeedComposables through INSTANCE ensures
        // jumpText is already set.
        TooltipKt.Tooltip(FeedComposables.INSTANCE.getJumpText(), null, ToastPosition.TopRight, composer, 390, 2);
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
