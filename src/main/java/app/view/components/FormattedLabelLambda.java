/*
 * Renders a full-width tooltip body whose text is the format shortcut string filled with a second
 * string resource. FeedComposables wraps INSTANCE as formattedLabel, and TopCenterBadgeLambda
 * shows it inside a top-center Tooltip.
 */
package app.view.components;

import androidx.compose.ui.res.StringResources_androidKt;

import kotlin.Unit;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function2;

import app.common.util.DeviceInfoKt;
import app.resources.ResourceIds;

final class FormattedLabelLambda implements Function2 {
    public static final FormattedLabelLambda INSTANCE = new FormattedLabelLambda();

    public final void content(Composer composer, int changed) {
        // When the low two bits of changed are 2 and the composer can skip, the call returns
        // before any resource lookup or tracing.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(460155413, changed, -1, "com.velmerel.view.components.ComposableSingletons$FeedKt.lambda$460155413.<anonymous> (Feed.kt:957)");
        }
        // Does two lookups in order: first the title resource chosen by
        // DeviceInfoKt.motivationTitleRes(true), then format_shortcut, formatted with that title
        // as its only argument.
        TooltipKt.TooltipContent(StringResources_androidKt.stringResource(ResourceIds.format_shortcut, new Object[]{StringResources_androidKt.stringResource(DeviceInfoKt.motivationTitleRes(true), composer, 0)}, composer, 0), SizeKt.fillMaxWidth(Modifier.Companion, 1.0f), null, composer, 48, 4);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        // changed may be any boxed Number, and the result is always Unit; a first argument that is
        // not a Composer throws ClassCastException.
        content((Composer) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }
}
