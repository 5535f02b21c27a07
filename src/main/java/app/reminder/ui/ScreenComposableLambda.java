package app.reminder.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Singleton Compose lambda body for the screen slot that emits no UI: it only opens and closes a
 * trace section, or skips its group when nothing changed.
 */
final class ScreenComposableLambda implements Function2 {
    public static final ScreenComposableLambda INSTANCE = new ScreenComposableLambda();

    public final void Content(Composer $composer, int $changed) {
        // The body runs unless the low two bits of $changed equal 2 and the composer allows
        // skipping; trace key 1135632026 matches the wrapper registered in
        // RemindersIssuesComposables.
        if (($changed & 3) != 2 || !$composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1135632026, $changed, -1, "com.velmerel.view.menu.more.reminders.ComposableSingletons$RemindersIssuesScreenKt.lambda$1135632026.<anonymous> (RemindersIssuesScreen.kt:236)");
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
