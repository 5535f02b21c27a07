/*
 * Renders a quiz session from a hoisted QuizScreenState: a top bar with a close control and
 * progress, then one animated page per `state.current`, each drawn by QuizPage with a question
 * card, answer buttons and either a result card or, in tests, an automatic advance. Answer taps
 * leave through `onAnswerClick` with the option's index in the page's list, and Next taps are
 * logged before `onNextQuestion` runs. The only session-level local state is the quit-dialog flag,
 * which is also passed down as `isPaused` so that delayed reveals and advances wait while the
 * dialog is open. `optionText` and `questionText` choose what each game type shows on buttons and
 * on the card.
 */
package app.quiz.screens

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.lifecycle.deviceVolumeState
import app.quiz.QuizScreenState
import app.quiz.toon.CardStack
import quiz.GameType
import app.quiz.toon.GameTypeCatalog
import app.quiz.toon.QuizCue
import app.quiz.toon.QuizAnswerResult
import quiz.QuizOptionStatus
import app.quiz.toon.ToonAnswerStreak
import app.quiz.toon.ToonFillGapSentence
import app.quiz.toon.ToonProgressBar
import app.quiz.toon.buildBlankedQuote
import app.quiz.toon.evaluateResults
import app.quiz.toon.toonHeaderEndPadding
import app.res.StringIds
import app.templates.WordForms
import app.templates.blankExample
import app.templates.removeLabels
import ui.theme.AppTheme
import ui.theme.GameMascotStyle
import ui.theme.isToonStyle
import com.velmerel.view.components.CloseNavigationIcon
import app.ui.tables.MessageDialog
import app.ui.tables.PrimaryButton
import app.ui.tables.QuizAnswerOptionButtonBible
import app.ui.tables.QuizProgressBarBible
import app.ui.tables.QuitQuizDialog
import com.velmerel.managers.Analytics
import com.velmerel.managers.SynonymsManager
import com.velmerel.managers.VibrationHelper
import com.velmerel.managers.toQuote
import com.velmerel.voices.VoiceDownloadWorker
import com.velmerel.voices.VoicePlayer
import quiz.QuizOption
import quiz.QuizPage as QuizQuestion
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Holds no quiz progress of its own; every page, answer and index comes from `state`, and the
 * caller updates that state in response to the callbacks.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun QuizScreen(
    state: QuizScreenState,
    gameType: GameType? = null,
    onAnswerClick: (Int) -> Unit,
    onNextQuestion: () -> Unit,
    onClose: () -> Unit,
    onResultPrimaryAction: (() -> Unit)? = null,
    onResultSecondaryAction: (() -> Unit)? = null,
    onTestAnswered: (() -> Unit)? = null,
) {
    // The result card only offers its extra actions when both are given and the state allows them
    val showResultActions =
        onResultPrimaryAction != null && onResultSecondaryAction != null && !state.finishQuiz
    // Set to true by the close button and by the back handler, and reset by either dialog button;
    // while it is true, the header streak and the visible page receive it as their paused flag.
    var showCloseDialog by remember { mutableStateOf(false) }
    val isToonStyle = isToonStyle(AppTheme.style)
    val isSphereStyle = AppTheme.style.gameMascot == GameMascotStyle.Sphere
    // One Boolean per answered page in page order, true only for Success, so Neutral also counts
    // as a mistake; pages without an answer are skipped, e.g. answers Success, none, Failure give
    // [true, false] and one mistake.
    val results = state.pages.mapNotNull { page -> page.answer?.let { it.status == QuizOptionStatus.Success } }
    val mistakes = results.count { !it }
    // Keyed only on the number of answered pages, so moving to another page without a new answer
    // keeps the earlier streak cue and its last-page flag.
    val answerProgress = remember(results.size) {
        evaluateResults(results, state.current == state.pages.lastIndex)
    }
    // The first callback confirms the quit by calling `onClose` before hiding the dialog, the
    // second only hides it, and the flag tells the dialog whether the session's game type is Test.
    if (showCloseDialog) {
        QuitQuizDialog(
            {
                onClose()
                showCloseDialog = false
            },
            { showCloseDialog = false },
            state.currentGameType == GameType.Test,
        )
    }
    // In the top bar, `currentProgress` reflects the current position and `answeredProgress` the
    // share answered, e.g. current 2 of 5 pages gives 0.6, and 2 answered gives 0.4; the close
    // event logs the zero-based index.
    Scaffold(
        topBar = {
            val onCloseClick = {
                Analytics.logEvent(
                    String.format("Practice Screen %d - Close Button Tapped", state.current)
                )
                showCloseDialog = true
            }
            val currentProgress = (state.current + 1).toFloat() / state.pages.size
            val answeredProgress = results.size.toFloat() / state.pages.size
            if (isSphereStyle) {
                // The sphere mascot style uses a custom header; passing null progress hides its
                // bar when the quiz has a single page.
                ToonQuizHeader(
                    if (state.pages.size <= 1) null else answeredProgress,
                    mistakes,
                    answerProgress,
                    showCloseDialog,
                    onCloseClick,
                )
            } else {
                TopAppBar(
                    title = {
                        Box(
                            modifier = Modifier.fillMaxSize().padding(horizontal = 2.dp),
                            contentAlignment = Alignment.Center,
                        ) {
                            // No progress bar is drawn for a single-page quiz.
                            if (state.pages.size > 1) {
                                if (isToonStyle) {
                                    // Toon bars show the answered share together with the mistake
                                    // count, while the other style below shows position through
                                    // the pages.
                                    ToonProgressBar(answeredProgress, Modifier.height(18.dp), mistakes = mistakes)
                                } else {
                                    QuizProgressBarBible(currentProgress, Modifier.fillMaxWidth().height(18.dp))
                                }
                            }
                        }
                    },
                    navigationIcon = { CloseNavigationIcon(onClick = onCloseClick) },
                    actions = {},
                    colors = TopAppBarDefaults.topAppBarColors(containerColor = AppTheme.colors.background),
                )
            }
        },
        containerColor = AppTheme.colors.background,
    ) { paddingValues ->
        AnimatedVisibility(visible = state.current != -1, enter = fadeIn()) {
            // Hidden until `current` leaves -1; each index change slides the new page in from the
            // right while the old one exits to the left, and a page without its own game type gets
            // one from the catalog by session type and index.
            AnimatedContent(
                targetState = state.current,
                modifier = Modifier.padding(paddingValues),
                transitionSpec = {
                    slideInHorizontally { it } + fadeIn() togetherWith slideOutHorizontally { -it } + fadeOut()
                },
                label = "quiz_page",
            ) { index ->
                state.pages.getOrNull(index)?.let { page ->
                    QuizPage(
                        quizPage = page,
                        gameType = page.gameType ?: GameTypeCatalog.pickGameType(state.currentGameType, index),
                        isLastPage = state.pages.lastIndex == index,
                        showGameTypeLabel = state.isShuffleGame,
                        screenGameType = gameType,
                        isToon = isToonStyle,
                        isPaused = showCloseDialog,
                        onTestAnswered = onTestAnswered,
                        onAnswerClick = { answerIndex -> onAnswerClick(answerIndex) },
                        onNext = { fromResult ->
                            if (fromResult) {
                                // A Next from the result card logs a fixed event, while the page's
                                // own button logs the one-based page number before both advance.
                                Analytics.logEvent("Practice Screen Result - Next Button Tapped")
                            } else {
                                Analytics.logEvent(
                                    String.format("Practice Screen %d - Next Button Tapped", state.current + 1)
                                )
                            }
                            onNextQuestion()
                        },
                        onResultPrimaryAction =
                            if (onResultPrimaryAction != null && showResultActions) onResultPrimaryAction else null,
                        onResultSecondaryAction =
                            if (onResultSecondaryAction != null && showResultActions) onResultSecondaryAction else null,
                    )
                }
            }
        }
    }
    // A system back press opens the quit dialog instead of leaving directly.
    BackHandler { showCloseDialog = true }
}

