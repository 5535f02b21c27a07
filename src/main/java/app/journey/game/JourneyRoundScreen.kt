/*
 * Draws one journey quiz round from a RoundState snapshot and sends every tap back to
 * RoundViewModel, so what the screen shows changes only when a new state arrives. The layout is a
 * full-height column: a header with close button, answer count and lives, then a progress bar and
 * the question, with the Next button pinned at the bottom. Three overlays follow the column and
 * are driven by state flags: the answer result sheet, the leave sheet, and a blocking loading
 * dialog. Only the loading dialog's flag lives in the composable itself.
 */
package app.journey.game

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import quiz.GameType
import quiz.QuizOptionStatus
import app.quiz.toon.QuizAnswerResult
import app.res.DrawableResources
import app.res.StringIds
import app.ui.tables.LoadingDialog
import app.ui.tables.PrimaryButton
import app.ui.tables.LeaveGameBottomSheet
import com.velmerel.view.components.CloseNavigationIcon
import app.lifecycle.deviceVolumeState
import com.velmerel.managers.AnalyticsManager
import com.velmerel.model.UserQuote
import journey.Haptics
import journey.JourneySounds
import kotlinx.coroutines.launch
import ui.theme.AppTheme

/**
 * The round screen. Renders the header (close button, answer count and lives), the question,
 * the Next button and the journey bottom sheets.
 */
