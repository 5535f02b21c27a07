package app.quiz.toon

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.ui.tables.QuizAnswerOptionButtonBible
import com.velmerel.model.UserQuote
import quiz.GameType
import quiz.QuizOptionStatus
import ui.theme.AppTheme

// The pieces of the older challenge page (app.challenge.ChallengeScreen), over the quiz's own.

/** Room the challenge's timer bar leaves at its end for the result indicator. */
val ResultIndicatorWidth: Dp = toonHeaderEndPadding

/** The score, the lives ([selectedIndex], -1 without) and the seconds left (-1 without) of a challenge. */
@Composable
fun ChallengeStats(gameType: GameType, selectedIndex: Int, score: Int, timeLeft: Float) {
    Row(
        modifier = Modifier.padding(end = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(text = "$score", color = AppTheme.colors.textPrimary, style = AppTheme.typography.titleLarge)
        if (selectedIndex >= 0) Text(text = "♥ $selectedIndex", color = AppTheme.colors.textPrimary, style = AppTheme.typography.titleLarge)
        if (timeLeft >= 0f) Text(text = "${timeLeft.toInt()}s", color = AppTheme.colors.textPrimary, style = AppTheme.typography.titleLarge)
    }
}

/**
 * The time left as a bar running down over [timerSeconds]: once for a Sprint, again at each
 * new score in a Rush.
 */
@Composable
fun ChallengeStatsRecomposed(score: Int, timerSeconds: Float, gameType: GameType, modifier: Modifier = Modifier) {
    val left = remember { Animatable(1f) }
    LaunchedEffect(if (gameType == GameType.Rush) score else Unit, timerSeconds) {
        left.snapTo(1f)
        left.animateTo(0f, tween((timerSeconds * 1000).toInt(), easing = LinearEasing))
    }
    ToonProgressBar(left.value, modifier)
}

/** The run of right answers ([cue]) beside the timer, [padding] in from its edge. */
@Composable
fun ResultIndicator(cue: QuizCue?, modifier: Modifier, isPaused: Boolean, padding: Dp) {
    ToonAnswerStreak(cue, modifier.padding(padding), isPaused)
}

/** An answer of the page: its [text], marked by [status]; taps reach [onClick] while [clickable]. */
@Composable
fun QuizOption(text: String, status: QuizOptionStatus, clickable: Boolean, gameType: GameType, onClick: () -> Unit) {
    QuizAnswerOptionButtonBible(text, status, enabled = clickable, onClick = onClick)
}

/** The result card of an answer (QuizAnswerResult), without its extra actions. */
@Composable
fun AnswerResultSheet(
    answer: UserQuote,
    quote: UserQuote,
    status: QuizOptionStatus,
    isLastPage: Boolean,
    gameType: GameType,
    onClose: () -> Unit,
    onNext: () -> Unit,
    onSound: () -> Unit,
) {
    QuizAnswerResult(answer, quote, status, isLastPage, gameType, onClose, onNext, onSound, null, null)
}