/**
 * Header row of fixed 56 dp height below the top app bar insets: close icon at the start, bar
 * centred with 64 dp start padding, and the answer streak at the end.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ToonQuizHeader(
    progress: Float?,
    mistakes: Int,
    answerProgress: QuizCue?,
    isPaused: Boolean,
    onClose: () -> Unit,
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(AppTheme.colors.background)
            .windowInsetsPadding(TopAppBarDefaults.windowInsets)
            .height(56.dp),
    ) {
        Box(modifier = Modifier.align(Alignment.CenterStart).padding(start = 4.dp)) {
            CloseNavigationIcon(onClick = onClose)
        }
        // Null progress removes the bar but keeps the close icon and streak.
        if (progress != null) {
            ToonProgressBar(
                progress,
                Modifier
                    .align(Alignment.Center)
                    .padding(start = 64.dp, end = toonHeaderEndPadding)
                    .height(14.dp),
                mistakes = mistakes,
            )
        }
        // The streak gets the paused flag so it can react while the quit dialog is open.
        ToonAnswerStreak(answerProgress, Modifier.align(Alignment.CenterEnd), isPaused)
    }
}

/**
 * Draws one question and reacts to its answer; the caller re-renders it with a new
 * `quizPage.answer` after a tap, and every reveal, advance and vibration effect is keyed on that
 * value.
 */
