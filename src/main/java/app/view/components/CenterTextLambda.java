/*
 * Renders a full-width tooltip body holding the center-text shortcut string. FeedComposables wraps
 * INSTANCE as centerText under the same key this class uses for its trace event.
 * ShortcutTextLambda then passes that wrapped lambda to Tooltip as its content.
 */
package app.view.components;

import androidx.compose.ui.res.StringResources_androidKt;

import kotlin.Unit;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function2;

import app.resources.ResourceIds;

final class CenterTextLambda implements Function2 {
    public static final CenterTextLambda INSTANCE = new CenterTextLambda();

    public final void content(Composer composer, int changed) {
        // The skip check comes before tracing, so a skipped call records no trace event and does
        // no resource lookup.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-2058442598, changed, -1, "com.velmerel.view.components.ComposableSingletons$FeedKt.lambda$-2058442598.<anonymous> (Feed.kt:993)");
        }
        // The string is looked up by resource id through the composer on each run that is not
        // skipped, and the modifier fills all available width.
        TooltipKt.TooltipContent(StringResources_androidKt.stringResource(ResourceIds.center_text_shortcut, composer, 0), SizeKt.fillMaxWidth(Modifier.Companion, 1.0f), null, composer, 48, 4);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }

    /**
     * changed may be any boxed Number. A composer that is not a Composer throws ClassCastException.
     */
    @Override
    public Object invoke(Object composer, Object changed) {
        content((Composer) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }
}
