/*
 * Builds a quiz challenge screen that shows one page per question and reveals each answer's
 * result. ChallengeScreen reads a PracticeScreenState, tallies answered pages into a pass/fail
 * list and draws a top bar, an optional timer row and an animated page that changes with
 * currentIndex. ChallengePage draws the prompt card and the answer options, and it reports taps
 * and advance requests back through callbacks. The caller owns the state. A cancel sheet opened
 * from the close icon or system back is passed down as isPending, which pauses the delayed reveal
 * of a result.
 */
package app.challenge

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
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
import androidx.compose.ui.zIndex
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.Analytics
import com.velmerel.managers.QuoteUtils
import com.velmerel.managers.VibrationHelper
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.res.StringIds
import app.ui.tables.CancelChallengeSheet
import com.velmerel.view.components.CloseNavigationIcon
import app.ui.tables.LoadingDialog
import app.ui.tables.PrimaryButton
import app.quote.displayText
import app.sound.playQuoteSound
import app.sound.rememberSoundSetting
import app.quiz.toon.AnswerResultSheet
import app.quiz.toon.CardStack
import app.quiz.toon.ChallengeStats
import app.quiz.toon.ChallengeStatsRecomposed
import quiz.GameType
import app.quiz.toon.GameTypeCatalog
import app.quiz.toon.QuizOption
import quiz.QuizOptionStatus
import quiz.QuizPage
import quiz.QuizOption as QuizResult
import app.quiz.toon.ResultIndicator
import app.quiz.toon.ResultIndicatorWidth
import app.quiz.toon.evaluateResults as buildResultsState
import ui.theme.AppTheme
import ui.theme.GameMascotStyle
import ui.theme.isToonStyle as isTabletLayout
import challenge.ChallengeScreenState as PracticeScreenState

/**
 * Passed to ResultIndicator as its padding in the Sphere-style timer row.
 */
private val ResultIndicatorPadding = 2.dp
/**
 * Extra top padding for the timer row, used only in the Sphere mascot style.
 */
