package quiz

import androidx.compose.runtime.Composable
import app.ui.tables.QuizAnswerOptionButtonBible

/** An answer of a quiz page: its [text], marked by [status]; taps reach [onClick] while [enabled]. */
@Composable
fun quizOption(text: String, status: QuizOptionStatus, enabled: Boolean, gameType: GameType, onClick: () -> Unit) {
    QuizAnswerOptionButtonBible(text, status, enabled = enabled, onClick = onClick)
}