@Composable
fun QuizPage(
    quizPage: QuizQuestion,
    gameType: GameType,
    isLastPage: Boolean,
    showGameTypeLabel: Boolean = false,
    screenGameType: GameType? = null,
    forceVoiceDownload: Boolean = false,
    isToon: Boolean = false,
    isPaused: Boolean = false,
    onTestAnswered: (() -> Unit)? = null,
    onAnswerClick: (Int) -> Unit,
    onNext: (Boolean) -> Unit,
    onResultPrimaryAction: (() -> Unit)? = null,
    onResultSecondaryAction: (() -> Unit)? = null,
) {
    val context = LocalContext.current
    // Only a Test screen hides results; in that mode there is no result card and no Next button,
    // and the page instead relies on `onTestAnswered` to move on.
    val showResult = screenGameType != GameType.Test
    // Reset on every answer change: the classic style shows the result at once, while toon style
    // starts hidden and waits for the delayed reveal below.
    var displayedAnswer by remember(quizPage.answer) { mutableStateOf(if (isToon) null else quizPage.answer) }
    if (isToon) {
        // The toon style reveals the result after a short pause, unless the screen is paused
        var pendingReveal by remember(quizPage.answer) { mutableStateOf(quizPage.answer != null) }
        var wasPaused by remember(quizPage.answer) { mutableStateOf(false) }
        // Restarts whenever the answer or pause flag changes, which cancels a running delay; e.g.
        // with no pause the card appears 750 ms after answering, but if the dialog opens at 300 ms
        // the reveal comes 450 ms after it closes.
        LaunchedEffect(quizPage.answer, isPaused) {
            if (!pendingReveal) return@LaunchedEffect
            if (isPaused) {
                wasPaused = true
                return@LaunchedEffect
            }
            delay(if (wasPaused) 450L else 750L)
            pendingReveal = false
            displayedAnswer = quizPage.answer
        }
    }
    if (!showResult && onTestAnswered != null) {
        // In a test the page moves on by itself once answered
        var pendingAdvance by remember(quizPage.answer) { mutableStateOf(quizPage.answer != null) }
        var wasPausedBeforeAdvance by remember(quizPage.answer) { mutableStateOf(false) }
        LaunchedEffect(quizPage.answer, isPaused) {
            if (!pendingAdvance) return@LaunchedEffect
            if (isPaused) {
                wasPausedBeforeAdvance = true
                return@LaunchedEffect
            }
            // Waits 450 ms in both branches, whether or not a pause happened.
            delay(if (wasPausedBeforeAdvance) 450L else 450L)
            // Cleared before the callback so later restarts of this effect, such as a pause
            // toggle, do not advance twice.
            pendingAdvance = false
            onTestAnswered()
        }
    }
    val scope = rememberCoroutineScope()
    // A volume of 0 makes the sound button open a muted-sound message instead of playing.
    val volume = deviceVolumeState()
    var showVolumeDialog by remember { mutableStateOf(false) }
    // Enqueued once per quote id.
    LaunchedEffect(quizPage.definition.id) {
        VoiceDownloadWorker.enqueue(context, listOf(quizPage.definition))
    }
    // Position of the word's form inside its example, or 0 when no form is found; Fill-in-the-gap
    // options use it so every choice is shown in the same form as the gap.
    val gapIndex = remember(quizPage.definition) {
        val quote = quizPage.definition.toQuote()
        WordForms.indexOfForm(quote.word, quote.example) ?: 0
    }
    if (showResult) {
        displayedAnswer?.let { answer ->
            LaunchedEffect(answer) {
                when (answer.status) {
                    QuizOptionStatus.Success -> VibrationHelper.vibrateSuccess(context)
                    QuizOptionStatus.Failure -> VibrationHelper.vibrateFailure(context)
                    QuizOptionStatus.Neutral -> Unit
                }
            }
            // Every action on the card first clears `displayedAnswer`, which removes the card;
            // only Next also advances, by calling `onNext(true)`.
            QuizAnswerResult(
                answer.quote,
                quizPage.definition,
                answer.status,
                isLastPage,
                gameType,
                {
                    // Closing leaves `quizPage.answer` set, so the options stay disabled and the
                    // page's Next button remains visible.
                    displayedAnswer = null
                    Analytics.logEvent("Practice Screen Result - Closed")
                },
                {
                    displayedAnswer = null
                    onNext(true)
                },
                {
                    Analytics.logEvent(
                        "Practice Screen Review - Sound Button Pressed",
                        mapOf("Quote Id" to quizPage.definition.id),
                    )
                    // Volume is checked at tap time; playback goes through VoicePlayer only when
                    // the device is not muted.
                    scope.launch {
                        if (volume == 0) {
                            showVolumeDialog = true
                        } else {
                            VoicePlayer.play(context, quizPage.definition)
                        }
                    }
                },
                onResultPrimaryAction?.let { action ->
                    {
                        displayedAnswer = null
                        action()
                    }
                },
                onResultSecondaryAction?.let { action ->
                    {
                        displayedAnswer = null
                        action()
                    }
                },
            )
        }
    } else {
        // Without a result card, the vibration fires as soon as the answer arrives, with no reveal
        // delay.
        LaunchedEffect(quizPage.answer) {
            quizPage.answer?.let { answer ->
                when (answer.status) {
                    QuizOptionStatus.Success -> VibrationHelper.vibrateSuccess(context)
                    QuizOptionStatus.Failure -> VibrationHelper.vibrateFailure(context)
                    QuizOptionStatus.Neutral -> Unit
                }
            }
        }
    }
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        // QuizScreen turns this on for shuffle games, where the game type changes between pages.
        if (showGameTypeLabel) {
            val labelBackground =
                if (isToon) AppTheme.colors.toonChipBackground else AppTheme.colors.chipBackground
            val labelShape = if (isToon) AppTheme.shapes.toonChip else RoundedCornerShape(50)
            Row(
                modifier = Modifier
                    .background(labelBackground, labelShape)
                    .padding(horizontal = 12.dp, vertical = 6.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = GameTypeCatalog.getGameTitle(gameType, context),
                    color = AppTheme.colors.textPrimary,
                    style = AppTheme.typography.chipLabel.copy(fontSize = 18.sp),
                )
            }
        }
        Column(
            modifier = Modifier.padding(vertical = 16.dp),
            verticalArrangement = Arrangement.spacedBy(24.dp),
        ) {
            CardStack(Modifier.fillMaxWidth().height(196.dp), 3) {
                val gapSentence = remember(quizPage.definition, gameType, isToon) {
                    // Only toon Fill-in-the-gap uses the blanked sentence widget, which is told
                    // whether the page is answered and whether the answer succeeded; every other
                    // case shows plain question text.
                    if (isToon && gameType == GameType.FillInTheGap) {
                        quizPage.definition.toQuote().buildBlankedQuote()
                    } else {
                        null
                    }
                }
                if (gapSentence != null) {
                    Box(
                        modifier = Modifier.fillMaxSize().padding(horizontal = 24.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        ToonFillGapSentence(
                            gapSentence,
                            quizPage.answer != null,
                            quizPage.answer?.status == QuizOptionStatus.Success,
                        )
                    }
                } else {
                    Text(
                        text = questionText(quizPage, gameType),
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(horizontal = 24.dp)
                            .wrapContentHeight(Alignment.CenterVertically),
                        color = AppTheme.colors.textPrimary,
                        textAlign = TextAlign.Center,
                        style = AppTheme.typography.quizQuestion,
                    )
                }
            }
            // Takes the height left after the card and Next button and scrolls when the options
            // overflow it.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // A synonym equal to the question's word would give the answer away
                val excludedSynonym =
                    if (gameType == GameType.MatchSynonyms) questionText(quizPage, gameType) else null
                val questionId = quizPage.definition.id
                // Options whose text is null are dropped, but the Triple keeps the original index,
                // so a tap reports the position in `quizPage.options`, e.g. with B removed from
                // [A, B, C], tapping C sends 2.
                val options = quizPage.options.mapIndexedNotNull { index, option ->
                    optionText(option, gapIndex, gameType, excludedSynonym, questionId)?.let { text ->
                        Triple(index, option, text)
                    }
                }
                // Buttons are enabled only while the page has no answer, so a second tap is
                // ignored visually and by state.
                options.forEachIndexed { _, (optionIndex, option, text) ->
                    QuizAnswerOptionButtonBible(
                        text,
                        option.status,
                        enabled = quizPage.answer == null,
                        onClick = { onAnswerClick(optionIndex) },
                    )
                }
            }
            if (showResult) {
                // The Next button appears only after an answer, fading in after a 1000 ms delay,
                // and reads Finish on the last page.
                AnimatedVisibility(
                    visible = quizPage.answer != null,
                    modifier = Modifier.padding(horizontal = 16.dp),
                    enter = fadeIn(tween(delayMillis = 1000)),
                ) {
                    PrimaryButton(
                        if (isLastPage) stringResource(StringIds.quizFinish) else stringResource(StringIds.quizNext),
                        Modifier.fillMaxWidth(),
                        onClick = { onNext(false) },
                    )
                }
            }
        }
    }
    // Shown after a sound tap while the device volume is 0, and dismissed only by the user.
    if (showVolumeDialog) {
        MessageDialog(stringResource(StringIds.soundMutedMessage), onDismiss = { showVolumeDialog = false })
    }
}