private val SphereTopPadding = 22.dp

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ChallengeScreen(
    state: PracticeScreenState,
    onAnswerClick: (Int) -> Unit,
    onNextQuestion: () -> Unit,
    onClose: () -> Unit
) {
    // Opened by the close icon and by system back, and passed to ChallengePage as isPending so
    // that result reveals wait while the sheet is up.
    var showCancelSheet by remember { mutableStateOf(false) }

    val appearance = AppTheme.appearance
    val isTablet = isTabletLayout(appearance)
    val isSphereStyle = appearance.mascotStyle == GameMascotStyle.Sphere

    // Keeps one Boolean per answered page, true when the chosen option is Success, and skips
    // unanswered pages. For example, pages answered Success and Failure plus one unanswered page
    // give [true, false].
    val correctAnswers = state.pages.let { questions ->
        questions.mapNotNull { question ->
            question.selectedAnswer?.let { it.status == QuizOptionStatus.Success }
        }
    }

    // The value is recomputed only when the number of answered pages changes. The last-page flag
    // is therefore read at that moment, not on every index change.
    val showPassText = remember(correctAnswers.size) {
        buildResultsState(correctAnswers, state.currentIndex == state.pages.lastIndex)
    }

    if (showCancelSheet) {
        // On confirm, onClose runs first and the sheet is then hidden; dismissing only hides it.
        CancelChallengeSheet(
            onCloseConfirmed = {
                onClose()
                showCancelSheet = false
            },
            onDismiss = {
                showCancelSheet = false
            }
        )
    }

    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(
                title = {},
                navigationIcon = {
                    CloseNavigationIcon(onClick = {
                        Analytics.logEvent("Practice Screen %d - Close Button Tapped".format(state.currentIndex))
                        showCancelSheet = true
                    })
                },
                actions = {
                    ChallengeStats(
                        gameType = state.gameType,
                        selectedIndex = state.selectedIndex,
                        score = state.score,
                        timeLeft = state.timeLeft
                    )
                },
                colors = TopAppBarDefaults.centerAlignedTopAppBarColors(
                    containerColor = AppTheme.colors.background
                )
            )
        },
        containerColor = AppTheme.colors.background
    ) { paddingValues ->
        AnimatedVisibility(
            visible = state.currentIndex != -1,
            enter = fadeIn()
        ) {
            Column(
                modifier = Modifier.padding(paddingValues)
            ) {
                // Seconds passed to the stats bar: 60 for Sprint, 5 for Rush. Any other game type
                // gets 0, which removes the timer row.
                val timerSeconds = when (state.gameType) {
                    GameType.Sprint -> 60f
                    GameType.Rush -> 5f
                    else -> 0f
                }

                if (timerSeconds > 0f) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(16.dp)
                            .padding(top = if (isSphereStyle) SphereTopPadding else 0.dp)
                            .zIndex(1f),
                        contentAlignment = Alignment.Center
                    ) {
                        ChallengeStatsRecomposed(
                            state.score,
                            timerSeconds,
                            state.gameType,
                            Modifier
                                .fillMaxWidth()
                                .padding(end = if (isSphereStyle) ResultIndicatorWidth else 0.dp)
                                .height(18.dp)
                        )

                        if (isSphereStyle) {
                            ResultIndicator(
                                showPassText,
                                Modifier.align(Alignment.CenterEnd),
                                showCancelSheet,
                                ResultIndicatorPadding
                            )
                        }
                    }
                }

                // Each new index slides in from the right edge (a full-width offset) while the old
                // page slides out to the left, with both fading.
                AnimatedContent(
                    targetState = state.currentIndex,
                    transitionSpec = {
                        (slideInHorizontally { it } + fadeIn()) togetherWith
                                (slideOutHorizontally { -it } + fadeOut())
                    },
                    label = "challenge_page"
                ) { index ->
                    state.pages.getOrNull(index)?.let { page ->
                        val isFinished = state.pages.lastIndex == index

                        ChallengePage(
                            quizPage = page,
                            gameType = GameTypeCatalog.selectGameType(),
                            showFeedback = isFinished,
                            challengeGameType = state.gameType,
                            showNext = isTablet,
                            isPending = showCancelSheet,
                            onAnswerClick = onAnswerClick,
                            onNext = {
                                if (it) {
                                    Analytics.logEvent("Practice Screen Result - Next Button Tapped")
                                } else {
                                    Analytics.logEvent("Practice Screen %d - Next Button Tapped".format(state.currentIndex + 1))
                                }
                                onNextQuestion()
                            }
                        )
                    }
                }
            }
        }
    }

    // System back opens the cancel sheet instead of leaving the screen.
    BackHandler {
        showCancelSheet = true
    }
}

/**
 * Draws one question page. When showNext is set, the selected answer is held back and released
 * later through finalState. In Perfection mode that result drives a result sheet, a vibration and
 * a next button.
 */
