/*
 * Provides stateless Compose pieces for the quiz pages. Each one reads only its parameters and
 * AppTheme, and user actions leave through the callbacks given. The answer streak and the gap
 * sentence switch between a before-answer and an after-answer look from their inputs, and the
 * result sheet shows its optional actions only when their callbacks are non-null.
 * ChallengeComponents wraps several of them and reuses toonHeaderEndPadding.
 */
package app.quiz.toon

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.res.StringIds
import app.ui.tables.PrimaryButton
import app.ui.tables.SecondaryButton
import com.velmerel.managers.toQuote
import com.velmerel.model.UserQuote
import com.velmerel.motivation.R
import quiz.GameType
import quiz.QuizOptionStatus
import ui.theme.AppTheme

/**
 * Room the toon header leaves at its end for the answer streak.
 */
val toonHeaderEndPadding: Dp = 64.dp

/**
 * count cards drawn as a stack: the ones behind peek out 6 dp lower each, the front one holds
 * content.
 */
@Composable
fun CardStack(modifier: Modifier, count: Int, content: @Composable BoxScope.() -> Unit) {
    // The horizontal padding applies to the whole stack, front card included.
    Box(modifier = modifier.padding(horizontal = 16.dp)) {
        // Layers are drawn from the back, so nearer ones cover farther ones. With count 3, layer 2
        // is inset 16 dp a side, 12 dp lower, at alpha 0.5, and layer 1 is inset 8 dp, 6 dp lower,
        // at alpha 0.75. A count of 1 or less draws no back layers.
        for (layer in count - 1 downTo 1) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = (layer * 8).dp)
                    .offset(y = (layer * 6).dp)
                    .clip(AppTheme.shapes.card)
                    .background(AppTheme.colors.cardBackground.copy(alpha = 1f - layer * 0.25f)),
            )
        }
        // Drawn last and never offset, so the front card stays on top and fills the box exactly.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .clip(AppTheme.shapes.card)
                .background(AppTheme.colors.cardBackground),
            content = content,
        )
    }
}

/**
 * The answered share of the quiz as a rounded bar; the fill turns to the error colour once there
 * is a mistake.
 */
@Composable
fun ToonProgressBar(progress: Float, modifier: Modifier = Modifier, mistakes: Int = 0) {
    // The target is clamped to 0..1 before animating, so a change such as 0.4 to 0.6 glides over
    // 200 ms instead of jumping.
    val animatedProgress by animateFloatAsState(
        targetValue = progress.coerceIn(0f, 1f),
        animationSpec = tween(durationMillis = 200),
        label = "toon_progress",
    )
    Box(
        modifier = modifier
            .clip(AppTheme.shapes.progressBar)
            .background(AppTheme.colors.progressTrack),
    ) {
        // The fill's width is the animated fraction of the track, so a progress of 0 gives an
        // empty track.
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .fillMaxWidth(animatedProgress)
                .clip(AppTheme.shapes.progressBar)
                .background(if (mistakes > 0) AppTheme.colors.error else AppTheme.colors.progressFill),
        )
    }
}

/**
 * The run of right answers the cue tells of; nothing is shown before the first answer, and a
 * paused quiz keeps the last run without the streak mark.
 */
@Composable
fun ToonAnswerStreak(cue: QuizCue?, modifier: Modifier = Modifier, isPaused: Boolean = false) {
    // A null cue means no answer yet, so nothing is composed.
    if (cue == null) return
    // Only Wrong uses the error colour. Correct, Streak and Finished all use the success colour.
    val color = when (cue.kind) {
        CueKind.Wrong -> AppTheme.colors.error
        else -> AppTheme.colors.success
    }
    // The fire mark is added only for a Streak that is not paused. Every other case shows the bare
    // count.
    Text(
        text = if (cue.kind == CueKind.Streak && !isPaused) "${cue.count} 🔥" else cue.count.toString(),
        modifier = modifier.padding(end = 16.dp),
        color = color,
        style = AppTheme.typography.chipLabel,
    )
}

