/*
 * Singleton Compose lambda body for a header slot that emits no UI: it only opens and closes a
 * trace section, or skips its group when nothing changed.
 */
package app.reminder.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

final class HeaderComposableLambda implements Function2 {
    public static final HeaderComposableLambda INSTANCE = new HeaderComposableLambda();

    public final void Content(Composer $composer, int $changed) {
        // The body runs unless the low two bits of $changed equal 2 and the composer allows
        // skipping; the trace key matches the one RemindersIssuesComposables registers.
        if (($changed & 3) != 2 || !$composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(2015685058, $changed, -1, "com.velmerel.view.menu.more.reminders.ComposableSingletons$RemindersIssuesScreenKt.lambda$2015685058.<anonymous> (RemindersIssuesScreen.kt:220)");
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            $composer.skipToGroupEnd();
        }
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        Content((Composer) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }
}