@Composable
fun ChallengePage(
    quizPage: QuizPage,
    gameType: GameType,
    showFeedback: Boolean,
    challengeGameType: GameType,
    showNext: Boolean = false,
    isPending: Boolean = false,
    onAnswerClick: (Int) -> Unit,
    onNext: (Boolean) -> Unit
) {
    val context = LocalContext.current
    // Reset whenever the selected answer changes. With showNext it starts null so that the reveal
    // effect can set it later; otherwise the answer is shown at once.
    val finalState = remember(quizPage.selectedAnswer) {
        mutableStateOf<QuizResult?>(
            if (showNext) {
                null
            } else {
                quizPage.selectedAnswer
            }
        )
    }

    if (showNext) {
        // True only if an answer already existed when the key changed. This gates the reveal
        // effect, so a page with no answer never reveals anything.
        val isResultVisible = remember(quizPage.selectedAnswer) { mutableStateOf(quizPage.selectedAnswer != null) }
        // Records that the cancel sheet interrupted the wait, so the next attempt uses the shorter
        // delay.
        val manualDismiss = remember(quizPage.selectedAnswer) { mutableStateOf(false) }

        // Holds the answer back for a moment before revealing the result; while paused, a shorter wait follows.
        LaunchedEffect(quizPage.selectedAnswer, isPending) {
            // isPending is a key, so opening the sheet restarts this effect and cancels a running
            // delay. Closing it restarts the effect again. For example, the sheet opens 300 ms
            // into the 750 ms wait, manualDismiss becomes true, and after the sheet closes the
            // result appears 450 ms later.
            if (isResultVisible.value) {
                if (isPending) {
                    manualDismiss.value = true
                } else {
                    delay(if (manualDismiss.value) 450L else 750L)
                    isResultVisible.value = false
                    // The pending flag is cleared before finalState is set, so the effect does not
                    // run the reveal a second time.
                    finalState.value = quizPage.selectedAnswer
                }
            }
        }
    }

    val coroutineScope = rememberCoroutineScope()
    val soundSetting = rememberSoundSetting()
    // Shows the loading dialog while a quote's sound plays.
    var isLoading by remember { mutableStateOf(false) }

    // The result sheet, the vibration and the next button exist only in Perfection mode. Other
    // modes show only the card and the options.
    if (challengeGameType == GameType.Perfection) {
        val result = finalState.value
        if (result != null) {
            // Keyed on the result, so the device vibrates once per revealed answer and not on
            // every recomposition. Neutral gives no vibration.
            LaunchedEffect(result) {
                when (result.status) {
                    QuizOptionStatus.Success -> VibrationHelper.success(context)
                    QuizOptionStatus.Failure -> VibrationHelper.failure(context)
                    QuizOptionStatus.Neutral -> Unit
                }
            }

            AnswerResultSheet(
                result.quote,
                quizPage.quote,
                result.status,
                showFeedback,
                gameType,
                {
                    // Clearing finalState hides the sheet and leaves the page in place without
                    // advancing.
                    finalState.value = null
                    Analytics.logEvent("Practice Screen Result - Closed")
                },
                {
                    finalState.value = null
                    // Passing true tells the caller that the advance came from the result sheet.
                    onNext(true)
                },
                {
                    AnalyticsManager.logEventWithProperties(
                        "Practice Screen Review - Sound Button Pressed",
                        mapOf("Quote Id" to quizPage.quote.id)
                    )
                    // Runs the suspending sound call in the page's scope, and the loading flag
                    // brackets it.
                    coroutineScope.launch {
                        isLoading = true
                        playQuoteSound(context, quizPage.quote, soundSetting)
                        isLoading = false
                    }
                }
            )
        }
    }

    Column(
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Column(
            modifier = Modifier.padding(vertical = 16.dp),
            verticalArrangement = Arrangement.spacedBy(24.dp)
        ) {
            CardStack(
                Modifier
                    .fillMaxWidth()
                    .height(196.dp),
                3
            ) {
                // The card and the options always show opposite forms. MeaningMatch puts the word
                // on the card and the display text on the options, and other types swap them.
                val text = if (gameType == GameType.MeaningMatch) {
                    QuoteUtils.resolve(quizPage.quote).word
                } else {
                    displayText(QuoteUtils.resolve(quizPage.quote))
                }

                Text(
                    text = text,
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(horizontal = 24.dp)
                        .wrapContentHeight(Alignment.CenterVertically),
                    color = AppTheme.colors.onCard,
                    textAlign = TextAlign.Center,
                    style = AppTheme.typography.title
                )
            }

            Column(
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .weight(1f),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                quizPage.options.forEachIndexed { index, quizOption ->
                    val text = if (gameType == GameType.MeaningMatch) {
                        val quote = QuoteUtils.resolve(quizOption.quote)
                        displayText(quote)
                    } else {
                        val quote = QuoteUtils.resolve(quizOption.quote)
                        quote.word
                    }

                    QuizOption(
                        text = text,
                        status = quizOption.status,
                        clickable = quizPage.selectedAnswer == null,
                        gameType = gameType,
                        onClick = { onAnswerClick(index) }
                    )
                }
            }

            // In Perfection mode the next button appears only after an answer is chosen, and it
            // fades in after a 1000 ms delay.
            if (challengeGameType == GameType.Perfection) {
                AnimatedVisibility(
                    visible = quizPage.selectedAnswer != null,
                    modifier = Modifier.padding(horizontal = 16.dp),
                    enter = fadeIn(animationSpec = tween(delayMillis = 1000))
                ) {
                    // The last page offers the results label instead of next.
                    val label = if (showFeedback) {
                        stringResource(StringIds.seeResults)
                    } else {
                        stringResource(StringIds.next)
                    }

                    PrimaryButton(
                        text = label,
                        modifier = Modifier.fillMaxWidth(),
                        onClick = { onNext(false) }
                    )
                }
            }
        }
    }

    if (isLoading) {
        // onDismissRequest does nothing, so the dialog stays until isLoading returns to false.
        LoadingDialog(
            message = stringResource(StringIds.loading),
            onDismissRequest = {}
        )
    }
}
