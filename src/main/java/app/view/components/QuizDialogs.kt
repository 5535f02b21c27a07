package app.view.components

import androidx.compose.runtime.Composable
import app.ui.tables.LoadingDialog
import app.ui.tables.QuitQuizDialog

// The quiz page's dialogs under the names the older quiz screen (app.quiz.quizScreen) calls.

/** The loading dialog (LoadingDialog) with [message]. */
@Composable
fun loadingDialog(message: String, onDismiss: () -> Unit) {
    LoadingDialog(message, onDismiss)
}

/** Asks before a practice quiz is left (QuitQuizDialog). */
@Composable
fun quitPracticeDialog(onConfirm: () -> Unit, onDismiss: () -> Unit) {
    QuitQuizDialog(onConfirm, onDismiss, isTest = false)
}
