/*
 * Singleton Compose lambda body that shows ReminderIssueScreenContent with the list v_2.q1 returns
 * for all PermissionType entries and five click handlers that do nothing. Each handler is stored
 * in the composition on the first run and read back on later runs, and the whole body is skipped
 * when the composer allows it.
 */
package app.reminder.ui;

import We.v_2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import com.velmerel.managers.PermissionType;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

final class PreviewComposableLambda implements Function2 {
    public static final PreviewComposableLambda INSTANCE = new PreviewComposableLambda();

    /**
     * The five private handlers return Unit and have no effect, so clicks in this content change
     * nothing.
     */
    private static final Unit onSnoozeClick() {
        return Unit.INSTANCE;
    }

    private static final Unit onDismissClick() {
        return Unit.INSTANCE;
    }

    private static final Unit onEditClick() {
        return Unit.INSTANCE;
    }

    private static final Unit onDeleteClick() {
        return Unit.INSTANCE;
    }

    private static final Unit onCloseClick() {
        return Unit.INSTANCE;
    }

    public final void Content(Composer $composer, int $changed) {
        // Uses the same skip rule as the other lambdas of this screen: the body is skipped only
        // when the low two bits of $changed are 2 and the composer is skipping.
        if (($changed & 3) != 2 || !$composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(927079918, $changed, -1, "com.velmerel.view.menu.more.reminders.ComposableSingletons$RemindersIssuesScreenKt.lambda$927079918.<anonymous> (RemindersIssuesScreen.kt:324)");
            }
            List<PermissionType> types = v_2.q1(PermissionType.getEntries());
            // Each callback is remembered so the same instance survives recomposition
            $composer.startReplaceGroup(1849434622);
            Object snoozeValue = $composer.rememberedValue();
            Composer.Companion companion = Composer.Companion;
            // getEmpty is the sentinel for a slot with nothing stored yet, so the lambda is
            // created and stored only on the first composition.
            if (snoozeValue == companion.getEmpty()) {
                snoozeValue = (Function0<Unit>) () -> onSnoozeClick();
                $composer.updateRememberedValue(snoozeValue);
            }
            Function0<Unit> onSnooze = (Function0<Unit>) snoozeValue;
            $composer.endReplaceGroup();
            // Each of the five groups reuses key 1849434622; they stay distinct because they are
            // entered one after another, each closed by endReplaceGroup before the next starts.
            $composer.startReplaceGroup(1849434622);
            Object dismissValue = $composer.rememberedValue();
            if (dismissValue == companion.getEmpty()) {
                dismissValue = (Function0<Unit>) () -> onDismissClick();
                $composer.updateRememberedValue(dismissValue);
            }
            Function0<Unit> onDismiss = (Function0<Unit>) dismissValue;
            $composer.endReplaceGroup();
            $composer.startReplaceGroup(1849434622);
            Object editValue = $composer.rememberedValue();
            if (editValue == companion.getEmpty()) {
                editValue = (Function0<Unit>) () -> onEditClick();
                $composer.updateRememberedValue(editValue);
            }
            Function0<Unit> onEdit = (Function0<Unit>) editValue;
            $composer.endReplaceGroup();
            $composer.startReplaceGroup(1849434622);
            Object deleteValue = $composer.rememberedValue();
            if (deleteValue == companion.getEmpty()) {
                deleteValue = (Function0<Unit>) () -> onDeleteClick();
                $composer.updateRememberedValue(deleteValue);
            }
            Function0<Unit> onDelete = (Function0<Unit>) deleteValue;
            $composer.endReplaceGroup();
            $composer.startReplaceGroup(1849434622);
            Object closeValue = $composer.rememberedValue();
            if (closeValue == companion.getEmpty()) {
                closeValue = (Function0<Unit>) () -> onCloseClick();
                $composer.updateRememberedValue(closeValue);
            }
            Function0<Unit> onClose = (Function0<Unit>) closeValue;
            $composer.endReplaceGroup();
            // Passes a constant change-flag value rather than one derived from $changed, along
            // with the five remembered handlers in the order snooze, dismiss, edit, delete, close.
            RemindersIssuesScreenKt.ReminderIssueScreenContent(types, onSnooze, onDismiss, onEdit, onDelete, onClose, $composer, 224688);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            // When skipped, skipToGroupEnd keeps the previous output and none of the remember
            // groups are visited.
            $composer.skipToGroupEnd();
        }
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        Content((Composer) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }
}