/**
 * The example sentence with its gap: blank until answered, then the hidden word in the success or
 * error colour.
 */
@Composable
fun ToonFillGapSentence(sentence: SidePoint, answered: Boolean, correct: Boolean) {
    // The colour is only used once the sentence is answered.
    val gapColor = if (correct) AppTheme.colors.success else AppTheme.colors.error
    Text(
        text = buildAnnotatedString {
            // The text before the gap is the same in both states.
            append(sentence.before)
            // Answered, the gap holds the bold, coloured target and is followed by fullAfter.
            // Unanswered, the gap is followed by after instead.
            if (answered) {
                withStyle(SpanStyle(color = gapColor, fontWeight = FontWeight.Bold)) { append(sentence.target) }
                append(sentence.fullAfter)
            } else {
                // One underscore per character of the target, so a five-letter word leaves
                // "_____".
                append("_".repeat(sentence.target.length))
                append(sentence.after)
            }
        },
        color = AppTheme.colors.textPrimary,
        textAlign = TextAlign.Center,
        style = AppTheme.typography.quizQuestion,
    )
}

/**
 * The card shown after an answer: whether it was right, the quote asked for, and its actions.
 * The primary and secondary actions are offered only when given.
 */
@Composable
fun QuizAnswerResult(
    answer: UserQuote,
    quote: UserQuote,
    status: QuizOptionStatus,
    isLastPage: Boolean,
    gameType: GameType,
    onClose: () -> Unit,
    onNext: () -> Unit,
    onSound: () -> Unit,
    onPrimaryAction: (() -> Unit)?,
    onSecondaryAction: (() -> Unit)?,
) {
    // Any status other than Success is treated as a wrong answer, both for the colours and for the
    // title.
    val correct = status == QuizOptionStatus.Success
    val background = if (correct) AppTheme.colors.successBackground else AppTheme.colors.errorContainer
    // The card is aligned to the bottom of a full-size box, so it rises from the bottom edge over
    // the page.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.BottomCenter) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(background, RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp))
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // The verdict takes the row's spare width, which pushes the sound and close buttons to
            // its end.
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = stringResource(if (correct) R.string.quiz_answer_correct else R.string.quiz_answer_wrong),
                    modifier = Modifier.weight(1f),
                    color = if (correct) AppTheme.colors.success else AppTheme.colors.error,
                    style = AppTheme.typography.title,
                )
                TextButton(onClick = onSound) { Text("🔊") }
                TextButton(onClick = onClose) { Text(stringResource(R.string.close)) }
            }
            // The quote asked for is shown by its word, or by its text when the word is empty.
            val word = quote.toQuote()
            Text(text = word.word.ifEmpty { word.text }, color = AppTheme.colors.textPrimary, style = AppTheme.typography.title)
            // The chosen answer's word appears only for a wrong answer outside Test mode.
            if (!correct && gameType != GameType.Test) {
                Text(text = answer.toQuote().word, color = AppTheme.colors.textSecondary, style = AppTheme.typography.body)
            }
            Text(text = word.text, color = AppTheme.colors.textPrimary, style = AppTheme.typography.body)
            // The two optional buttons appear only when their callbacks are given.
            // AnswerResultSheet passes null for both.
            onPrimaryAction?.let { PrimaryButton(stringResource(R.string.ok), Modifier.fillMaxWidth(), onClick = it) }
            onSecondaryAction?.let { SecondaryButton(stringResource(R.string.cancel), Modifier.fillMaxWidth(), onClick = it) }
            // Only the label depends on isLastPage. Both the finish and next labels call onNext.
            PrimaryButton(
                if (isLastPage) stringResource(StringIds.quizFinish) else stringResource(StringIds.quizNext),
                Modifier.fillMaxWidth(),
                onClick = onNext,
            )
        }
    }
}
