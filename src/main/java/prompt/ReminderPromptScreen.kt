package prompt

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import app.ui.tables.PracticeReminderBottomSheet

/**
 * Follow-up of a finished quiz: offers a practice reminder. [onAnswer] gets true when the offer is
 * taken and false when the sheet is dismissed; back goes to [onBack].
 */
@Composable
fun ReminderPromptScreen(onBack: () -> Unit, onAnswer: (accepted: Boolean) -> Unit) {
    BackHandler(onBack = onBack)
    PracticeReminderBottomSheet({ onAnswer(false) }, { onAnswer(true) })
}