/**
 * Returns the label for one option under a game type, or null to hide that option; each mode shows
 * the opposite side of the pair shown by `questionText`.
 */
private fun optionText(
    option: QuizOption,
    gapIndex: Int,
    gameType: GameType,
    excludedText: String?,
    questionId: String?,
): String? = when (gameType) {
    GameType.GuessTheWord -> option.quote.toQuote().word
    GameType.MeaningMatch -> option.quote.toQuote().removeLabels()
    // Uses the gap's form index so the choice fits the blanked sentence.
    GameType.FillInTheGap -> WordForms.formAt(option.quote.toQuote().word, gapIndex)
    GameType.MatchSynonyms -> {
        // Takes the first known synonym, or the option's own word when there is none.
        val synonym = SynonymsManager.forQuote(option.quote).synonyms.firstOrNull()
            ?: option.quote.toQuote().word
        // An option built from the question's own quote is always kept; any other option is
        // dropped when its synonym equals the question word ignoring case, e.g. a question "Big"
        // removes a distractor whose synonym is "big".
        if (questionId != null && option.quote.id == questionId) {
            synonym
        } else if (excludedText != null && synonym.equals(excludedText, ignoreCase = true)) {
            null
        } else {
            synonym
        }
    }
    else -> option.quote.toQuote().removeLabels()
}

/**
 * Text for the question card: GuessTheWord shows the labelled-free definition while its buttons
 * show words, MeaningMatch is the reverse, Fill-in-the-gap blanks the word in its example, and the
 * remaining types show the word itself.
 */
private fun questionText(quizPage: QuizQuestion, gameType: GameType): String = when (gameType) {
    GameType.GuessTheWord -> quizPage.definition.toQuote().removeLabels()
    GameType.MeaningMatch -> quizPage.definition.toQuote().word
    GameType.FillInTheGap -> quizPage.definition.toQuote().blankExample(quizPage.definition.toQuote().word)
    GameType.MatchSynonyms -> quizPage.definition.toQuote().word
    else -> quizPage.definition.toQuote().word
}