@Composable
fun RoundContent(
    state: RoundState,
    viewModel: RoundViewModel,
    sounds: JourneySounds,
    haptics: Haptics,
    bottomPadding: Dp,
    onLeaveConfirmed: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    val colorScheme = AppTheme.colorScheme
    // The scope is tied to this composition, so a pronunciation started from the result sheet is
    // cancelled if RoundContent leaves the screen.
    val scope = rememberCoroutineScope()
    val volumeLevel = deviceVolumeState()
    // This flag is kept only in the composable, not in RoundState. It is raised for as long as a
    // pronunciation runs and drives the loading dialog below.
    var leaveDialogShown by remember { mutableStateOf(false) }

    // Alpha and `enabled` both follow state.canContinue. When it turns true, the button is clickable at
    // once while alpha rises from 0 to 1 over 250 ms.
    val nextAlpha by animateFloatAsState(
        targetValue = if (state.canContinue) 1f else 0f,
        animationSpec = tween(durationMillis = 250),
        label = "journeyNext",
    )

    // Bottom padding adds 14 dp to the caller's inset; for example, a 20 dp inset leaves 34 dp
    // under the Next button.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(colorScheme.coverBackground)
            .statusBarsPadding()
            .padding(
                top = 4.dp,
                bottom = bottomPadding + 14.dp,
            ),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Weight 1 gives this column all the height the Next button leaves free, which keeps the
        // button at the bottom edge.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // The 16 dp side padding covers only the header and progress bar; the question below
            // is laid out outside it.
            Column(
                modifier = Modifier.padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                // Header: close (X, left), answer count and lives (right).
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The test tag lets UI tests find the close button by name.
                    Box(
                        modifier = Modifier
                            .size(40.dp)
                            .background(colorScheme.chipBackground, CircleShape)
                            .testTag("journey.game.close"),
                        contentAlignment = Alignment.Center,
                    ) {
                        // The tap is only passed on to the view model; the leave sheet appears
                        // solely when state.isLeaveSheetShown becomes true.
                        CloseNavigationIcon(
                            onClick = { viewModel.onCloseTapped() },
                        )
                    }
                    // The weighted spacer takes the free width, pushing both chips to the right
                    // edge.
                    Spacer(modifier = Modifier.weight(1f))
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        Row(
                            modifier = Modifier
                                .background(colorScheme.chipBackground, CircleShape)
                                .padding(12.dp),
                            horizontalArrangement = Arrangement.spacedBy(4.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // The icon has no content description, so accessibility services read
                            // only the count text next to it.
                            Image(
                                painter = painterResource(DrawableResources.ic_answers),
                                contentDescription = null,
                                modifier = Modifier.size(18.dp),
                            )
                            // The count is the size of state.answers, the same list whose first
                            // entry feeds the result sheet.
                            Text(
                                text = state.answers.size.toString(),
                                color = colorScheme.textPrimary,
                                style = AppTheme.typography.labelBold,
                            )
                        }
                        Box(
                            modifier = Modifier
                                .background(colorScheme.chipBackground, CircleShape)
                                .padding(12.dp),
                        ) {
                            // The sounds object is passed as the style argument, next to the
                            // current and maximum lives.
                            AnimatedLivesView(
                                lives = state.lives,
                                maxLives = state.config.maxLives,
                                style = sounds,
                            )
                        }
                    }
                }
                // The progress bar receives progressVersion alongside the progress value, plus the
                // config switch for animation.
                ReactiveProgressBar(state.progress, state.progressVersion, state.config.animateProgress)
            }
            // Weight 1 lets the question fill all the height left under the header block.
            RoundQuestion(state, viewModel, sounds, haptics, Modifier.weight(1f))
        }
        // Next button, faded in while it is enabled.
        PrimaryButton(
            text = stringResource(if (!state.isLastQuestion && !state.isOutOfLives) StringIds.journey_next else StringIds.journey_finish),
            modifier = Modifier
                .padding(horizontal = 24.dp)
                .fillMaxWidth()
                .graphicsLayer { alpha = nextAlpha },
            enabled = state.canContinue,
            onClick = { viewModel.onNextTapped() },
        )
    }

    // After an answer selection we show the result bottom sheet over the question.
    val round = state.currentItem
    // A null currentItem suppresses the sheet even while isResultSheetShown is true.
    if (state.isResultSheetShown && round != null) {
        // isLevelEnds below uses the same isLastQuestion/isOutOfLives test that switches the Next
        // label to finish, so the sheet and the button agree on whether the level ends.
        val feedback = state.answers.firstOrNull()
        // If state.answers is empty, the result falls back to round.correct, so the sheet shows the
        // correct answer as the result.
        val result: UserQuote = feedback?.picked ?: round.correct
        val correct: UserQuote = round.correct
        // Only a recorded answer with isCorrect true gives Success. If answers is empty, status is
        // Failure while the result shows the correct quote.
        val status = if (feedback?.isCorrect == true) QuizOptionStatus.Success else QuizOptionStatus.Failure
        // The mechanic's game type is passed to the sheet as is.
        val gameType: GameType = round.mechanic.gameType
        // onNext calls the same handler as the Next button, so both ways of advancing behave
        // alike. A swipe-down dismissal goes to a separate handler.
        QuizAnswerResult(
            answer = result,
            quote = correct,
            status = status,
            isLastPage = state.isLastQuestion || state.isOutOfLives,
            gameType = gameType,
            onClose = { viewModel.onResultSheetDismissedByGesture() },
            onNext = { viewModel.onNextTapped() },
            onSound = {
                AnalyticsManager.trackEvent("Pronounce Touched", mapOf("Origin" to "Journey Game Result"))
                scope.launch {
                    // The loading dialog is raised before the pronunciation call starts.
                    leaveDialogShown = true
                    pronounce(volumeLevel, context, round)
                    // This line runs only after pronounce returns, so the dialog covers the whole
                    // playback.
                    leaveDialogShown = false
                }
            },
            onPrimaryAction = null,
            onSecondaryAction = null,
        )
    }

    // Blocking dialog shown while the flag is set; it cannot be dismissed.
    if (leaveDialogShown) {
        // The empty dismiss handler ignores back presses and outside taps; only clearing the flag
        // hides the dialog.
        LoadingDialog(message = stringResource(StringIds.loading), onDismissRequest = { })
    }

    // Both the confirm and the dismiss path first tell the view model to hide the sheet.
    if (state.isLeaveSheetShown) {
        // On confirm, the sheet is dismissed in the view model before the caller's
        // onLeaveConfirmed runs. Dismissing without confirming only hides the sheet.
        LeaveGameBottomSheet(
            onClickAction = {
                viewModel.onLeaveSheetDismissed()
                onLeaveConfirmed()
            },
            onDismissAction = { viewModel.onLeaveSheetDismissed() },
        )
    }
}
